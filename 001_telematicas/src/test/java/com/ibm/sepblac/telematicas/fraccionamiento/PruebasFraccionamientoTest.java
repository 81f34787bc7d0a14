package com.ibm.sepblac.telematicas.fraccionamiento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The main PruebasFraccionamiento, started in a folder that holds its paths E:/... */
public class PruebasFraccionamientoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fraccionaEnCincoYRecompone() throws Exception {
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tais:F19 xmlns:tais=\"http://www.sepblac.es/tais\">"
				+ "<F19Cabecera><NIFSujOblig>A28000000</NIFSujOblig></F19Cabecera><F19Body>");
		while (xml.length() < 13000) xml.append("<Resumen>Operación sospechosa</Resumen>\n");
		xml.append("</F19Body></tais:F19>");
		File carpeta = tmp.newFolder("E:", "usuario", "telematicas", "schemas");
		Files.write(new File(carpeta, "F19.xml").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
		File borrar = tmp.newFolder("E:", "borrar");

		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				PruebasFraccionamiento.class.getName()).directory(tmp.getRoot()).inheritIO().start();
		assertEquals(0, p.waitFor());

		for (int i = 1; i <= 5; i++) assertTrue(new File(borrar, "prefijo_fraccion_" + i + "_5.xml").isFile());
		assertEquals(xml.toString(), new String(Files.readAllBytes(new File(borrar, "total.xml").toPath()), StandardCharsets.UTF_8));
		// Each fragment is encoded on its own, so the first one's "=" padding stands inside the recomposed body.
		String cuerpo = new Recomposicion(new File(borrar, "prefijo_fraccion_2_5.xml").getPath()).recomponer();
		assertTrue(cuerpo.indexOf('=') >= 0 && cuerpo.indexOf('=') < cuerpo.length() - 2);
	}
}
