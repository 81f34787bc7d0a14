/*
 * Keeps one shared set of directory locks, each backed by a file named by appending "lock" to the
 * given string, so "/data/in/" locks through "/data/in/lock". The Hashtable records which locks
 * this process holds; lock, or lockIterativo for retries, must come before unlock, which deletes
 * only files it has recorded.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

public class Locks {

	Hashtable locks = new Hashtable () ;
	private static Locks theLocks = new Locks();
	
	private Locks() {
	}

	public static Locks getInstance() {
		return theLocks;
	}
	
	public boolean lock(String directorio){
		
		File lockFile = new File(directorio+"lock");
		
		// A lock already recorded here is granted again, so repeated calls from this process
		// succeed.
		if(lockFile.exists())
			if(locks.get(directorio)==null)
				return false;

		try{
			// Another process may have created the file since the check above.
			if(!lockFile.createNewFile() && locks.get(directorio)==null)
				return false;
		}
		catch(IOException e){
			return false;
		}
		
		lockFile.deleteOnExit();
		
		locks.put(directorio, lockFile);
		return true;
	}
	
	public boolean lockIterativo(String directorio, int intentos, long milisegundos) {

		try {
			for(int i=0;i<intentos;i++) {
				
				if(lock(directorio)) {					
					return true;
					
				}else{
					Thread.sleep(milisegundos);
				}
				
			}
			
		} catch(Exception e) {
		}
		
		return false;
	}
	
	public void unlock(String directorio){

		File l = (File) locks.get(directorio);
		
		if(l!=null) {
			
			l.delete();
			
			locks.remove(directorio);
		}
	}	
}
