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
 * Runs ArranqueCasos in a JVM started as bin/telematicas.sh starts CTLMain: on a copy of the shipped
 * installation, which is also the working folder (rutas_config names the ini files and the settings
 * relative to it), with a keystore made by keytool.
 */
public class InstalacionTest {

    @Test
    public void arranqueSobreUnaCopiaDeLaInstalacion() throws Exception {
        Path copia = Files.createTempDirectory("instalacion");
        try (Stream<Path> s = Files.walk(new File("instalacion").toPath())) {
            Path origen = new File("instalacion").toPath();
            for (Iterator<Path> i = s.iterator(); i.hasNext();) {
                Path p = i.next();
                Path q = copia.resolve(origen.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(q);
                else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path tmp = Files.createDirectories(copia.resolve("tmp"));
        String bin = System.getProperty("java.home") + "/bin/";
        // Passwords and keystore as in config/configuracion.xml.
        assertEquals(0, new ProcessBuilder(bin + "keytool", "-genkeypair", "-alias", "A80599459",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=A80599459", "-keypass", "clavectl",
                "-storepass", "almacenctl", "-storetype", "JKS",
                "-keystore", copia.resolve("keystore/telematicas.jks").toString())
                .redirectErrorStream(true).redirectOutput(copia.resolve("keytool.txt").toFile()).start().waitFor());

        String stubs = new File("../stubs/conf").getCanonicalPath();
        Process p = new ProcessBuilder(bin + "java", "-cp", System.getProperty("java.class.path"),
                "-Dinstalacion.common=" + copia + "/", "-Dinstalacion.client=" + System.getProperty("java.home") + "/",
                "-Djava.io.tmpdir=" + tmp + "/", "-Djava.awt.headless=true", "-Dfile.encoding=UTF-8",
                "-Djava.security.auth.login.config=" + stubs + "/jaas.config",
                "-Djava.security.properties=" + stubs + "/java.security",
                "org.junit.runner.JUnitCore", ArranqueCasos.class.getName())
                .directory(copia.toFile()).redirectErrorStream(true)
                .redirectOutput(copia.resolve("arranque.txt").toFile()).start();
        int fin = p.waitFor();
        assertEquals(new String(Files.readAllBytes(copia.resolve("arranque.txt")), "UTF-8"), 0, fin);
        try (Stream<Path> s = Files.walk(copia)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
