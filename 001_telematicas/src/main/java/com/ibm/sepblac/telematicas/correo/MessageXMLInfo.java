/*
 * Reads the start of an XML file and pulls the text of the AliasCifrado, AliasFirma and
 * NIFSujOblig elements into fields. It then hands the same search helper to the subclass through
 * loadPart, so the subclass can pull out its own elements. load() needs the file name set first,
 * by setFilename or by load(String). Elements are found by plain substring search, not by an XML
 * parser.
 */
package com.ibm.sepblac.telematicas.correo;

import java.io.FileInputStream;
import java.io.IOException;

public abstract class MessageXMLInfo {

	/**
	 * Tamaño del buffer de lectura
	 */
	protected static final int PAGE_SIZE=4096;
	
	/**
	 * AliasCifrado XML Element
	 */
	public static final String ALIAS_CIFRADO_ELEMENT="AliasCifrado";
	public static final String ALIAS_FIRMA_ELEMENT="AliasFirma";
	public static final String CIF_ENTIDAD="NIFSujOblig";
	
	
	/**
	 * Searches a fixed string with indexOf. As an inner class, each instance is tied to a
	 * MessageXMLInfo.
	 */
	public class XMLRegexpFinder {
		private String bufferString = null;
		public XMLRegexpFinder(String _bufferString) {
			this.bufferString = _bufferString;
		}
		
		/**
		 * Returns the text between the first <name> and the next </name> after it, or an empty
		 * string if either tag is absent; e.g. "<AliasFirma>abc</AliasFirma>" gives "abc". A start
		 * tag with attributes or spaces inside the brackets is not matched.
		 */
		public String find(String _xmlElementString) {
			String _resultString = "";
			String _startTagString = new StringBuffer("<").append(_xmlElementString).append(">").toString();
			String _endTagString = new StringBuffer("</").append(_xmlElementString).append(">").toString();
			
			int _iIndexOfFirstTag = bufferString.indexOf(_startTagString);
			
			if (_iIndexOfFirstTag != -1) {
				int _iIndexOfSecondTag = bufferString.indexOf(_endTagString,_iIndexOfFirstTag);
				
				if (_iIndexOfSecondTag != -1) {
					int _iStartTagLength = _startTagString.length();
					_resultString = bufferString.substring(_iIndexOfFirstTag + _iStartTagLength,
														   _iIndexOfSecondTag);
				}
			}
			return _resultString;
		}
		
		public boolean contains(String _string) {
			if (bufferString.indexOf(_string) != -1) return true;
			
			return false;
		}
		
		public String getBuffer() {
			return bufferString;
		}
	}
	
	private String aliasCifradoString = null;
	private String aliasFirmaString = null;
	private String filenameString = null;
	private String cifEntidadString = null;
	
	
	
	public void setCIF(String _cifString) {
		this.cifEntidadString= _cifString;
	}
	
	public void setFilename(String _filenameString) {
		this.filenameString = _filenameString;
	}
	
	public void setAliasCifrado(String _aliasCifradoString) {
		this.aliasCifradoString = _aliasCifradoString;
	}
	
	public void setAliasFirma(String _aliasFirmaString) {
		this.aliasFirmaString = _aliasFirmaString;
	}
	
	public String getCIF() {
		return this.cifEntidadString;
	}
	
	public String getAliasCifrado() {
		return aliasCifradoString;
	}
	
	public String getAliasFirma() {
		return aliasFirmaString;
	}
	
	public String getFilename() {
		return filenameString;
	}
	
	/**
	 * Obtiene los alias de cifrado y firma y el CIF del fichero _filenameString
	 * @precondition _filenameString != null
	 * @throws IOException
	 */
	public void load(String _filenameString) throws IOException {
		setFilename(_filenameString);
		load();		
	}
	
	public void load() throws IOException {
		
		FileInputStream _fileInputStream = new FileInputStream(getFilename());
		try {
			byte[] _aByte = new byte[PAGE_SIZE];
			
			// A single read of at most PAGE_SIZE bytes, so elements past the first 4096 bytes are
			// never found; the bytes are decoded with the platform default charset.
			_fileInputStream.read(_aByte);
			String _bufferString = new String(_aByte);
			XMLRegexpFinder _xmlRegexpFinder = new XMLRegexpFinder(_bufferString);
			
			setAliasCifrado(_xmlRegexpFinder.find(ALIAS_CIFRADO_ELEMENT));		
			setAliasFirma(_xmlRegexpFinder.find(ALIAS_FIRMA_ELEMENT));
			setCIF(_xmlRegexpFinder.find(CIF_ENTIDAD));
			// Runs after the common fields are set, so a subclass can already read them inside
			// loadPart.
			loadPart(_xmlRegexpFinder);
		} finally {
			_fileInputStream.close();
		}
	}
	
	public abstract void loadPart(XMLRegexpFinder _xmlRegexpFinder);
}
