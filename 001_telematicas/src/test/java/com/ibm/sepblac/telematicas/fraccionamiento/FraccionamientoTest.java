package com.ibm.sepblac.telematicas.fraccionamiento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FraccionamientoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fraccionaYRecomponeElCuerpo() throws Exception {
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><F19><F19Cabecera><id>7</id></F19Cabecera>");
		for (int i = 0; i < 20; i++) {
			xml.append("<linea n=\"" + i + "\">texto " + i + "</linea>\n");
		}
		xml.append("</F19>");
		File original = tmp.newFile("F19.xml");
		Files.write(original.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
		File carpeta = tmp.newFolder("fragmentos");

		// Trozos de 100 caracteres: cada uno se codifica aparte y termina con relleno "=".
		Fraccionamiento fraccionamiento = new Fraccionamiento(original.getPath(), 100);
		assertTrue(fraccionamiento.necesitaFraccionar());
		fraccionamiento.fraccionar(carpeta.getPath(), "p_");
		assertTrue(fraccionamiento.getFragmentList().size() > 2);

		Recomposicion recomposicion = new Recomposicion((String) fraccionamiento.getFragmentList().get(1));
		String cuerpo = recomposicion.recomponer();
		assertTrue(cuerpo.indexOf('=') < cuerpo.length() - 2);
		File salida = new File(tmp.getRoot(), "total.xml");
		recomposicion.volcarXmlOriginal(salida.getPath(), cuerpo);

		assertEquals(xml.toString(), new String(Files.readAllBytes(salida.toPath()), StandardCharsets.UTF_8));
	}
}
