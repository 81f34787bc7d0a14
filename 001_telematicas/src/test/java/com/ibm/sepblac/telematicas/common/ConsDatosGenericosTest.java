/*
 * Tests the area-head lookup against a live database, and reading a setting from an XML
 * configuration file. Before each test it opens a connection, deletes every fixture row in the two
 * tables and inserts three users of area GEO. After each test it deletes them again, so only rows
 * whose user code starts with JT are ever touched.
 */
package com.ibm.sepblac.telematicas.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sepblac.telematicas.conexion.DBConexion;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Contra el MariaDB de confTelematicas.properties (001_telematicas/src/main/sql/mariadb.sh).
 */
public class ConsDatosGenericosTest {

	private Connection con;

	@Before
	public void preparar() throws Exception {
		// The connection settings come from the properties file, so an unreachable database fails
		// every test here.
		con = DBConexion.getConnection();
		// Clearing first removes rows left by an interrupted earlier run, which would otherwise be
		// inserted twice.
		borrar();
		// JTJEFE es el jefe del area GEO; JTANTIGUO lo fue, pero esta de baja.
		alta("JTJEFE", "JA", "GEO", null);
		// A non-null end date marks this JA user as gone, so the lookup must skip it for
		// jefeDelArea to get JTJEFE.
		alta("JTANTIGUO", "JA", "GEO", new Timestamp(System.currentTimeMillis()));
		// This user is in GEO but has profile US, not JA, so it must not be taken as head.
		alta("JTOTRO", "US", "GEO", null);
	}

	@After
	public void limpiar() throws Exception {
		borrar();
		// Closed only after borrar, which still needs the connection.
		con.close();
	}

	@Test
	public void jefeDelArea() throws Exception {
		assertEquals("JTJEFE", ConsDatosGenericos.getJefeArea());
		assertEquals("JTJEFE", ConsDatosGenericos.getJefeArea("GEO", con));
	}

	@Test
	public void areaSinJefe() {
		try {
			// JTSINJEFE has no usuareas rows, so nobody is found and the call must throw.
			ConsDatosGenericos.getJefeArea("JTSINJEFE", con);
			fail("un area sin jefe no tiene jefe");
		} catch (Exception e) {
			// Only the end of the message is checked, so the method may add any prefix, but the
			// area code must come last.
			assertTrue(e.getMessage(), e.getMessage().endsWith("getJefeArea: Error al Buscar al Jefe de Area JTSINJEFE"));
		}
	}

	/** The parser hands "alma&amp;cen" over in three runs of text, and the setting keeps all of them. */
	@Test
	public void ajusteConReferenciaDeEntidad() throws Exception {
		File xml = File.createTempFile("configuracion", ".xml");
		xml.deleteOnExit();
		// The internal DTD declares keystore-pw as PCDATA, and &amp; is a predefined entity the
		// parser must expand.
		Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE configuracion [<!ELEMENT configuracion (keystore-pw)>"
				+ "<!ELEMENT keystore-pw (#PCDATA)>]>\n<configuracion>\n<keystore-pw>alma&amp;cen</keystore-pw>\n</configuracion>").getBytes(StandardCharsets.UTF_8));
		assertEquals("alma&cen", new ConfigReader(xml.getPath()).getConfiguration().get("keystore-pw"));
	}

	private void alta(String usuario, String perfil, String area, Timestamp baja) throws Exception {
		// Each user needs a recursos row with profile and end date, then a usuareas row linking it
		// to its area.
		PreparedStatement st = con.prepareStatement("INSERT INTO recursos (cdusuario, cdperfil, fcfecbaja) VALUES (?, ?, ?)");
		st.setString(1, usuario);
		st.setString(2, perfil);
		st.setTimestamp(3, baja);
		st.executeUpdate();
		st.close();
		st = con.prepareStatement("INSERT INTO usuareas (cdusuario, cdarea) VALUES (?, ?)");
		st.setString(1, usuario);
		st.setString(2, area);
		st.executeUpdate();
		st.close();
	}

	private void borrar() throws Exception {
		String[] tablas = {"recursos", "usuareas"};
		for (int i = 0; i < tablas.length; i++) {
			// The table name is joined into the SQL because it cannot be a bind parameter, and it
			// comes only from the fixed array.
			PreparedStatement st = con.prepareStatement("DELETE FROM " + tablas[i] + " WHERE cdusuario LIKE ?");
			// The JT% pattern limits deletion to fixture users.
			st.setString(1, "JT%");
			st.executeUpdate();
			st.close();
		}
	}
}
