/*
 * Runs SecurityManager in TAIS mode end to end. It writes a config with an inline DTD, reloads
 * Config, and inserts two certificate rows for one entity, each holding a keytool-made JKS as a
 * blob. The test then checks that the current certificate is chosen and its keystore written over
 * the local file, and that encryption and decryption round-trip. Each test gets a fresh temporary
 * folder, and the entity's rows are deleted before and after.
 */
package com.ibm.sepblac.telematicas.seguridad.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.conexion.DBConexion;

import es.sepblac.tais.Cert;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Modo TAIS contra el MariaDB de confTelematicas.properties (001_telematicas/src/main/sql/mariadb.sh):
 * el certificado vigente de una entidad sale de la tabla certificado, y su almacen de claves (BLOB)
 * se escribe sobre el local antes de cifrar y descifrar.
 */
public class SecurityManagerTAISTest {

	private static final String ENTIDAD = "JTENT";
	private static final String PW = "secreto1";
	/**
	 * Milliseconds per day; 24L keeps products such as 800 * DIA in long range.
	 */
	private static final long DIA = 24L * 3600 * 1000;

	/**
	 * Absolute, with a trailing slash, so it does not depend on the working directory once stored
	 * in the config.
	 */
	private static final String PLANTILLAS = new File("../002_telematicas/instalacion/xmlsec").getAbsolutePath() + "/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;
	private Connection con;

	@Before
	public void preparar() throws Exception {
		dir = tmp.getRoot();
		// cypher-pattern Secreto is the element of the plain test file that must disappear after
		// cypher.
		String[][] ajustes = {{"keystore-path", dir + "/"}, {"keystore-name", "claves.jks"}, {"keystore-type", "JKS"},
				{"keystore-pw", PW}, {"key-pw", PW}, {"xmlsec-path", PLANTILLAS}, {"template", "template.xml"},
				{"cypher-pattern", "Secreto"}, {"decypher-pattern", "EncryptedData"}};
		// The mode attribute is required; the loop builds the DTD and the body in step, one
		// element per setting.
		String dtd = "<!ELEMENT conf ANY><!ATTLIST conf mode CDATA #REQUIRED>", xml = "";
		for (int i = 0; i < ajustes.length; i++) {
			dtd += "<!ELEMENT " + ajustes[i][0] + " (#PCDATA)>";
			xml += "<" + ajustes[i][0] + ">" + ajustes[i][1] + "</" + ajustes[i][0] + ">";
		}
		File conf = new File(dir, "conf.xml");
		escribir(conf, "<?xml version=\"1.0\"?><!DOCTYPE conf [" + dtd + "]><conf mode=\"TAIS\">" + xml + "</conf>");
		Config.reload(conf.getAbsolutePath());

		con = DBConexion.getConnection();
		borrar();
		// One time snapshot, so both rows are placed relative to the same instant.
		long hoy = System.currentTimeMillis();
		// El caducado es el ultimo en entrar en vigor: solo sus fechas lo dejan fuera.
		alta(ENTIDAD + "_CADUCADO", hoy - 800 * DIA, hoy - 400 * DIA, hoy - DIA / 24);
		// Validity runs from one day ago to 400 days ahead, with vigencia one day ago. CADUCADO
		// ran from 800 to 400 days ago with vigencia one hour ago (DIA / 24 = 3,600,000 ms), so
		// choosing by latest vigencia alone would pick CADUCADO.
		alta(ENTIDAD + "_VIGENTE", hoy - DIA, hoy + 400 * DIA, hoy - DIA);
	}

	@After
	public void limpiar() throws Exception {
		borrar();
		con.close();
	}

	@Test
	public void cifraYDescifraConElCertificadoVigente() throws Exception {
		SecurityManager sm = new SecurityManager();
		Cert cert = sm.getCurrentCert(ENTIDAD, Config.getParameter("mode"));
		assertEquals(ENTIDAD + "_VIGENTE", cert.getAlias());
		// After getCurrentCert the configured local keystore must hold exactly the VIGENTE blob's
		// bytes.
		File almacen = new File(Config.getRelativeCommonPathParameter("keystore-path") + Config.getParameter("keystore-name"));
		assertArrayEquals(almacen(ENTIDAD + "_VIGENTE"), Files.readAllBytes(almacen.toPath()));

		File claro = new File(dir, "comunicacion.xml");
		escribir(claro, "<Comunicacion><Secreto>texto en claro</Secreto></Comunicacion>");
		File cifrados = new File(dir, "cifrado"), descifrados = new File(dir, "descifrado");
		cifrados.mkdir();
		descifrados.mkdir();
		// The output folder needs a trailing slash; the result keeps the input file name.
		sm.cypher(claro.getPath(), cifrados.getPath() + "/", ENTIDAD);
		String cifrado = new String(Files.readAllBytes(new File(cifrados, claro.getName()).toPath()), "UTF-8");
		// The encrypted text is the failure message, to show what leaked.
		assertFalse(cifrado, cifrado.contains("texto en claro"));

		// El descifrado vuelve a escribir el almacen desde la base de datos.
		almacen.delete();
		// The alias from getCurrentCert is passed explicitly.
		sm.decypher(new File(cifrados, claro.getName()).getPath(), descifrados.getPath() + "/", ENTIDAD, cert.getAlias());
		// Exists again only because decypher rewrote it from the database.
		assertTrue(almacen.exists());
		String descifrado = new String(Files.readAllBytes(new File(descifrados, claro.getName()).toPath()), "UTF-8");
		assertTrue(descifrado, descifrado.contains("<Secreto>texto en claro</Secreto>"));
	}

	/** Almacen JKS con una clave RSA bajo el alias dado, hecho con keytool. */
	private byte[] almacen(String alias) throws Exception {
		// The file is kept per alias, so alta and the assertion get identical bytes; running
		// keytool again would make a new key pair.
		File f = new File(dir, alias + ".jks");
		if (!f.exists()) {
			String keytool = System.getProperty("java.home") + "/bin/keytool";
			// Key and store share PW, which is also stored as dspasswd.
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048",
					"-dname", "CN=" + alias, "-keypass", PW, "-storepass", PW, "-storetype", "JKS",
					"-keystore", f.getPath()).redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
			assertEquals(0, p.waitFor());
		}
		return Files.readAllBytes(f.toPath());
	}

	private void alta(String alias, long inicio, long fin, long vigencia) throws Exception {
		PreparedStatement st = con.prepareStatement("INSERT INTO certificado (cdnudoiden, dsalias, dspasswd, fcfecinival,"
				+ " fcfecfinval, fcfecvigen, fcfecalta, gncertif) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
		st.setString(1, ENTIDAD);
		st.setString(2, alias);
		st.setString(3, PW);
		st.setTimestamp(4, new Timestamp(inicio));
		st.setTimestamp(5, new Timestamp(fin));
		st.setTimestamp(6, new Timestamp(vigencia));
		// The alta date reuses the vigencia instant.
		st.setTimestamp(7, new Timestamp(vigencia));
		st.setBytes(8, almacen(alias));
		st.executeUpdate();
		st.close();
	}

	private void borrar() throws Exception {
		// Deletes by entity code, so both fixture rows go at once.
		PreparedStatement st = con.prepareStatement("DELETE FROM certificado WHERE cdnudoiden = ?");
		st.setString(1, ENTIDAD);
		st.executeUpdate();
		st.close();
	}

	private static void escribir(File f, String texto) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(texto.getBytes("UTF-8"));
		out.close();
	}
}
