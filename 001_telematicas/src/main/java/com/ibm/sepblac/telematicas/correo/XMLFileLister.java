package com.ibm.sepblac.telematicas.correo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

/**
 * Lists names, without the directory part, of entries ending in ".xml" in any letter case, in the
 * constructor's path or a given one.
 */
public class XMLFileLister {

	private static final String XML_EXTENSION = "XML";
	private String defaultPathString = null;
	
	public XMLFileLister(String _pathString) {
		defaultPathString = _pathString;
	}
	
	public List list() {
		return list(defaultPathString);
	}

	public List list(String _pathString) {
		File _pathFile = new File(_pathString);
    
		String[] _aFilelist = _pathFile.list(new FilenameFilter() {
			public boolean accept(File _directoryFile, String _filenameString) {
				if (_filenameString.toUpperCase().endsWith("." + XML_EXTENSION)) return true;
			
				return false;
			}
		});
    
		// If the path is not a directory, File.list returns null and Arrays.asList throws
		// NullPointerException.
		return Arrays.asList(_aFilelist);
	}
}
