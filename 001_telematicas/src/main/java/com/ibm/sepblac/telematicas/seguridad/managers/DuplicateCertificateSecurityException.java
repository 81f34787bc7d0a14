/*
 * Wraps a caller-supplied message in a SecurityException subtype, adding no fields or behaviour of
 * its own.
 */
package com.ibm.sepblac.telematicas.seguridad.managers;

import com.ibm.sepblac.telematicas.seguridad.SecurityException;

public class DuplicateCertificateSecurityException extends SecurityException {

	
	public DuplicateCertificateSecurityException(String message) {
		super(message);
	}

}
