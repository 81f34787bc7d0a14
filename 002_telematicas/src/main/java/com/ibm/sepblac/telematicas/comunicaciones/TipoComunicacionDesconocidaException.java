package com.ibm.sepblac.telematicas.comunicaciones;

/**
 * Excepción que se utiliza para definir cuando el tipo de comunicación es desconocida.
 */

public class TipoComunicacionDesconocidaException extends Exception {
	/**
	 * @param _filenameString parámetro que contiene el nombre del fichero de la comunicación.
	 */
	public TipoComunicacionDesconocidaException(String _filenameString) {
		// The file name is added to the end of the fixed message.
		super( "Tipo de comunicación desconocida " + _filenameString );
	}
}
