/*
 * Drives a full F19 suspicious-operation communication through the running program's user
 * interface and checks the results in the F19 body model, the tree nodes, the files under
 * comunicaciones/F19 and the messages the program shows. Each case queues answers in respuestas
 * before the action that opens a dialog, because an unanswered modal dialog would stall the event
 * thread. It then performs the clicks and typing inside enEdt and asserts on the model, the tree
 * and the messages collected in mensajes. The cases share one program session, the communications
 * "prueba" and "otra" created by the first case, and the static entity alias. Later cases build on
 * the data the earlier ones left behind, so they depend on the alphabetical order fixed by the
 * method prefixes. Cases clear mensajes when they finish so that the next one starts from an empty
 * list.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.*;

import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLTextField;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runners.MethodSorters;

/**
 * The jobs of an F19 communication through the program's menus, tabs, context menus and dialogs,
 * in one session of the started program (CTLMain) that ComunicacionF19Test runs on a copy of the
 * installation, logged in as a representative with an assigned entity. The cases run in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ComunicacionF19Casos {

	/**
	 * Each communication gets its own folder here named F19_ followed by the chosen name. For
	 * example, "prueba" becomes F19/F19_prueba, with generados, Logs and parcial.xml inside it.
	 */
	static final File F19 = new File(comun + "comunicaciones/F19");

	/** Alias del certificado de la entidad de Ana */
	static String aliasEntidad;

	/** Cuenta cada fallo en cuanto ocurre (un diálogo sin respuesta deja el programa esperando) */
	@Rule
	public TestWatcher informe = new TestWatcher() {
		// Prints the failure as soon as it happens. A later case can block on a dialog that nobody
		// answers, and the run might never reach the final report.
		protected void failed(Throwable e, Description d) {
			System.out.println("FALLO " + d.getMethodName());
			e.printStackTrace(System.out);
		}
	};

	/**
	 * Runs once before any case. The representative and its entity must exist before the program
	 * starts, because arranca launches the program that the cases then drive.
	 */
	@BeforeClass
	public static void arrancar() throws Exception {
		// Keeps the certificate alias so that the finalize case can compare it with the signing
		// alias in the generated header and use it to read the fragments back.
		aliasEntidad = representanteConEntidad("A28000008");
		arranca();
	}

	/**
	 * Creates "prueba" from the menu and then tries to create it again from the toolbar button.
	 * The second attempt shows that a repeated name keeps the dialog open and only the next name,
	 * "otra", is accepted.
	 */
	@Test
	public void a_nuevaComunicacionCreaSuCarpetaYRechazaUnNombreRepetido() throws Exception {
		// The name is queued before the click because the name dialog is modal and would otherwise
		// wait forever.
		respuestas.add(nombre("prueba"));
		enEdt(() -> menu("Nueva comunicación Operativa Sospechosa").doClick());
		File carpeta = new File(F19, "F19_prueba");
		assertTrue(new File(carpeta, "generados").isDirectory());
		assertTrue(new File(carpeta, "Logs").isDirectory());
		assertTrue(new File(carpeta, "parcial.xml").isFile());
		assertEquals("Comunicación de operativa sospechosa - prueba", titulo());

		// El botón de la barra: un nombre repetido deja el diálogo abierto con un aviso
		String[] aviso = new String[1];
		respuestas.add(nombre("prueba"));
		// Answers the dialog the second time it appears. It reads the warning label at component
		// index 3, then answers with "otra" through the same nombre responder.
		respuestas.add(d -> {
			aviso[0] = ((JLabel) d.getContentPane().getComponent(3)).getText();
			return nombre("otra").responder(d);
		});
		enEdt(() -> boton("Nueva comunicación Operativa Sospechosa").doClick());
		assertEquals("El nombre de la comunicacion introducida ya existe. Introduzca otro nombre.", aviso[0]);
		assertTrue(new File(F19, "F19_otra/parcial.xml").isFile());
		assertEquals("Comunicación de operativa sospechosa - otra", titulo());
	}


	/**
	 * Builds the communication's data tree from context menus: a natural person with a document,
	 * an address and a telephone that is added and then removed, a company whose address is
	 * copied, and a current account.
	 */
	@Test
	public void b_elArbolSeEditaConElMenuContextual() throws Exception {
		enEdt(() -> {
			pestana("prueba");
			seleccionar("DATOS_ENTRADA");
			escribir("getRefSujOblig", "REF-1");
			escribir("getFechaCom", "01/12/2026");
			escribir("getResumen", "Comunicación de operativa sospechosa sobre Ana Gil");

			seleccionar("PERSONAS_FISICAS");
			menuContextual("Añadir persona física");
			escribir("getDSNOMPERSO", "Ana");
			escribir("getDSAP1PERSO", "Gil");
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA", "DOCUMENTOS_IDENTIFICATIVOS_PERSONAFIS");
			menuContextual("Añadir documento identificativo");
			elegir("getCDTIDOIDEN", "1-NIF");
			escribir("getGNNUMDOCID", "12345678z");
			elegir("getCDPAIEXPED", "724-España");
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA", "DOMICILIOS_PERSONAFIS");
			menuContextual("Añadir domicilio");
			domicilio("1-Domicilio habitual");
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA", "TELEFONOS");
			menuContextual("Añadir teléfono");
			escribir("getCDTELEFONO", "+34600000000");
			menuContextual("Eliminar teléfono");
			// The child lists are compared through their toString, so the text is each node's
			// label in tree order.
			assertEquals("[Ana Gil]", nodo("PERSONAS_FISICAS").getChilds().toString());
			assertEquals("[Documentos identificativos, Domicilios, Teléfonos, Alias]", nodo("PERSONAS_FISICAS", "PERSONA_FISICA").getChilds().toString());
			// The document number was typed as 12345678z but the node shows 12345678Z, so the
			// stored number is in upper case.
			assertEquals("[12345678Z]", nodo("PERSONAS_FISICAS", "PERSONA_FISICA", "DOCUMENTOS_IDENTIFICATIVOS_PERSONAFIS").getChilds().toString());
			assertEquals(0, nodo("PERSONAS_FISICAS", "PERSONA_FISICA", "TELEFONOS").getChilds().size());
			// Checks the model as well as the tree. The removed telephone must be gone from the
			// person's telephone array, not only from the tree.
			assertEquals(0, body().getPersonasFisicas().getPersonaFisicaArray(0).getTelefonos().sizeOfTelefonoArray());

			// Una sociedad con su documento y un domicilio copiado del de Ana
			seleccionar("PERSONAS_JURIDICAS");
			menuContextual("Añadir sociedad");
			escribir("getDSNOMPERSO", "Gil SL");
			seleccionar("PERSONAS_JURIDICAS", "PERSONA_JURIDICA", "DOCUMENTOS_IDENTIFICATIVOS_PERSONAJUR");
			menuContextual("Añadir documento identificativo");
			elegir("getCDTIDOIDEN", "20-Cif");
			escribir("getGNNUMDOCID", "B80123458");
			elegir("getCDPAIEXPED", "724-España");
			seleccionar("PERSONAS_JURIDICAS", "PERSONA_JURIDICA", "DOMICILIOS_PERSONAJUR");
		});
		// Answers only the address dialog and returns false for any other dialog. It ticks the
		// button in column 9 of the second row and accepts through the invokeLater-based aceptar
		// helper.
		respuestas.add(d -> {
			if (!(d instanceof com.ibm.sepblac.telematicas.entidades.domicilios.DomiciliosDialog))
				return false;
			JTable domicilios = busca(d, JTable.class, null);
			((AbstractButton) domicilios.getValueAt(1, 9)).setSelected(true);
			aceptar(d);
			return true;
		});
		enEdt(() -> {
			menuContextual("Copiar un domicilio existente");
			// An empty queue shows that the copy dialog appeared and was answered.
			assertTrue(respuestas.isEmpty());
			es.sepblac.tais.DOMPERJUR copia = body().getPersonasJuridicas().getPersonaJuridicaArray(0).getDomiciliosPJ().getDomicilioPJArray(0);
			es.sepblac.tais.DOMPERFIS original = body().getPersonasFisicas().getPersonaFisicaArray(0).getDomiciliosPF().getDomicilioPFArray(0);
			assertEquals("Mayor", copia.getGNDIRECCIO());
			assertEquals("28079-Madrid", copia.getCDMUNICIPI());
			// The copied address keeps the street and municipality but gets its own address code,
			// so the two addresses stay distinct records.
			assertFalse(copia.getCDDOMICILI().equals(original.getCDDOMICILI()));
			assertEquals("[Mayor 1]", nodo("PERSONAS_JURIDICAS", "PERSONA_JURIDICA", "DOMICILIOS_PERSONAJUR").getChilds().toString());
			seleccionar("PERSONAS_JURIDICAS", "PERSONA_JURIDICA", "DOMICILIOS_PERSONAJUR", "DOMICILIO_PERSONAJUR");
			elegir("getCDTIPDOMIC", "1-Domicilio social");

			// Una cuenta; su domicilio se añade y se quita. El clic en el árbol guarda la clase elegida
			seleccionar("PRODUCTOS", "CUENTAS_VISTA");
			// Checked only after selecting another node. The address class chosen in the table is
			// stored when the tree click moves the selection away.
			assertEquals("1-Domicilio social", copia.getCDTIPDOMIC().toString());
			menuContextual("Añadir cuenta a la vista");
			escribir("getCDENTIDAD", "2100");
			escribir("getCDOFICINA", "0418");
			escribir("getGNDIGCONTR", "45");
			escribir("getGNPRODUCTO", "0200051332");
			// El saldo borrado y vuelto a escribir se guarda
			escribir("getGNSALDO", "1500");
			// Clears the balance and then types 1500 again. The final assertion expects the value
			// 1500, so clearing a field must not leave it unset once it is typed again.
			escribir("getGNSALDO", "");
			escribir("getGNSALDO", "1500");
			elegir("getCDDIVISA", "EUR-Euro");
			escribir("getFCFECSALDO", "01/12/2026");
			menuContextual("Añadir domicilio");
			assertTrue(body().getProductos().getCuentasVista().getCuentaVistaArray(0).isSetDomicilioProducto());
			menuContextual("Eliminar domicilio");
			assertFalse(body().getProductos().getCuentasVista().getCuentaVistaArray(0).isSetDomicilioProducto());
			assertEquals("[Intervinientes]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA").getChilds().toString());
			assertEquals(new java.math.BigDecimal("1500"), body().getProductos().getCuentasVista().getCuentaVistaArray(0).getGNSALDO());
		});
		// The list of messages is printed as the assertion text, so a failure shows any message
		// the program displayed.
		assertEquals(mensajes.toString(), 0, mensajes.size());
	}


	/**
	 * Links the natural person to the account as account holder and to the company in a person
	 * relation. It then checks which deletions the program allows.
	 */
	@Test
	public void c_lasPersonasSeRelacionanEntreSiYConElProducto() throws Exception {
		// Intervinientes: Limpiar quita las marcas; Ana queda como titular
		boolean[] limpio = new boolean[2];
		// The intervener dialog is told apart by having exactly two tables. The Limpiar button
		// must untick the company row, and the result is recorded in limpio[0] to be asserted
		// after the dialog closes.
		respuestas.add(d -> {
			List<JTable> t = todos(d, JTable.class);
			if (t.size() != 2)
				return false;
			marcar(t.get(0), "Gil SL");
			pulsar(busca(d, JButton.class, "Limpiar"), MouseEvent.BUTTON1);
			limpio[0] = !marcada(t.get(0), "Gil SL");
			marcar(t.get(0), "Ana Gil");
			marcar(t.get(1), "1-Titular");
			aceptar(d);
			return true;
		});
		// Entre personas: Ana consigo misma no es válida y no se añade
		respuestas.add(d -> {
			List<JTable> t = todos(d, JTable.class);
			if (t.size() != 3)
				return false;
			marcar(t.get(0), "Gil SL");
			marcar(t.get(2), "Gil SL");
			pulsar(busca(d, JButton.class, "Limpiar"), MouseEvent.BUTTON1);
			limpio[1] = !marcada(t.get(0), "Gil SL") && !marcada(t.get(2), "Gil SL");
			marcar(t.get(0), "Ana Gil");
			marcar(t.get(1), "24-Administrador o directivo");
			marcar(t.get(2), "Ana Gil");
			marcar(t.get(2), "Gil SL");
			aceptar(d);
			return true;
		});
		enEdt(() -> {
			seleccionar("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA", "CUENTAS_RELACIONES");
			menuContextual("Relacionar personas con el producto");
			seleccionar("PERSONAS_RELACIONES");
			menuContextual("Relacionar personas");
		});
		// Both queued answers were used and both Limpiar checks held. The flags are read here
		// because assertions inside a responder run while the dialog is open.
		assertTrue(respuestas.isEmpty());
		assertTrue(limpio[0] && limpio[1]);
		enEdt(() -> {
			String ana = body().getPersonasFisicas().getPersonaFisicaArray(0).getCDPERSONA();
			String gil = body().getPersonasJuridicas().getPersonaJuridicaArray(0).getCDPERSONA();
			es.sepblac.tais.PRODUCTO.PersonasRel intervinientes = body().getProductos().getCuentasVista().getCuentaVistaArray(0).getPersonasRel();
			// Exactly one intervener and one person relation survive. Person A is the natural
			// person and person B is the company, which matches the side on which each was ticked.
			assertEquals(1, intervinientes.sizeOfPersonaRelArray());
			assertEquals(ana, intervinientes.getPersonaRelArray(0).getCDPERSONA());
			assertEquals("1-Titular", intervinientes.getPersonaRelArray(0).getCDTIPRELCU().toString());
			assertEquals(1, nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA", "CUENTAS_RELACIONES").getChilds().size());
			assertEquals(1, body().getPersRel().sizeOfRelacionArray());
			assertEquals(ana, body().getPersRel().getRelacionArray(0).getCDPERSONAA());
			assertEquals(gil, body().getPersRel().getRelacionArray(0).getCDPERSONAB());
			assertEquals(1, nodo("PERSONAS_RELACIONES").getChilds().size());
		});
		assertEquals("[Algunas relaciones no eran válidas y no se han añadido.]", mensajes.toString());

		// Ana es la única titular de la cuenta: no se puede eliminar
		enEdt(() -> {
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA");
			menuContextual("Eliminar persona física");
		});
		enEdt(() -> {
			assertEquals("[Ana Gil]", nodo("PERSONAS_FISICAS").getChilds().toString());
			assertEquals(1, body().getPersonasFisicas().sizeOfPersonaFisicaArray());
		});
		assertTrue(mensajes.toString(), mensajes.get(1).contains("es la única relacionada con un producto"));

		// La sociedad sí, y con ella su relación con Ana
		enEdt(() -> {
			seleccionar("PERSONAS_JURIDICAS", "PERSONA_JURIDICA");
			menuContextual("Eliminar sociedad");
			assertEquals(0, body().getPersonasJuridicas().sizeOfPersonaJuridicaArray());
			assertEquals(0, body().getPersRel().sizeOfRelacionArray());
			assertEquals(0, nodo("PERSONAS_RELACIONES").getChilds().size());
			// The communication's person list still holds the remaining natural person, so the
			// count is 1 and subtracting 1 gives 0.
			assertEquals(0, comunicacion().getPersonas().getNumeroPersonas() - 1);
		});
		// Expects exactly the two messages from this case, then clears them so the next case
		// starts with an empty list.
		assertEquals(2, mensajes.size());
		mensajes.clear();
	}

	/**
	 * Imports an external body whose account has an empty intervener list and whose card has none.
	 * This checks that editing such products works.
	 */
	@Test
	public void cc_unF19ImportadoConProductosSinIntervinientesSeEdita() throws Exception {
		// Una cuenta con la lista de intervinientes vacía y una tarjeta sin ella, con su domicilio en Francia
		File externo = new File(comun + "tmp/f19sinintervinientes.xml");
		// The card's address has a French country code together with a Madrid municipality.
		// Showing that address must drop the municipality.
		Files.write(externo.toPath(), ("<F19Body xmlns:tais=\"http://www.sepblac.es/tais\"><DatosEntrada><RefSujOblig>EXT-8</RefSujOblig></DatosEntrada>"
				+ "<Estado>0</Estado><PersonasFisicas><PersonaFisica><CDPERSONA>P1</CDPERSONA><DSNOMPERSO>Luis</DSNOMPERSO></PersonaFisica></PersonasFisicas>"
				+ "<PersonasJuridicas/><PersRel/><Productos><CuentasVista><CuentaVista><CDPRODUCTO>C1</CDPRODUCTO><PersonasRel/>"
				+ "<GNPRODUCTO>0200051332</GNPRODUCTO></CuentaVista></CuentasVista><Tarjetas><Tarjeta><CDPRODUCTO>T1</CDPRODUCTO>"
				+ "<DomicilioProducto><CDDOMICILI>D1</CDDOMICILI><CDPAIS>250-Francia</CDPAIS><CDMUNICIPI>28079-Madrid</CDMUNICIPI>"
				+ "<GNDIRECCIO>Rivoli</GNDIRECCIO></DomicilioProducto><GNPRODUCTO>4000123456789010</GNPRODUCTO></Tarjeta></Tarjetas>"
				+ "</Productos></F19Body>").getBytes(StandardCharsets.UTF_8));
		// Two answers are queued for the import, in the order its dialogs appear: first the file
		// to read, then the new communication's name.
		respuestas.add(fichero(externo));
		respuestas.add(nombre("sinintervinientes"));
		enEdt(() -> {
			menu("Importar formulario externo").doClick();
			// Luis no interviene en ningún producto: se puede eliminar
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA");
			menuContextual("Eliminar persona física");
			assertEquals(0, body().getPersonasFisicas().sizeOfPersonaFisicaArray());
			// Fuera de España no hay municipio: al mostrar el domicilio se borra, aunque su lista esté vacía
			seleccionar("PRODUCTOS", "TARJETAS", "TARJETA", "DOMICILIO_PRODUCTO");
			assertFalse(body().getProductos().getTarjetas().getTarjetaArray(0).getDomicilioProducto().isSetCDMUNICIPI());
			// Quitado su único hijo, la tarjeta queda seleccionada en el árbol rehecho y el menú se cierra
			menuContextual("Eliminar domicilio");
			assertFalse(body().getProductos().getTarjetas().getTarjetaArray(0).isSetDomicilioProducto());
			// After the card's only child is removed, the rebuilt tree selects the card node
			// itself. assertSame requires the very node instance that nodo returns.
			assertSame(nodo("PRODUCTOS", "TARJETAS", "TARJETA"), arbol().getSelectionPath().getLastPathComponent());
			assertFalse(ContextMenu.getInstance().getPopupMenu().isVisible());
		});
		assertEquals("[]", mensajes.toString());
	}

	/**
	 * Attaches a small text file as an annexed document, then opens it with the view button.
	 */
	@Test
	public void d_unDocumentoAnexoSeAdjuntaYSeVe() throws Exception {
		File documento = new File(comun + "tmp/origen/F19identificacion.pdf");
		documento.getParentFile().mkdirs();
		Files.write(documento.toPath(), "DNI de Ana Gil".getBytes(StandardCharsets.UTF_8));
		respuestas.add(fichero(documento));
		enEdt(() -> {
			pestana("prueba");
			seleccionar("DOCUMENTOS_ANEXOS");
			menuContextual("Añadir documento anexo");
			// Starting the edit of column 1 in the annex row creates the cell editor, and the
			// adjuntar button is looked up inside that editor.
			tabla().editCellAt(fila("getAnexo"), 1);
			pulsar(busca((Container) campo("getAnexo"), JButton.class, "adjuntar"), MouseEvent.BUTTON1);
		});
		enEdt(() -> {
			assertEquals("F19identificacion.pdf", body().getDocAnexos().getDocAnexoArray(0).getNombreAnexo());
			// The tree label holds the first 19 characters of the file name: "F19identificacion.p"
			// out of "F19identificacion.pdf".
			assertEquals("[F19identificacion.p]", nodo("DOCUMENTOS_ANEXOS").getChilds().toString());
			assertEquals("F19identificacion.pdf", ((CTLTextField) campo("getNombreAnexo")).getText());
			assertTrue(resumen().contains(" - Documento: Archivo cargado\n"));
		});
		// "ver" lo deja en la carpeta temporal y lo abre, también si su ruta no acaba en separador
		String tmp = System.getProperty("java.io.tmpdir");
		// File.getPath drops a trailing separator, so "/tmp/" becomes "/tmp". This makes the view
		// button run with a temp path that does not end in a separator.
		System.setProperty("java.io.tmpdir", new File(tmp).getPath());
		try {
			enEdt(() -> pulsar(busca((Container) campo("getAnexo"), JButton.class, "ver"), MouseEvent.BUTTON1));
		} finally {
			// Restored in finally, so a failed click does not leave the changed property to the
			// later cases.
			System.setProperty("java.io.tmpdir", tmp);
		}
		// The viewed copy must hold exactly the attached bytes, read back from the tmp folder
		// under comun.
		assertEquals("DNI de Ana Gil", new String(Files.readAllBytes(new File(comun + "tmp/F19identificacion.pdf").toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Saving first with an invalid telephone, then with a valid one, shows that validation happens
	 * before the file is written.
	 */
	@Test
	public void e_guardarValidaYGuardaOEscribeLosErroresEnLogs() throws Exception {
		File carpeta = new File(F19, "F19_prueba");
		enEdt(() -> {
			seleccionar("PERSONAS_FISICAS", "PERSONA_FISICA", "TELEFONOS");
			menuContextual("Añadir teléfono");
			escribir("getCDTELEFONO", "91 abc");
			menu("Guardar comunicación/respuesta").doClick();
		});
		assertEquals("El formato del fichero no es válido.", mensajes.get(0));
		String[] logs = new File(carpeta, "Logs").list();
		// The failed save writes exactly one log, and the second message ends with that log's file
		// name.
		assertEquals(1, logs.length);
		assertTrue(mensajes.get(1), mensajes.get(1).endsWith("Más información en : " + logs[0]));
		String informe = new String(Files.readAllBytes(new File(carpeta, "Logs/" + logs[0]).toPath()), StandardCharsets.UTF_8);
		assertTrue(informe, informe.startsWith("268--Teléfonos--"));
		// The invalid save must not overwrite parcial.xml, so the person entered in the earlier
		// cases is still absent from it.
		assertFalse(leer(new File(carpeta, "parcial.xml")).contains("Ana"));

		mensajes.clear();
		enEdt(() -> {
			escribir("getCDTELEFONO", "+34910000000");
			menu("Guardar comunicación/respuesta").doClick();
		});
		assertEquals("[La comunicación se ha guardado correctamente.]", mensajes.toString());
		String parcial = leer(new File(carpeta, "parcial.xml"));
		// The valid save writes the person, the corrected telephone and the annex name into
		// parcial.xml.
		assertTrue(parcial, parcial.contains("<DSNOMPERSO>Ana</DSNOMPERSO>") && parcial.contains("<CDTELEFONO>+34910000000</CDTELEFONO>")
				&& parcial.contains("<NombreAnexo>F19identificacion.pdf</NombreAnexo>"));
		mensajes.clear();
	}

	/**
	 * Closes the tab twice. The first time the confirmation dialog is dismissed with its window
	 * close button; the second time the confirmation is answered. The saved file is then reopened.
	 */
	@Test
	public void f_cerrarPreguntaSiGuardarYAbrirLaRecuperaEntera() throws Exception {
		File parcial = new File(F19, "F19_prueba/parcial.xml");
		// Cerrar el aviso con la X de su ventana no cierra la pestaña
		respuestas.add(d -> {
			d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
			return true;
		});
		enEdt(() -> {
			seleccionar("DATOS_ENTRADA");
			escribir("getRefSujOblig", "REF-2");
			menu("Cerrar pestaña").doClick();
			assertEquals("Comunicación de operativa sospechosa - prueba", titulo());
		});
		assertFalse(leer(parcial).contains("REF-2"));
		mensajes.clear();
		enEdt(() -> {
			// No answer is queued this time, and the save still happens, as the check on REF-2
			// afterwards shows.
			menu("Cerrar pestaña").doClick();
			// indexOfTab returns -1 when no tab has that title, so the tab is closed.
			assertEquals(-1, pestanas.indexOfTab("Comunicación de operativa sospechosa - prueba"));
		});
		assertEquals("[Va a cerrar la pestaña seleccionada.\n¿Desea salvar la comunicacion?]", mensajes.toString());
		assertTrue(leer(parcial).contains("<RefSujOblig>REF-2</RefSujOblig>"));
		// Closing the tab also removes the folder's lock file.
		assertFalse(new File(F19, "F19_prueba/lock").exists());
		mensajes.clear();

		respuestas.add(fichero(parcial));
		enEdt(() -> {
			menu("Abrir comunicación/respuesta").doClick();
			assertEquals("Comunicación de operativa sospechosa - prueba", titulo());
			assertEquals("REF-2", body().getDatosEntrada().getRefSujOblig());
			assertEquals("[Ana Gil]", nodo("PERSONAS_FISICAS").getChilds().toString());
			assertEquals("[Mayor 1]", nodo("PERSONAS_FISICAS", "PERSONA_FISICA", "DOMICILIOS_PERSONAFIS").getChilds().toString());
			assertEquals(1, nodo("PERSONAS_FISICAS", "PERSONA_FISICA", "TELEFONOS").getChilds().size());
			assertEquals(1, nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA", "CUENTAS_RELACIONES").getChilds().size());
			assertEquals("[F19identificacion.p]", nodo("DOCUMENTOS_ANEXOS").getChilds().toString());
			// las personas y los domicilios vuelven a estar a mano para relacionar y copiar
			assertEquals(1, comunicacion().getPersonas().getNumeroPersonas());
			assertEquals(1, comunicacion().getDomicilios().getNumeroDomicilios());
		});
		assertEquals("[]", mensajes.toString());
	}


	@Test
	public void g_importarUnF19BodyCreaUnaComunicacionNueva() throws Exception {
		File externo = new File(comun + "tmp/f19body.xml");
		// Files.copy without options fails if the target already exists, so the case needs
		// f19body.xml to be absent from tmp.
		Files.copy(ComunicacionF19Casos.class.getResourceAsStream("/formularios/f19body.xml"), externo.toPath());
		respuestas.add(fichero(externo));
		respuestas.add(nombre("importada"));
		enEdt(() -> {
			menu("Importar formulario externo").doClick();
			assertEquals("Comunicación de operativa sospechosa - importada", titulo());
			assertEquals("[Luis Pérez Gil]", nodo("PERSONAS_FISICAS").getChilds().toString());
			assertEquals("[Comercial Gil SL]", nodo("PERSONAS_JURIDICAS").getChilds().toString());
			assertEquals("[Luis Pérez Gil]", nodo("PERSONAS_RELACIONES").getChilds().toString());
			assertEquals("[0200051332]", nodo("PRODUCTOS", "CUENTAS_VISTA").getChilds().toString());
			assertEquals("[Luis Pérez Gil]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA", "CUENTAS_RELACIONES").getChilds().toString());
			assertEquals("EXT-7", body().getDatosEntrada().getRefSujOblig());
			// cabecera nueva, vacía: la rellena Finalizar
			assertFalse(((es.sepblac.tais.F19Document) comunicacion().getDocumento()).getF19().getF19Cabecera().getNIFSujOblig() != null);
		});
		File carpeta = new File(F19, "F19_importada");
		assertTrue(new File(carpeta, "generados").isDirectory());
		// Importing creates the folder but not parcial.xml. That file appears only after the
		// explicit save that follows.
		assertFalse(new File(carpeta, "parcial.xml").exists());
		enEdt(() -> menu("Guardar comunicación/respuesta").doClick());
		assertEquals("[La comunicación se ha guardado correctamente.]", mensajes.toString());
		assertTrue(leer(new File(carpeta, "parcial.xml")).contains("<GNNUMDOCID>B80123458</GNNUMDOCID>"));
		mensajes.clear();
	}


	/**
	 * Tries to finalize without the main document, which fails and writes a log. It then attaches
	 * a Norma43 file and a padded document, finalizes, and checks the header, the body, the
	 * fragments and the signatures.
	 */
	@Test
	public void h_finalizarValidaFraccionaCifraYFirmaParaElSepblac() throws Exception {
		File carpeta = new File(F19, "F19_prueba");
		// Falta el documento de la comunicación: se sigue sin anexos, no se finaliza y los errores van a Logs
		respuestas.add(entidad());
		enEdt(() -> {
			pestana("prueba");
			seleccionar();
			menu("Finalizar comunicación/respuesta").doClick();
		});
		assertTrue(respuestas.isEmpty());
		assertTrue(mensajes.get(0), mensajes.get(0).startsWith("No ha introducido ningún documento anexo de identificación, o de Norma43."));
		assertEquals("La comunicación no se ha finalizado: el formulario no es válido.", mensajes.get(1));
		// the newest log (their names do not sort by time: the hour, minute and second are not padded)
		File[] logs = new File(carpeta, "Logs").listFiles();
		java.util.Arrays.sort(logs, java.util.Comparator.comparingLong(File::lastModified));
		// The newest log must contain the entry for the missing document.
		assertTrue(leer(logs[logs.length - 1]).contains("271--"));
		enEdt(() -> {
			// The failed finalize leaves the state at "0" and the header NIF empty, not filled in.
			assertEquals("0", body().getEstado());
			assertEquals("", ((es.sepblac.tais.F19Document) comunicacion().getDocumento()).getF19().getF19Cabecera().getNIFSujOblig());
		});

		// Se adjuntan los movimientos en Norma43 (ya no se pregunta por los anexos) y el documento en la raíz, y se finaliza
		File norma43 = new File(comun + "tmp/origen/F19mov_enero.n43");
		Files.write(norma43.toPath(), "11210004180200051332".getBytes(StandardCharsets.UTF_8));
		File word = new File(comun + "tmp/origen/F19.doc");
		StringBuffer texto = new StringBuffer();
		// Repeats the sentence until the text has at least 12000 characters. The loop stops
		// between 12000 and 12071, which makes the output large enough for the later check that
		// expects more than one fraccion_ file.
		while (texto.length() < 12000)
			texto.append("Operativa sospechosa de Ana Gil en la cuenta 2100 0418 45 0200051332. ");
		Files.write(word.toPath(), texto.toString().getBytes(StandardCharsets.UTF_8));
		mensajes.clear();
		// Three answers in the order their dialogs appear: the Norma43 file for the annex, the
		// main document, then the entity during finalize. No annex question is queued, because a
		// Norma43 annex is now present.
		respuestas.add(fichero(norma43));
		respuestas.add(fichero(word));
		respuestas.add(entidad());
		enEdt(() -> {
			seleccionar("DOCUMENTOS_ANEXOS");
			menuContextual("Añadir documento anexo");
			tabla().editCellAt(fila("getAnexo"), 1);
			pulsar(busca((Container) campo("getAnexo"), JButton.class, "adjuntar"), MouseEvent.BUTTON1);
			seleccionar();
			tabla().editCellAt(fila("getF19Word"), 1);
			pulsar(busca((Container) campo("getF19Word"), JButton.class, "adjuntar"), MouseEvent.BUTTON1);
			assertNotNull(body().getF19Word());
			seleccionar("DATOS_ENTRADA");
			escribir("getRefSujOblig", "REF-3");
			menu("Finalizar comunicación/respuesta").doClick();
		});
		assertEquals("[La comunicación se ha finalizado correctamente.]", mensajes.toString());
		es.sepblac.tais.F19Document generado = es.sepblac.tais.F19Document.Factory.parse(new File(carpeta, "generados/generado.xml"));
		es.sepblac.tais.HEADR cabecera = generado.getF19().getF19Cabecera();
		// The header takes the entity's tax number and the entity's certificate alias as its
		// signing alias. The body state changes from "0" to "1".
		assertEquals("A28000008", cabecera.getNIFSujOblig());
		assertEquals("G11111119", cabecera.getAliasCifrado());
		assertEquals(aliasEntidad, cabecera.getAliasFirma());
		es.sepblac.tais.F19Body cuerpo = generado.getF19().getF19Body();
		assertEquals("1", cuerpo.getEstado());
		assertEquals("REF-3", cuerpo.getDatosEntrada().getRefSujOblig());
		assertEquals("Banco de Pruebas", cuerpo.getDatosEntrada().getNombreSO());
		assertEquals("A28000008", cuerpo.getDatosEntrada().getNIFSujOblig());
		assertEquals("Ana García", cuerpo.getDatosEntrada().getNombreRepr());
		// The finished body carries three representative signature entries.
		assertEquals(3, cuerpo.getFirmaRepr().length);
		assertTrue(leer(new File(carpeta, "parcial.xml")).contains("<Estado>1</Estado>"));

		// Fragmentos del tamaño de correo configurado, que el SEPBLAC verifica y descifra con su clave
		File generados = new File(carpeta, "generados");
		assertTrue(generados.list((d, n) -> n.startsWith("fraccion_")).length > 1);
		// The content recovered from the fragments with leeComoSepblac must equal the generated
		// XML text exactly.
		assertEquals(leer(new File(generados, "generado.xml")), leeComoSepblac(generados, "A28000008", aliasEntidad));
		mensajes.clear();
	}

	@Test
	public void i_unaComunicacionFinalizadaNoSeGuardaNiSeVuelveAFinalizar() throws Exception {
		// Once finalized, canFinalize is false. Both menu actions are then refused with their own
		// messages, in click order.
		enEdt(() -> assertFalse(comunicacion().canFinalize()));
		enEdt(() -> {
			menu("Guardar comunicación/respuesta").doClick();
			menu("Finalizar comunicación/respuesta").doClick();
		});
		assertEquals("[No se puede guardar una comunicación finalizada., La comunicación ya está finalizada.]", mensajes.toString());
	}

	@Test
	public void j_laVentanaPrincipalArrancaYNoSaleSinGuardarLasPestanas() throws Exception {
		// El constructor de la ventana ha vuelto: el borrado de temporales va en su propio hilo
		for (StackTraceElement[] pila : Thread.getAllStackTraces().values())
			for (StackTraceElement linea : pila)
				assertFalse(linea.toString(), linea.getClassName().equals(VentanaPrincipal.class.getName()) && linea.getMethodName().equals("<init>"));

		// Cerrar la ventana guarda la comunicación "otra"; si no se puede guardar, el programa no sale
		File parcial = new File(F19, "F19_otra/parcial.xml");
		// Replaces parcial.xml with a directory of the same name, so the save that closing the
		// window triggers cannot write the file.
		assertTrue(parcial.delete() && parcial.mkdir());
		mensajes.clear();
		// The close event is sent through salida, and this case takes its null result to mean the
		// program did not exit. The messages show the confirmation followed by the save failure.
		assertNull(salida(() -> enEdt(() -> VentanaPrincipal.getInstance().dispatchEvent(new WindowEvent(VentanaPrincipal.getInstance(), WindowEvent.WINDOW_CLOSING)))));
		assertEquals("[Va a cerrar la pestaña seleccionada.\n¿Desea salvar la comunicacion?, No se ha podido guardar la comunicación.]", mensajes.toString());
	}

	// ------------------------------------------------------------------------------------------

	static void pestana(String nombre) {
		pestanas.setSelectedIndex(pestanas.indexOfTab("Comunicación de operativa sospechosa - " + nombre));
	}

	/**
	 * Reads the communication of the panel currently shown, so the result depends on which tab is
	 * selected.
	 */
	static Comunicaciones comunicacion() throws Exception {
		return panelSolicitudes().getComunicacion();
	}

	static es.sepblac.tais.F19Body body() throws Exception {
		// The cast assumes that the selected tab holds an F19 document.
		return ((es.sepblac.tais.F19Document) comunicacion().getDocumento()).getF19().getF19Body();
	}

	/** Pulsa Aceptar cuando el temporizador ha terminado: lo que abra no lo bloquea */
	static void aceptar(JDialog d) {
		JButton aceptar = busca(d, JButton.class, "Aceptar");
		// Queued with invokeLater instead of clicked directly. The responder returns first, and a
		// dialog opened by the click runs after it without being blocked by it.
		SwingUtilities.invokeLater(() -> pulsar(aceptar, MouseEvent.BUTTON1));
	}

	/** Rellena el domicilio seleccionado: Mayor 1, 28013 Madrid */
	static void domicilio(String clase) throws Exception {
		// Fills the address fields one at a time. The tree shows the result as "Mayor 1".
		elegir("getCDTIPDOMIC", clase);
		elegir("getCDPAIS", "724-España");
		elegir("getCDPROVINCI", "28-Madrid");
		elegir("getCDMUNICIPI", "28079-Madrid");
		elegir("getCDTIPVIA", "1-Calle");
		escribir("getGNDIRECCIO", "Mayor");
		escribir("getGNNUMERO", "1");
		escribir("getGNCODPOSTA", "28013");
	}

	/** Marca el botón de la fila de la tabla cuyo texto empieza por el dado */
	static void marcar(JTable t, String texto) {
		casilla(t, texto).setSelected(true);
	}

	static boolean marcada(JTable t, String texto) {
		return casilla(t, texto).isSelected();
	}

	static AbstractButton casilla(JTable t, String texto) {
		// Returns the button in column 1 of the first row whose trimmed column-0 text starts with
		// the given text. For example, "1-Titular" matches a row reading " 1-Titular".
		for (int i = 0; i < t.getRowCount(); i++)
			if (String.valueOf(t.getValueAt(i, 0)).trim().startsWith(texto))
				return (AbstractButton) t.getValueAt(i, 1);
		// No matching row throws an AssertionError, which fails the case that called it.
		throw new AssertionError("sin fila " + texto);
	}

	/** Pulsa Aceptar en la selección de la entidad del representante */
	static Respuesta entidad() {
		// Returns false unless the dialog has both an Aceptar button and an EntidadJTable, so
		// other dialogs are left to the other answers.
		return d -> {
			if (busca(d, JButton.class, "Aceptar") == null
					|| busca(d, com.ibm.sepblac.telematicas.entidades.entidad.EntidadJTable.class, null) == null)
				return false;
			aceptar(d);
			return true;
		};
	}

	static String titulo() {
		// getTitleAt needs a selected tab; with none, getSelectedIndex returns -1, which
		// getTitleAt rejects.
		return pestanas.getTitleAt(pestanas.getSelectedIndex());
	}
}
