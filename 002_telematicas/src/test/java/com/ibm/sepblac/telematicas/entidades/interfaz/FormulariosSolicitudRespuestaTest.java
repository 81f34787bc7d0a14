/*
 * Loads an F1918 and an F27 request the way the program imports one (tab type 2), then creates
 * each request's response (tab type 3) in a folder inside the request's folder. It checks the tree
 * labels, a node's fields, the context menus, and what each response copies from its request.
 * Every UI step runs on the event thread through enEdt and works on the static pestanas and
 * mensajes of InstalacionPrueba, which a fresh window sets up before each test. Each loaded
 * request and each new response goes through guardar, which saves it, checks its header, fragments
 * it and opens it again. Each test ends by requiring that no dialog message was recorded.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.*;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.Configuraciones;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;

import es.sepblac.tais.F1918RBody;
import es.sepblac.tais.F1918RDocument;
import es.sepblac.tais.F27RBody;
import es.sepblac.tais.F27RDocument;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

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
 * un nodo y los menús contextuales de las respuestas. Cada solicitud y su respuesta recién creada se
 * guardan con salvar y se vuelven a leer (InstalacionPrueba.guardar).
 */
public class FormulariosSolicitudRespuestaTest {

	/**
	 * Each test gets a fresh root folder, removed afterwards. The copied requests, the form
	 * folders and the folders guardar saves into all live under it.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * Created per test by abreVentana and disposed in cerrarVentana, so no tab survives into the
	 * next test.
	 */
	private JFrame ventana;

	@BeforeClass
	public static void cargarIni() throws Exception {
		// Configuraciones is a single shared instance, so loading editors 2 to 5 once serves every
		// test. They must hold these files before any tab is built, because the labels asserted
		// below come from them.
		Configuraciones conf = Configuraciones.getInstance();
		conf.getIniEditor(2).load("instalacion/ini/f1918.ini");
		conf.getIniEditor(3).load("instalacion/ini/f27.ini");
		conf.getIniEditor(4).load("instalacion/ini/f1918r.ini");
		conf.getIniEditor(5).load("instalacion/ini/f27r.ini");
	}

	@Before
	public void abrirVentana() throws Exception {
		// Los avisos (JOptionPane) se anotan y se contestan
		ventana = abreVentana();
	}

	@After
	public void cerrarVentana() throws Exception {
		// Disposed on the event thread, like every other change to the window.
		enEdt(() -> ventana.dispose());
	}

