/*
 * Puts a text field bound to the NombreSO getter and setter of a new F19 DatosEntrada into a
 * property table and shows it in a frame. A Robot then types into the selected cell and presses
 * Enter. The test checks that editing ended and that the text reached both the field and the
 * XmlBeans object.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLTextField;

import es.sepblac.tais.F19Body;
import es.sepblac.tais.F19Document;

import java.awt.Robot;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Lo que se escribe en un campo de la tabla de propiedades llega, al pulsar Intro, al XML del nodo
 * (JComponentCellEditor, TableModelAdapter, ManejadorCambios).
 */
public class TableTest {

    @Test
    public void loEscritoEnUnCampoLlegaAlXML() throws Exception {
        // The field writes into this same DatosEntrada, so getNombreSO at the end reads what the
        // editor committed.
        F19Body.DatosEntrada datos = F19Document.Factory.newInstance().addNewF19().addNewF19Body().addNewDatosEntrada();
        PropiedadesBean propiedades = new PropiedadesBean();
        propiedades.setEtiqueta("Nombre del sujeto obligado");
        propiedades.setMetodoGet("getNombreSO");
        propiedades.setMetodoSet("setNombreSO");
        propiedades.setParametroMetodoSet("STRING");
        propiedades.setMaxLength("50");
        final CTLTextField campo = new CTLTextField(propiedades, new NodoArbol(datos, "DatosEntrada", 1), "");
        final Table tabla = new Table(1, 2, campo.getNodo());
        tabla.addRow(campo, 0);

        final JFrame ventana = new JFrame();
        ventana.getContentPane().add(tabla.getJScrollPane());
        // Swing work runs on the event thread, and invokeAndWait returns only after the frame is
        // visible and the cell selected, so the Robot never types before the table can take focus.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ventana.pack();
                ventana.setVisible(true);
                ventana.toFront();
                // Selecting cell (0, 1) and focusing the table sends the keystrokes to the field's
                // editor in that column.
                tabla.selectCell(0, 1);
                tabla.requestFocus();
            }
        });
        try {
            Robot robot = new Robot();
            // A 30 ms pause between events and waitForIdle before typing let each key event be
            // dispatched in turn.
            robot.setAutoDelay(30);
            robot.waitForIdle();
            // Key codes without Shift give the lowercase "ana"; the final Enter stops editing and
            // commits the value.
            int[] teclas = {KeyEvent.VK_A, KeyEvent.VK_N, KeyEvent.VK_A, KeyEvent.VK_ENTER};
            for (int i = 0; i < teclas.length; i++) {
                robot.keyPress(teclas[i]);
                robot.keyRelease(teclas[i]);
            }
            // Waits for the event queue to drain so the asserts see the committed edit.
            robot.waitForIdle();

            assertFalse(tabla.isEditing());
            assertSame(campo, tabla.getValueAt(0, 1));
            assertEquals("ana", campo.getValorXML());
            assertEquals("ana", datos.getNombreSO());
        } finally {
            ventana.dispose();
        }
    }
}
