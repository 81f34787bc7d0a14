package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicacion;
import com.ibm.sepblac.telematicas.comunicaciones.ComunicacionXMLInfo;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.comunicaciones.ComunicacionesFactory;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLComponentInterface;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLItem;
import com.ibm.sepblac.telematicas.fraccionamiento.Fraccionamiento;
import com.ibm.sepblac.telematicas.fraccionamiento.Recomposicion;
import com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager;

import es.sepblac.tais.HEADR;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import noNamespace.ApplicationUsersDocument;
import noNamespace.AtributosUsuariosDocument;
import noNamespace.EntidadesDocument;
import noNamespace.FirmasUsuariosDocument;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.internal.TextListener;

/**
 * Test helper. ejecuta runs classes of cases in JVMs started as bin/telematicas.sh starts CTLMain:
 * on a copy of the shipped installation (002_telematicas/instalacion), which is the working folder,
 * with a keystore made by keytool and the system properties of the start command. The other members
 * start the program, answer its modal dialogs, drive its windows (find components, click on the
 * event thread, walk and select the communication tree, use its context menu and the property
 * table) and play the authority (SEPBLAC).
 */
public class InstalacionPrueba {

    /** Exit status of a successful run; a System.exit(0) from the program does not pass for one. */
    static final int EXITO = 3;
    /** The installation copy, in the JVM that ejecuta starts. */
    static final String comun = System.getProperty("instalacion.common");

