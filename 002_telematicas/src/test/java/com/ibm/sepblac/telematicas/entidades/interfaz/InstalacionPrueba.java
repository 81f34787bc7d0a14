package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.internal.TextListener;

/**
 * Test helper. ejecuta runs a class of cases in a JVM started as bin/telematicas.sh starts CTLMain:
 * on a copy of the shipped installation (002_telematicas/instalacion), which is the working folder,
 * with a keystore made by keytool and the system properties of the start command. The other members
 * drive the program's windows: find components, click on the event thread, walk and select the
 * communication tree and use its context menu, and answer its modal dialogs (messages are recorded
 * and accepted; file choosers get the next queued file).
 */
public class InstalacionPrueba {

    /** Exit status of a successful run; a System.exit(0) from the program does not pass for one. */
    static final int EXITO = 3;

    public static int ejecuta(Class casos, String... opciones) throws Exception {
        Path copia = Files.createTempDirectory("instalacion");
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
        String jdk = System.getProperty("java.home") + "/";
        // Key, passwords and keystore as in config/configuracion.xml and bin/telematicas.sh.
        if (new ProcessBuilder(jdk + "bin/keytool", "-genkeypair", "-alias", "A80599459", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=A80599459, O=CTL, C=ES", "-validity", "7300",
                "-keypass", "clavectl", "-storepass", "almacenctl", "-storetype", "JKS",
                "-keystore", copia.resolve("keystore/telematicas.jks").toString())
                .inheritIO().start().waitFor() != 0) return -1;
        String stubs = new File("../stubs/conf").getCanonicalPath();
        List<String> orden = new ArrayList<String>();
        orden.add(jdk + "bin/java");
        orden.add("-cp");
        orden.add(System.getProperty("java.class.path"));
        orden.add("-Dinstalacion.common=" + copia + "/");
        orden.add("-Dinstalacion.client=" + jdk);
        orden.add("-Djava.io.tmpdir=" + tmp + "/");
        orden.add("-Djava.security.auth.login.config=" + stubs + "/jaas.config");
        orden.add("-Djava.security.properties=" + stubs + "/java.security");
        orden.add("-Dfile.encoding=UTF-8");
        for (String o : opciones) orden.add(o);
        orden.add(InstalacionPrueba.class.getName());
        orden.add(casos.getName());
        // The program's output goes to target/<cases>.log, and is shown when the cases fail.
        File salida = new File("target/" + casos.getSimpleName() + ".log").getAbsoluteFile();
        Process proceso = new ProcessBuilder(orden).directory(copia.toFile()).redirectErrorStream(true)
                .redirectOutput(salida).start();
        int estado = proceso.waitFor(10, TimeUnit.MINUTES) ? proceso.exitValue() : -1;
        proceso.destroyForcibly();
        if (estado != EXITO) System.out.println(new String(Files.readAllBytes(salida.toPath()), "UTF-8"));
        try (Stream<Path> s = Files.walk(copia)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        return estado;
    }

    /** Runs in the started JVM: the cases of the class named, then exits with EXITO or 1. */
    public static void main(String[] args) throws Exception {
        JUnitCore junit = new JUnitCore();
        junit.addListener(new TextListener(System.out));
        Result r = junit.run(Class.forName(args[0]));
        System.exit(r.wasSuccessful() ? EXITO : 1);
    }

    // ---- driving the windows ----

    /** Texts of the messages shown so far, and files to give to the next file choosers. */
    static final List<String> mensajes = new ArrayList<String>();
    static final LinkedList<File> ficheros = new LinkedList<File>();
    private static Thread contestador;

    /** Starts (once) the thread that answers every modal dialog the program shows. */
    static synchronized void contestaDialogos() {
        if (contestador != null) return;
        contestador = new Thread() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(100);
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                for (Window w : Window.getWindows()) {
                                    if (w instanceof JDialog && w.isShowing()) contesta((JDialog) w);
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

    private static void contesta(JDialog d) {
        JOptionPane p = busca(d, JOptionPane.class, null);
        if (p != null) {
            synchronized (mensajes) { mensajes.add(String.valueOf(p.getMessage())); }
            p.setValue(p.getOptions() == null ? Integer.valueOf(JOptionPane.OK_OPTION) : p.getOptions()[0]);
            d.setVisible(false);
            return;
        }
        JFileChooser f = busca(d, JFileChooser.class, null);
        if (f != null) {
            File fichero;
            synchronized (ficheros) { fichero = ficheros.poll(); }
            if (fichero == null) { f.cancelSelection(); return; }
            f.setSelectedFile(fichero);
            f.approveSelection();
        }
    }

    /** Clears the recorded messages. */
    static void olvidaMensajes() {
        synchronized (mensajes) { mensajes.clear(); }
    }

    static List<String> mensajes() {
        synchronized (mensajes) { return new ArrayList<String>(mensajes); }
    }

    /** First component of the class in the tree under c (depth first) whose text or tooltip is texto, if given. */
    static <T extends Component> T busca(Component c, Class<T> clase, String texto) {
        if (clase.isInstance(c) && (texto == null
                || (c instanceof AbstractButton && texto.equals(((AbstractButton) c).getText()))
                || (c instanceof JComponent && texto.equals(((JComponent) c).getToolTipText())))) {
            return clase.cast(c);
        }
        Component[] hijos = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component h : hijos) {
            T t = busca(h, clase, texto);
            if (t != null) return t;
        }
        return null;
    }

    /** All components of the class under c, in tree order. */
    static <T extends Component> List<T> todos(Component c, Class<T> clase) {
        List<T> l = new ArrayList<T>();
        if (clase.isInstance(c)) l.add(clase.cast(c));
        if (c instanceof Container) {
            for (Component h : ((Container) c).getComponents()) l.addAll(todos(h, clase));
        }
        return l;
    }

    interface Paso {
        void run() throws Exception;
    }

    /** Runs the step on the event thread and waits for it, modal dialogs included; rethrows what it throws. */
    static void enEdt(Paso paso) throws Exception {
        Throwable[] error = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                paso.run();
            } catch (Throwable e) {
                error[0] = e;
            }
        });
        if (error[0] instanceof Error) throw (Error) error[0];
        if (error[0] != null) throw (Exception) error[0];
    }

    static void enSwing(Runnable r) throws Exception {
        enEdt(r::run);
    }

    /** Presses a button (or menu item) as the user does, on the event thread. */
    static void pulsa(final AbstractButton b) throws Exception {
        enSwing(new Runnable() { public void run() { b.doClick(0); } });
    }

    /** A press of the mouse button on c, handed to the program's own mouse listeners. */
    static void pulsar(Component c, int boton) {
        MouseEvent evento = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                boton == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
                5, 5, 1, boton == MouseEvent.BUTTON3, boton);
        for (MouseListener l : c.getMouseListeners()) {
            if (l.getClass().getName().startsWith("com.ibm.sepblac")) l.mousePressed(evento);
        }
    }

    /** The node the tags lead to from nodo (the first child of each tag). */
    static NodoArbol nodo(NodoArbol nodo, String... tags) {
        for (String tag : tags) {
            NodoArbol hijo = null;
            for (Object o : nodo.getChilds()) {
                if (hijo == null && tag.equals(((NodoArbol) o).getTag())) hijo = (NodoArbol) o;
            }
            if (hijo == null) throw new AssertionError("sin " + tag + " en " + nodo.getTag());
            nodo = hijo;
        }
        return nodo;
    }

    static TreePath ruta(NodoArbol nodo) {
        return nodo.getNodoPadre() == null ? new TreePath(nodo) : ruta(nodo.getNodoPadre()).pathByAddingChild(nodo);
    }

    /** Selects the node as a user's click does, and lays out the right panel that it shows. */
    static void seleccionar(JTree arbol, NodoArbol nodo) {
        arbol.setSelectionPath(ruta(nodo));
        SwingUtilities.getWindowAncestor(arbol).validate();
    }

    /** Right click on the tree, then a click on the option of its context menu. */
    static void menuContextual(JTree arbol, String opcion) {
        Window ventana = SwingUtilities.getWindowAncestor(arbol);
        pulsar(arbol, MouseEvent.BUTTON3);
        for (Component c : ContextMenu.getInstance().getPopupMenu().getComponents()) {
            if (opcion.equals(((JMenuItem) c).getText())) {
                pulsar(c, MouseEvent.BUTTON1);
                ventana.validate();
                return;
            }
        }
        throw new AssertionError("sin opción " + opcion);
    }

    /** The table of fields that GeneradorPropiedades puts in the right panel of the tab. */
    static Table tabla(PanelSolicitudes panel) {
        PanelPropiedades propiedades = (PanelPropiedades) ((JScrollPane) panel.getPanelDerecha().getComponent(1)).getViewport().getView();
        return (Table) ((JScrollPane) propiedades.getComponent(0)).getViewport().getView();
    }

    static void keytool(String... argumentos) throws Exception {
        List<String> orden = new ArrayList<String>();
        orden.add(System.getProperty("java.home") + "/bin/keytool");
        orden.addAll(Arrays.asList(argumentos));
        assertEquals(String.valueOf(orden), 0, new ProcessBuilder(orden).inheritIO().start().waitFor());
    }

    static String leer(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
