package com.ibm.sepblac.telematicas.entidades.interfaz;

import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.comunicaciones.ComunicacionFinalFiller;
import com.ibm.sepblac.telematicas.comunicaciones.F1918RFiller;
import com.ibm.sepblac.telematicas.comunicaciones.F27RFiller;
import com.ibm.sepblac.telematicas.comunicaciones.SolicitudSepblac;
import com.ibm.sepblac.telematicas.comunicaciones.UserCannotFinalizeException;

import es.sepblac.tais.F1918RBody;
import es.sepblac.tais.F1918RDocument;
import es.sepblac.tais.F27RDocument;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JMenuItem;

import org.apache.xmlbeans.XmlObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The request and reply jobs in one session of the started program, run by SolicitudesTest in the
 * installation copy. The representative (the login, ID 1) represents entity A28000000, which has a
 * certificate made as Generar Cert. makes it; the authority (InstalacionPrueba.representanteConEntidad)
 * makes the requests with SolicitudSepblac and its own key.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SolicitudesCasos {

	static final String CIF = "A28000000";
	static String aliasEntidad;
	static File buzon;

	@BeforeClass
	public static void arranca() throws Exception {
		aliasEntidad = representanteConEntidad(CIF);

		// The authority's requests, made with its keystore (config/sepblac.xml), each in a folder of its own
		buzon = new File(comun, "buzon");
		String[] formularios = {"F1918", "F27"};
		Config.reload("config/sepblac.xml");
		for (int i = 0; i < formularios.length; i++) {
			File carpeta = new File(buzon, formularios[i]);
			carpeta.mkdirs();
			File formulario = new File(buzon, formularios[i] + ".xml");
			Files.write(formulario.toPath(), recurso("solicitudes/" + formularios[i] + ".xml").replace("ALIAS_ENTIDAD", aliasEntidad).getBytes(StandardCharsets.UTF_8));
			// Fragment index 1 is altered in b_, so each request has to be split into at least two
			// fragments.
			assertTrue(SolicitudSepblac.crear(formulario.getPath(), carpeta.getPath(), "G11111119", 700).size() > 1);
		}
		// The requests are created under the authority's configuration before the program is
		// started.
		InstalacionPrueba.arranca();
	}

	@Before
	public void olvida() {
		// Each test checks only its own messages; the class keeps them between tests.
		mensajes.clear();
	}

	/** One fragment chosen, all found, verified, decrypted, rebuilt and shown read-only. */
	@Test
	public void a_importarSolicitud() throws Exception {
		File solicitud = importa("F1918", "uno");
		// The AliasCifrado element is dropped from both sides, so only the rest of the request is
		// compared.
		assertEquals(recurso("solicitudes/F1918.xml").replaceAll("<AliasCifrado>.*</AliasCifrado>", ""),
				leer(new File(solicitud, "solicitud.xml")).replaceAll("<AliasCifrado>.*</AliasCifrado>", ""));
		String[] fragmentos = fragmentos(new File(buzon, "F1918"));
		for (int i = 0; i < fragmentos.length; i++) assertTrue(new File(solicitud, fragmentos[i]).isFile());
		PanelSolicitudes panel = panelSolicitudes();
		// The types seen here are 2 for an imported request, 4 for an F1918 reply and 5 for an F27
		// reply.
		assertEquals(2, panel.getComunicacion().getTipoComunicacion());
		assertFalse(panel.getComunicacion().saveAllowed());
		assertFalse(panel.getComunicacion().canFinalize());
		assertEquals("[]", mensajes.toString());
	}

	/**
	 * A fragment whose signature fails, and a file that is not a request, are refused; a name
	 * already used, then the name dialog closed, imports nothing.
	 */
	@Test
	public void b_solicitudRechazada() throws Exception {
		File mala = new File(buzon, "mala");
		mala.mkdir();
		String[] fragmentos = fragmentos(new File(buzon, "F1918"));
		for (int i = 0; i < fragmentos.length; i++) {
			String texto = leer(new File(buzon, "F1918/" + fragmentos[i]));
			// Only the second fragment is altered, at the first character after its first
			// CipherValue tag, so fragment 0 stays readable and is the one chosen when importing
			// the altered set.
			if (i == 1) texto = texto.replaceFirst("CipherValue>(.)", texto.matches("(?s).*CipherValue>A.*") ? "CipherValue>B" : "CipherValue>A");
			Files.write(new File(mala, fragmentos[i]).toPath(), texto.getBytes(StandardCharsets.UTF_8));
		}
		int abiertas = pestanas.getTabCount();
		// The dialogs take the queued answers in order. The altered set gives warning 2, and
		// F1918.xml gives the format error. The name "uno" is already used by a_, and the closed
		// name dialog then ends the import with no further message, so exactly two messages are
		// expected.
		respuestas.add(fichero(new File(mala, fragmentos[0])));
		pulsa("Importar solicitud SEPBLAC");
		respuestas.add(fichero(new File(buzon, "F1918.xml")));
		pulsa("Importar solicitud SEPBLAC");
		respuestas.add(fichero(new File(buzon, "F1918/" + fragmentos[0])));
		respuestas.add(nombre("uno"));
		respuestas.add(nombre(null));
		pulsa("Importar solicitud SEPBLAC");
		assertEquals("[" + UserMessageResolver.resolveWarning(2).getMessage() + ", Formato de solicitud inválido]", mensajes.toString());
		assertEquals(abiertas, pestanas.getTabCount());
		assertFalse(new File(comun, "comunicaciones/F1918/F1918_mala").exists());
	}

	/** A reply in respuesta/, then an extension in ampliacion1/; F27 takes one reply only. */
	@Test
	public void c_responderSolicitud() throws Exception {
		File solicitud = new File(comun, "comunicaciones/F1918/F1918_uno");
		pulsa("Responder solicitud SEPBLAC");
		F1918RDocument respuesta = F1918RDocument.Factory.parse(new File(solicitud, "respuesta/parcial.xml"));
		assertEquals("7", respuesta.getF1918R().getF1918RBody().getDatosEntrada().getNumAsunto().getNumero());
		assertEquals("Respuesta a solicitud de información sobre Ana García López", respuesta.getF1918R().getF1918RBody().getDatosEntrada().getResumen());
		assertEquals("García", respuesta.getF1918R().getF1918RBody().getPersonasFisicas().getPersonaFisicaTArray(0).getDSAP1PERSO());
		assertTrue(new File(solicitud, "respuesta/generados").isDirectory() && new File(solicitud, "respuesta/Logs").isDirectory());
		// Replying opens the reply's tab, so the request is selected again before the extension is
		// made.
		assertEquals(4, panelSolicitudes().getComunicacion().getTipoComunicacion());
		selecciona(solicitud);
		pulsa("Responder solicitud SEPBLAC");
		assertTrue(new File(solicitud, "ampliacion1/parcial.xml").isFile());

		File f27 = importa("F27", "dos");
		pulsa("Responder solicitud SEPBLAC");
		assertTrue(new File(f27, "respuesta/parcial.xml").isFile());
		assertEquals(5, panelSolicitudes().getComunicacion().getTipoComunicacion());
		selecciona(f27);
		pulsa("Responder solicitud SEPBLAC");
		assertFalse(new File(f27, "ampliacion1").exists());
		// F27 allows one reply only, so the second attempt gives error 31 and creates no folder.
		assertEquals("[" + UserMessageResolver.resolveError(31).getMessage() + "]", mensajes.toString());
	}

	/** Reply bodies made elsewhere are imported into an existing request folder. */
	@Test
	public void d_importarRespuestaExterna() throws Exception {
		// Columns are form, folder name, expected extension number and expected communication
		// type. F1918 gets ampliacion2 because c_ made ampliacion1, and F27 gets ampliacion1
		// because c_ refused its extension.
		String[][] cuerpos = {{"F1918", "uno", "2", "4"}, {"F27", "dos", "1", "5"}};
		for (int i = 0; i < cuerpos.length; i++) {
			File cuerpo = new File(buzon, cuerpos[i][0] + "RBody.xml");
			Files.write(cuerpo.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + cuerpos[i][0] + "RBody>"
					+ "<DatosEntrada><NombreSO>Banco de Pruebas</NombreSO><NIFSujOblig>B99999999</NIFSujOblig></DatosEntrada><Estado>0</Estado>"
					+ "</" + cuerpos[i][0] + "RBody>").getBytes(StandardCharsets.UTF_8));
			File solicitud = new File(comun, "comunicaciones/" + cuerpos[i][0] + "/" + cuerpos[i][0] + "_" + cuerpos[i][1]);
			respuestas.add(fichero(cuerpo));
			respuestas.add(fichero(solicitud));
			pulsa("Importar formulario externo");
			assertTrue(new File(solicitud, "ampliacion" + cuerpos[i][2] + "/Logs").isDirectory());
			assertEquals(new File(solicitud, "ampliacion" + cuerpos[i][2]).getPath(), new File(panelSolicitudes().getDirectorio()).getPath());
			assertEquals(Integer.parseInt(cuerpos[i][3]), panelSolicitudes().getComunicacion().getTipoComunicacion());
		}
		assertEquals("[]", mensajes.toString());
	}

	/** A reply of another entity and a reply whose request data were changed are refused. */
	@Test
	public void e_finalizarRechazada() throws Exception {
		// This acts on the tab d_ left selected, the F27 reply of entity B99999999. It gives the
		// first message, that the user cannot finalize it.
		pulsa("Finalizar comunicación/respuesta");
		File ampliacion = new File(comun, "comunicaciones/F1918/F1918_uno/ampliacion1");
		selecciona(ampliacion);
		rellena();
		((F1918RDocument) panelSolicitudes().getComunicacion().getDocumento()).getF1918R().getF1918RBody().getPersonasFisicas()
				.getPersonaFisicaTArray(0).setFCNACIMIEN("04/04/1970");
		pulsa("Finalizar comunicación/respuesta");
		assertEquals("[El usuario no puede finalizar esta comunicación, " + avisoAnexos()
				+ "La solicitud original ha sido modificada. Es posible que la solicitud \nhaya sido modificada fuera de la aplicación.]",
				mensajes.toString());
		// A refused finalization writes MODIFICADO to the log and generates nothing.
		assertTrue(leer(new File(ampliacion, "Logs").listFiles()[0]).indexOf("MODIFICADO") != -1);
		assertEquals(0, new File(ampliacion, "generados").list().length);

		// The filler of each reply refuses the other entity's reply without marking it finalized
		String[] otras = {"F1918/F1918_uno/ampliacion2", "F27/F27_dos/ampliacion1"};
		ComunicacionFinalFiller[] rellenos = {new F1918RFiller(), new F27RFiller()};
		for (int i = 0; i < otras.length; i++) {
			selecciona(new File(comun, "comunicaciones/" + otras[i]));
			// The filler works on a copy, so the document shown in the panel is not changed.
			XmlObject respuesta = ((XmlObject) panelSolicitudes().getComunicacion().getDocumento()).copy();
			rellenos[i].setDocument(respuesta);
			assertThrows(UserCannotFinalizeException.class, rellenos[i]::fillDocument);
			// The external bodies were written with Estado 0, and a refused reply must not reach
			// Estado 1.
			assertEquals(otras[i], -1, respuesta.xmlText().indexOf("Estado>1<"));
		}
	}

	/**
	 * The replies are finalized: checked against the request, split, encrypted for the
	 * authority and signed by the entity. The authority reads them with its own keystore, where its
	 * key is G11111119.
	 */
	@Test
	public void f_finalizarRespuestas() throws Exception {
		String[] carpetas = {"F1918/F1918_uno/respuesta", "F27/F27_dos/respuesta"};
		for (int i = 0; i < carpetas.length; i++) {
			File respuesta = new File(comun, "comunicaciones/" + carpetas[i]);
			selecciona(respuesta);
			rellena();
			// The messages are cleared on each pass, so the check after it sees only this reply's
			// messages.
			olvida();
			pulsa("Finalizar comunicación/respuesta");
			// Only the F1918 reply asks about annexes; both end with info 10.
			assertEquals("[" + (i == 0 ? avisoAnexos() : "") + UserMessageResolver.resolveInfo(10).getMessage() + "]", mensajes.toString());
			assertTrue(leer(new File(respuesta, "parcial.xml")).indexOf("<Estado>1</Estado>") != -1);
			File generados = new File(respuesta, "generados");
			// The generated file must be what the authority recovers with its own keystore and key
			// G11111119.
			assertEquals(leer(new File(generados, "generado.xml")), leeComoSepblac(generados, CIF, aliasEntidad));
		}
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
		// The rebuilt users file holds the operating-system user name.
		assertTrue(leer(new File(tmp, "user/users.xml")).indexOf("<Username>" + System.getProperty("user.name") + "</Username>") != -1);
		String cifrado = leer(new File(tmp, "user_cifrado/AtributosUsuarios.xml"));
		// The encrypted file must hold EncryptedData and no trace of the name written in plain
		// text.
		assertTrue(cifrado.indexOf("EncryptedData") != -1 && cifrado.indexOf("Ana") == -1);
	}

	// ---- driving the program ----

	private static String avisoAnexos() {
		return "No ha introducido ningún documento anexo de identificación, o de Norma43.\n¿Desea continuar con la finalización de la comunicación?, ";
	}

	/** The data the user gives in the selected reply: its date, the entity's reference, the document. */
	private static void rellena() {
		Object documento = panelSolicitudes().getComunicacion().getDocumento();
		if (documento instanceof F27RDocument) {
			((F27RDocument) documento).getF27R().getF27RBody().getDatosEntrada().setFechaCom("05/02/2024");
			((F27RDocument) documento).getF27R().getF27RBody().getDatosEntrada().setRefSujOblig("R-2");
		} else {
			F1918RBody cuerpo = ((F1918RDocument) documento).getF1918R().getF1918RBody();
			cuerpo.getDatosEntrada().setFechaCom("05/02/2024");
			cuerpo.getDatosEntrada().setRefSujOblig("R-1");
			// Even with the Word body set here, f_ still expects the annex warning for F1918.
			cuerpo.setF1918Rword("Respuesta".getBytes());
		}
	}

	/** The fragments in a folder, in order. */
	private static String[] fragmentos(File carpeta) {
		// If the folder is missing, list returns null and the sort fails.
		String[] nombres = carpeta.list(new java.io.FilenameFilter() {
			public boolean accept(File d, String n) { return n.matches("fraccion_.*\\.xml"); }
		});
		// File.list gives no order, so the names are sorted as strings; fraccion_10 would come
		// before fraccion_2.
		Arrays.sort(nombres);
		return nombres;
	}

	/** Imports the authority's request, choosing its last fragment, into F<n>_<nombre>. */
	private static File importa(String formulario, String nombre) throws Exception {
		String[] fragmentos = fragmentos(new File(buzon, formulario));
		// The last fragment is picked; a_ checks that all the others are found from it.
		respuestas.add(fichero(new File(buzon, formulario + "/" + fragmentos[fragmentos.length - 1])));
		respuestas.add(nombre(nombre));
		// The F27 request comes in through the toolbar button.
		if (formulario.equals("F27")) InstalacionPrueba.pulsa(boton("Importar solicitud SEPBLAC"));
		else pulsa("Importar solicitud SEPBLAC");
		File carpeta = new File(comun, "comunicaciones/" + formulario + "/" + formulario + "_" + nombre);
		assertTrue(new File(carpeta, "solicitud.xml").isFile());
		return carpeta;
	}

	/** Selects the tab of the folder. */
	private static void selecciona(File carpeta) throws Exception {
		// The tabs are read and selected on the event thread. If no tab holds the folder, the
		// selection stays as it was and the check below fails.
		enEdt(() -> {
			for (int i = 0; i < pestanas.getTabCount(); i++) {
				if (pestanas.getComponentAt(i) instanceof PanelSolicitudes
						&& new File(((PanelSolicitudes) pestanas.getComponentAt(i)).getDirectorio()).equals(carpeta)) pestanas.setSelectedIndex(i);
			}
		});
		assertEquals(carpeta, new File(panelSolicitudes().getDirectorio()));
	}

	/** Chooses the menu item as the user does, on the event thread. */
	private static void pulsa(String opcion) throws Exception {
		JMenuItem item = menu(opcion);
		// A hidden item fails here instead of being clicked.
		assertTrue(opcion, item.isVisible());
		InstalacionPrueba.pulsa(item);
	}

	private static String recurso(String nombre) throws Exception {
		// A missing resource gives a null stream and fails here.
		return new String(SolicitudesCasos.class.getClassLoader().getResourceAsStream(nombre).readAllBytes(), StandardCharsets.UTF_8);
	}
}