    /**
     * Runs each class of cases in a JVM of its own, one after another on the same copy (a later
     * class is a later start of the program), logged in as login; EXITO, or the first other status.
     */
    public static int ejecuta(String login, Class... casos) throws Exception {
        // The cases work on a temporary copy, so the shipped installation never changes. The copy
        // is removed at the end.
        Path copia = Files.createTempDirectory("instalacion");
        Path origen = new File("instalacion").toPath();
        try (Stream<Path> s = Files.walk(origen)) {
            for (Iterator<Path> i = s.iterator(); i.hasNext();) {
                Path p = i.next();
                Path q = copia.resolve(origen.relativize(p).toString());
                // Files.walk gives a folder before its contents, so each folder exists before its
                // files are copied into it.
                if (Files.isDirectory(p)) Files.createDirectories(q);
                else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // This becomes java.io.tmpdir of the started JVMs, so their temporary files are inside the
        // copy and go with it.
        Path tmp = Files.createDirectories(copia.resolve("tmp"));
        // keytool and java come from the JDK running the tests, and that JDK is also passed as
        // instalacion.client.
        String jdk = System.getProperty("java.home") + "/";
        // Key, passwords and keystore as in config/configuracion.xml and bin/telematicas.sh.
        if (new ProcessBuilder(jdk + "bin/keytool", "-genkeypair", "-alias", "A80599459", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=A80599459, O=CTL, C=ES", "-validity", "7300",
                "-keypass", "clavectl", "-storepass", "almacenctl", "-storetype", "JKS",
                "-keystore", copia.resolve("keystore/telematicas.jks").toString())
                .inheritIO().start().waitFor() != 0) return -1;
        // Relative to the module folder: the sibling stubs/conf holds the JAAS config and the
        // java.security properties.
        String stubs = new File("../stubs/conf").getCanonicalPath();
        int estado = EXITO;
        // The first status other than EXITO stops the loop, so later classes do not run.
        for (int c = 0; c < casos.length && estado == EXITO; c++) {
            List<String> orden = new ArrayList<String>(Arrays.asList(jdk + "bin/java", "-cp", System.getProperty("java.class.path"),
                    "-Dinstalacion.common=" + copia + "/", "-Dinstalacion.client=" + jdk, "-Djava.io.tmpdir=" + tmp + "/",
                    "-Djava.security.auth.login.config=" + stubs + "/jaas.config",
                    "-Djava.security.properties=" + stubs + "/java.security", "-Dfile.encoding=UTF-8", "-Duser.name=" + login,
                    // a case may stop the program's System.exit (SecurityManager)
                    "-Djava.security.manager=allow", InstalacionPrueba.class.getName(), casos[c].getName()));
            // The program's output goes to target/<cases>.log, and is shown when the cases fail.
            File salida = new File("target/" + casos[c].getSimpleName() + ".log").getAbsoluteFile();
            // The copy is the working folder, so the cases' relative paths such as config/... and
            // keystore/... point into it. The log is overwritten on each run of a class.
            Process proceso = new ProcessBuilder(orden).directory(copia.toFile()).redirectErrorStream(true)
                    .redirectOutput(salida).start();
            // After 10 minutes the status is -1.
            estado = proceso.waitFor(10, TimeUnit.MINUTES) ? proceso.exitValue() : -1;
            // Kills a process still running after the timeout; after a normal exit it does
            // nothing.
            proceso.destroyForcibly();
            if (estado != EXITO) System.out.println(new String(Files.readAllBytes(salida.toPath()), "UTF-8"));
        }
        try (Stream<Path> s = Files.walk(copia)) {
            // Reverse order deletes files before their folders.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        return estado;
    }

    /** Runs in the started JVM: the cases of the class named, then exits with EXITO or 1. */
    public static void main(String[] args) throws Exception {
        JUnitCore junit = new JUnitCore();
        junit.addListener(new TextListener(System.out));
        Result r = junit.run(Class.forName(args[0]));
        // System.exit ends the JVM even while the program's windows and threads are still alive.
        System.exit(r.wasSuccessful() ? EXITO : 1);
    }

    /** The tabs the helpers below work on: the main window's, or a test's own. */
    static PanelTabs pestanas;

    /** Starts the program as its start command does (CTLMain.main), answering its dialogs, and waits for its window. */
    static void arranca() throws Exception {
        // The timer is started before the program, so dialogs shown while it starts are answered
        // too.
        contestaDialogos();
        // A daemon thread, so the program's start thread alone does not keep the JVM alive.
        Thread programa = new Thread(() -> CTLMain.main(new String[0]));
        programa.setDaemon(true);
        programa.start();
        // Waits up to 600 × 100 ms = 60 s. If the window exists but is not showing by then, the
        // wait still goes on past this point.
        for (int i = 0; i < 600 && (VentanaPrincipal.getInstance() == null || !VentanaPrincipal.getInstance().isShowing()); i++) {
            Thread.sleep(100);
        }
        assertNotNull("ventana principal", VentanaPrincipal.getInstance());
        pestanas = ((PanelPrincipal) VentanaPrincipal.getInstance().getContentPane()).getPanelTabs();
    }

    /** A window of the test's own holding new tabs (pestanas), with its dialogs answered. */
    static JFrame abreVentana() throws Exception {
        contestaDialogos();
        mensajes.clear();
        JFrame ventana = new JFrame();
        // The tabs and the window are built on the event thread, as Swing components must be.
        enEdt(() -> {
            pestanas = new PanelTabs();
            ventana.getContentPane().add(pestanas);
            ventana.setSize(1000, 700);
            ventana.setVisible(true);
        });
        return ventana;
    }

    static JMenuItem menu(String texto) {
        return busca(VentanaPrincipal.getInstance(), JMenuItem.class, texto);
    }

    /** The button of the main window with that text or tooltip (the toolbar's). */
    static JButton boton(String ayuda) {
        return busca(VentanaPrincipal.getInstance(), JButton.class, ayuda);
    }

    // ---- the modal dialogs ----

    /** An answer to a modal dialog; true if the dialog was the one it is for and it answered. */
    interface Respuesta {
        boolean responder(JDialog d) throws Exception;
    }

    /** Answers to the next dialogs, in the order they open; texts of the messages shown so far. */
    static final Queue<Respuesta> respuestas = new ConcurrentLinkedQueue<Respuesta>();
    static final List<String> mensajes = Collections.synchronizedList(new ArrayList<String>());
    private static Timer contestador;
    private static final Set<Window> vistos = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());

    /**
     * Starts (once) the timer that answers each modal dialog: with the next answer if it is for it,
     * else a message (recorded in any case) with OK, Yes or its first option.
     */
    static synchronized void contestaDialogos() {
        // Synchronized and started only once per JVM, however many tests call it.
        if (contestador != null) return;
        // A Swing Timer, so each tick runs on the event thread, like the dialogs it answers.
        contestador = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (!(w instanceof JDialog) || !w.isShowing()) {
                    // Closed windows are forgotten, so a dialog shown again is treated as new and
                    // waits one tick once more.
                    vistos.remove(w);
                    continue;
                }
                // answered from the next tick on: a dialog shown off the event thread that closes before
                // its modal loop has begun leaves that thread waiting for good
                if (vistos.add(w)) continue;
                try {
                    JOptionPane p = busca(w, JOptionPane.class, null);
                    // The message is recorded even when a queued answer then handles the dialog.
                    if (p != null) mensajes.add(String.valueOf(p.getMessage()));
                    // Only the head of the queue is tried. If it declines, it stays queued for a
                    // later dialog.
                    if (!respuestas.isEmpty() && respuestas.peek().responder((JDialog) w)) respuestas.poll();
                    else if (p != null) p.setValue(p.getOptions() == null ? Integer.valueOf(JOptionPane.OK_OPTION) : p.getOptions()[0]);
                } catch (Exception ex) {
                    // The exception is only printed, so one bad answer does not stop the timer.
                    ex.printStackTrace();
                }
            }
        });
        contestador.start();
    }

    /** Chooses the file in a file chooser. */
    static Respuesta fichero(File f) {
        return d -> {
            JFileChooser selector = busca(d, JFileChooser.class, null);
            // No chooser means the answer declines and stays in the queue.
            if (selector == null) return false;
            selector.setSelectedFile(f);
            selector.approveSelection();
            return true;
        };
    }

    /** Types the name in the folder dialog of a new communication (DialogDirectorio) and accepts; null closes it. */
    static Respuesta nombre(String nombre) {
        return d -> {
            if (!(d instanceof DialogDirectorio)) return false;
            // Hiding the dialog closes it without a name.
            if (nombre == null) d.setVisible(false);
            else {
                busca(d, JTextField.class, null).setText(nombre);
                ((DialogDirectorio) d).getBoton().doClick(0);
            }
            return true;
        };
    }

    // ---- components ----

    /** First component of the class in the tree under c (depth first) whose text or tooltip is texto, if given. */
    static <T extends Component> T busca(Component c, Class<T> clase, String texto) {
        // With texto given, a button matches on its text and any JComponent matches on its
        // tooltip. With null, the first component of the class matches.
        if (clase.isInstance(c) && (texto == null
                || (c instanceof AbstractButton && texto.equals(((AbstractButton) c).getText()))
                || (c instanceof JComponent && texto.equals(((JComponent) c).getToolTipText())))) {
            return clase.cast(c);
        }
        // A JMenu keeps its items in its popup rather than as children, so they are reached
        // through getMenuComponents.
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
        // Unlike busca, this does not go into the items of a JMenu.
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
        // invokeAndWait throws if called on the event thread, so enEdt, and pulsa which uses it,
        // must not be called inside an enEdt step.
        SwingUtilities.invokeAndWait(() -> {
            try {
                paso.run();
            } catch (Throwable e) {
                // Assertion errors are caught too and rethrown on the calling thread, so JUnit
                // sees them.
                error[0] = e;
            }
        });
        if (error[0] instanceof Error) throw (Error) error[0];
        if (error[0] != null) throw (Exception) error[0];
    }

    /** Runs the step with the program's System.exit refused: the status it tried to exit with, or null. */
    static Integer salida(Paso paso) throws Exception {
        Integer[] estado = new Integer[1];
        // Setting a security manager at run time needs -Djava.security.manager=allow, which
        // ejecuta passes. checkPermission allows everything else.
        System.setSecurityManager(new java.lang.SecurityManager() {
            public void checkPermission(java.security.Permission p) {}
            public void checkExit(int e) {
                estado[0] = e;
                throw new SecurityException("exit " + e);
            }
        });
        try {
            // The step ends at the refused exit only if the program does not catch the
            // SecurityException itself.
            paso.run();
        } catch (SecurityException e) {
            // the refused exit ends the step here
        } finally {
            // Removed in any case, so the exit of main is not refused later.
            System.setSecurityManager(null);
        }
        return estado[0];
    }

    /** Presses a button (or menu item) as the user does, on the event thread. */
    static void pulsa(AbstractButton b) throws Exception {
        enEdt(() -> b.doClick(0));
    }

    /** A press of the mouse button on c, handed to the program's own mouse listeners. */
    static void pulsar(Component c, int boton) {
        // A right press is marked as a popup trigger.
        MouseEvent evento = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                boton == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
                5, 5, 1, boton == MouseEvent.BUTTON3, boton);
        // Only the program's own listeners get the event. Swing's tree listeners are skipped, so
        // the selection does not move to the row at (5, 5).
        for (MouseListener l : c.getMouseListeners()) {
            if (l.getClass().getName().startsWith("com.ibm.sepblac")) l.mousePressed(evento);
        }
    }

    // ---- the communication of the selected tab: tree and property table ----

    static PanelSolicitudes panelSolicitudes() {
        return (PanelSolicitudes) pestanas.getSelectedComponent();
    }

    static JTree arbol() {
        return (JTree) panelSolicitudes().getPanelIzquierda().getViewport().getView();
    }

    /** The node the tags lead to from nodo (the first child of each tag). */
    public static NodoArbol nodo(NodoArbol nodo, String... tags) {
        for (String tag : tags) {
            NodoArbol hijo = null;
            // Only the first child with the tag is kept.
            for (Object o : nodo.getChilds()) {
                if (hijo == null && tag.equals(((NodoArbol) o).getTag())) hijo = (NodoArbol) o;
            }
            // The error names the missing tag and the node it was looked for under.
            if (hijo == null) throw new AssertionError("sin " + tag + " en " + nodo.getTag());
            nodo = hijo;
        }
        return nodo;
    }

    /** The node the tags lead to from the root of the tree. */
    static NodoArbol nodo(String... tags) {
        return nodo((NodoArbol) arbol().getModel().getRoot(), tags);
    }

    static TreePath ruta(NodoArbol nodo) {
        // The path is built up from the root through getNodoPadre.
        return nodo.getNodoPadre() == null ? new TreePath(nodo) : ruta(nodo.getNodoPadre()).pathByAddingChild(nodo);
    }

    /** Selects the node the tags lead to as a user's click does, and lays out the right panel that it shows. */
    static void seleccionar(String... tags) {
        arbol().setSelectionPath(ruta(nodo(tags)));
        SwingUtilities.getWindowAncestor(arbol()).validate();
    }

    /** Right click on the tree, then a click on the option of its context menu. */
    static void menuContextual(String opcion) {
        Window ventana = SwingUtilities.getWindowAncestor(arbol());
        pulsar(arbol(), MouseEvent.BUTTON3);
        for (Component c : ContextMenu.getInstance().getPopupMenu().getComponents()) {
            if (opcion.equals(((JMenuItem) c).getText())) {
                // The item is pressed through its program mouse listeners, so an option acting
                // only through an ActionListener would do nothing here.
                pulsar(c, MouseEvent.BUTTON1);
                ventana.validate();
                return;
            }
        }
        throw new AssertionError("sin opción " + opcion);
    }

    /** The table of fields that GeneradorPropiedades puts in the right panel. */
    static Table tabla() {
        // The right panel holds the summary at index 0 and the properties at index 1. Both indexes
        // follow that layout.
        PanelPropiedades propiedades = (PanelPropiedades) ((JScrollPane) panelSolicitudes().getPanelDerecha().getComponent(1)).getViewport().getView();
        return (Table) ((JScrollPane) propiedades.getComponent(0)).getViewport().getView();
    }

    /** The summary above the table. */
    static String resumen() {
        PanelResumen resumen = (PanelResumen) ((JScrollPane) panelSolicitudes().getPanelDerecha().getComponent(0)).getViewport().getView();
        return ((JTextArea) resumen.getComponent(0)).getText();
    }

    /** The labels of the table's rows. */
    static String etiquetas() {
        List<String> etiquetas = new ArrayList<String>();
        for (int i = 0; i < tabla().getRowCount(); i++) etiquetas.add(((JLabel) tabla().getValueAt(i, 0)).getText());
        return etiquetas.toString();
    }

    /** The row of the field that the read method fills. */
    static int fila(String metodoGet) {
        Table tabla = tabla();
        for (int i = 0; i < tabla.getRowCount(); i++) {
            Object c = tabla.getValueAt(i, 1);
            // The first row whose editor fills that read method is taken.
            if (c instanceof CTLComponentInterface && metodoGet.equals(((CTLComponentInterface) c).getReadMethod())) return i;
        }
        throw new AssertionError("sin campo " + metodoGet);
    }

    static CTLComponentInterface campo(String metodoGet) {
        return (CTLComponentInterface) tabla().getValueAt(fila(metodoGet), 1);
    }

    /** Opens the cell and types, as the user does; the program ends the edit (another cell, node or menu). */
    static void escribir(String metodoGet, String texto) {
        // The cell is opened first, so the text goes into the editor the table is using. It
        // reaches the document only when the program ends the edit.
        tabla().editCellAt(fila(metodoGet), 1);
        ((JTextComponent) campo(metodoGet)).setText(texto);
    }

    /** Opens the cell and picks the item, as the user does; the program ends the edit. */
    static void elegir(String metodoGet, String valor) {
        CTLCombo combo = (CTLCombo) campo(metodoGet);
        tabla().editCellAt(fila(metodoGet), 1);
        // The item is matched on its text. No match leaves the selection as it was, without an
        // error.
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (valor.equals(((CTLItem) combo.getItemAt(i)).getItem())) combo.setSelectedIndex(i);
        }
    }

    // ---- saving a form ----

    /** The aliases that the fillers put in the header on finalizing. */
    public static void firmar(HEADR cabecera) {
        cabecera.setAliasCifrado("c");
        cabecera.setAliasFirma("f");
    }

    /**
     * salvar in parcial.xml of the folder: root tais:, the header (of A28000000, signed by firmar)
     * without prefix at the start, read by ComunicacionXMLInfo (correo/MessageXMLInfo) in the file
     * and in each fragment (Fraccionamiento copies it into all); opened again as "Abrir
     * comunicación" (tab type 4) opens it.
     */
    public static Comunicaciones guardar(Comunicaciones comunicacion, String formulario, File directorio) throws Exception {
        File fichero = new File(directorio, "parcial.xml");
        comunicacion.salvar(fichero.getPath());
        String xml = leer(fichero);
        // The root must carry the tais: prefix, and the header must hold the NIF and both aliases,
        // in this order and without spaces.
        assertTrue(xml, xml.contains("<tais:" + formulario + " ") && xml.contains("<" + formulario
                + "Cabecera><NIFSujOblig>A28000000</NIFSujOblig><AliasCifrado>c</AliasCifrado><AliasFirma>f</AliasFirma></"
                + formulario + "Cabecera>"));
        // The type read back from the file must match the tab's own.
        assertEquals(comunicacion.getTipoComunicacion(), Comunicacion.getTipoComunicacion(fichero.getPath()));
        leerCabecera(fichero);
        // The limit is small enough that the file splits into more than one fragment, as the next
        // assert requires.
        Fraccionamiento fraccionamiento = new Fraccionamiento(fichero.getPath(), 150);
        // The fragments are written next to parcial.xml, which is why each guardar needs a folder
        // of its own.
        fraccionamiento.fraccionar(directorio.getPath(), "");
        assertTrue(fraccionamiento.getFragmentList().size() > 1);
        for (Object fragmento : fraccionamiento.getFragmentList()) leerCabecera(new File((String) fragmento));
        // Type 4 reopens the saved file as "Abrir comunicación" does.
        Comunicaciones abierta = ComunicacionesFactory.getComunicacion(4, fichero.getPath(), null);
        assertEquals(comunicacion.getTipoComunicacion(), abierta.getTipoComunicacion());
        return abierta;
    }

    private static void leerCabecera(File fichero) throws Exception {
        ComunicacionXMLInfo info = new ComunicacionXMLInfo();
        info.load(fichero.getPath());
        assertEquals("c", info.getAliasCifrado());
        assertEquals("f", info.getAliasFirma());
        assertEquals("A28000000", info.getCIF());
    }

    // ---- the representative, the entity and the authority ----

    /**
     * What the administration jobs leave for the login (ID 1) to answer and finalize: a
     * representative with real name, graphic signature and a mail size of 4 Kb, of the entity
     * Banco de Pruebas (cif), whose certificate is generated as Generar Cert. does. The authority
     * (SEPBLAC) has its key G11111119 and the entity's certificate in its own keystore
     * (config/sepblac.xml); its certificate is imported as Carga Certificado does. Returns the
     * alias of the entity's certificate.
     */
    static String representanteConEntidad(String cif) throws Exception {
        Config.reload("config/configuracion.xml");
        FileManager ficheros = new FileManager();
        // user.name is the login that ejecuta passes, so the running program's user is ID 1.
        ficheros.setFicheroUsuarios(ApplicationUsersDocument.Factory.parse("<ApplicationUsers><User><Username>"
                + System.getProperty("user.name") + "</Username><UserID>1</UserID><Roles>Representante</Roles></User></ApplicationUsers>"));
        ficheros.setFicheroAtributos(AtributosUsuariosDocument.Factory.parse(
                "<AtributosUsuarios><Usuario><ID>1</ID><Nombre>Ana García</Nombre><Entidades>Banco de Pruebas</Entidades></Usuario></AtributosUsuarios>"));
        new FirmaManager().saveDocument(FirmasUsuariosDocument.Factory.parse("<FirmasUsuarios><Usuario><Id>1</Id><Firma>AQID</Firma></Usuario></FirmasUsuarios>"));
        new SetMailSize().setSize(4);
        new EntidadesXMLManager().salvaEntidades(EntidadesDocument.Factory.parse("<Entidades><Entidad><Codigo>" + cif
                + "</Codigo><NombreEntidad>Banco de Pruebas</NombreEntidad><NombreUnidad>Cumplimiento</NombreUnidad><Ciudad>Madrid</Ciudad>"
                + "<Provincia>Madrid</Provincia><Pais>ES</Pais><Fechadesde>01/12/2026</Fechadesde><IDrepresentante>1</IDrepresentante></Entidad></Entidades>"));
        es.sepblac.tais.Cert cert = es.sepblac.tais.Cert.Factory.newInstance();
        cert.addNewDn().setCN(cif);
        cert.getDn().setO("Banco de Pruebas");
        cert.getDn().setL("Madrid");
        cert.getDn().setST("Madrid");
        cert.getDn().setC("ES");
        // The certificate is valid from today.
        cert.setFinival(new FechaCertificados().obtieneFechaActual());
        SecurityManager seguridad = new SecurityManager();
        String alias = seguridad.generateCertificate(cif, cert);

        keytool("-genkeypair", "-alias", "G11111119", "-keyalg", "RSA", "-dname", "CN=G11111119, O=SEPBLAC, C=ES", "-keypass", "clavectl",
                "-keystore", "keystore/sepblac.jks");
        keytool("-exportcert", "-alias", "G11111119", "-file", "tmp/G11111119.cer", "-keystore", "keystore/sepblac.jks");
        // comun ends with "/" (ejecuta passes the copy with it), so this is the absolute path of
        // the exported file in the copy.
        seguridad.importCertificate("G11111119", comun + "tmp/G11111119.cer");
        keytool("-exportcert", "-alias", alias, "-file", "tmp/entidad.cer", "-keystore", "keystore/telematicas.jks");
        // The entity's certificate goes into the authority's store, where verifySignature looks
        // for it.
        keytool("-importcert", "-noprompt", "-alias", alias, "-file", "tmp/entidad.cer", "-keystore", "keystore/sepblac.jks");
        // sepblac.xml is configuracion.xml with the store changed, so Config.reload can switch to
        // the authority's keystore.
        Files.write(new File("config/sepblac.xml").toPath(), leer(new File("config/configuracion.xml"))
                .replace("telematicas.jks", "sepblac.jks").getBytes(StandardCharsets.UTF_8));
        return alias;
    }

    /**
     * What the authority reads of the fragments in generados: each one signed and encrypted, its
     * signature verified with the entity's certificate, decrypted with the authority's key; rebuilt.
     */
    static String leeComoSepblac(File generados, String cif, String aliasEntidad) throws Exception {
        // Only the fraccion_ files are read. They are sorted by name, and the first one is given
        // to Recomposicion.
        File[] fragmentos = generados.listFiles((d, n) -> n.startsWith("fraccion_"));
        Arrays.sort(fragmentos);
        File leidos = new File(generados.getParentFile(), "leidos");
        new File(leidos, "descifrados").mkdirs();
        // Signature checks and decryption use the authority's store. The entity's configuration is
        // reloaded before rebuilding.
        Config.reload("config/sepblac.xml");
        SecurityManager sepblac = new SecurityManager();
        for (File fragmento : fragmentos) {
            String enviado = leer(fragmento);
            // Each fragment must be signed and encrypted, with no fragment body in plain text.
            assertTrue(enviado.contains("dsig:Signature") && enviado.contains("EncryptedData") && !enviado.contains("bodyFragmento>"));
            assertTrue(sepblac.verifySignature(fragmento.getPath(), leidos + "/", cif, aliasEntidad, "clavectl"));
            // The signature check leaves the fragment in leidos, and that copy is the one
            // decrypted.
            sepblac.decypher(leidos + "/" + fragmento.getName(), leidos + "/descifrados/", "G11111119", "G11111119", "clavectl");
        }
        Config.reload("config/configuracion.xml");
        Recomposicion recomposicion = new Recomposicion(leidos + "/descifrados/" + fragmentos[0].getName());
        recomposicion.volcarXmlOriginal(leidos + "/total.xml", recomposicion.recomponer());
        return leer(new File(leidos, "total.xml"));
    }

    /** keytool on the stores of the installation (password almacenctl). */
    static void keytool(String... argumentos) throws Exception {
        List<String> orden = new ArrayList<String>();
        orden.add(System.getProperty("java.home") + "/bin/keytool");
        orden.addAll(Arrays.asList(argumentos));
        // Store type and password are added to every call. Relative -keystore paths resolve
        // against this JVM's working folder.
        orden.addAll(Arrays.asList("-storepass", "almacenctl", "-storetype", "JKS"));
        // A non-zero exit fails, and the message is the full command.
        assertEquals(String.valueOf(orden), 0, new ProcessBuilder(orden).inheritIO().start().waitFor());
    }

    static String leer(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
