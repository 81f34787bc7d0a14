package com.ibm.sepblac.telematicas.validador.xmlxompare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class XMLResponseCheckerTest {

    private String ruta(String nombre) throws Exception {
        return new File(getClass().getResource("/xmlxompare/" + nombre).toURI()).getPath();
    }

    @Test
    public void ficherosIgualesNoTienenCambios() throws Exception {
        XMLResponseChecker check = new XMLResponseChecker();
        assertFalse(check.checkForModifications(ruta("original.xml"), ruta("original.xml")));
        assertEquals(-1, check.getOutput().indexOf("---"));
    }

    @Test
    public void informaDelElementoModificadoYDelBorrado() throws Exception {
        XMLResponseChecker check = new XMLResponseChecker();
        assertTrue(check.checkForModifications(ruta("original.xml"), ruta("cambiado.xml")));
        String salida = check.getOutput().toString();
        assertTrue(salida, salida.indexOf("<tais:Nombre> --- MODIFICADO") != -1);
        assertTrue(salida, salida.indexOf("<tais:Apellido> --- BORRADO") != -1);
        // La segunda persona no cambia
        assertEquals(salida, salida.indexOf("MODIFICADO"), salida.lastIndexOf("MODIFICADO"));
    }
}
