package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The administration jobs (AdministracionCasos), run in the started program on a copy of the
 * installation, logged in as "ana".
 */
public class AdministracionTest {

    @Test
    public void trabajosDeAdministracion() throws Exception {
        assertEquals("AdministracionCasos", InstalacionPrueba.EXITO,
                InstalacionPrueba.ejecuta(AdministracionCasos.class, "-Duser.name=ana"));
    }
}
