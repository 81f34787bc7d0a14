/*
 * Thrown by loadCurrentCertificateTAIS when no in-force certificate row exists; the message names
 * the entity.
 */
package com.ibm.sepblac.telematicas.seguridad.managers;

import com.ibm.sepblac.telematicas.seguridad.SecurityException;

public class CertificateNotFoundException extends SecurityException {

	
	public CertificateNotFoundException(String entidad) {
		super("No existe un certificado valido/vigente para esta entidad: " + entidad);
	}

}
