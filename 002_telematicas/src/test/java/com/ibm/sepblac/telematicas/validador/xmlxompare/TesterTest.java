package com.ibm.sepblac.telematicas.validador.xmlxompare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Comparacion de un bloque de la respuesta con el de la solicitud (XMLResponseChecker y XmlDiff).
 */
public class TesterTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /** Copia el fichero de prueba, porque Tester encola para borrar los ficheros iguales. */
    private String copia(String nombre) throws Exception {
        File copia = new File(carpeta.getRoot(), nombre);
        InputStream in = getClass().getResourceAsStream("/xmlxompare/" + nombre);
        Files.copy(in, copia.toPath());
        in.close();
        return copia.getPath();
    }

    @Test
    public void ficherosIgualesNoTienenCambios() throws Exception {
        String original = copia("original.xml");
        File salida = new File(carpeta.getRoot(), "salida.xml");
        assertTrue(Tester.validaFormularioXML(original, original, salida.getPath()));
        assertFalse(salida.exists());
    }

    /** La persona anadida al principio no es un cambio, ni desplaza la comparacion de las demas. */
    @Test
    public void informaDelElementoModificadoYDelBorrado() throws Exception {
        String salida = new File(carpeta.getRoot(), "salida.xml").getPath();
        assertFalse(Tester.validaFormularioXML(copia("original.xml"), copia("cambiado.xml"), salida));
        String texto = new String(Files.readAllBytes(new File(salida).toPath()));
        assertTrue(texto, texto.contains("<tais:Nombre> --- MODIFICADO"));
        assertTrue(texto, texto.contains("<tais:Apellido> --- BORRADO"));
        assertEquals(texto, 2, texto.split("---").length - 1);
    }
}
