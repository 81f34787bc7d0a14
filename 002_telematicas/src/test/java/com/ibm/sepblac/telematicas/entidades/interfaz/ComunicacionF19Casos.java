package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.busca;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.enEdt;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.leer;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.pulsar;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.UsersManager;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLComponentInterface;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLItem;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLTextArea;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import noNamespace.ApplicationUsersDocument;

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

	static final String COMUN = System.getProperty("instalacion.common");
	static final File F19 = new File(COMUN + "comunicaciones/F19");

	/** Respuestas a los diálogos modales, en el orden en que se abren */
	interface Respuesta {
		boolean responder(JDialog d) throws Exception;
	}

	static final LinkedList<Respuesta> respuestas = new LinkedList<Respuesta>();
	/** Mensajes de los JOptionPane que se han cerrado */
	static final List<String> mensajes = new ArrayList<String>();
	static PanelPrincipal panelPrincipal;
	static Timer timer;
	/** Alias del certificado de la entidad de Ana */
	static String aliasEntidad;

	/** Cuenta cada fallo en cuanto ocurre (un diálogo sin respuesta deja el programa esperando) */
	@Rule
	public TestWatcher informe = new TestWatcher() {
		protected void failed(Throwable e, Description d) {
			System.out.println("FALLO " + d.getMethodName());
			e.printStackTrace(System.out);
		}
	};

	@BeforeClass
	public static void arrancar() throws Exception {
		Config.reload("config/configuracion.xml");
		aliasEntidad = representanteConEntidad();
		timer = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing() || w instanceof WaitJDialog)
					continue;
				JDialog d = (JDialog) w;
				try {
					JOptionPane panel = (JOptionPane) busca(d, JOptionPane.class, null);
					if (panel != null)
						mensajes.add(String.valueOf(panel.getMessage()));
					if (!respuestas.isEmpty() && respuestas.peek().responder(d))
						respuestas.poll();
					else if (panel != null)
						d.dispose();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		timer.start();
		// El programa, como lo arranca bin/telematicas.sh, con el login de Ana
		Thread programa = new Thread(() -> CTLMain.main(new String[0]));
		programa.setDaemon(true);
		programa.start();
		for (int i = 0; i < 600 && (VentanaPrincipal.getInstance() == null || !VentanaPrincipal.getInstance().isShowing()); i++)
			Thread.sleep(100);
		panelPrincipal = (PanelPrincipal) VentanaPrincipal.getInstance().getContentPane();
		assertEquals("Representante", UsersManager.getInstance().get().getUserRoles());
	}

	@Test
	public void a_nuevaComunicacionCreaSuCarpetaYRechazaUnNombreRepetido() throws Exception {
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
		respuestas.add(d -> {
			aviso[0] = ((JLabel) d.getContentPane().getComponent(3)).getText();
			return nombre("otra").responder(d);
		});
		enEdt(() -> boton("Nueva comunicación Operativa Sospechosa").doClick());
		assertEquals("El nombre de la comunicacion introducida ya existe. Introduzca otro nombre.", aviso[0]);
		assertTrue(new File(F19, "F19_otra/parcial.xml").isFile());
		assertEquals("Comunicación de operativa sospechosa - otra", titulo());
	}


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
			assertEquals("[Ana Gil]", nodo("PERSONAS_FISICAS").getChilds().toString());
			assertEquals("[Documentos identificativos, Domicilios, Teléfonos, Alias]", nodo("PERSONAS_FISICAS", "PERSONA_FISICA").getChilds().toString());
			assertEquals("[12345678Z]", nodo("PERSONAS_FISICAS", "PERSONA_FISICA", "DOCUMENTOS_IDENTIFICATIVOS_PERSONAFIS").getChilds().toString());
			assertEquals(0, nodo("PERSONAS_FISICAS", "PERSONA_FISICA", "TELEFONOS").getChilds().size());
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
		respuestas.add(d -> {
			if (!(d instanceof com.ibm.sepblac.telematicas.entidades.domicilios.DomiciliosDialog))
				return false;
			javax.swing.JTable domicilios = (javax.swing.JTable) busca(d, javax.swing.JTable.class, null);
			((AbstractButton) domicilios.getValueAt(1, 9)).setSelected(true);
			aceptar(d);
			return true;
		});
		enEdt(() -> {
			menuContextual("Copiar un domicilio existente");
			assertTrue(respuestas.isEmpty());
			es.sepblac.tais.DOMPERJUR copia = body().getPersonasJuridicas().getPersonaJuridicaArray(0).getDomiciliosPJ().getDomicilioPJArray(0);
			es.sepblac.tais.DOMPERFIS original = body().getPersonasFisicas().getPersonaFisicaArray(0).getDomiciliosPF().getDomicilioPFArray(0);
			assertEquals("Mayor", copia.getGNDIRECCIO());
			assertEquals("28079-Madrid", copia.getCDMUNICIPI());
			assertFalse(copia.getCDDOMICILI().equals(original.getCDDOMICILI()));
			assertEquals("[Mayor 1]", nodo("PERSONAS_JURIDICAS", "PERSONA_JURIDICA", "DOMICILIOS_PERSONAJUR").getChilds().toString());
			seleccionar("PERSONAS_JURIDICAS", "PERSONA_JURIDICA", "DOMICILIOS_PERSONAJUR", "DOMICILIO_PERSONAJUR");
			elegir("getCDTIPDOMIC", "1-Domicilio social");

			// Una cuenta; su domicilio se añade y se quita. El clic en el árbol guarda la clase elegida
			seleccionar("PRODUCTOS", "CUENTAS_VISTA");
			assertEquals("1-Domicilio social", copia.getCDTIPDOMIC().toString());
			menuContextual("Añadir cuenta a la vista");
			escribir("getCDENTIDAD", "2100");
			escribir("getCDOFICINA", "0418");
			escribir("getGNDIGCONTR", "45");
			escribir("getGNPRODUCTO", "0200051332");
			menuContextual("Añadir domicilio");
			assertTrue(body().getProductos().getCuentasVista().getCuentaVistaArray(0).isSetDomicilioProducto());
			menuContextual("Eliminar domicilio");
			assertFalse(body().getProductos().getCuentasVista().getCuentaVistaArray(0).isSetDomicilioProducto());
			assertEquals("[Intervinientes]", nodo("PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA").getChilds().toString());
		});
		assertEquals(mensajes.toString(), 0, mensajes.size());
	}


	@Test
	public void c_lasPersonasSeRelacionanEntreSiYConElProducto() throws Exception {
		// Intervinientes: Limpiar quita las marcas; Ana queda como titular
		boolean[] limpio = new boolean[2];
		respuestas.add(d -> {
			List<javax.swing.JTable> t = tablas(d);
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
			List<javax.swing.JTable> t = tablas(d);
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
		assertTrue(respuestas.isEmpty());
		assertTrue(limpio[0] && limpio[1]);
		enEdt(() -> {
			String ana = body().getPersonasFisicas().getPersonaFisicaArray(0).getCDPERSONA();
			String gil = body().getPersonasJuridicas().getPersonaJuridicaArray(0).getCDPERSONA();
			es.sepblac.tais.PRODUCTO.PersonasRel intervinientes = body().getProductos().getCuentasVista().getCuentaVistaArray(0).getPersonasRel();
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
			assertEquals(0, comunicacion().getPersonas().getNumeroPersonas() - 1);
		});
		assertEquals(2, mensajes.size());
		mensajes.clear();
	}


	@Test
	public void d_unDocumentoAnexoSeAdjuntaYSeVe() throws Exception {
		File documento = new File(COMUN + "tmp/origen/F19identificacion.pdf");
		documento.getParentFile().mkdirs();
		Files.write(documento.toPath(), "DNI de Ana Gil".getBytes(StandardCharsets.UTF_8));
		respuestas.add(fichero(documento));
		enEdt(() -> {
			pestana("prueba");
			seleccionar("DOCUMENTOS_ANEXOS");
			menuContextual("Añadir documento anexo");
			tabla().editCellAt(fila("getAnexo"), 1);
			pulsar(busca((Container) campo("getAnexo"), JButton.class, "adjuntar"), MouseEvent.BUTTON1);
		});
		enEdt(() -> {
			assertEquals("F19identificacion.pdf", body().getDocAnexos().getDocAnexoArray(0).getNombreAnexo());
			assertEquals("[F19identificacion.p]", nodo("DOCUMENTOS_ANEXOS").getChilds().toString());
			// "ver" lo deja en la carpeta temporal y lo abre
			pulsar(busca((Container) campo("getAnexo"), JButton.class, "ver"), MouseEvent.BUTTON1);
		});
		assertEquals("DNI de Ana Gil", new String(Files.readAllBytes(new File(COMUN + "tmp/F19identificacion.pdf").toPath()), StandardCharsets.UTF_8));
	}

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
		assertEquals(1, logs.length);
		assertTrue(mensajes.get(1), mensajes.get(1).endsWith("Más información en : " + logs[0]));
		String informe = new String(Files.readAllBytes(new File(carpeta, "Logs/" + logs[0]).toPath()), StandardCharsets.UTF_8);
		assertTrue(informe, informe.startsWith("268--Teléfonos--"));
		assertFalse(leer(new File(carpeta, "parcial.xml")).contains("Ana"));

		mensajes.clear();
		enEdt(() -> {
			escribir("getCDTELEFONO", "+34910000000");
			menu("Guardar comunicación/respuesta").doClick();
		});
		assertEquals("[La comunicación se ha guardado correctamente.]", mensajes.toString());
		String parcial = leer(new File(carpeta, "parcial.xml"));
		assertTrue(parcial, parcial.contains("<DSNOMPERSO>Ana</DSNOMPERSO>") && parcial.contains("<CDTELEFONO>+34910000000</CDTELEFONO>")
				&& parcial.contains("<NombreAnexo>F19identificacion.pdf</NombreAnexo>"));
		mensajes.clear();
	}

	@Test
	public void f_cerrarPreguntaSiGuardarYAbrirLaRecuperaEntera() throws Exception {
		File parcial = new File(F19, "F19_prueba/parcial.xml");
		respuestas.add(opcion(JOptionPane.YES_OPTION));
		enEdt(() -> {
			seleccionar("DATOS_ENTRADA");
			escribir("getRefSujOblig", "REF-2");
			menu("Cerrar pestaña").doClick();
			assertEquals(-1, panelPrincipal.getPanelTabs().indexOfTab("Comunicación de operativa sospechosa - prueba"));
		});
		assertEquals("[Va a cerrar la pestaña seleccionada.\n¿Desea salvar la comunicacion?]", mensajes.toString());
		assertTrue(leer(parcial).contains("<RefSujOblig>REF-2</RefSujOblig>"));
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
		File externo = new File(COMUN + "tmp/f19body.xml");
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
		assertFalse(new File(carpeta, "parcial.xml").exists());
		enEdt(() -> menu("Guardar comunicación/respuesta").doClick());
		assertEquals("[La comunicación se ha guardado correctamente.]", mensajes.toString());
		assertTrue(leer(new File(carpeta, "parcial.xml")).contains("<GNNUMDOCID>B80123458</GNNUMDOCID>"));
		mensajes.clear();
	}


	@Test
	public void h_finalizarValidaFraccionaCifraYFirmaParaElSepblac() throws Exception {
		File carpeta = new File(F19, "F19_prueba");
		// Falta el documento de la comunicación: no se finaliza y los errores van a Logs
		respuestas.add(opcion(JOptionPane.YES_OPTION));
		respuestas.add(entidad());
		enEdt(() -> {
			pestana("prueba");
			seleccionar();
			menu("Finalizar comunicación/respuesta").doClick();
		});
		assertTrue(respuestas.isEmpty());
		assertTrue(mensajes.get(0), mensajes.get(0).startsWith("No ha introducido ningún documento anexo de identificación, o de Norma43."));
		assertEquals("La comunicación no se ha finalizado: el formulario no es válido.", mensajes.get(1));
		String[] logs = new File(carpeta, "Logs").list();
		java.util.Arrays.sort(logs);
		assertTrue(leer(new File(carpeta, "Logs/" + logs[logs.length - 1])).contains("271--"));
		enEdt(() -> {
			assertEquals("0", body().getEstado());
			assertEquals("", ((es.sepblac.tais.F19Document) comunicacion().getDocumento()).getF19().getF19Cabecera().getNIFSujOblig());
		});

		// Se adjuntan los movimientos en Norma43 (ya no se pregunta por los anexos) y el documento en la raíz, y se finaliza
		File norma43 = new File(COMUN + "tmp/origen/F19mov_enero.n43");
		Files.write(norma43.toPath(), "11210004180200051332".getBytes(StandardCharsets.UTF_8));
		File word = new File(COMUN + "tmp/origen/F19.doc");
		StringBuffer texto = new StringBuffer();
		while (texto.length() < 12000)
			texto.append("Operativa sospechosa de Ana Gil en la cuenta 2100 0418 45 0200051332. ");
		Files.write(word.toPath(), texto.toString().getBytes(StandardCharsets.UTF_8));
		mensajes.clear();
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
		assertEquals("A28000008", cabecera.getNIFSujOblig());
		assertEquals("G11111119", cabecera.getAliasCifrado());
		assertEquals(aliasEntidad, cabecera.getAliasFirma());
		es.sepblac.tais.F19Body cuerpo = generado.getF19().getF19Body();
		assertEquals("1", cuerpo.getEstado());
		assertEquals("REF-3", cuerpo.getDatosEntrada().getRefSujOblig());
		assertEquals("Banco de Pruebas", cuerpo.getDatosEntrada().getNombreSO());
		assertEquals("A28000008", cuerpo.getDatosEntrada().getNIFSujOblig());
		assertEquals("Ana García", cuerpo.getDatosEntrada().getNombreRepr());
		assertEquals(3, cuerpo.getFirmaRepr().length);
		assertTrue(leer(new File(carpeta, "parcial.xml")).contains("<Estado>1</Estado>"));

		// Fragmentos del tamaño de correo configurado, que el SEPBLAC verifica y descifra con su clave
		File[] fragmentos = new File(carpeta, "generados").listFiles((d, n) -> n.startsWith("fraccion_"));
		assertTrue(fragmentos.length > 1);
		File recibidos = new File(COMUN + "tmp/sepblac");
		File descifrados = new File(COMUN + "tmp/sepblac/descifrados");
		descifrados.mkdirs();
		Config.reload("config/sepblac.xml");
		com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager sepblac = new com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager();
		for (File fragmento : fragmentos) {
			String enviado = leer(fragmento);
			assertTrue(enviado.contains("dsig:Signature") && enviado.contains("EncryptedData") && !enviado.contains("bodyFragmento>"));
			assertTrue(sepblac.verifySignature(fragmento.getPath(), recibidos + "/", "A28000008", aliasEntidad, "clavectl"));
			sepblac.decypher(recibidos + "/" + fragmento.getName(), descifrados + "/", "G11111119", "G11111119", "clavectl");
		}
		Config.reload("config/configuracion.xml");
		com.ibm.sepblac.telematicas.fraccionamiento.Recomposicion recomposicion =
				new com.ibm.sepblac.telematicas.fraccionamiento.Recomposicion(descifrados + "/" + fragmentos[0].getName());
		recomposicion.volcarXmlOriginal(recibidos + "/total.xml", recomposicion.recomponer());
		assertEquals(leer(new File(carpeta, "generados/generado.xml")), leer(new File(recibidos, "total.xml")));
		mensajes.clear();
	}

	@Test
	public void i_unaComunicacionFinalizadaNoSeGuardaNiSeVuelveAFinalizar() throws Exception {
		enEdt(() -> assertFalse(comunicacion().canFinalize()));
		enEdt(() -> {
			menu("Guardar comunicación/respuesta").doClick();
			menu("Finalizar comunicación/respuesta").doClick();
		});
		assertEquals("[No se puede guardar una comunicación finalizada., La comunicación ya está finalizada.]", mensajes.toString());
	}

	// ------------------------------------------------------------------------------------------

	/** Escribe el nombre en el diálogo de la carpeta de la comunicación y pulsa Aceptar */
	static Respuesta nombre(String nombre) {
		return d -> {
			if (!(d instanceof DialogDirectorio))
				return false;
			((JTextField) d.getContentPane().getComponent(1)).setText(nombre);
			((DialogDirectorio) d).getBoton().doClick();
			return true;
		};
	}

	/** Elige el fichero en un selector de ficheros */
	static Respuesta fichero(File f) {
		return d -> {
			JFileChooser selector = (JFileChooser) busca(d, JFileChooser.class, null);
			if (selector == null)
				return false;
			selector.setSelectedFile(f);
			selector.approveSelection();
			return true;
		};
	}

	/** Contesta a un JOptionPane con la opción dada (JOptionPane.YES_OPTION...) */
	static Respuesta opcion(int opcion) {
		return d -> {
			JOptionPane panel = (JOptionPane) busca(d, JOptionPane.class, null);
			if (panel == null)
				return false;
			panel.setValue(Integer.valueOf(opcion));
			return true;
		};
	}

	static JMenuItem menu(String texto) {
		PanelMenu panelMenu = (PanelMenu) busca(panelPrincipal, PanelMenu.class, null);
		for (int i = 0; i < panelMenu.getComponentCount(); i++) {
			javax.swing.JMenuBar barra = (javax.swing.JMenuBar) panelMenu.getComponent(i);
			for (int j = 0; j < barra.getMenuCount(); j++)
				for (Component c : barra.getMenu(j).getMenuComponents())
					if (c instanceof JMenuItem && texto.equals(((JMenuItem) c).getText()))
						return (JMenuItem) c;
		}
		throw new AssertionError("sin menú " + texto);
	}

	static JButton boton(String ayuda) {
		JButton b = (JButton) busca(panelPrincipal, JButton.class, ayuda);
		assertNotNull("sin botón " + ayuda, b);
		return b;
	}

	static void pestana(String nombre) throws Exception {
		PanelTabs tabs = panelPrincipal.getPanelTabs();
		tabs.setSelectedIndex(tabs.indexOfTab("Comunicación de operativa sospechosa - " + nombre));
	}

	static PanelSolicitudes panelSolicitudes() throws Exception {
		return (PanelSolicitudes) panelPrincipal.getPanelTabs().getSelectedComponent();
	}

	static Comunicaciones comunicacion() throws Exception {
		return panelSolicitudes().getComunicacion();
	}

	static es.sepblac.tais.F19Body body() throws Exception {
		return ((es.sepblac.tais.F19Document) comunicacion().getDocumento()).getF19().getF19Body();
	}

	static JTree arbol() throws Exception {
		return (JTree) panelSolicitudes().getPanelIzquierda().getViewport().getView();
	}

	static NodoArbol nodo(String... tags) throws Exception {
		return InstalacionPrueba.nodo((NodoArbol) arbol().getModel().getRoot(), tags);
	}

	static void seleccionar(String... tags) throws Exception {
		InstalacionPrueba.seleccionar(arbol(), nodo(tags));
	}

	/** Clic derecho en el árbol y clic en la opción del menú contextual */
	static void menuContextual(String opcion) throws Exception {
		InstalacionPrueba.menuContextual(arbol(), opcion);
	}

	/** Pulsa Aceptar cuando el temporizador ha terminado: lo que abra no lo bloquea */
	static void aceptar(JDialog d) {
		Component boton = busca(d, JButton.class, "Aceptar");
		SwingUtilities.invokeLater(() -> pulsar(boton, MouseEvent.BUTTON1));
	}

	static Table tabla() throws Exception {
		return InstalacionPrueba.tabla(panelSolicitudes());
	}

	static int fila(String metodoGet) throws Exception {
		Table tabla = tabla();
		for (int i = 0; i < tabla.getRowCount(); i++) {
			Object c = tabla.getValueAt(i, 1);
			if (c instanceof CTLComponentInterface && metodoGet.equals(((CTLComponentInterface) c).getReadMethod()))
				return i;
		}
		throw new AssertionError("sin campo " + metodoGet);
	}

	static Object campo(String metodoGet) throws Exception {
		return tabla().getValueAt(fila(metodoGet), 1);
	}

	/** Edita la celda como el usuario: la abre y escribe; el programa termina la edición */
	static void escribir(String metodoGet, String texto) throws Exception {
		Table tabla = tabla();
		int fila = fila(metodoGet);
		tabla.editCellAt(fila, 1);
		Object c = tabla.getValueAt(fila, 1);
		if (c instanceof CTLTextArea)
			((CTLTextArea) c).setText(texto);
		else
			((CTLTextField) c).setText(texto);
	}

	static void elegir(String metodoGet, String valor) throws Exception {
		Table tabla = tabla();
		int fila = fila(metodoGet);
		CTLCombo combo = (CTLCombo) tabla.getValueAt(fila, 1);
		tabla.editCellAt(fila, 1);
		for (int i = 0; i < combo.getItemCount(); i++)
			if (valor.equals(((CTLItem) combo.getItemAt(i)).getItem()))
				combo.setSelectedIndex(i);
	}

	/** Rellena el domicilio seleccionado: Mayor 1, 28013 Madrid */
	static void domicilio(String clase) throws Exception {
		elegir("getCDTIPDOMIC", clase);
		elegir("getCDPAIS", "724-España");
		elegir("getCDPROVINCI", "28-Madrid");
		elegir("getCDMUNICIPI", "28079-Madrid");
		elegir("getCDTIPVIA", "1-Calle");
		escribir("getGNDIRECCIO", "Mayor");
		escribir("getGNNUMERO", "1");
		escribir("getGNCODPOSTA", "28013");
	}

	/** Las tablas de un diálogo, en orden */
	static List<javax.swing.JTable> tablas(Container c) {
		List<javax.swing.JTable> lista = new ArrayList<javax.swing.JTable>();
		for (Component hijo : c.getComponents())
			if (hijo instanceof javax.swing.JTable)
				lista.add((javax.swing.JTable) hijo);
			else if (hijo instanceof Container)
				lista.addAll(tablas((Container) hijo));
		return lista;
	}

	/** Marca el botón de la fila de la tabla cuyo texto empieza por el dado */
	static void marcar(javax.swing.JTable t, String texto) {
		boton(t, texto).setSelected(true);
	}

	static boolean marcada(javax.swing.JTable t, String texto) {
		return boton(t, texto).isSelected();
	}

	static AbstractButton boton(javax.swing.JTable t, String texto) {
		for (int i = 0; i < t.getRowCount(); i++)
			if (String.valueOf(t.getValueAt(i, 0)).trim().startsWith(texto))
				return (AbstractButton) t.getValueAt(i, 1);
		throw new AssertionError("sin fila " + texto);
	}

	/** Pulsa Aceptar en la selección de la entidad del representante */
	static Respuesta entidad() {
		return d -> {
			if (!"Aceptar".equals(String.valueOf(busca(d, JButton.class, "Aceptar") == null ? null : "Aceptar"))
					|| busca(d, com.ibm.sepblac.telematicas.entidades.entidad.EntidadJTable.class, null) == null)
				return false;
			aceptar(d);
			return true;
		};
	}

	/**
	 * Lo que dejan los trabajos de administración para que Ana (ID 1) finalice: es representante,
	 * con su nombre real, su firma gráfica y el tamaño de correo; representa al Banco de Pruebas,
	 * cuyo certificado se genera como lo hace Generar Cert.; el certificado del SEPBLAC (G11111119),
	 * hecho con keytool, se importa como lo hace Carga Certificado. El SEPBLAC tiene su clave privada
	 * y el certificado de la entidad en su propio almacén (config/sepblac.xml).
	 */
	static String representanteConEntidad() throws Exception {
		FileManager ficheros = new FileManager();
		ficheros.setFicheroUsuarios(ApplicationUsersDocument.Factory.parse(
				"<ApplicationUsers><User><Username>ana</Username><UserID>1</UserID><Roles>Representante</Roles></User></ApplicationUsers>"));
		ficheros.setFicheroAtributos(noNamespace.AtributosUsuariosDocument.Factory.parse(
				"<AtributosUsuarios><Usuario><ID>1</ID><Nombre>Ana García</Nombre><Entidades>Banco de Pruebas</Entidades></Usuario></AtributosUsuarios>"));
		new FirmaManager().saveDocument(noNamespace.FirmasUsuariosDocument.Factory.parse(
				"<FirmasUsuarios><Usuario><Id>1</Id><Firma>AQID</Firma></Usuario></FirmasUsuarios>"));
		new SetMailSize().setSize(4);
		new EntidadesXMLManager().salvaEntidades(noNamespace.EntidadesDocument.Factory.parse("<Entidades><Entidad><Codigo>A28000008</Codigo>"
				+ "<NombreEntidad>Banco de Pruebas</NombreEntidad><NombreUnidad>Cumplimiento</NombreUnidad><Ciudad>Madrid</Ciudad>"
				+ "<Provincia>Madrid</Provincia><Pais>ES</Pais><Fechadesde>01/12/2026</Fechadesde><IDrepresentante>1</IDrepresentante></Entidad></Entidades>"));
		es.sepblac.tais.Cert cert = es.sepblac.tais.Cert.Factory.newInstance();
		cert.addNewDn().setCN("A28000008");
		cert.getDn().setO("Banco de Pruebas");
		cert.getDn().setL("Madrid");
		cert.getDn().setST("Madrid");
		cert.getDn().setC("ES");
		cert.setFinival(new FechaCertificados().obtieneFechaActual());
		com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager seguridad = new com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager();
		String alias = seguridad.generateCertificate("A28000008", cert);

		keytool("-genkeypair", "-alias", "G11111119", "-keyalg", "RSA", "-dname", "CN=G11111119, O=SEPBLAC, C=ES", "-keypass", "clavectl",
				"-keystore", "keystore/sepblac.jks");
		keytool("-exportcert", "-alias", "G11111119", "-file", "tmp/G11111119.cer", "-keystore", "keystore/sepblac.jks");
		seguridad.importCertificate("G11111119", COMUN + "tmp/G11111119.cer");
		keytool("-exportcert", "-alias", alias, "-file", "tmp/entidad.cer", "-keystore", "keystore/telematicas.jks");
		keytool("-importcert", "-noprompt", "-alias", alias, "-file", "tmp/entidad.cer", "-keystore", "keystore/sepblac.jks");
		Files.write(new File("config/sepblac.xml").toPath(), leer(new File("config/configuracion.xml"))
				.replace("telematicas.jks", "sepblac.jks").getBytes(StandardCharsets.UTF_8));
		return alias;
	}

	static void keytool(String... argumentos) throws Exception {
		List<String> orden = new ArrayList<String>(java.util.Arrays.asList(argumentos));
		orden.addAll(java.util.Arrays.asList("-storepass", "almacenctl", "-storetype", "JKS"));
		InstalacionPrueba.keytool(orden.toArray(new String[0]));
	}

	static String titulo() throws Exception {
		PanelTabs tabs = panelPrincipal.getPanelTabs();
		return tabs.getTitleAt(tabs.getSelectedIndex());
	}
}
