/*
 * Wraps a byte array as the single entry of an in-memory zip archive and reads it back. compress
 * names the entry entry and returns the archive bytes once closing has written the archive.
 * decompress reads only the first entry, whatever its name, and returns its bytes.
 */
package com.ibm.sepblac.telematicas.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	public static byte[] compress(byte[] input)
	throws IOException{

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		ZipOutputStream zos = new ZipOutputStream(bos);

		ZipEntry ze = new ZipEntry("entry");
		zos.putNextEntry(ze);

		zos.write(input);
		zos.flush();
		// close finishes the entry and writes the zip directory, so the bytes are taken only after
		// it.
		zos.close();
		return baos.toByteArray();
	}


	public static byte[] decompress(byte[] input)
	throws IOException{

		BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(input));

		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(input));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Positions the stream at the first entry. If there is none, read returns -1 at once and
		// the result is empty.
		zis.getNextEntry();
		int x = 0;

		// Copies one byte at a time until the end of that entry.
		while((x=zis.read())!=-1){
			baos.write(x);
		}

		baos.flush();
		baos.close();

		return baos.toByteArray();
	}
}
