package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The jobs of an F19 communication (ComunicacionF19Casos), run in the started program on a copy of
 * the installation, logged in as "ana".
 */
public class ComunicacionF19Test {

	/**
	 * Passes only on EXITO; a failed case (1), a timeout or keytool failure (-1), or a plain exit
	 * 0 from the program all fail it.
	 */
	@Test
	public void trabajosDeUnaComunicacionF19() throws Exception {
		assertEquals("ComunicacionF19Casos", InstalacionPrueba.EXITO,
				InstalacionPrueba.ejecuta("ana", ComunicacionF19Casos.class));
	}
}
