/*
 * Records whether a loaded communication carries an XML signature.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.correo.MessageXMLInfo;

public class ComunicacionXMLInfo extends MessageXMLInfo {
	public static final String	SIGNED_XML_ELEMENT	= "dsig:Object";
	private boolean				bSigned				= false;

	public ComunicacionXMLInfo() {
	}

	public void signed(boolean _bSigned) {
		bSigned = _bSigned;
	}

	public boolean signed() {
		return bSigned;
	}

	/**
	 * Once any part contains "dsig:Object" the flag stays true; a part without it never clears it.
	 */
	public void loadPart(XMLRegexpFinder _xmlRegexpFinder){
		if (_xmlRegexpFinder.contains(SIGNED_XML_ELEMENT)) {
			signed(true);
		}
	}

}
