/*
 * Shared helpers for the security managers. They supply a database connection, write a certificate
 * blob to the configured keystore file, generate aliases and random codes, and log an error code
 * followed by a stack trace.
 */
package com.ibm.sepblac.telematicas.seguridad.managers;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.conexion.DBConexion;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.log4j.Logger;

public class GenericManager {

	Logger logger = Logger.getLogger(GenericManager.class);
	
	public GenericManager() {
	}
	
	/**
	 * Delegates to DBConexion; callers in this package close the connection they receive.
	 */
	protected Connection getConnection() throws Exception {
		return DBConexion.getConnection();
	}
	
	/**
	 * Overwrites the file at keystore-path plus keystore-name with the blob, copying 1024-byte
	 * chunks through 1-based getBytes positions. Example: a 2500-byte blob is read at positions 1,
	 * 1025 and 2049, writing 1024, 1024 and 452 bytes.
	 */
	protected void storeCertificateTAIS(Blob certFile) throws IOException, SQLException {
		String filename = Config.getRelativeCommonPathParameter("keystore-path") + Config.getParameter("keystore-name");
		FileOutputStream fos = new FileOutputStream(filename);
		InputStream is = certFile.getBinaryStream();
		long blobLength = certFile.length();
		int BUFFER_SIZE = 1024;
		int bytesRead = 0;
		byte[] buffer = new byte[BUFFER_SIZE];		
		for (long position = 1L; position <= blobLength; position = position + BUFFER_SIZE) {
			buffer = certFile.getBytes(position, BUFFER_SIZE);
			// Only the blob's own bytes: some drivers pad the last chunk to BUFFER_SIZE.
			fos.write(buffer, 0, (int) Math.min(BUFFER_SIZE, blobLength - position + 1));
		}
		is.close();
		fos.close();
	}

	/**
	 * The alias is entidad, an underscore and the current time as ddMMyyyyHHmmss, so two calls in
	 * the same second for one entity give the same alias.
	 */
	protected String generateNewAlias(String entidad) {
		String newAlias = null;
		Date today = new Date();
		SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
		newAlias = entidad + "_" + df.format(today); 
		return newAlias;
	}
	
	/**
	 * Draws ten characters independently and uniformly from 36 uppercase letters and digits, using
	 * SecureRandom.nextInt.
	 */
	protected String generateSecurityCode() {
		String code = null;
		Random sr = new SecureRandom();
		String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		charSet.getBytes();
		char[] possChars = charSet.toCharArray();
		int n = possChars.length;
		char[] result = new char[10];
		for (int j = 0; j < 10; j++) {
			int i = sr.nextInt(n);
			char ch = possChars[i];
			result[j] = ch;
		}
		code = new String(result);
		return code;
	}

	protected void logStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		logger.error(sw.toString());
	}
	
	/**
	 * Writes the error code with the exception summary, then the full stack trace as a second
	 * error entry.
	 */
	protected void log(String erCode, Throwable t) {
		logger.error(erCode + ": " + t.toString());
		logStackTrace(t);
	}
}
