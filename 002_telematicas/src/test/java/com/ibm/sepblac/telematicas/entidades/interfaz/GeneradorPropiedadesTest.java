package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.busca;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.enEdt;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.nodo;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.pulsar;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.Configuraciones;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLButton;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLComponentInterface;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLFileChooser;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLItem;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLTextField;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuSalvarActionListener;

import es.sepblac.tais.DOMPERFIS;
import es.sepblac.tais.F19Body;
import es.sepblac.tais.F19Document;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Una comunicación F19 nueva, creada como la crea el menú Formularios (PanelTabs.addTabComunicacion
 * y salvar), con el fichero ini de la instalación: el árbol, el panel derecho que genera
 * GeneradorPropiedades y sus dependencias.
 */
public class GeneradorPropiedadesTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private JFrame ventana;
	private PanelTabs panelTabs;
	private Comunicaciones comunicacion;
	private File directorio;
	/** Mensajes de los diálogos que se han cerrado */
	private final List<String> mensajes = new ArrayList<String>();
	/** Fichero que se elige cuando se abre un selector de ficheros */
	private File ficheroElegido;
	private Timer cerrarDialogos;

	@BeforeClass
	public static void cargarIni() throws Exception {
		Configuraciones.getInstance().getIniEditor(1).load("instalacion/ini/f19.ini");
	}

	@Before
	public void nuevoF19() throws Exception {
		directorio = carpeta.newFolder("F19_prueba");
		cerrarDialogos = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JFileChooser selector = (JFileChooser) busca((JDialog) w, JFileChooser.class, null);
					JOptionPane panel = (JOptionPane) busca((JDialog) w, JOptionPane.class, null);
					if (selector != null && ficheroElegido != null) {
						selector.setSelectedFile(ficheroElegido);
						selector.approveSelection();
					} else if (panel != null) {
						mensajes.add(String.valueOf(panel.getMessage()));
						w.dispose();
					}
				}
			}
		});
		cerrarDialogos.start();
		enEdt(() -> {
			panelTabs = new PanelTabs();
			ventana = new JFrame();
			ventana.getContentPane().add(panelTabs);
			ventana.setSize(1000, 700);
			ventana.setVisible(true);
			comunicacion = panelTabs.addTabComunicacion(1, directorio.getPath());
			comunicacion.salvar(directorio.getPath() + File.separator + "parcial.xml");
		});
	}

	@After
	public void cerrar() throws Exception {
		cerrarDialogos.stop();
		enEdt(() -> ventana.dispose());
	}

	@Test
	public void elF19NuevoMuestraSuArbolConEtiquetas() throws Exception {
		enEdt(() -> {
			assertEquals("Comunicación de operativa sospechosa - prueba", panelTabs.getTitleAt(panelTabs.getSelectedIndex()));
			NodoArbol raiz = (NodoArbol) arbol().getModel().getRoot();
			assertEquals("Comunicación de operativa sospechosa", raiz.toString());
			assertEquals("[Datos de entrada, Personas físicas, Sociedades, Relaciones entre personas, Productos, Documentos anexos]",
					raiz.getChilds().toString());
			assertEquals("[Cuentas a la vista, Cuentas a plazo, Cuentas de valores, Fondos de inversión, Fondos de pensiones, "
					+ "Préstamos y créditos, Seguros, Cajas de seguridad, Tarjetas, Otros productos financieros]",
					nodo(raiz, "PRODUCTOS").getChilds().toString());
		});
	}

	@Test
	public void unNodoMuestraSusCamposYSuResumenYLoEscritoPasaAlXml() throws Exception {
		enEdt(() -> {
			seleccionar("DATOS_ENTRADA");
			Table tabla = tabla();
			assertEquals(4, tabla.getRowCount());
			assertEquals("Referencia del sujeto obligado", etiqueta(tabla, 0));
			assertEquals("Fecha de la comunicación", etiqueta(tabla, 1));
			assertEquals("Resumen", etiqueta(tabla, 2));
			assertTrue(tabla.getValueAt(3, 1) instanceof CTLButton);
			assertTrue(resumen().contains(" - Resumen: Comunicación de operativa sospechosa sobre \n"));

			escribir(tabla, 0, "REF-1");
			assertEquals("REF-1", body().getDatosEntrada().getRefSujOblig());
			assertTrue(resumen().contains(" - Referencia del sujeto obligado: REF-1\n"));
		});
		// Guardar escribe parcial.xml
		enEdt(() -> new MenuSalvarActionListener(panelTabs).actionPerformed(null));
		String parcial = new String(Files.readAllBytes(new File(directorio, "parcial.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(parcial.contains("<RefSujOblig>REF-1</RefSujOblig>"));
	}

	@Test
	public void elBotonAceptarValidaElNodo() throws Exception {
		enEdt(() -> {
			seleccionar("DATOS_ENTRADA");
			Table tabla = tabla();
			tabla.editCellAt(3, 1);
			((CTLButton) tabla.getValueAt(3, 1)).doClick();
		});
		assertTrue(mensajes.toString(), mensajes.toString().contains("La referencia de la entidad comunicante es obligatoria"));
	}

	@Test
	public void laProvinciaLlenaLosMunicipiosYElPaisActivaYDesactivaCampos() throws Exception {
		enEdt(() -> {
			seleccionar("PERSONAS_FISICAS");
			menuContextual("Añadir persona física");
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA", "DOMICILIOS_PERSONAFIS");
			menuContextual("Añadir domicilio");
			assertEquals("DOMICILIO_PERSONAFIS", ((NodoArbol) arbol().getSelectionPath().getLastPathComponent()).getTag());
			DOMPERFIS domicilio = body().getPersonasFisicas().getPersonaFisicaArray(0).getDomiciliosPF().getDomicilioPFArray(0);
			assertNotNull(domicilio.getCDDOMICILI());

			Table tabla = tabla();
			CTLCombo pais = (CTLCombo) campo(tabla, "getCDPAIS");
			CTLCombo provincia = (CTLCombo) campo(tabla, "getCDPROVINCI");
			CTLCombo municipio = (CTLCombo) campo(tabla, "getCDMUNICIPI");
			assertEquals(0, municipio.getItemCount());

			elegir(tabla, provincia, "28-Madrid");
			assertEquals("28-Madrid", domicilio.getCDPROVINCI().toString());
			assertTrue(municipio.getItemCount() > 100);
			elegir(tabla, municipio, "28079-Madrid");
			assertEquals("28079-Madrid", domicilio.getCDMUNICIPI());

			elegir(tabla, pais, "250-Francia");
			assertEquals("250-Francia", domicilio.getCDPAIS().toString());
			assertFalse(provincia.isEnabled());
			assertFalse(municipio.isEnabled());
			assertFalse(campo(tabla, "getGNCODPOSTA").isEnabled());
			assertTrue(campo(tabla, "getGNPROVEX").isEnabled());
			assertTrue(campo(tabla, "getGNMUNIEX").isEnabled());
			assertTrue(campo(tabla, "getGNCODPOSTALEX").isEnabled());
			// lo que no corresponde al país se quita del XML
			assertNull(domicilio.getCDPROVINCI());
			assertNull(domicilio.getCDMUNICIPI());

			elegir(tabla, pais, "724-España");
			assertTrue(provincia.isEnabled());
			assertFalse(campo(tabla, "getGNPROVEX").isEnabled());

			elegir(tabla, (CTLCombo) campo(tabla, "getCDTIPVIA"), "32-Apartado de Correos");
			assertTrue(campo(tabla, "getGNNUMEROAPDO").isEnabled());
			assertFalse(campo(tabla, "getGNDIRECCIO").isEnabled());
			assertTrue(resumen().contains(" - País: España\n"));
			elegir(tabla, provincia, "28-Madrid");
			elegir(tabla, municipio, "28079-Madrid");

			// al volver al nodo, los campos se muestran con lo guardado
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA", "DOMICILIOS_PERSONAFIS");
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA", "DOMICILIOS_PERSONAFIS", "DOMICILIO_PERSONAFIS");
			tabla = tabla();
			assertEquals("724-España", ((CTLCombo) campo(tabla, "getCDPAIS")).getSelectedItem());
			assertEquals("28079-Madrid", ((CTLCombo) campo(tabla, "getCDMUNICIPI")).getSelectedItem());
			assertEquals("28079-Madrid", domicilio.getCDMUNICIPI());
			assertFalse(campo(tabla, "getGNPROVEX").isEnabled());
			assertFalse(campo(tabla, "getGNDIRECCIO").isEnabled());
		});
	}

	@Test
	public void seAdjuntaUnDocumentoAnexo() throws Exception {
		ficheroElegido = carpeta.newFile("F19identificacion.pdf");
		Files.write(ficheroElegido.toPath(), "contenido".getBytes(StandardCharsets.UTF_8));
		enEdt(() -> {
			seleccionar("DOCUMENTOS_ANEXOS");
			menuContextual("Añadir documento anexo");
			Table tabla = tabla();
			CTLFileChooser selector = (CTLFileChooser) campo(tabla, "getAnexo");
			tabla.editCellAt(fila(tabla, selector), 1);
			JButton adjuntar = (JButton) selector.getComponent(selector.getComponentCount() - 1);
			assertEquals("adjuntar", adjuntar.getText());
			pulsar(adjuntar, MouseEvent.BUTTON1);

			assertEquals("F19identificacion.pdf", body().getDocAnexos().getDocAnexoArray(0).getNombreAnexo());
			assertNotNull(body().getDocAnexos().getDocAnexoArray(0).getAnexo());
			assertEquals("F19identificacion.pdf", ((CTLTextField) campo(tabla, "getNombreAnexo")).getText());
			assertTrue(resumen().contains(" - Documento: Archivo cargado\n"));
		});
	}

	// ------------------------------------------------------------------------------------------

	private PanelSolicitudes panelSolicitudes() {
		return (PanelSolicitudes) panelTabs.getSelectedComponent();
	}

	private JTree arbol() {
		return (JTree) panelSolicitudes().getPanelIzquierda().getViewport().getView();
	}

	private F19Body body() {
		return ((F19Document) comunicacion.getDocumento()).getF19().getF19Body();
	}

	/** Selecciona en el árbol el nodo al que llevan los tags, como un clic del usuario */
	private void seleccionar(String... tags) {
		InstalacionPrueba.seleccionar(arbol(), nodo((NodoArbol) arbol().getModel().getRoot(), tags));
	}

	/** Clic derecho en el árbol y clic en la opción del menú contextual */
	private void menuContextual(String opcion) {
		InstalacionPrueba.menuContextual(arbol(), opcion);
	}

	private Component panelDerecha(int i) {
		return ((JScrollPane) panelSolicitudes().getPanelDerecha().getComponent(i)).getViewport().getView();
	}

	private String resumen() {
		return ((JTextArea) ((PanelResumen) panelDerecha(0)).getComponent(0)).getText();
	}

	private Table tabla() {
		return InstalacionPrueba.tabla(panelSolicitudes());
	}

	private static String etiqueta(Table tabla, int fila) {
		return ((javax.swing.JLabel) tabla.getValueAt(fila, 0)).getText();
	}

	private static CTLComponentInterface campo(Table tabla, String metodoGet) {
		for (int i = 0; i < tabla.getRowCount(); i++) {
			Object c = tabla.getValueAt(i, 1);
			if (c instanceof CTLComponentInterface && metodoGet.equals(((CTLComponentInterface) c).getReadMethod()))
				return (CTLComponentInterface) c;
		}
		throw new AssertionError("sin campo " + metodoGet);
	}

	private static int fila(Table tabla, Object componente) {
		for (int i = 0; i < tabla.getRowCount(); i++)
			if (tabla.getValueAt(i, 1) == componente)
				return i;
		return -1;
	}

	/** Edita la celda como el usuario: la abre, escribe y termina la edición */
	private static void escribir(Table tabla, int fila, String texto) {
		tabla.editCellAt(fila, 1);
		((CTLTextField) tabla.getValueAt(fila, 1)).setText(texto);
		tabla.getCellEditor().stopCellEditing();
	}

	private static void elegir(Table tabla, CTLCombo combo, String valor) {
		tabla.editCellAt(fila(tabla, combo), 1);
		for (int i = 0; i < combo.getItemCount(); i++)
			if (valor.equals(((CTLItem) combo.getItemAt(i)).getItem()))
				combo.setSelectedIndex(i);
		tabla.getCellEditor().stopCellEditing();
	}
}
