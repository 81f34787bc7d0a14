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
		// Created under the working directory given to the child process, so the program's E:/
		// paths resolve inside the temporary folder.
		File carpeta = tmp.newFolder("E:", "usuario", "telematicas", "schemas");
		Files.write(new File(carpeta, "F19.xml").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
		File borrar = tmp.newFolder("E:", "borrar");

		// A default charset that cannot encode "ó": the split and the rebuild keep it all the same.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=US-ASCII", "-cp", System.getProperty("java.class.path"),
				PruebasFraccionamiento.class.getName()).directory(tmp.getRoot()).inheritIO().start();
		// A nonzero exit means the child JVM failed; its output reaches this console through
		// inheritIO.
		assertEquals(0, p.waitFor());

		for (int i = 1; i <= 5; i++) assertTrue(new File(borrar, "prefijo_fraccion_" + i + "_5.xml").isFile());
		assertEquals(xml.toString(), new String(Files.readAllBytes(new File(borrar, "total.xml").toPath()), StandardCharsets.UTF_8));
		// Each fragment is encoded on its own, so the first one's "=" padding stands inside the recomposed body.
		Recomposicion recomposicion = new Recomposicion(new File(borrar, "prefijo_fraccion_2_5.xml").getPath());
		String cuerpo = recomposicion.recomponer();
		// The '=' must stand before the last two characters, so it cannot be only the closing
		// padding of the whole body.
		assertTrue(cuerpo.indexOf('=') >= 0 && cuerpo.indexOf('=') < cuerpo.length() - 2);
		assertEquals(5, recomposicion.getFragmentList().size());
	}

	/** A file written in UTF-8 is read back whole by Recomposicion, in a JVM whose default charset is ISO-8859-1. */
	@Test
	public void recomponeEnUtf8ConOtroJuegoPorDefecto() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><F19Body><Resumen>Operación sospechosa</Resumen></F19Body>";
		File fichero = tmp.newFile("F19.xml"), leido = tmp.newFile("leido.xml");
		Files.write(fichero.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// A separate JVM is started because the default charset is fixed when the JVM starts.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=ISO-8859-1", "-cp", System.getProperty("java.class.path"),
				getClass().getName(), fichero.getPath(), leido.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		assertEquals(xml, new String(Files.readAllBytes(leido.toPath()), StandardCharsets.UTF_8));
	}

	/** Recomposes args[0] and writes the result into args[1] in UTF-8. */
	public static void main(String[] args) throws Exception {
		Files.write(new File(args[1]).toPath(), new Recomposicion(args[0]).recomponer().getBytes(StandardCharsets.UTF_8));
	}
}
