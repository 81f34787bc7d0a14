package com.ibm.sepblac.telematicas.entidades.interfaz;

import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.boton;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.busca;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.comun;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.enEdt;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.fichero;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.keytool;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.mensajes;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.menu;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.pulsa;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.respuestas;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.salida;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.todos;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.UserConfig;
import com.ibm.sepblac.telematicas.common.UsersManager;
import com.ibm.sepblac.telematicas.seguridad.CertKeysConfigReader;

import es.sepblac.tais.Cert;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import noNamespace.AtributosUsuariosDocument.AtributosUsuarios.Usuario;
import noNamespace.EntidadesDocument.Entidades.Entidad;
import noNamespace.FirmasUsuariosDocument;
import noNamespace.UserType;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The administration jobs in one session of the started program, as a user runs them: the first
 * start makes "ana" administrator; she adds users, sets the mail size, imports the authority's
 * certificate, becomes representative, creates entities, assigns them, gives her name and graphic
 * signature and generates an entity certificate. Each case also checks the rules its panel enforces.
 * Run by AdministracionTest in the JVM InstalacionPrueba starts (working folder: the installation);
 * then Rearranque starts the program again on the same installation.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdministracionCasos {

    /**
     * Read once when the class loads; the cases compare the dates the program stores against it.
     */
    static String hoy = new FechaCertificados().obtieneFechaActual();

    @BeforeClass
    public static void arranca() throws Exception {
        // One start for all cases. Each case depends on the state the earlier ones leave, and the
        // letter prefixes fix the order under NAME_ASCENDING.
        InstalacionPrueba.arranca();
    }

    @Before
    public void limpia() {
        // mensajes collects every dialog message; it is cleared so that each case asserts only its
        // own.
        mensajes.clear();
    }

    // ---- the cases ----

    /** On an empty users.xml the login becomes the first Administrador and sees the admin menu. */
    @Test
    public void a_primerArranque() throws Exception {
        assertTrue(menu("Administración").isVisible());
        assertTrue(menu("Administración de usuarios").isVisible());
        assertFalse(menu("Administración de entidades").isVisible());
        assertFalse(menu("Generar Entidad").isVisible());
        assertFalse(menu("Formularios").isVisible());
        // Stored encrypted, so no user name appears in the file.
        assertTrue(leer("conf/users.xml").contains("EncryptedData"));
        UserType[] u = new FileManager().getDocumentoUsuarios().getApplicationUsers().getUserArray();
        assertEquals(1, u.length);
        assertEquals("ana", u[0].getUsername());
        assertEquals("Administrador", u[0].getRoles().toString());
        assertEquals(0, u[0].getUserID());
    }

    /** Users with each role are added from the toolbar's tab, a role is changed, one removed. */
    @Test
    public void b_administracionDeUsuarios() throws Exception {
        JButton b = boton("Administración de usuarios");
        // The toolbar button is driven by a MOUSE_PRESSED event dispatched on the EDT.
        enEdt(() -> b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
        PanelAdminUsuarios p = pestana(PanelAdminUsuarios.class);
        anade(p, "luis", "Colaborador");
        anade(p, "rosa", "Representante");
        anade(p, "pepe", "Administrador, Colaborador");
        anade(p, "marta", "Administrador, Representante");
        // filas sorts by name. Role texts contain commas, so the map's text is matched as a whole.
        assertEquals("{ana=Administrador, luis=Colaborador, marta=Administrador, Representante, pepe=Administrador, "
                + "Colaborador, rosa=Representante}", filas(tabla(p)).toString());
        // IDs: ana 0, luis 1, rosa 2, pepe 3, marta 4; the counter then reads 5.
        assertEquals("5", leer("conf/counterID.xml").replaceAll("(?s).*<CountID>(\\d+)</CountID>.*", "$1"));
        // Representatives get an attributes record: rosa (2) and marta (4).
        assertNotNull(atributo(2));
        assertNotNull(atributo(4));
        elimina(p, "marta");
        assertNull(atributo(4));
        // ana becomes representative as well; her session and menus follow at once.
        cambia(p, "ana", "Administrador, Representante");
        assertEquals("Administrador, Representante", UsersManager.getInstance().get().getUserRoles());
        assertTrue(menu("Administración de entidades").isVisible());
        assertTrue(menu("Generar Entidad").isVisible());
        assertNotNull(atributo(0));
        assertEquals(Arrays.asList(), mensajes);
        // Both files are saved encrypted and reload into a new tab.
        assertFalse(leer("conf/users.xml").contains("luis"));
        assertTrue(leer("conf/AtributosUsuarios.xml").contains("EncryptedData"));
        pulsa(menu("Administración de usuarios"));
        assertEquals("{ana=Administrador, Representante, luis=Colaborador, pepe=Administrador, Colaborador, "
                + "rosa=Representante}", filas(tabla(pestana(PanelAdminUsuarios.class))).toString());
    }

    /** An empty name and a name already there are refused with their messages. */
    @Test
    public void c_usuarioVacioORepetido() throws Exception {
        PanelAdminUsuarios p = pestana(PanelAdminUsuarios.class);
        anade(p, "", "Colaborador");
        anade(p, "rosa", "Colaborador");
        assertEquals(Arrays.asList(info(4), info(3)), mensajes);
        // Four rows: ana, luis, pepe, rosa.
        assertEquals(4, tabla(p).getRowCount());
    }

    /** At most three administrators, at least one, and a user must be selected. */
    @Test
    public void d_administradoresYSeleccion() throws Exception {
        PanelAdminUsuarios p = pestana(PanelAdminUsuarios.class);
        anade(p, "juan", "Administrador");
        // juan makes three administrators (ana, pepe, juan), so eva is refused with info(5).
        anade(p, "eva", "Administrador");
        assertEquals(Arrays.asList(info(5)), mensajes);
        elimina(p, "juan");
        // Removing juan and then pepe leaves ana as the only administrator, so her removal gives
        // info(6). With no row selected, Eliminar gives info(7).
        elimina(p, "pepe");
        elimina(p, "ana");
        JTable t = tabla(p);
        enEdt(() -> t.clearSelection());
        pulsa(busca(p, JButton.class, "Eliminar"));
        assertEquals(Arrays.asList(info(5), info(6), info(7)), mensajes);
        assertEquals("[ana, luis, rosa]", filas(t).keySet().toString());
    }

    /** The mail size is kept in mailSize.xml and the session; above 15360 Kb it is refused. */
    @Test
    public void e_tamanoDeCorreo() throws Exception {
        SetMailSize s = busca(pestana(PanelAdminUsuarios.class), SetMailSize.class, null);
        JTextField texto = busca(s, JTextField.class, null);
        texto.setText("4096");
        pulsa(busca(s, JButton.class, "Configurar"));
        texto.setText("15361");
        // 15361 is one above the 15360 Kb limit; the field, the file and the session keep 4096.
        pulsa(busca(s, JButton.class, "Configurar"));
        assertEquals(Arrays.asList("El tama\u00f1o m\u00e1ximo es: 15360"), mensajes);
        assertEquals("4096", texto.getText());
        assertTrue(leer("conf/mailSize.xml").contains(">4096<"));
        assertEquals(4096, UsersManager.getInstance().get().getSizeMail());
    }

    /** The authority's X.509 certificate goes into the keystore and keys-config and shows as current. */
    @Test
    public void f_importarCertificado() throws Exception {
        File cer = new File(comun + "tmp/G11111119.cer");
        // The authority's key pair is made in a keystore apart, with CN G11111119; its certificate
        // is exported in PEM for import.
        keytool("-genkeypair", "-alias", "sepblac", "-keyalg", "RSA", "-dname", "CN=G11111119, O=SEPBLAC, C=ES",
                "-keystore", comun + "tmp/sepblac.jks", "-keypass", "clavectl");
        keytool("-exportcert", "-rfc", "-alias", "sepblac", "-file", cer.getPath(), "-keystore", comun + "tmp/sepblac.jks");
        // The queued file answers the file chooser that the button opens.
        respuestas.add(fichero(cer));
        pulsa(busca(pestana(PanelAdminUsuarios.class), JButton.class, "Carga Certificado"));
        assertEquals(Arrays.asList(info(26)), mensajes);
        // Stored under the CN as a certificate entry, without a private key.
        assertTrue(almacen().isCertificateEntry("G11111119"));
        assertEquals("G11111119", certificados("G11111119")[0].getAlias());
        pulsa(menu("Administración de usuarios"));
        List<JTextField> campos = todos(busca(pestana(PanelAdminUsuarios.class), ImportCertif.class, null), JTextField.class);
        assertEquals("G11111119", campos.get(0).getText());
        // Reopening the tab shows the imported certificate as current, dated today.
        assertEquals(hoy, campos.get(1).getText());
    }

    /** Entities are created with a valid CIF, invalid or repeated CIFs are refused, one is deleted. */
    @Test
    public void g_generarEntidades() throws Exception {
        pulsa(menu("Generar Entidad"));
        PanelGeneracionEntidades p = pestana(PanelGeneracionEntidades.class);
        assertTrue(nuevaEntidad(p, "A58818501", "Banco Uno"));
        // A lowercase CIF is accepted and stored in uppercase.
        assertTrue(nuevaEntidad(p, "q1234567d", "Caja Dos"));
        assertTrue(nuevaEntidad(p, "B28000008", "Fondo Tres"));
        assertEquals(Arrays.asList(), mensajes);
        // A58818502 fails the check character.
        assertFalse(nuevaEntidad(p, "A58818502", "Mal"));
        // Refused as a repeat of A58818501, so the comparison ignores case.
        assertFalse(nuevaEntidad(p, "a58818501", "Otra"));
        assertEquals(Arrays.asList("CIF NO ES VALIDO", "Entidad A58818501 ya se encuentra creada"), mensajes);
        JTable t = busca(p, JTable.class, null);
        assertEquals(Arrays.asList("A58818501", "Q1234567D", "B28000008"), columna(t, 0));
        // Row 2 is B28000008.
        selecciona(t, 2);
        pulsa(busca(p, JButton.class, "Elimina Entidad"));
        assertEquals(Arrays.asList("A58818501", "Q1234567D"), columna(t, 0));
        assertEquals(2, entidades().length);
        assertEquals("Caja Dos", entidades()[1].getNombreEntidad());
        assertEquals(hoy, entidades()[1].getFechadesde());
    }

    /** The representative takes one entity, then all, then drops one; both files agree. */
    @Test
    public void h_administrarEntidades() throws Exception {
        pulsa(menu("Administración de entidades"));
        PanelAdminEntidades p = pestana(PanelAdminEntidades.class);
        List<JTable> tablas = todos(p, JTable.class);
        // The first table lists all entities; the second lists the ones assigned to her.
        JTable todas = tablas.get(0), mias = tablas.get(1);
        selecciona(todas, 0);
        pulsa(botonEntidades(p, "Añadir"));
        assertEquals(Arrays.asList("Banco Uno"), columna(mias, 0));
        asignadas("Banco Uno");
        pulsa(botonEntidades(p, "Añadir Todas"));
        assertEquals(Arrays.asList("Banco Uno", "Caja Dos"), columna(mias, 0));
        asignadas("Banco Uno", "Caja Dos");
        selecciona(mias, 0);
        pulsa(botonEntidades(p, "Quitar"));
        assertEquals(Arrays.asList("Caja Dos"), columna(mias, 0));
        asignadas("Caja Dos");
        assertEquals(Arrays.asList(), mensajes);
    }

    /** The real name and a JPEG signature are saved; then Finalizar becomes available. */
    @Test
    public void i_datosDelRepresentante() throws Exception {
        UserDataShown d = busca(pestana(PanelAdminEntidades.class), UserDataShown.class, null);
        // The third text field holds the real name.
        todos(d, JTextField.class).get(2).setText("Ana Pérez");
        pulsa(busca(d, JButton.class, "Añadir"));
        assertEquals(Arrays.asList(info(19)), mensajes);
        assertEquals("Ana Pérez", atributo(0).getNombre());
        // Finalizar stays hidden until both the real name and the graphic signature exist.
        assertFalse(menu("Finalizar comunicación/respuesta").isVisible());
        File jpg = new File(comun + "tmp/firma.jpg");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        respuestas.add(fichero(jpg));
        pulsa(busca(d, JButton.class, "Carga Firma"));
        byte[] firma = Files.readAllBytes(jpg.toPath());
        assertArrayEquals(firma, UsersManager.getInstance().get().getFirmaGrafica());
        byte[] guardada = null;
        for (FirmasUsuariosDocument.FirmasUsuarios.Usuario u : new FirmaManager().getDocument().getFirmasUsuarios().getUsuarioArray()) {
            if (u.getId() == 0) guardada = u.getFirma();
        }
        assertArrayEquals(firma, guardada);
        assertTrue(menu("Finalizar comunicación/respuesta").isVisible());
        assertTrue(boton("Finalizar comunicación/respuesta").isEnabled());
    }

    /** Generar Cert. makes the key pair, records it and writes the certificate files. */
    @Test
    public void j_generarCertificadoDeEntidad() throws Exception {
        EntidadesXMLManager m = new EntidadesXMLManager();
        noNamespace.EntidadesDocument doc = m.generaDoc();
        // An old date is set first so that the check below shows certificate generation resets it
        // to today.
        doc.getEntidades().getEntidadArray(1).setFechadesde("01/01/2020");
        m.salvaEntidades(doc);
        PanelAdminEntidades p = pestana(PanelAdminEntidades.class);
        // Her only entity left is Caja Dos (Q1234567D).
        selecciona(todos(p, JTable.class).get(1), 0);
        pulsa(botonEntidades(p, "Generar Cert."));
        assertEquals(2, mensajes.size());
        assertEquals("El certificado se ha generado correctamente", mensajes.get(1));
        String alias = certificados("Q1234567D")[0].getAlias();
        assertTrue(alias, alias.startsWith("Q1234567D_"));
        // A key entry, so the private key is kept as well.
        assertTrue(almacen().isKeyEntry(alias));
        for (String ext : new String[] {".jpg", ".der", ".doc"}) {
            assertTrue(ext, new File(comun + "certificados/" + alias + ext).length() > 0);
        }
        assertEquals("Ana Pérez", entidades()[1].getCertificado());
        assertEquals(hoy, entidades()[1].getFechadesde());
        // certGenerado itself records the real name of the user who generates the certificate.
        doc = m.generaDoc();
        doc.getEntidades().getEntidadArray(1).unsetCertificado();
        m.salvaEntidades(doc);
        enEdt(() -> m.certGenerado("Caja Dos"));
        assertEquals("Ana Pérez", entidades()[1].getCertificado());
    }

    /** An entity with a representative is not deleted. */
    @Test
    public void k_entidadConRepresentantesNoSeBorra() throws Exception {
        pulsa(menu("Generar Entidad"));
        PanelGeneracionEntidades p = pestana(PanelGeneracionEntidades.class);
        // Row 1 is Q1234567D, still assigned to ana.
        selecciona(busca(p, JTable.class, null), 1);
        pulsa(busca(p, JButton.class, "Elimina Entidad"));
        assertEquals(Arrays.asList("Entidad Q1234567D se encuentra asignada"), mensajes);
        assertEquals(2, entidades().length);
    }

    /** A representative with entities stays; removing another one keeps ana's own data. */
    @Test
    public void l_representanteConEntidadesNoSeElimina() throws Exception {
        pulsa(menu("Administración de usuarios"));
        PanelAdminUsuarios p = pestana(PanelAdminUsuarios.class);
        // juan is added so that ana is not the last administrator; her refusal must then come from
        // her entities (info(28)), not from info(6).
        anade(p, "juan", "Administrador");
        elimina(p, "ana");
        assertEquals(Arrays.asList(info(28)), mensajes);
        // rosa (ID 2) linked to an entity in entidades.xml only also stays, with her attributes.
        EntidadesXMLManager m = new EntidadesXMLManager();
        noNamespace.EntidadesDocument doc = m.generaDoc();
        // Entity 0 (Banco Uno) has had no representatives since the h case.
        doc.getEntidades().getEntidadArray(0).addIDrepresentante(2);
        m.salvaEntidades(doc);
        elimina(p, "rosa");
        assertEquals(Arrays.asList(info(28), info(28)), mensajes);
        assertNotNull(atributo(2));
        // Index 0 is rosa's ID 2, the only one on that entity.
        doc.getEntidades().getEntidadArray(0).removeIDrepresentante(0);
        m.salvaEntidades(doc);
        elimina(p, "rosa");
        assertEquals("[ana, juan, luis]", filas(tabla(p)).keySet().toString());
        UserConfig ana = UsersManager.getInstance().get();
        assertEquals("Ana Pérez", ana.getUserRealName());
        assertNotNull(ana.getFirmaGrafica());
        assertTrue(menu("Finalizar comunicación/respuesta").isVisible());
    }

    /** With a damaged mailSize.xml the mail size panel is still built, without a size. */
    @Test
    public void m_tamanoDeCorreoDanado() throws Exception {
        conFicheroDanado("conf/mailSize.xml", () -> enEdt(() ->
                assertEquals("", busca(new SetMailSize(), JTextField.class, null).getText())));
    }

    /** The login with a damaged firmasusuarios.xml: the user is valid, with her other data. */
    @Test
    public void n_loginConFirmasDanadas() throws Exception {
        conFicheroDanado("conf/firmasusuarios.xml", () ->
                assertTrue(new CargaUsuarios().validaUsuario(new FileManager().getDocumentoUsuarios(), "ana")));
        assertEquals("Ana Pérez", UsersManager.getInstance().get().getUserRealName());
    }

    /** A damaged entidades.xml: the entities' look-ups give no CIF and change nothing. */
    @Test
    public void o_entidadesDanadas() throws Exception {
        EntidadesXMLManager m = new EntidadesXMLManager();
        conFicheroDanado("conf/entidades.xml", () -> {
            assertEquals("", m.getCIF("Caja Dos"));
            m.grabaId("Q1234567D");
            m.salvaUsuarioGen("Q1234567D", "Ana Pérez");
            // The damaged file is left as it is; no look-up or write replaces it.
            assertEquals("dañado", leer("conf/entidades.xml"));
        });
    }

    /** Limpieza without one of its configuration files reports it and ends with status 1. */
    @Test
    public void p_limpiezaSinConfiguracion() throws Exception {
        File ini = new File(comun + "ini/f19.ini"), aparte = new File(comun + "tmp/f19.ini");
        Files.move(ini.toPath(), aparte.toPath());
        try {
            assertEquals("termina sin error", Integer.valueOf(1), salida(() -> Limpieza.main(new String[0])));
        } finally {
            // Moved back even when the run fails, because later runs need the ini.
            Files.move(aparte.toPath(), ini.toPath());
        }
        // no plain attributes file to encrypt in <tmp>/user/
        new File(System.getProperty("java.io.tmpdir"), "user/AtributosUsuarios.xml").delete();
        assertEquals("termina sin error sin el fichero de atributos", Integer.valueOf(1), salida(() -> Limpieza.main(new String[0])));
    }

    // ---- helpers ----

    /** Runs the step with the installation's file replaced by text that is not XML, then puts it back. */
    static void conFicheroDanado(String fichero, InstalacionPrueba.Paso paso) throws Exception {
        File f = new File(comun + fichero);
        // The original bytes are written back in finally, even if the step throws.
        byte[] antes = Files.readAllBytes(f.toPath());
        Files.write(f.toPath(), "dañado".getBytes("UTF-8"));
        try {
            paso.run();
        } finally {
            Files.write(f.toPath(), antes);
        }
    }

    static <T> T pestana(Class<T> clase) {
        // Fails with a cast error when another tab is selected.
        return clase.cast(InstalacionPrueba.pestanas.getSelectedComponent());
    }

    static JTable tabla(PanelAdminUsuarios p) {
        return busca(p, JTable.class, null);
    }

    /** The table's users and roles, by name. */
    static java.util.Map<Object, Object> filas(JTable t) {
        java.util.Map<Object, Object> m = new java.util.TreeMap<Object, Object>();
        for (int i = 0; i < t.getRowCount(); i++) m.put(t.getValueAt(i, 0), String.valueOf(t.getValueAt(i, 1)));
        return m;
    }

    static List<Object> columna(JTable t, int c) {
        List<Object> l = new java.util.ArrayList<Object>();
        for (int i = 0; i < t.getRowCount(); i++) l.add(String.valueOf(t.getValueAt(i, c)));
        return l;
    }

    static void selecciona(JTable t, int fila) throws Exception {
        enEdt(() -> t.setRowSelectionInterval(fila, fila));
    }

    static void anade(PanelAdminUsuarios p, String nombre, String rol) throws Exception {
        JComboBox roles = busca(p, JComboBox.class, null);
        // The name field is looked up next to the roles combo, within the same container.
        busca(roles.getParent(), JTextField.class, null).setText(nombre);
        roles.setSelectedItem(rol);
        pulsa(busca(p, JButton.class, "Añadir"));
    }

    static void elimina(PanelAdminUsuarios p, String nombre) throws Exception {
        selecciona(tabla(p), columna(tabla(p), 0).indexOf(nombre));
        pulsa(busca(p, JButton.class, "Eliminar"));
    }

    static void cambia(PanelAdminUsuarios p, String nombre, String rol) throws Exception {
        selecciona(tabla(p), columna(tabla(p), 0).indexOf(nombre));
        busca(p, JComboBox.class, null).setSelectedItem(rol);
        pulsa(busca(p, JButton.class, "Modificar"));
    }

    /** Fills the Nueva Entidad window and accepts; true if it closed (entity created), else cancels. */
    static boolean nuevaEntidad(PanelGeneracionEntidades p, String cif, String nombre) throws Exception {
        pulsa(busca(p, JButton.class, "Nueva Entidad"));
        GeneraEntidad g = null;
        // The window found is the GeneraEntidad frame still showing after the click.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof GeneraEntidad && f.isShowing()) g = (GeneraEntidad) f;
        }
        List<JTextField> c = todos(g.getContentPane(), JTextField.class);
        c.get(0).setText(cif);
        c.get(1).setText(nombre);
        c.get(2).setText("ACR");
        c.get(3).setText("Madrid");
        c.get(4).setText("Madrid");
        pulsa(busca(g, JButton.class, "ACEPTAR"));
        boolean creada = !g.isShowing();
        // A refused entity leaves the window open; it is cancelled so that the next call starts
        // from a fresh one.
        if (!creada) pulsa(busca(g, JButton.class, "CANCELAR"));
        return creada;
    }

    static JButton botonEntidades(PanelAdminEntidades p, String texto) {
        // The search is scoped to the container of "Quitar" because UserDataShown has its own
        // "Añadir" button.
        return busca(busca(p, JButton.class, "Quitar").getParent(), JButton.class, texto);
    }

    /** entidades.xml lists ana (ID 0) exactly on the entities her attributes name. */
    static void asignadas(String... nombres) {
        List<String> esperadas = Arrays.asList(nombres);
        assertEquals(esperadas, Arrays.asList(atributo(0).getEntidadesArray()));
        for (Entidad e : entidades()) {
            // An entity counts as hers only when ana (ID 0) is its sole representative.
            boolean conAna = e.sizeOfIDrepresentanteArray() == 1 && e.getIDrepresentanteArray(0) == 0;
            assertEquals(e.getNombreEntidad(), esperadas.contains(e.getNombreEntidad()), conAna);
        }
    }

    static Usuario atributo(long id) {
        for (Usuario u : new FileManager().cargaFicheroAtributos().getAtributosUsuarios().getUsuarioArray()) {
            if (u.getID() == id) return u;
        }
        return null;
    }

    static Entidad[] entidades() {
        return new FileManager().cargaFicheroEntidades().getEntidades().getEntidadArray();
    }

    static Cert[] certificados(String entidad) throws Exception {
        return new CertKeysConfigReader(Config.getRelativeCommonPathParameter("keys-config")).getConfiguration(entidad);
    }

    static KeyStore almacen() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(new FileInputStream(comun + "keystore/telematicas.jks"), "almacenctl".toCharArray());
        return ks;
    }

    static String info(int id) {
        return UserMessageResolver.resolveInfo(id).getMessage();
    }

    static String leer(String fichero) throws Exception {
        return InstalacionPrueba.leer(new File(comun + fichero));
    }

    /**
     * The next start of the program on the same installation, in a JVM of its own after the cases
     * above: the login is found whatever its case, and the session takes the graphic signature, the
     * mail size and the real name saved before; a login not in users.xml is refused with message 1
     * and the program ends.
     */
    @FixMethodOrder(MethodSorters.NAME_ASCENDING)
    public static class Rearranque {

        @Test
        public void a_elSegundoArranqueCargaFirmaTamanoYAtributos() throws Exception {
            // An uppercase login must still find "ana".
            System.setProperty("user.name", "ANA");
            InstalacionPrueba.arranca();
            UserConfig ana = UsersManager.getInstance().get();
            assertEquals("ana", ana.getUserName());
            assertEquals("Administrador, Representante", ana.getUserRoles());
            assertArrayEquals(Files.readAllBytes(new File(comun + "tmp/firma.jpg").toPath()), ana.getFirmaGrafica());
            assertEquals(4096, ana.getSizeMail());
            assertEquals("Ana Pérez", ana.getUserRealName());
            // Three users remain: ana, juan and luis.
            assertEquals(3, new FileManager().getDocumentoUsuarios().getApplicationUsers().sizeOfUserArray());
            assertTrue(menu("Finalizar comunicación/respuesta").isVisible());
        }

        @Test
        public void b_unLoginDesconocidoSeRechaza() throws Exception {
            // The outer class's @Before does not run for this nested class.
            mensajes.clear();
            System.setProperty("user.name", "otro");
            assertEquals("entra", Integer.valueOf(0), salida(() -> CTLMain.main(new String[0])));
            assertEquals(Arrays.asList(UserMessageResolver.resolveError(1).getMessage()), mensajes);
        }
    }
}
