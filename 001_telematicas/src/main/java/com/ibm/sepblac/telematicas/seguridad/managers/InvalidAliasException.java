/*
 * Reports a rejected alias as a SecurityException whose message ends with the given alias.
 */
package com.ibm.sepblac.telematicas.seguridad.managers;

import com.ibm.sepblac.telematicas.seguridad.SecurityException;

public class InvalidAliasException extends SecurityException {

	public InvalidAliasException(String alias) {
		super("Alias invalido: " + alias);
	}

}
