package com.ibm.sepblac.telematicas.entidades.interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.security.auth.NTUserPrincipal;
import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.Configuraciones;
import com.ibm.sepblac.telematicas.common.UserConfig;
import com.ibm.sepblac.telematicas.common.UsersManager;
import com.ibm.sepblac.telematicas.seguridad.CertKeysConfigReader;
import com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager;

import es.sepblac.tais.Cert;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.security.auth.login.LoginContext;
import javax.swing.JTextField;

import noNamespace.ApplicationUsersDocument;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * CTLMain's start-up chain and the conf files, on the copy of the installation that InstalacionTest
 * prepares (not run by surefire itself: InstalacionTest starts it in its own JVM). The cases run in
 * order on the same files.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ArranqueCasos {

    static String conf = System.getProperty("instalacion.common") + "conf/";

    @BeforeClass
    public static void cargaConfiguracion() throws Exception {
        Method m = CTLMain.class.getDeclaredMethod("loadConfiguration", Configuraciones.class);
        m.setAccessible(true);
        m.invoke(null, Configuraciones.getInstance());
    }

    /** CTLMain.main from reading users.xml to the first-user registration, for the given login. */
    private static boolean arranque(String login) throws Exception {
        ApplicationUsersDocument usuarios = new FileManager().getDocumentoUsuarios();
        assertNotNull(usuarios);
        System.setProperty("user.name", login);
        LoginContext lc = new LoginContext("SampleIBM");
        lc.login();
        String nombre = ((NTUserPrincipal) lc.getSubject().getPrincipals(NTUserPrincipal.class).iterator().next()).getName();
        boolean valido = new CargaUsuarios().validaUsuario(usuarios, nombre);
        if (valido && UsersManager.getInstance().get().isFirstUser()) {
            new CargaUsuarios().cargaPrimerUsuario();
        }
        return valido;
    }

    private static String leer(String fichero) throws Exception {
        return new String(Files.readAllBytes(new File(conf + fichero).toPath()), "UTF-8");
    }

    @Test
    public void a_elPrimerUsuarioEsAdministradorYSeGuardaCifrado() throws Exception {
        assertEquals("CTL", Config.getParameter("mode"));
        assertTrue(arranque("ana"));
        assertEquals("Administrador", UsersManager.getInstance().get().getUserRoles());
        String usuarios = leer("users.xml");
        assertTrue(usuarios, usuarios.contains("EncryptedData") && !usuarios.contains("ana"));
        ApplicationUsersDocument doc = new FileManager().getDocumentoUsuarios();
        assertEquals("ana", doc.getApplicationUsers().getUserArray(0).getUsername());
        assertEquals(0, doc.getApplicationUsers().getUserArray(0).getUserID());
    }

    @Test
    public void b_unSegundoArranqueCargaFirmaTamanoYAtributos() throws Exception {
        new FirmaManager().salvaFirma(new byte[] {1, 2, 3});
        UserConfig usuario = UsersManager.getInstance().get();
        usuario.setFirstUser(false);
        usuario.setFirmaGrafica(null);
        assertTrue(arranque("ANA"));
        assertEquals(3, usuario.getFirmaGrafica().length);
        assertEquals(2048, usuario.getSizeMail());
        assertEquals(1, new FileManager().getDocumentoUsuarios().getApplicationUsers().sizeOfUserArray());
    }

    @Test
    public void c_unLoginQueNoEstaEnUsersNoEsValido() throws Exception {
        assertFalse(arranque("otro"));
    }

    @Test
    public void d_contadorTamanoYEntidadesSeGuardan() throws Exception {
        PanelAdminUsuarios admin = new PanelAdminUsuarios();
        assertEquals(1, admin.counterRec());
        admin.counterIncr();
        assertEquals(2, admin.counterRec());

        new SetMailSize().setSize(4096);
        assertEquals(4096, new SetMailSize().getSizeMail());

        new EntidadesXMLManager().setEntidad(new JTextField("a28000001"), new JTextField("Banco"),
                new JTextField("Unidad"), new JTextField("Madrid"), new JTextField("Madrid"),
                new JTextField("ES"), new JTextField("01/01/2025"));
        assertEquals("A28000001", new FileManager().cargaFicheroEntidades().getEntidades().getEntidadArray(0).getCodigo());
    }

    @Test
    public void e_unCertificadoSeGuardaEnKeysConfig() throws Exception {
        Cert cert = Cert.Factory.newInstance();
        cert.setAlias("G11111119_01012025000000");
        cert.setFinival("01/01/2025");
        cert.addNewDn().setCN("G11111119");
        cert.getDn().setO("SEPBLAC");
        cert.getDn().setL("Madrid");
        cert.getDn().setST("Madrid");
        cert.getDn().setC("ES");
        new SecurityManager().storeCertificate("G11111119", cert);
        String keys = Config.getRelativeCommonPathParameter("keys-config");
        assertEquals("G11111119_01012025000000", new CertKeysConfigReader(keys).getConfiguration("G11111119")[0].getAlias());
        assertTrue(new String(Files.readAllBytes(new File(keys).toPath()), "UTF-8").contains("<tais:CertificateConfig"));
    }
}
