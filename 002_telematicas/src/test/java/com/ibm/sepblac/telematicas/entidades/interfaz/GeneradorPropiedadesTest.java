/*
 * Before each test, creates a new F19 with tab type 1 in a fresh folder and saves it once, then
 * drives its tree and property table with the InstalacionPrueba helpers on the event thread. The
 * tests check the labeled tree, the entry node's fields and summary, the validation message of the
 * Accept button, and how the country and street-type combos enable fields and remove values from
 * the XML document held by comunicacion.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.*;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.Configuraciones;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLButton;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;

import es.sepblac.tais.DOMPERFIS;
import es.sepblac.tais.F19Document;

import java.io.File;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Una comunicación F19 nueva, creada como la crea el menú Formularios (PanelTabs.addTabComunicacion
 * y salvar), con el fichero ini de la instalación: el árbol, el panel derecho que genera
 * GeneradorPropiedades (campos, resumen, botón Aceptar) y las dependencias entre sus campos.
 */
public class GeneradorPropiedadesTest {

	/**
	 * Each test gets its own root folder for the form folder and the saved file.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private JFrame ventana;
	/**
	 * Kept so the tests can check the XML document behind the table directly.
	 */
	private Comunicaciones comunicacion;

	@BeforeClass
	public static void cargarIni() throws Exception {
		// Editor 1 holds f19.ini; the shared Configuraciones keeps it loaded for all tests of the
		// class.
		Configuraciones.getInstance().getIniEditor(1).load("instalacion/ini/f19.ini");
	}

	@Before
	public void nuevoF19() throws Exception {
		File directorio = carpeta.newFolder("F19_prueba");
		ventana = abreVentana();
		enEdt(() -> {
			comunicacion = pestanas.addTabComunicacion(1, directorio.getPath());
			// The save goes to parcial.xml inside the same folder the tab was created with.
			comunicacion.salvar(directorio.getPath() + File.separator + "parcial.xml");
		});
	}

	@After
	public void cerrar() throws Exception {
		enEdt(() -> ventana.dispose());
	}

	@Test
	public void elF19NuevoMuestraSuArbolConEtiquetas() throws Exception {
		enEdt(() -> {
			NodoArbol raiz = (NodoArbol) arbol().getModel().getRoot();
			assertEquals("Comunicación de operativa sospechosa", raiz.toString());
			assertEquals("[Datos de entrada, Personas físicas, Sociedades, Relaciones entre personas, Productos, Documentos anexos]",
					raiz.getChilds().toString());
			assertEquals("[Cuentas a la vista, Cuentas a plazo, Cuentas de valores, Fondos de inversión, Fondos de pensiones, "
					+ "Préstamos y créditos, Seguros, Cajas de seguridad, Tarjetas, Otros productos financieros]",
					nodo("PRODUCTOS").getChilds().toString());
		});
	}

	@Test
	public void unNodoMuestraSusCamposYSuResumen() throws Exception {
		enEdt(() -> {
			seleccionar("DATOS_ENTRADA");
			assertEquals("[Referencia del sujeto obligado, Fecha de la comunicación, Resumen, ]", etiquetas());
			// The fourth row, with the empty label, holds the Accept button as its value.
			assertTrue(tabla().getValueAt(3, 1) instanceof CTLButton);
			// The summary lists each field as " - label: value" on its own line; the prefilled
			// summary text ends after "sobre " because the form has no person yet.
			assertTrue(resumen().contains(" - Resumen: Comunicación de operativa sospechosa sobre \n"));

			// lo escrito pasa al resumen cuando el usuario sigue en otra celda
			escribir("getRefSujOblig", "REF-1");
			// Typing in the date ends the edit of the reference, which is what moves "REF-1" into
			// the summary.
			escribir("getFechaCom", "01/12/2026");
			assertTrue(resumen().contains(" - Referencia del sujeto obligado: REF-1\n"));
		});
	}

	@Test
	public void elBotonAceptarValidaElNodo() throws Exception {
		enEdt(() -> {
			seleccionar("DATOS_ENTRADA");
			// The cell is opened first, as a user's click would, so the button acts from an edited
			// cell.
			tabla().editCellAt(3, 1);
			((CTLButton) tabla().getValueAt(3, 1)).doClick();
		});
		// Read after enEdt returns, which waits through the modal dialog until the timer has
		// recorded and answered it.
		assertTrue(mensajes.toString(), mensajes.toString().contains("La referencia de la entidad comunicante es obligatoria"));
	}

	@Test
	public void elPaisActivaYDesactivaCamposYQuitaDelXmlLoQueNoLeCorresponde() throws Exception {
		enEdt(() -> {
			seleccionar("PERSONAS_FISICAS");
			menuContextual("Añadir persona física");
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA", "DOMICILIOS_PERSONAFIS");
			menuContextual("Añadir domicilio");
			// Adding a domicile leaves the new domicile node selected.
			assertEquals("DOMICILIO_PERSONAFIS", ((NodoArbol) arbol().getSelectionPath().getLastPathComponent()).getTag());
			DOMPERFIS domicilio = ((F19Document) comunicacion.getDocumento()).getF19().getF19Body().getPersonasFisicas()
					.getPersonaFisicaArray(0).getDomiciliosPF().getDomicilioPFArray(0);
			assertNotNull(domicilio.getCDDOMICILI());

			elegir("getCDPROVINCI", "28-Madrid");
			elegir("getCDMUNICIPI", "28079-Madrid");
			// A foreign country chosen after a Spanish province and municipality.
			elegir("getCDPAIS", "250-Francia");
			assertFalse(campo("getCDPROVINCI").isEnabled());
			assertFalse(campo("getCDMUNICIPI").isEnabled());
			assertFalse(campo("getGNCODPOSTA").isEnabled());
			assertTrue(campo("getGNPROVEX").isEnabled());
			assertTrue(campo("getGNMUNIEX").isEnabled());
			assertTrue(campo("getGNCODPOSTALEX").isEnabled());
			// lo que no corresponde al país se quita del XML
			assertNull(domicilio.getCDPROVINCI());
			assertNull(domicilio.getCDMUNICIPI());

			elegir("getCDPAIS", "724-España");
			assertTrue(campo("getCDPROVINCI").isEnabled());
			assertFalse(campo("getGNPROVEX").isEnabled());

			// This street type enables the PO box number and disables the street address.
			elegir("getCDTIPVIA", "32-Apartado de Correos");
			assertTrue(campo("getGNNUMEROAPDO").isEnabled());
			assertFalse(campo("getGNDIRECCIO").isEnabled());
			assertTrue(resumen().contains(" - País: España\n"));
			elegir("getCDPROVINCI", "28-Madrid");
			elegir("getCDMUNICIPI", "28079-Madrid");

			// al volver al nodo, los campos se muestran con lo guardado
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA", "DOMICILIOS_PERSONAFIS");
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA", "DOMICILIOS_PERSONAFIS", "DOMICILIO_PERSONAFIS");
			assertEquals("724-España", ((CTLCombo) campo("getCDPAIS")).getSelectedItem());
			assertEquals("28079-Madrid", ((CTLCombo) campo("getCDMUNICIPI")).getSelectedItem());
			assertEquals("28079-Madrid", domicilio.getCDMUNICIPI());
			assertFalse(campo("getGNPROVEX").isEnabled());
			assertFalse(campo("getGNDIRECCIO").isEnabled());
		});
	}
}
