package com.ibm.sepblac.telematicas.validador.xmlxompare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.sepblac.telematicas.entidades.interfaz.PanelSolicitudes;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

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
        // Files.copy throws if the target exists, so a test may copy each name only once.
        Files.copy(in, copia.toPath());
        in.close();
        return copia.getPath();
    }

    @Test
    public void ficherosIgualesNoTienenCambios() throws Exception {
        String original = copia("original.xml");
        File salida = new File(carpeta.getRoot(), "salida.xml");
        // The same file on both sides passes and writes no output file.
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
        // Exactly two markers, one MODIFICADO and one BORRADO; the added person gives none.
        assertEquals(texto, 2, texto.split("---").length - 1);
    }

    /**
     * syncTree: los elementos que el arbol anade al nodo entran en su orden, y el texto nuevo elegido
     * (setUseNew) pasa al original sin quitarlo de la respuesta.
     */
    @Test
    public void sincronizaElArbolEnSuOrden() throws Exception {
        XmlDiff diff = new XmlDiff(copia("original.xml"), copia("cambiado.xml"));
        diff.diff();
        DiffTreeNode raiz = diff.getDiffTree();
        // Persons 3 and 4 are inserted at tree positions 1 and 2, so after syncTree the element
        // order is 1, 3, 4, 2.
        for (int i = 3; i <= 4; i++) {
            Element nueva = raiz.txelement().getOwnerDocument().createElement("tais:PersonaFisica");
            nueva.setAttribute("id", String.valueOf(i));
            raiz.insert(new ChangedNode(nueva, nueva), i - 2);
        }
        // The first child of the first person, which the checks below show to be Nombre.
        DiffTreeNode nombre = (DiffTreeNode) raiz.getChildAt(0).getChildAt(0);
        nombre.setUseNew(true);
        DiffTreeNode.syncTree(raiz);
        String ids = "";
        for (Node n = raiz.txelement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) ids += ((Element) n).getAttribute("id");
        }
        assertEquals("1342", ids);
        // The new text "Anabel" is now in the original and is still in the response.
        assertEquals("<tais:Nombre>Anabel</tais:Nombre>", nombre.getXml(nombre.txelement()));
        assertEquals("<tais:Nombre>Anabel</tais:Nombre>", nombre.newXml());
    }

    /**
     * Finalizar una respuesta: sin mas fichero que solicitud.xml en la carpeta de la solicitud, o sin
     * la solicitud cargada (addNewComunicacion da null), la respuesta no pasa la comparacion.
     */
    @Test
    public void sinSolicitudQueCargarNoPasa() throws Exception {
        File respuesta = carpeta.newFolder("F1918_uno", "respuesta");
        // The request folder holds only solicitud.xml, so there is no request to load. The panel
        // is built with null for everything but the path.
        Files.write(new File(respuesta.getParentFile(), "solicitud.xml").toPath(), "<F1918/>".getBytes());
        PanelSolicitudes panel = new PanelSolicitudes(null, null, respuesta.getPath());
        assertFalse(Tester.MenuFinalizarFormularioAdapter(panel));
        // addNewComunicacion returns null here, and comparing a null request fails.
        assertFalse(Tester.comparatorComunication(Tester.addNewComunicacion(copia("original.xml"), ""), respuesta.getPath(), panel));
    }
}
