package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.enEdt;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.pulsar;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.Configuraciones;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLComponentInterface;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLItem;

import es.sepblac.tais.F1918RBody;
import es.sepblac.tais.F1918RDocument;
import es.sepblac.tais.F27RBody;
import es.sepblac.tais.F27RDocument;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Las solicitudes F1918 y F27 se cargan como las carga "Importar solicitud SEPBLAC"
 * (PanelTabs.addTabComunicacion(2, fichero, directorio)) y sus respuestas F1918R y F27R se crean
 * como las crea "Responder solicitud SEPBLAC" (addTabComunicacion(3, directorio) con la solicitud
 * seleccionada), con los ficheros ini de la instalación: el árbol con sus etiquetas, los campos de
 * un nodo y los menús contextuales de las respuestas.
 */
public class FormulariosSolicitudRespuestaTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private JFrame ventana;
	private PanelTabs panelTabs;
	private Timer cerrarDialogos;
	private final List mensajes = new ArrayList();

	@BeforeClass
	public static void cargarIni() throws Exception {
		Configuraciones conf = Configuraciones.getInstance();
		conf.getIniEditor(2).load("instalacion/ini/f1918.ini");
		conf.getIniEditor(3).load("instalacion/ini/f27.ini");
		conf.getIniEditor(4).load("instalacion/ini/f1918r.ini");
		conf.getIniEditor(5).load("instalacion/ini/f27r.ini");
	}

	@Before
	public void abrirVentana() throws Exception {
		// Los avisos (JOptionPane) se anotan y se cierran
		cerrarDialogos = new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					mensajes.add(((JDialog) w).getTitle());
					w.dispose();
				}
		});
		cerrarDialogos.start();
		enEdt(() -> {
			panelTabs = new PanelTabs();
			ventana = new JFrame();
			ventana.getContentPane().add(panelTabs);
			ventana.setSize(1000, 700);
			ventana.setVisible(true);
		});
	}

	@After
	public void cerrarVentana() throws Exception {
		cerrarDialogos.stop();
		enEdt(() -> ventana.dispose());
	}

	@Test
	public void f1918YSuRespuesta() throws Exception {
		File directorio = carpeta.newFolder("F1918_prueba");
		File solicitud = copiar("f1918.xml");
		enEdt(() -> {
			panelTabs.addTabComunicacion(2, solicitud.getPath(), directorio.getPath());
			assertEquals("Solicitud de información - prueba", panelTabs.getTitleAt(panelTabs.getSelectedIndex()));
			NodoArbol raiz = raiz();
			assertEquals("Solicitud de información", raiz.toString());
			assertEquals("[Datos de entrada, Personas físicas, Sociedades, Productos]", raiz.getChilds().toString());
			assertEquals("[Número de asunto, Registro de salida]", nodo("DATOS_ENTRADA").getChilds().toString());
			assertEquals("[Ana García López]", nodo("PERSONAS_FISICAS").getChilds().toString());
			assertEquals("[Documentos identificativos, Domicilios]", nodo("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS").getChilds().toString());
			assertEquals("[Gran Vía 1]", nodo("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS", "DOMICILIOS_PERSONAFIS_TAIS").getChilds().toString());
			assertEquals("[Empresa Prueba SA]", nodo("PERSONAS_JURIDICAS").getChilds().toString());
			assertEquals("[Cuentas a la vista, Cuentas a plazo, Cuentas de valores, Fondos de inversión, Fondos de pensiones, "
					+ "Préstamos y créditos, Cajas de seguridad, Tarjetas]", nodo("PRODUCTOS").getChilds().toString());
			assertEquals("[Intervinientes, Alcalá 2]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA").getChilds().toString());
			assertEquals("[Ana García López]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA", "CUENTAS_RELACIONES").getChilds().toString());

			// La persona de la solicitud: sus campos, los de READONLY sin editar, y sin menú
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS");
			Table tabla = tabla();
			assertEquals("[Nombre, Primer apellido, Segundo apellido, Fecha de nacimiento, ]", etiquetas(tabla));
			assertEquals("Ana", campo(tabla, "getDSNOMPERSO").getValorXML());
			assertFalse(campo(tabla, "getDSNOMPERSO").isEnabled());
			assertEquals("[]", menuContextual());
		});

		// La respuesta copia los datos de entrada, las personas y los productos de la solicitud
		File respuesta = new File(directorio, "respuesta1");
		respuesta.mkdir();
		Comunicaciones[] comunicacion = new Comunicaciones[1];
		enEdt(() -> {
			comunicacion[0] = panelTabs.addTabComunicacion(3, respuesta.getPath());
			assertEquals("Respuesta a solicitud de información - prueba", panelTabs.getTitleAt(panelTabs.getSelectedIndex()));
			assertEquals("[Datos de entrada, Personas físicas, Sociedades, Relaciones entre personas, Productos, Documentos anexos]",
					raiz().getChilds().toString());
			assertEquals("[Ana García López]", nodo("PERSONAS_FISICAS").getChilds().toString());
			assertEquals("[Intervinientes, Alcalá 2]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA").getChilds().toString());

			seleccionar("DATOS_ENTRADA");
			Table tabla = tabla();
			assertEquals("[Referencia del sujeto obligado, Fecha de la comunicación, Resumen, ]", etiquetas(tabla));
			assertEquals("Respuesta a solicitud de información sobre Ana García López", campo(tabla, "getResumen").getValorXML());

			seleccionar("PERSONAS_FISICAS");
			assertEquals("[Añadir persona física]", menuContextual());
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS");
			assertEquals("[]", menuContextual());

			// Un domicilio nuevo va detrás del de la solicitud, y se elimina él y no el de la solicitud
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS", "DOMICILIOS_PERSONAFIS_TAIS");
			assertEquals("[Añadir domicilio, Copiar un domicilio existente]", menuContextual());
			pulsarOpcion("Añadir domicilio");
			F1918RBody body = ((F1918RDocument) comunicacion[0].getDocumento()).getF1918R().getF1918RBody();
			NodoArbol domicilios = nodo("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS", "DOMICILIOS_PERSONAFIS_TAIS");
			assertEquals("[Gran Vía 1, Domicilio]", domicilios.getChilds().toString());
			assertNotNull(body.getPersonasFisicas().getPersonaFisicaTArray(0).getDomiciliosPFTAIS().getDomicilioPFArray(0).getCDDOMICILI());
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS", "DOMICILIOS_PERSONAFIS_TAIS");
			arbol().setSelectionPath(InstalacionPrueba.ruta(domicilios).pathByAddingChild(domicilios.getChilds().get(1)));
			pulsarOpcion("Eliminar domicilio");
			assertEquals("[Gran Vía 1]", domicilios.getChilds().toString());
			assertEquals(0, body.getPersonasFisicas().getPersonaFisicaTArray(0).getDomiciliosPFTAIS().sizeOfDomicilioPFArray());
			assertEquals(1, body.getPersonasFisicas().getPersonaFisicaTArray(0).getDomiciliosPFTAIS().sizeOfDomicilioPFTAISArray());

			// El domicilio del producto se quita (unset)
			seleccionar("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA", "DOMICILIO_PRODUCTO");
			pulsarOpcion("Eliminar domicilio");
			assertFalse(body.getProductos().getCuentasVista().getCuentaVistaArray(0).isSetDomicilioProducto());
			assertEquals("[Intervinientes]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA").getChilds().toString());
		});
		assertEquals("[]", mensajes.toString());
	}

	@Test
	public void f27YSuRespuesta() throws Exception {
		File directorio = carpeta.newFolder("F27_prueba");
		File solicitud = copiar("f27.xml");
		enEdt(() -> {
			panelTabs.addTabComunicacion(2, solicitud.getPath(), directorio.getPath());
			assertEquals("Solicitud de rastreo - prueba", panelTabs.getTitleAt(panelTabs.getSelectedIndex()));
			assertEquals("[Datos de entrada, Personas físicas, Sociedades]", raiz().getChilds().toString());
			assertEquals("[Número de asunto, Registro de salida]", nodo("DATOS_ENTRADA").getChilds().toString());
			assertEquals("[Documentos identificativos]", nodo("PERSONAS_JURIDICAS", "PERSONA_JURIDICA_TAIS").getChilds().toString());
			assertEquals("[A28000001]", nodo("PERSONAS_JURIDICAS", "PERSONA_JURIDICA_TAIS", "DOCUMENTOS_IDENTIFICATIVOS_PERSONAJUR")
					.getChilds().toString());

			seleccionar("DATOS_ENTRADA");
			Table tabla = tabla();
			assertEquals("[Nombre del sujeto obligado, NIF del sujeto obligado, Tipo de sujeto obligado, Fecha de la solicitud, "
					+ "Código de la solicitud, Resumen de la solicitud, ]", etiquetas(tabla));
			assertEquals("Solicitud de rastreo sobre Empresa Prueba SA", campo(tabla, "getResumenSol").getValorXML());
		});

		File respuesta = new File(directorio, "respuesta1");
		respuesta.mkdir();
		Comunicaciones[] comunicacion = new Comunicaciones[1];
		enEdt(() -> {
			comunicacion[0] = panelTabs.addTabComunicacion(3, respuesta.getPath());
			assertEquals("Respuesta a solicitud de rastreo - prueba", panelTabs.getTitleAt(panelTabs.getSelectedIndex()));
			assertEquals("[Datos de entrada, Personas físicas, Sociedades, Productos]", raiz().getChilds().toString());
			assertEquals("[Empresa Prueba SA]", nodo("PERSONAS_JURIDICAS").getChilds().toString());
			assertEquals(10, nodo("PRODUCTOS").getChilds().size());

			seleccionar("DATOS_ENTRADA");
			assertEquals("[Referencia del sujeto obligado, Fecha de la comunicación, Resumen, Resultado del rastreo, "
					+ "Información relevante, ]", etiquetas(tabla()));

			// Las personas de la solicitud no se añaden ni se eliminan; los productos sí
			seleccionar("PERSONAS_JURIDICAS");
			assertEquals("[]", menuContextual());
			seleccionar("PRODUCTOS", "CUENTAS_VISTA");
			pulsarOpcion("Añadir cuenta a la vista");
			F27RBody body = ((F27RDocument) comunicacion[0].getDocumento()).getF27R().getF27RBody();
			assertEquals("1-Cuenta a la vista", body.getProductos().getCuentasVista().getCuentaVistaArray(0).getCDTIPPRODU().toString());
			assertNotNull(body.getProductos().getCuentasVista().getCuentaVistaArray(0).getCDPRODUCTO());
			assertEquals("[Cuenta a la vista]", nodo("PRODUCTOS", "CUENTAS_VISTA").getChilds().toString());
			assertEquals("[Intervinientes]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA").getChilds().toString());
			assertEquals("[Añadir domicilio, Copiar un domicilio existente, Eliminar cuenta a la vista]", menuContextual());

			// Sin relación con la entidad: sin información relevante ni menús; el resumen se sigue pidiendo
			seleccionar("DATOS_ENTRADA");
			CTLCombo resultado = (CTLCombo) campo(tabla(), "getResultRastreo");
			tabla().editCellAt(3, 1);
			for (int i = 0; i < resultado.getItemCount(); i++)
				if (String.valueOf(((CTLItem) resultado.getItemAt(i)).getItem()).startsWith("N-"))
					resultado.setSelectedIndex(i);
			tabla().getCellEditor().stopCellEditing();
			assertFalse(campo(tabla(), "getInfoRelevante").isEnabled());
			assertTrue(campo(tabla(), "getResumen").isEnabled());
			seleccionar("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA");
			assertEquals("[]", menuContextual());
		});
		assertEquals("[]", mensajes.toString());
	}

	// ------------------------------------------------------------------------------------------

	/** El fichero de la solicitud, como el temporal que deja ComunicacionOriginal.recomponer */
	private File copiar(String recurso) throws Exception {
		File fichero = new File(carpeta.getRoot(), recurso);
		InputStream in = getClass().getResourceAsStream("/formularios/" + recurso);
		Files.copy(in, fichero.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();
		return fichero;
	}

	private PanelSolicitudes panelSolicitudes() {
		return (PanelSolicitudes) panelTabs.getSelectedComponent();
	}

	private JTree arbol() {
		return (JTree) panelSolicitudes().getPanelIzquierda().getViewport().getView();
	}

	private NodoArbol raiz() {
		return (NodoArbol) arbol().getModel().getRoot();
	}

	private NodoArbol nodo(String... tags) {
		return InstalacionPrueba.nodo(raiz(), tags);
	}

	/** Selecciona el nodo como un clic del usuario; sin selección previa no se valida el nodo que se deja */
	private void seleccionar(String... tags) {
		arbol().clearSelection();
		InstalacionPrueba.seleccionar(arbol(), nodo(tags));
	}

	/** Clic derecho en el árbol: las opciones del menú contextual del nodo seleccionado */
	private String menuContextual() {
		pulsar(arbol(), MouseEvent.BUTTON3);
		List opciones = new ArrayList();
		for (Component c : ContextMenu.getInstance().getPopupMenu().getComponents())
			opciones.add(((JMenuItem) c).getText());
		return opciones.toString();
	}

	private void pulsarOpcion(String opcion) {
		InstalacionPrueba.menuContextual(arbol(), opcion);
	}

	/** La tabla de campos que GeneradorPropiedades pone en el panel derecho */
	private Table tabla() {
		return InstalacionPrueba.tabla(panelSolicitudes());
	}

	private static String etiquetas(Table tabla) {
		List etiquetas = new ArrayList();
		for (int i = 0; i < tabla.getRowCount(); i++)
			etiquetas.add(((JLabel) tabla.getValueAt(i, 0)).getText());
		return etiquetas.toString();
	}

	private static CTLComponentInterface campo(Table tabla, String metodoGet) {
		for (int i = 0; i < tabla.getRowCount(); i++) {
			Object c = tabla.getValueAt(i, 1);
			if (c instanceof CTLComponentInterface && metodoGet.equals(((CTLComponentInterface) c).getReadMethod()))
				return (CTLComponentInterface) c;
		}
		throw new AssertionError("sin campo " + metodoGet);
	}
}
