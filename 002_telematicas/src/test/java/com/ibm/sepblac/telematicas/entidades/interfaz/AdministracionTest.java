package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The administration jobs (AdministracionCasos), run in the started program on a copy of the
 * installation, logged in as "ana", then the next start of the program on it (Rearranque).
 */
public class AdministracionTest {

    @Test
    public void trabajosDeAdministracion() throws Exception {
        // One call runs the jobs and then the restart on the same copy; any result other than
        // EXITO fails under this label.
        assertEquals("AdministracionCasos", InstalacionPrueba.EXITO,
                InstalacionPrueba.ejecuta("ana", AdministracionCasos.class, AdministracionCasos.Rearranque.class));
    }
}
