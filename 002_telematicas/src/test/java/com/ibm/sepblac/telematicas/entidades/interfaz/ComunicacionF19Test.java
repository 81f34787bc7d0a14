package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Iterator;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Runs ComunicacionF19Casos in a JVM started as bin/telematicas.sh starts CTLMain (Config reads
 * instalacion.common once per JVM): on a copy of the shipped installation, which is also the
 * working folder, with the keystore the start command makes.
 */
public class ComunicacionF19Test {

    @Test
    public void trabajosDeUnaComunicacionF19() throws Exception {
        Path copia = Files.createTempDirectory("f19");
        Path origen = new File("instalacion").toPath();
        try (Stream<Path> s = Files.walk(origen)) {
            for (Iterator<Path> i = s.iterator(); i.hasNext();) {
                Path p = i.next();
                Path q = copia.resolve(origen.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(q);
                else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path tmp = Files.createDirectories(copia.resolve("tmp"));
        String bin = System.getProperty("java.home") + "/bin/";
        assertEquals(0, new ProcessBuilder(bin + "keytool", "-genkeypair", "-alias", "A80599459", "-keyalg", "RSA",
                "-dname", "CN=A80599459", "-keypass", "clavectl", "-storepass", "almacenctl", "-storetype", "JKS",
                "-keystore", copia.resolve("keystore/telematicas.jks").toString())
                .redirectErrorStream(true).redirectOutput(copia.resolve("keytool.txt").toFile()).start().waitFor());

        Process p = new ProcessBuilder(bin + "java", "-cp", System.getProperty("java.class.path"),
                "-Dinstalacion.common=" + copia + "/", "-Dinstalacion.client=" + System.getProperty("java.home") + "/",
                "-Djava.io.tmpdir=" + tmp + "/", "-Dfile.encoding=UTF-8", "-Duser.language=es", "-Duser.country=ES",
                "org.junit.runner.JUnitCore", ComunicacionF19Casos.class.getName())
                .directory(copia.toFile()).redirectErrorStream(true)
                .redirectOutput(copia.resolve("casos.txt").toFile()).start();
        int fin = p.waitFor();
        assertEquals(new String(Files.readAllBytes(copia.resolve("casos.txt")), "UTF-8"), 0, fin);
        try (Stream<Path> s = Files.walk(copia)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