	@Test
	public void f1918YSuRespuesta() throws Exception {
		File directorio = carpeta.newFolder("F1918_prueba");
		// The request is read from a copy in the temporary root, so the classpath resource is
		// never written.
		File solicitud = copiar("f1918.xml");
		enEdt(() -> {
			// The request is not passed through firmar, so guardar's header check depends on the
			// NIF and aliases already in the resource. The reopened copy it returns is not used;
			// the tab keeps the loaded request.
			guardar(pestanas.addTabComunicacion(2, solicitud.getPath(), directorio.getPath()), "F1918", carpeta.newFolder());
			assertEquals("Solicitud de información - prueba", pestanas.getTitleAt(pestanas.getSelectedIndex()));
			// With no tags, nodo returns the root itself.
			NodoArbol raiz = nodo();
			assertEquals("Solicitud de información", raiz.toString());
			assertEquals("[Datos de entrada, Personas físicas, Sociedades, Productos]", raiz.getChilds().toString());
			assertEquals("[Número de asunto, Registro de salida]", nodo("DATOS_ENTRADA").getChilds().toString());
			assertEquals("[Ana García López]", nodo("PERSONAS_FISICAS").getChilds().toString());
			// Each tag takes the first child with that tag, one level at a time.
			assertEquals("[Documentos identificativos, Domicilios]", nodo("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS").getChilds().toString());
			assertEquals("[Gran Vía 1]", nodo("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS", "DOMICILIOS_PERSONAFIS_TAIS").getChilds().toString());
			assertEquals("[Empresa Prueba SA]", nodo("PERSONAS_JURIDICAS").getChilds().toString());
			assertEquals("[Cuentas a la vista, Cuentas a plazo, Cuentas de valores, Fondos de inversión, Fondos de pensiones, "
					+ "Préstamos y créditos, Cajas de seguridad, Tarjetas]", nodo("PRODUCTOS").getChilds().toString());
			// An account's children are its relations node and its address, shown by its label.
			assertEquals("[Intervinientes, Alcalá 2]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA").getChilds().toString());
			assertEquals("[Ana García López]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA", "CUENTAS_RELACIONES").getChilds().toString());

			// La persona de la solicitud: sus campos, los de READONLY sin editar, y sin menú
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS");
			// etiquetas lists every row, so the empty last entry is a row without label text.
			assertEquals("[Nombre, Primer apellido, Segundo apellido, Fecha de nacimiento, ]", etiquetas());
			assertEquals("Ana", campo("getDSNOMPERSO").getValorXML());
			assertFalse(campo("getDSNOMPERSO").isEnabled());
			// opciones right-clicks the selected node; "[]" means the program built an empty
			// context menu for it.
			assertEquals("[]", opciones());
		});

		// La respuesta copia los datos de entrada, las personas, los productos y el NIF de la solicitud
		File respuesta = new File(directorio, "respuesta1");
		// The response folder has to exist before tab type 3 is given it.
		respuesta.mkdir();
		// One-element holder, so the lambdas below can set and read the response.
		Comunicaciones[] comunicacion = new Comunicaciones[1];
		enEdt(() -> {
			// Runs while the request's tab is still the selected one.
			comunicacion[0] = pestanas.addTabComunicacion(3, respuesta.getPath());
			// Must come before guardar, which asserts aliases c and f in the saved header.
			firmar(((F1918RDocument) comunicacion[0].getDocumento()).getF1918R().getF1918RCabecera());
			// guardado is read back from the saved file, so the checks below show what the copy
			// from the request keeps through a save and a reopen.
			F1918RBody guardado = ((F1918RDocument) guardar(comunicacion[0], "F1918R", carpeta.newFolder()).getDocumento()).getF1918R().getF1918RBody();
			assertEquals("DSAP1PERSO", guardado.getPersonasFisicas().getPersonaFisicaTArray(0).getREADONLY().getNAMEArray(1));
			assertEquals("C1", guardado.getProductos().getCuentasVista().getCuentaVistaArray(0).getCDPRODUCTO());
			// The new response's tab is now the selected one, so the tree helpers below work on
			// it.
			assertEquals("Respuesta a solicitud de información - prueba", pestanas.getTitleAt(pestanas.getSelectedIndex()));
			assertEquals("[Datos de entrada, Personas físicas, Sociedades, Relaciones entre personas, Productos, Documentos anexos]",
					nodo().getChilds().toString());
			assertEquals("[Ana García López]", nodo("PERSONAS_FISICAS").getChilds().toString());
			assertEquals("[Intervinientes, Alcalá 2]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA").getChilds().toString());

			seleccionar("DATOS_ENTRADA");
			assertEquals("[Referencia del sujeto obligado, Fecha de la comunicación, Resumen, ]", etiquetas());
			assertEquals("Respuesta a solicitud de información sobre Ana García López", campo("getResumen").getValorXML());
			// los datos de entrada que se piden para poder pasar a otro nodo
			escribir("getRefSujOblig", "R-1");
			// Typing here ends the edit of the previous field; this value is committed when the
			// next node is selected.
			escribir("getFechaCom", "01/12/2026");

			seleccionar("PERSONAS_FISICAS");
			// The group lets a person be added, but the person copied from the request offers
			// nothing, so it cannot be removed.
			assertEquals("[Añadir persona física]", opciones());
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS");
			assertEquals("[]", opciones());

			// Un domicilio nuevo va detrás del de la solicitud, y se elimina él y no el de la solicitud
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS", "DOMICILIOS_PERSONAFIS_TAIS");
			assertEquals("[Añadir domicilio, Copiar un domicilio existente]", opciones());
			// The add puts the new domicile in the DomicilioPF array, apart from the request's
			// domicile, which lives in the DomicilioPFTAIS array; hence index 0 at the next check.
			menuContextual("Añadir domicilio");
			F1918RBody body = ((F1918RDocument) comunicacion[0].getDocumento()).getF1918R().getF1918RBody();
			NodoArbol domicilios = nodo("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS", "DOMICILIOS_PERSONAFIS_TAIS");
			assertEquals("[Gran Vía 1, Domicilio]", domicilios.getChilds().toString());
			assertNotNull(body.getPersonasFisicas().getPersonaFisicaTArray(0).getDomiciliosPFTAIS().getDomicilioPFArray(0).getCDDOMICILI());
			// nodo takes the first child with a tag, which is the request's domicile. The new one,
			// second among the children, is selected by extending the group's path with
			// getChilds().get(1).
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA_TAIS", "DOMICILIOS_PERSONAFIS_TAIS");
			arbol().setSelectionPath(InstalacionPrueba.ruta(domicilios).pathByAddingChild(domicilios.getChilds().get(1)));
			menuContextual("Eliminar domicilio");
			assertEquals("[Gran Vía 1]", domicilios.getChilds().toString());
			// After the delete, the added array is empty again while the request's one still holds
			// its single domicile.
			assertEquals(0, body.getPersonasFisicas().getPersonaFisicaTArray(0).getDomiciliosPFTAIS().sizeOfDomicilioPFArray());
			assertEquals(1, body.getPersonasFisicas().getPersonaFisicaTArray(0).getDomiciliosPFTAIS().sizeOfDomicilioPFTAISArray());

			// El domicilio del producto se quita (unset)
			seleccionar("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA", "DOMICILIO_PRODUCTO");
			menuContextual("Eliminar domicilio");
			// The product's domicile is a single optional element, so removing it unsets it, and
			// the account node loses that child.
			assertFalse(body.getProductos().getCuentasVista().getCuentaVistaArray(0).isSetDomicilioProducto());
			assertEquals("[Intervinientes]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA").getChilds().toString());
		});
		// Checked after the last enEdt, once every dialog of the test has been recorded; an empty
		// list means none opened, not even a warning on leaving a node.
		assertEquals("[]", mensajes.toString());
	}

	@Test
	public void f27YSuRespuesta() throws Exception {
		File directorio = carpeta.newFolder("F27_prueba");
		File solicitud = copiar("f27.xml");
		enEdt(() -> {
			// As with F1918, the request must already carry the header that guardar asserts.
			guardar(pestanas.addTabComunicacion(2, solicitud.getPath(), directorio.getPath()), "F27", carpeta.newFolder());
			assertEquals("Solicitud de rastreo - prueba", pestanas.getTitleAt(pestanas.getSelectedIndex()));
			assertEquals("[Datos de entrada, Personas físicas, Sociedades]", nodo().getChilds().toString());
			assertEquals("[Número de asunto, Registro de salida]", nodo("DATOS_ENTRADA").getChilds().toString());
			assertEquals("[Documentos identificativos]", nodo("PERSONAS_JURIDICAS", "PERSONA_JURIDICA_TAIS").getChilds().toString());
			// The request's legal person has only identity documents; its single document is shown
			// by its number.
			assertEquals("[B80123458]", nodo("PERSONAS_JURIDICAS", "PERSONA_JURIDICA_TAIS", "DOCUMENTOS_IDENTIFICATIVOS_PERSONAJUR")
					.getChilds().toString());

			seleccionar("DATOS_ENTRADA");
			assertEquals("[Nombre del sujeto obligado, NIF del sujeto obligado, Tipo de sujeto obligado, Fecha de la solicitud, "
					+ "Código de la solicitud, Resumen de la solicitud, ]", etiquetas());
			assertEquals("Solicitud de rastreo sobre Empresa Prueba SA", campo("getResumenSol").getValorXML());
		});

		File respuesta = new File(directorio, "respuesta1");
		respuesta.mkdir();
		Comunicaciones[] comunicacion = new Comunicaciones[1];
		enEdt(() -> {
			comunicacion[0] = pestanas.addTabComunicacion(3, respuesta.getPath());
			// Required before guardar, as for the F1918 response.
			firmar(((F27RDocument) comunicacion[0].getDocumento()).getF27R().getF27RCabecera());
			// copiarComunicacionOrigen pasa las personas de la solicitud (PERSONAJURT) a PersonaJuridica
			assertEquals("B80123458", ((F27RDocument) guardar(comunicacion[0], "F27R", carpeta.newFolder()).getDocumento()).getF27R()
					.getF27RBody().getPersonasJuridicas().getPersonaJuridicaArray(0).getDocIdentifsPJ().getDocIdentifPJArray(0).getGNNUMDOCID());
			assertEquals("Respuesta a solicitud de rastreo - prueba", pestanas.getTitleAt(pestanas.getSelectedIndex()));
			assertEquals("[Datos de entrada, Personas físicas, Sociedades, Productos]", nodo().getChilds().toString());
			assertEquals("[Empresa Prueba SA]", nodo("PERSONAS_JURIDICAS").getChilds().toString());
			// The response offers ten product groups, all built from the ini file even though the
			// request has none.
			assertEquals(10, nodo("PRODUCTOS").getChilds().size());

			seleccionar("DATOS_ENTRADA");
			assertEquals("[Referencia del sujeto obligado, Fecha de la comunicación, Resumen, Resultado del rastreo, "
					+ "Información relevante, ]", etiquetas());
			escribir("getRefSujOblig", "R-1");
			escribir("getFechaCom", "01/12/2026");

			// Las personas de la solicitud no se añaden ni se eliminan; los productos sí
			seleccionar("PERSONAS_JURIDICAS");
			// The legal-person group has an empty menu, so the request's companies can be neither
			// added to nor deleted.
			assertEquals("[]", opciones());
			seleccionar("PRODUCTOS", "CUENTAS_VISTA");
			// The options checked after the add include deleting the account, so the add leaves
			// the new account selected.
			menuContextual("Añadir cuenta a la vista");
			F27RBody body = ((F27RDocument) comunicacion[0].getDocumento()).getF27R().getF27RBody();
			// The add sets the product type and fills the product code itself.
			assertEquals("1-Cuenta a la vista", body.getProductos().getCuentasVista().getCuentaVistaArray(0).getCDTIPPRODU().toString());
			assertNotNull(body.getProductos().getCuentasVista().getCuentaVistaArray(0).getCDPRODUCTO());
			assertEquals("[Cuenta a la vista]", nodo("PRODUCTOS", "CUENTAS_VISTA").getChilds().toString());
			assertEquals("[Intervinientes]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA").getChilds().toString());
			assertEquals("[Añadir domicilio, Copiar un domicilio existente, Eliminar cuenta a la vista]", opciones());
			// Removing the new account leaves the products empty before the search result is
			// changed.
			menuContextual("Eliminar cuenta a la vista");

			// Sin relación con la entidad: sin información relevante ni menús; el resumen se sigue pidiendo
			seleccionar("DATOS_ENTRADA");
			// Choosing the "no relation" result disables relevant information and empties the
			// product groups' menus.
			elegir("getResultRastreo", "N-No tiene/n relación con nuestra entidad o grupo");
			assertFalse(campo("getInfoRelevante").isEnabled());
			assertTrue(campo("getResumen").isEnabled());
			seleccionar("PRODUCTOS", "CUENTAS_VISTA");
			assertEquals("[]", opciones());
		});
		// As in the F1918 test, no dialog message may have been recorded.
		assertEquals("[]", mensajes.toString());
	}

	// ------------------------------------------------------------------------------------------

	/** El fichero de la solicitud, como el temporal que deja ComunicacionOriginal.recomponer */
	private File copiar(String recurso) throws Exception {
		// Named after the resource, so two copies with the same name in one folder replace each
		// other.
		File fichero = new File(carpeta.getRoot(), recurso);
		// getResourceAsStream returns null for a missing resource, and Files.copy then throws
		// before anything is written.
		InputStream in = getClass().getResourceAsStream("/formularios/" + recurso);
		Files.copy(in, fichero.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();
		return fichero;
	}

	/** Clic derecho en el árbol: las opciones del menú contextual del nodo seleccionado */
	private static String opciones() {
		// pulsar hands the press only to the program's own listeners, which fill the shared
		// ContextMenu's popup; its items are read without the menu being shown.
		pulsar(arbol(), MouseEvent.BUTTON3);
		List opciones = new ArrayList();
		for (Component c : ContextMenu.getInstance().getPopupMenu().getComponents())
			opciones.add(((JMenuItem) c).getText());
		return opciones.toString();
	}
}
