package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.security.auth.NTUserPrincipal;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.common.Configuraciones;
import com.ibm.sepblac.telematicas.common.UsersManager;

import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.swing.UIManager;

import noNamespace.ApplicationUsersDocument;

import org.apache.log4j.Logger;

/**
 * Clase principal que lanza la aplicaci&oacute;n. Carga y valida todos los datos
 * iniciales y muestra la ventana principal. 
 * 
 *
 */
public class CTLMain
{ 
    /**	Datos de configuraci&oacute;n propios de log4j ver {@link Logger}	*/
	static Logger logger = Logger.getLogger(CTLMain.class);
    /**	Datos de configuraci&oacute;n jaas de autenticaci&oacute;n ver {@link LoginContext}	*/
	static LoginContext lc = null;

    /**
     * Se ocupa de la carga las configuraciones, autenticar y validar el
     * usuario y mostrar la ventana principal de la aplicaci&oacute;n.
     *
     * @param args los par&aacute;metros del main
     */
    public static void main(String[] args) 
    {
    	String traza;
        
        try
        {
        	logger.debug("entrando aplicacion");
        	StartupJWindow _startupJWindow = new StartupJWindow();
			// The startup window shows progress messages until it is disposed just before the main
			// window opens.
			_startupJWindow.show();
			_startupJWindow.setMessage("cargando configuraciones de usuarios...");

			Configuraciones conf = Configuraciones.getInstance();
 	    	// Configuration has to be loaded before the users document is read, because file
 	    	// locations come from it.
 	    	loadConfiguration(conf);

        	// **** Carga documentos de usuarios ****
        	FileManager man  = new FileManager();
        	Locks.getInstance();
        	ApplicationUsersDocument usuariosDocument = man.getDocumentoUsuarios();
         	// Without a users document, error 2 is shown and the empty exception sends control to
         	// the generic exit path.
         	if (usuariosDocument==null)
        	{
        		UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_ENTRADA_FICHERO);
        		throw new Exception();
        	}
         	
         	// **** Autenticacion ****
        	_startupJWindow.setMessage("autenticando usuario...");
        	// The JAAS entry name must match an entry in the login configuration in use.
        	lc = new LoginContext("SampleIBM");
        	lc.login();
	        Subject subject = lc.getSubject( );
		    Set principals = subject.getPrincipals(NTUserPrincipal.class);
          
	        Iterator it = principals.iterator( );
	        // Only the first NT principal is checked; if there is none, no user check is made and
	        // startup carries on.
	        if (it.hasNext()) 
	        {
        		String usuarioLogado =  ((NTUserPrincipal) it.next()).getName();
        		CargaUsuarios cargaUsuarios = new CargaUsuarios();
		   		boolean resp = cargaUsuarios.validaUsuario(usuariosDocument , usuarioLogado);

	          if (!resp)
		         throw new LoginException();
	        }
		            
	          // **** Se activa la ventana principal ****
	          UsersManager user = UsersManager.getInstance();
	          // A first user, set when the users file is empty, is written to the users file as
	          // administrator.
	          if(user.get().isFirstUser()){
	        	  CargaUsuarios carg = new CargaUsuarios(); 
	        	  carg.cargaPrimerUsuario();	        
	          }
	         _startupJWindow.dispose();
	          // **** carga look and feel Windows ****
	          UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
	          
	          new VentanaPrincipal();  

        }
        catch (LoginException e) 
        {
        	UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_LOGIN);

        	traza = InterfazUtils.getStackTrace(e);
        	logger.error(traza);
    	    // Both failure paths exit with status 0 after logging.
    	    System.exit(0);
		}
        catch (Exception e) 
        {
        	traza = InterfazUtils.getStackTrace(e);
        	logger.error(traza);
    	    System.exit(0);
		}
    }
    
    /**
     * Carga las configuraciones de la aplicaci&oacute;n.
     * 
     * @param conf las configuraciones que se cargan
     * @throws Exception
     */
    private static void loadConfiguration(Configuraciones conf) throws Exception {
    	ResourceBundle rutas = ResourceBundle.getBundle("rutas_config");
		// Editor indices do not follow the order of the keys: f1918r goes to 4 and f27 goes to 3.
		conf.getIniEditor(ComunicacionesConstants.TIPO_COMUNICACION_F19).load(rutas.getString("config_ini_f19"));
		conf.getIniEditor(ComunicacionesConstants.TIPO_COMUNICACION_F1918).load(rutas.getString("config_ini_f1918"));
		conf.getIniEditor(ComunicacionesConstants.TIPO_COMUNICACION_F1918R).load(rutas.getString("config_ini_f1918r"));
		conf.getIniEditor(ComunicacionesConstants.TIPO_COMUNICACION_F27).load(rutas.getString("config_ini_f27"));
		conf.getIniEditor(ComunicacionesConstants.TIPO_COMUNICACION_F27R).load(rutas.getString("config_ini_f27r"));

		conf.reloadConfig(rutas.getString("config_application"));
    }
}
