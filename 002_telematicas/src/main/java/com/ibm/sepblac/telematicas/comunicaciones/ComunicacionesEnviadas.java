/*
 * Adds a save with no path to the base contract.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

import java.io.IOException;

public interface ComunicacionesEnviadas extends Comunicaciones {
	public void salvar() throws IOException;
}
