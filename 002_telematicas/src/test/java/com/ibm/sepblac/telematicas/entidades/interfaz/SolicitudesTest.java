package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The request and reply jobs and Limpieza (SolicitudesCasos), run in the started program on a copy of
 * the installation.
 */
public class SolicitudesTest {

	@Test
	public void solicitudesYRespuestas() throws Exception {
		// Any result other than InstalacionPrueba.EXITO fails, with SolicitudesCasos as the
		// assertion message.
		assertEquals("SolicitudesCasos", InstalacionPrueba.EXITO, InstalacionPrueba.ejecuta("ana", SolicitudesCasos.class));
	}
}
