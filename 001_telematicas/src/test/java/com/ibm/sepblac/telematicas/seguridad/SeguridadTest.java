/*
 * Encrypts, decrypts, signs and verifies XML with a JKS keystore that the JDK keytool makes once
 * for the whole class. It also checks that bad input to certificate generation or import reaches
 * the caller as SecurityException. prepararAlmacen writes the keystore and a config file naming
 * it, then reloads Config. All tests share one class-wide temporary folder. Helpers write UTF-8
 * input, parse it namespace-aware, save documents keeping whitespace, and look through /proc to
 * see whether this process still holds a file open.
 */
package com.ibm.sepblac.telematicas.seguridad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.seguridad.cifrado.Encrypter;
import com.ibm.sepblac.telematicas.seguridad.firma.DigitalSigner;
import com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager;

import es.sepblac.tais.Cert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import stubs.security.IBMJCEProvider;

/** Cifrado y firma con un almacén JKS hecho por keytool, como los hace KeystoreManager. */
public class SeguridadTest {

	private static final String ALIAS = "prueba";
	private static final String CLAVE = "secreto";
	/**
	 * Relative to the working directory, so tests must run from the module folder for
	 * ../002_telematicas to resolve.
	 */
	private static final String PLANTILLA = "../002_telematicas/instalacion/xmlsec/template.xml";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set once in prepararAlmacen and read by firmador and abierto.
	 */
	private static File almacen;

