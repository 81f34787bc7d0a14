package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Runs ArranqueCasos in a JVM started as bin/telematicas.sh starts CTLMain: on a copy of the shipped
 * installation, which is also the working folder (rutas_config names the ini files and the settings
 * relative to it), with a keystore made by keytool.
 */
public class InstalacionTest {

    @Test
    public void arranqueSobreUnaCopiaDeLaInstalacion() throws Exception {
        assertEquals("ArranqueCasos", InstalacionPrueba.EXITO,
                InstalacionPrueba.ejecuta(ArranqueCasos.class, "-Djava.awt.headless=true"));
    }
}
