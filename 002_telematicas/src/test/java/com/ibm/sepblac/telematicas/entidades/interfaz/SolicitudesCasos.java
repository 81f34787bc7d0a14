package com.ibm.sepblac.telematicas.entidades.interfaz;

import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.busca;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.enSwing;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.ficheros;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.keytool;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.leer;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.mensajes;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.olvidaMensajes;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.todos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.comunicaciones.SolicitudSepblac;
import com.ibm.sepblac.telematicas.fraccionamiento.Recomposicion;
import com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager;

import es.sepblac.tais.Cert;
import es.sepblac.tais.DN;
import es.sepblac.tais.F1918RBody;
import es.sepblac.tais.F1918RDocument;
import es.sepblac.tais.F27RDocument;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import noNamespace.ApplicationUsersDocument;
import noNamespace.AtributosUsuariosDocument;
import noNamespace.EntidadesDocument;
import noNamespace.FirmasUsuariosDocument;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The request and reply jobs in one session of the started program, run by SolicitudesTest in the
 * installation copy. The representative (the login, ID 1) represents entity A28000000, which has a
 * certificate made as Generar Cert. makes it; the authority's key "sepblac" is made by keytool and its
 * certificate imported as G11111119, as Importar certificado does. SolicitudSepblac makes the requests.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SolicitudesCasos {

	static final String CIF = "A28000000";
	static String comun;
	static File buzon;
	/** Answers for the next name dialogs (DialogDirectorio): a name, or FALSE to close it. */
	static final LinkedList nombres = new LinkedList();

	@BeforeClass
	public static void arranca() throws Exception {
		Config.reload("config/configuracion.xml");
		comun = Config.getParameter("instalacion.common");
		FileManager ficheros = new FileManager();
		ficheros.setFicheroUsuarios(ApplicationUsersDocument.Factory.parse("<ApplicationUsers><User><Username>"
				+ System.getProperty("user.name") + "</Username><UserID>1</UserID><Roles>Administrador, Representante</Roles></User></ApplicationUsers>"));
		ficheros.setFicheroAtributos(AtributosUsuariosDocument.Factory.parse(
				"<AtributosUsuarios><Usuario><ID>1</ID><Nombre>Ana Pérez</Nombre><Entidades>Banco de Pruebas</Entidades></Usuario></AtributosUsuarios>"));
		new FirmaManager().saveDocument(FirmasUsuariosDocument.Factory.parse("<FirmasUsuarios><Usuario><Id>1</Id><Firma>AQID</Firma></Usuario></FirmasUsuarios>"));
		new EntidadesXMLManager().salvaEntidades(EntidadesDocument.Factory.parse("<Entidades><Entidad><Codigo>" + CIF
				+ "</Codigo><NombreEntidad>Banco de Pruebas</NombreEntidad><NombreUnidad>Central</NombreUnidad><Ciudad>Madrid</Ciudad>"
				+ "<Provincia>Madrid</Provincia><Pais>España</Pais><Fechadesde>01/01/2024</Fechadesde><IDrepresentante>1</IDrepresentante></Entidad></Entidades>"));
		Cert cert = Cert.Factory.newInstance();
		DN dn = cert.addNewDn();
		dn.setCN("Banco");
		dn.setO("Banco de Pruebas");
		dn.setL("Madrid");
		dn.setST("Madrid");
		dn.setC("ES");
		cert.setFinival(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		String aliasEntidad = new SecurityManager().generateCertificate(CIF, cert);
		String almacen = comun + "keystore/telematicas.jks";
		keytool("-genkeypair", "-alias", "sepblac", "-keyalg", "RSA", "-dname", "CN=SEPBLAC", "-keypass", "clavectl", "-keystore", almacen, "-storepass", "almacenctl");
		keytool("-exportcert", "-alias", "sepblac", "-file", comun + "G11111119.cer", "-keystore", almacen, "-storepass", "almacenctl");
		new SecurityManager().importCertificate("G11111119", comun + "G11111119.cer");

		// The authority's requests, each in a folder of its own
		buzon = new File(comun, "buzon");
		String[] formularios = {"F1918", "F27"};
		for (int i = 0; i < formularios.length; i++) {
			File carpeta = new File(buzon, formularios[i]);
			carpeta.mkdirs();
			File formulario = new File(buzon, formularios[i] + ".xml");
			Files.write(formulario.toPath(), recurso("solicitudes/" + formularios[i] + ".xml").replace("ALIAS_ENTIDAD", aliasEntidad).getBytes(StandardCharsets.UTF_8));
			assertTrue(SolicitudSepblac.crear(formulario.getPath(), carpeta.getPath(), "sepblac", 700).size() > 1);
		}

		InstalacionPrueba.contestaDialogos();
		contestaNombres();
		Thread programa = new Thread() {
			public void run() { CTLMain.main(new String[0]); }
		};
		programa.setDaemon(true);
		programa.start();
		for (int i = 0; i < 600 && (VentanaPrincipal.getInstance() == null || !VentanaPrincipal.getInstance().isShowing()); i++) {
			Thread.sleep(100);
		}
		assertNotNull(VentanaPrincipal.getInstance());
	}

	@Before
	public void olvida() {
		olvidaMensajes();
	}

	/** Job 7: one fragment chosen, all found, verified, decrypted, rebuilt and shown read-only. */
	@Test
	public void a_importarSolicitud() throws Exception {
		File solicitud = importa("F1918", "uno");
		assertEquals(recurso("solicitudes/F1918.xml").replaceAll("<AliasCifrado>.*</AliasCifrado>", ""),
				leer(new File(solicitud, "solicitud.xml")).replaceAll("<AliasCifrado>.*</AliasCifrado>", ""));
		String[] fragmentos = fragmentos(new File(buzon, "F1918"));
		for (int i = 0; i < fragmentos.length; i++) assertTrue(new File(solicitud, fragmentos[i]).isFile());
		PanelSolicitudes panel = pestana();
		assertEquals(2, panel.getComunicacion().getTipoComunicacion());
		assertFalse(panel.getComunicacion().saveAllowed());
		assertFalse(panel.getComunicacion().canFinalize());
		assertEquals("[]", mensajes().toString());
	}

	/**
	 * Job 7: a fragment whose signature fails, and a file that is not a request, are refused; a name
	 * already used, then the name dialog closed, imports nothing.
	 */
	@Test
	public void b_solicitudRechazada() throws Exception {
		File mala = new File(buzon, "mala");
		mala.mkdir();
		String[] fragmentos = fragmentos(new File(buzon, "F1918"));
		for (int i = 0; i < fragmentos.length; i++) {
			String texto = leer(new File(buzon, "F1918/" + fragmentos[i]));
			if (i == 1) texto = texto.replaceFirst("CipherValue>(.)", texto.matches("(?s).*CipherValue>A.*") ? "CipherValue>B" : "CipherValue>A");
			Files.write(new File(mala, fragmentos[i]).toPath(), texto.getBytes(StandardCharsets.UTF_8));
		}
		int pestanas = panelTabs().getTabCount();
		ficheros.add(new File(mala, fragmentos[0]));
		pulsa("Importar solicitud SEPBLAC");
		ficheros.add(new File(buzon, "F1918.xml"));
		pulsa("Importar solicitud SEPBLAC");
		ficheros.add(new File(buzon, "F1918/" + fragmentos[0]));
		nombres.addAll(Arrays.asList("uno", Boolean.FALSE));
		pulsa("Importar solicitud SEPBLAC");
		assertEquals("[" + UserMessageResolver.resolveWarning(2).getMessage() + ", Formato de solicitud inválido]", mensajes().toString());
		assertEquals(pestanas, panelTabs().getTabCount());
		assertFalse(new File(comun, "comunicaciones/F1918/F1918_mala").exists());
	}

	/** Job 8: a reply in respuesta/, then an extension in ampliacion1/; F27 takes one reply only. */
	@Test
	public void c_responderSolicitud() throws Exception {
		File solicitud = new File(comun, "comunicaciones/F1918/F1918_uno");
		pulsa("Responder solicitud SEPBLAC");
		F1918RDocument respuesta = F1918RDocument.Factory.parse(new File(solicitud, "respuesta/parcial.xml"));
		assertEquals("7", respuesta.getF1918R().getF1918RBody().getDatosEntrada().getNumAsunto().getNumero());
		assertEquals("Respuesta a solicitud de información sobre Ana García López", respuesta.getF1918R().getF1918RBody().getDatosEntrada().getResumen());
		assertEquals("García", respuesta.getF1918R().getF1918RBody().getPersonasFisicas().getPersonaFisicaTArray(0).getDSAP1PERSO());
		assertTrue(new File(solicitud, "respuesta/generados").isDirectory() && new File(solicitud, "respuesta/Logs").isDirectory());
		assertEquals(4, pestana().getComunicacion().getTipoComunicacion());
		selecciona(solicitud);
		pulsa("Responder solicitud SEPBLAC");
		assertTrue(new File(solicitud, "ampliacion1/parcial.xml").isFile());

		File f27 = importa("F27", "dos");
		pulsa("Responder solicitud SEPBLAC");
		assertTrue(new File(f27, "respuesta/parcial.xml").isFile());
		assertEquals(5, pestana().getComunicacion().getTipoComunicacion());
		selecciona(f27);
		pulsa("Responder solicitud SEPBLAC");
		assertFalse(new File(f27, "ampliacion1").exists());
		assertEquals("[" + UserMessageResolver.resolveError(31).getMessage() + "]", mensajes().toString());
	}

	/** Job 9: reply bodies made elsewhere are imported into an existing request folder. */
	@Test
	public void d_importarRespuestaExterna() throws Exception {
		String[][] cuerpos = {{"F1918", "uno", "2", "4"}, {"F27", "dos", "1", "5"}};
		for (int i = 0; i < cuerpos.length; i++) {
			File cuerpo = new File(buzon, cuerpos[i][0] + "RBody.xml");
			Files.write(cuerpo.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + cuerpos[i][0] + "RBody>"
					+ "<DatosEntrada><NombreSO>Banco de Pruebas</NombreSO><NIFSujOblig>B99999999</NIFSujOblig></DatosEntrada><Estado>0</Estado>"
					+ "</" + cuerpos[i][0] + "RBody>").getBytes(StandardCharsets.UTF_8));
			File solicitud = new File(comun, "comunicaciones/" + cuerpos[i][0] + "/" + cuerpos[i][0] + "_" + cuerpos[i][1]);
			ficheros.add(cuerpo);
			ficheros.add(solicitud);
			pulsa("Importar formulario externo");
			assertTrue(new File(solicitud, "ampliacion" + cuerpos[i][2] + "/Logs").isDirectory());
			assertEquals(new File(solicitud, "ampliacion" + cuerpos[i][2]).getPath(), new File(pestana().getDirectorio()).getPath());
			assertEquals(Integer.parseInt(cuerpos[i][3]), pestana().getComunicacion().getTipoComunicacion());
		}
		assertEquals("[]", mensajes().toString());
	}

	/** Job 12: a reply of another entity and a reply whose request data were changed are refused. */
	@Test
	public void e_finalizarRechazada() throws Exception {
		pulsa("Finalizar comunicación/respuesta");
		File ampliacion = new File(comun, "comunicaciones/F1918/F1918_uno/ampliacion1");
		selecciona(ampliacion);
		rellena();
		((F1918RDocument) pestana().getComunicacion().getDocumento()).getF1918R().getF1918RBody().getPersonasFisicas()
				.getPersonaFisicaTArray(0).setFCNACIMIEN("04/04/1970");
		pulsa("Finalizar comunicación/respuesta");
		assertEquals("[El usuario no puede finalizar esta comunicación, " + avisoAnexos()
				+ "La solicitud original ha sido modificada. Es posible que la solicitud \nhaya sido modificada fuera de la aplicación.]",
				mensajes().toString());
		assertTrue(leer(new File(ampliacion, "Logs").listFiles()[0]).indexOf("MODIFICADO") != -1);
		assertEquals(0, new File(ampliacion, "generados").list().length);
	}

	/**
	 * Job 12: the replies are finalized: checked against the request, split, encrypted for the
	 * authority and signed by the entity. The authority reads them with its own keystore, where its
	 * key is G11111119.
	 */
	@Test
	public void f_finalizarRespuestas() throws Exception {
		keytool("-importkeystore", "-srckeystore", comun + "keystore/telematicas.jks", "-srcstorepass", "almacenctl", "-srcalias", "sepblac",
				"-srckeypass", "clavectl", "-destkeystore", comun + "keystore/sepblac.jks", "-deststorepass", "almacenctl",
				"-destalias", "G11111119", "-destkeypass", "clavectl", "-deststoretype", "JKS");
		Files.write(new File("config/sepblac.xml").toPath(), leer(new File("config/configuracion.xml")).replace("telematicas.jks", "sepblac.jks").getBytes(StandardCharsets.UTF_8));
		String[] carpetas = {"F1918/F1918_uno/respuesta", "F27/F27_dos/respuesta"};
		for (int i = 0; i < carpetas.length; i++) {
			File respuesta = new File(comun, "comunicaciones/" + carpetas[i]);
			selecciona(respuesta);
			rellena();
			olvida();
			pulsa("Finalizar comunicación/respuesta");
			assertEquals("[" + (i == 0 ? avisoAnexos() : "") + UserMessageResolver.resolveInfo(10).getMessage() + "]", mensajes().toString());
			assertTrue(leer(new File(respuesta, "parcial.xml")).indexOf("<Estado>1</Estado>") != -1);
			File generados = new File(respuesta, "generados");
			assertEquals(leer(new File(generados, "generado.xml")), leeComoSepblac(generados));
		}
	}

	/** Verifies each fragment with the entity's certificate, decrypts it with the authority's key, rebuilds. */
	private static String leeComoSepblac(File generados) throws Exception {
		File leidos = new File(generados.getParentFile(), "leidos");
		leidos.mkdir();
		SecurityManager seguridad = new SecurityManager();
		String[] fragmentos = fragmentos(generados);
		for (int i = 0; i < fragmentos.length; i++) {
			String alias = leer(new File(generados, fragmentos[i])).replaceAll("(?s).*<AliasFirma>(.*)</AliasFirma>.*", "$1");
			seguridad.verifySignature(generados + "/" + fragmentos[i], leidos + "/", CIF, alias);
		}
		Config.reload("config/sepblac.xml");
		for (int i = 0; i < fragmentos.length; i++) {
			seguridad.decypher(leidos + "/" + fragmentos[i], leidos + "/", "G11111119", "G11111119", "clavectl");
		}
		Config.reload("config/configuracion.xml");
		Recomposicion recomposicion = new Recomposicion(leidos + "/" + fragmentos[0]);
		recomposicion.volcarXmlOriginal(leidos + "/total.xml", recomposicion.recomponer());
		return leer(new File(leidos, "total.xml"));
	}

	/** Main Limpieza: the users file decrypted into tmp/user, the attributes file encrypted into tmp/user_cifrado. */
	@Test
	public void g_limpieza() throws Exception {
		String tmp = System.getProperty("java.io.tmpdir");
		new File(tmp, "user").mkdirs();
		new File(tmp, "user_cifrado").mkdirs();
		Files.write(new File(tmp, "user/AtributosUsuarios.xml").toPath(),
				"<AtributosUsuarios><Usuario><ID>1</ID><Nombre>Ana Pérez</Nombre></Usuario></AtributosUsuarios>".getBytes(StandardCharsets.UTF_8));
		Limpieza.main(new String[0]);
		assertTrue(leer(new File(tmp, "user/users.xml")).indexOf("<Username>" + System.getProperty("user.name") + "</Username>") != -1);
		String cifrado = leer(new File(tmp, "user_cifrado/AtributosUsuarios.xml"));
		assertTrue(cifrado.indexOf("EncryptedData") != -1 && cifrado.indexOf("Ana") == -1);
	}

	// ---- driving the program ----

	private static String avisoAnexos() {
		return "No ha introducido ningún documento anexo de identificación, o de Norma43.\n¿Desea continuar con la finalización de la comunicación?, ";
	}

	/** The data the user gives in the selected reply: its date, the entity's reference, the document. */
	private static void rellena() {
		Object documento = pestana().getComunicacion().getDocumento();
		if (documento instanceof F27RDocument) {
			((F27RDocument) documento).getF27R().getF27RBody().getDatosEntrada().setFechaCom("05/02/2024");
			((F27RDocument) documento).getF27R().getF27RBody().getDatosEntrada().setRefSujOblig("R-2");
		} else {
			F1918RBody cuerpo = ((F1918RDocument) documento).getF1918R().getF1918RBody();
			cuerpo.getDatosEntrada().setFechaCom("05/02/2024");
			cuerpo.getDatosEntrada().setRefSujOblig("R-1");
			cuerpo.setF1918Rword("Respuesta".getBytes());
		}
	}

	/** The fragments in a folder, in order. */
	private static String[] fragmentos(File carpeta) {
		String[] nombres = carpeta.list(new java.io.FilenameFilter() {
			public boolean accept(File d, String n) { return n.matches("fraccion_.*\\.xml"); }
		});
		Arrays.sort(nombres);
		return nombres;
	}

	/** Imports the authority's request, choosing its last fragment, into F<n>_<nombre>. */
	private static File importa(String formulario, String nombre) throws Exception {
		String[] fragmentos = fragmentos(new File(buzon, formulario));
		ficheros.add(new File(buzon, formulario + "/" + fragmentos[fragmentos.length - 1]));
		nombres.add(nombre);
		// The F27 request comes in through the toolbar button.
		if (formulario.equals("F27")) pulsaBoton("Importar solicitud SEPBLAC");
		else pulsa("Importar solicitud SEPBLAC");
		File carpeta = new File(comun, "comunicaciones/" + formulario + "/" + formulario + "_" + nombre);
		assertTrue(new File(carpeta, "solicitud.xml").isFile());
		return carpeta;
	}

	private static PanelTabs panelTabs() {
		return busca(VentanaPrincipal.getInstance(), PanelTabs.class, null);
	}

	private static PanelSolicitudes pestana() {
		return (PanelSolicitudes) panelTabs().getSelectedComponent();
	}

	/** Selects the tab of the folder. */
	private static void selecciona(final File carpeta) throws Exception {
		enSwing(new Runnable() {
			public void run() {
				PanelTabs tabs = panelTabs();
				for (int i = 0; i < tabs.getTabCount(); i++) {
					if (tabs.getComponentAt(i) instanceof PanelSolicitudes
							&& new File(((PanelSolicitudes) tabs.getComponentAt(i)).getDirectorio()).equals(carpeta)) tabs.setSelectedIndex(i);
				}
			}
		});
		assertEquals(carpeta, new File(pestana().getDirectorio()));
	}

	/** Chooses the menu item as the user does, on the event thread. */
	private static void pulsa(String opcion) throws Exception {
		JMenuItem item = busca(VentanaPrincipal.getInstance(), JMenuItem.class, opcion);
		assertTrue(opcion, item.isVisible());
		InstalacionPrueba.pulsa(item);
	}

	/** Presses the toolbar button of that tooltip. */
	private static void pulsaBoton(String ayuda) throws Exception {
		List botones = todos(VentanaPrincipal.getInstance(), JButton.class);
		for (int i = 0; i < botones.size(); i++) {
			if (ayuda.equals(((JButton) botones.get(i)).getToolTipText())) InstalacionPrueba.pulsa((JButton) botones.get(i));
		}
	}

	/** Answers the name dialog DialogDirectorio with the next name, or closes it on FALSE. */
	private static void contestaNombres() {
		Thread contestador = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
						enSwing(new Runnable() {
							public void run() {
								Window[] ventanas = Window.getWindows();
								for (int i = 0; i < ventanas.length; i++) {
									if (!(ventanas[i] instanceof DialogDirectorio) || !ventanas[i].isShowing() || nombres.isEmpty()) continue;
									DialogDirectorio dialogo = (DialogDirectorio) ventanas[i];
									Object nombre = nombres.poll();
									if (nombre instanceof Boolean) {
										dialogo.setVisible(false);
									} else {
										busca(dialogo, JTextField.class, null).setText((String) nombre);
										dialogo.getBoton().doClick(0);
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		contestador.setDaemon(true);
		contestador.start();
	}

	private static String recurso(String nombre) throws Exception {
		return new String(SolicitudesCasos.class.getClassLoader().getResourceAsStream(nombre).readAllBytes(), StandardCharsets.UTF_8);
	}
}