	@BeforeClass
	public static void prepararAlmacen() throws Exception {
		almacen = new File(tmp.getRoot(), "ks.jks");
		// Store and key share one password. Output goes to a log file so keytool cannot block on a
		// full pipe.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", ALIAS, "-keyalg", "RSA", "-dname", "CN=Prueba", "-storetype", "JKS",
				"-keystore", almacen.getPath(), "-storepass", CLAVE, "-keypass", CLAVE)
				.redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "keytool.log")).start();
		// A non-zero exit means there is no keystore, and every test would fail later for that
		// reason.
		assertEquals(0, p.waitFor());
		File config = new File(tmp.getRoot(), "config.xml");
		// The config names the same folder, file, password and JKS type that keytool just used;
		// the DTD declares each setting as PCDATA.
		Files.writeString(config.toPath(), "<?xml version=\"1.0\"?><!DOCTYPE config [<!ELEMENT config ANY>"
				+ "<!ELEMENT keystore-path (#PCDATA)><!ELEMENT keystore-name (#PCDATA)>"
				+ "<!ELEMENT keystore-pw (#PCDATA)><!ELEMENT keystore-type (#PCDATA)>]><config>"
				+ "<keystore-path>" + tmp.getRoot() + "/</keystore-path><keystore-name>ks.jks</keystore-name>"
				+ "<keystore-pw>" + CLAVE + "</keystore-pw><keystore-type>JKS</keystore-type></config>");
		// Must follow writing the file; later Config lookups then read this keystore setup.
		Config.reload(config.getPath());
	}

	@Test
	public void cifraYDescifraConElAlias() throws Exception {
		File datos = escribir("usuarios.xml", "<usuarios>\n <usuario id=\"1\"><nombre>Pérez</nombre></usuario>\n"
				+ " <usuario id=\"2\"><nombre>Ana</nombre></usuario>\n <fecha>hoy</fecha>\n</usuarios>");
		Encrypter cifrador = new Encrypter();
		cifrador.setEncryptationFile(datos.getPath());
		cifrador.loadKeyInfo(ALIAS, CLAVE);
		cifrador.setTemplateFile(PLANTILLA);
		// name() matches by qualified name, here both usuario elements.
		Document cifrado = cifrador.encrypt("//*[name()='usuario']");

		assertEquals(0, cifrado.getElementsByTagName("usuario").getLength());
		// Each matched element is expected to become its own EncryptedData, hence two.
		assertEquals(2, cifrado.getElementsByTagName("EncryptedData").getLength());
		// Elements outside the XPath stay readable.
		assertEquals("hoy", cifrado.getElementsByTagName("fecha").item(0).getTextContent());
		assertTrue(cifrado.getElementsByTagName("CipherValue").item(0).getFirstChild().getNodeValue().length() > 0);

		File fichero = new File(tmp.getRoot(), "usuarios_C.xml");
		// The decrypting Encrypter reads from a path, so the encrypted Document is saved first.
		guardar(cifrado, fichero);
		Encrypter descifrador = new Encrypter();
		descifrador.setEncryptationFile(fichero.getPath());
		descifrador.loadKeyInfo(ALIAS, CLAVE);
		// Los elementos elegidos que no están cifrados se quedan como están.
		Document descifrado = descifrador.decrypt("//*[name()='EncryptedData' or name()='fecha']");

		// isEqualNode also compares whitespace text nodes, so the round trip through guardar must
		// keep the original spacing exactly.
		assertTrue(leer(datos).getDocumentElement().isEqualNode(descifrado.getDocumentElement()));
		// Linux only: after encrypting and decrypting, this process must not still hold the
		// keystore file open.
		assertFalse(abierto(almacen));
	}

	@Test
	public void firmaYVerificaElFichero() throws Exception {
		// The non-ASCII text checks that UTF-8 survives signing and saving.
		File datos = escribir("F19.xml", "<F19><F19Cabecera><id>7</id></F19Cabecera>\n<cuerpo>Hola España</cuerpo></F19>");
		Document firmado = firmador().sign(datos.getPath());
		File fichero = new File(tmp.getRoot(), "F19_S.xml");
		guardar(firmado, fichero);

		DigitalSigner verificador = firmador();
		// A fresh signer verifies, so nothing carries over from signing.
		assertTrue(verificador.verify(new FileInputStream(fichero)));
		// SecurityManager.verifySignature extrae así el contenido firmado.
		assertEquals("F19", verificador.getDocument().getElementsByTagName("dsig:Object").item(0).getFirstChild().getNodeName());

		// Changing one word of the signed content must make verify return false rather than throw.
		String texto = new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8);
		Files.write(fichero.toPath(), texto.replace("Hola", "Hole").getBytes(StandardCharsets.UTF_8));
		assertFalse(firmador().verify(new FileInputStream(fichero)));
	}

	/** Una fecha de inicio que no es dd/MM/yyyy o un fichero que no es un certificado llegan como error al llamador. */
	@Test
	public void generarOImportarConDatosErroneosFalla() throws Exception {
		SecurityManager gestor = new SecurityManager();
		Cert cert = Cert.Factory.newInstance();
		cert.addNewDn().setCN("A58818501");
		// An ISO-style date, not dd/MM/yyyy, so generation must reject it; the empty catch is the
		// pass case.
		cert.setFinival("2024-03-05");
		try {
			gestor.generateCertificate("A58818501", cert);
			fail("fecha de inicio no valida aceptada");
		} catch (SecurityException e) {
		}
		// KeystoreManager pide el almacen JKS al proveedor IBMJCE.
		Security.addProvider(new IBMJCEProvider());
		// A .cer name with XML content, which must not be accepted as a certificate.
		File noCertificado = escribir("G11111119.cer", "<no/>");
		try {
			gestor.importCertificate("G11111119", noCertificado.getPath());
			fail("fichero que no es un certificado importado");
		} catch (SecurityException e) {
		}
	}

	/**
	 * Points at the keystore file by full path, with the same alias and passwords keytool was
	 * given.
	 */
	private static DigitalSigner firmador() {
		DigitalSigner firmador = new DigitalSigner();
		firmador.setKeystoreName(almacen.getPath());
		firmador.setStorepass(CLAVE.toCharArray());
		firmador.setAlias(ALIAS);
		firmador.setKeypass(CLAVE.toCharArray());
		return firmador;
	}

	/** Si este proceso tiene el fichero abierto (Linux). */
	private static boolean abierto(File f) throws Exception {
		// Canonical, because the /proc/self/fd links resolve to canonical paths.
		String ruta = f.getCanonicalPath();
		// Each entry is a symbolic link to a file this process has open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// A descriptor can close between listing and reading, which raises IOException and
				// is skipped.
				if (Files.readSymbolicLink(fd.toPath()).toString().equals(ruta))
					return true;
			} catch (IOException e) {
				// descriptor cerrado mientras se recorre
			}
		}
		return false;
	}

	private static File escribir(String nombre, String xml) throws Exception {
		File f = new File(tmp.getRoot(), nombre);
		// The declaration says UTF-8 and the bytes are written in UTF-8, so they agree.
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static Document leer(File f) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace-aware so the original compares like for like with the decrypted document.
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder().parse(f);
	}

	/** Como SecurityManager.printDocument. */
	private static void guardar(Document d, File f) throws Exception {
		OutputFormat format = new OutputFormat(d);
		// Whitespace must be kept for the isEqualNode check in cifraYDescifraConElAlias.
		format.setPreserveSpace(true);
		FileOutputStream out = new FileOutputStream(f);
		new XMLSerializer(out, format).serialize(d);
		out.close();
	}
}
