/*
 * Keeps an integer sequence in a text file: each call to getNextNumber reads the first line, adds
 * one, and overwrites the file with only the new value.
 */
package com.ibm.sepblac.telematicas.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class Autoincremental {

	private String file	= null;

	public Autoincremental(String filePath){

		super();
		this.file	= filePath;
	}

	/**
	 * Lee el ultimo numero de la secuencia del fichero, lo incrementa
	 * y guarda el nuevo valor en el mismo fichero.
	 */
	public int getNextNumber() throws Exception{

		int nextNumber					= -1;

		try{

			File file_auto				= new File(file);

			FileReader fr				= new FileReader(file_auto);
			BufferedReader br			= new BufferedReader(fr);
		

			try{

				// A missing or non-numeric first line makes parseInt throw; a stored negative
				// value, or Integer.MAX_VALUE overflowing to a negative sum, yields a result under
				// 1 and is rejected, while a stored 0 becomes 1.
				if(	(nextNumber = (Integer.parseInt(br.readLine()) + 1))
						< 1){

					throw new Exception("Secuencia negativa");
				}
			}
			finally{

				br.close();
			}
			
			// False truncates the file, so it holds just the new number.
			FileWriter fw				= new FileWriter(file,false);

			fw.write(Integer.toString(nextNumber));
			fw.close();

		}
		catch(Exception e) {
			
			// Every failure, including the negative-sequence check, is rewrapped as a message-only
			// Exception, so the cause's stack trace is lost.
			throw new Exception(
					new StringBuffer(
							"Error al obtener el siguiente numero de la secuencia - ")
					.append(e).toString());
		}

		return nextNumber;
	}

	public String getFile() {
	
		return file;
	}

	public void setFile(String file) {
	
		this.file = file;
	}
}
