package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.common.Configuraciones;

import java.util.ResourceBundle;

public class Limpieza {

	/**
	 * Loads each numbered ini editor from the path the rutas_config bundle gives under its key; a
	 * missing key throws MissingResourceException, which reaches main's catch.
	 */
	private static void loadConfiguration(Configuraciones conf) throws Exception {
		
		ResourceBundle rutas = ResourceBundle.getBundle("rutas_config");
        	conf.getIniEditor(ComunicacionesConstants.TIPO_COMUNICACION_F19).load(rutas.getString("config_ini_f19"));
        	conf.getIniEditor(ComunicacionesConstants.TIPO_COMUNICACION_F1918).load(rutas.getString("config_ini_f1918"));
        	conf.getIniEditor(ComunicacionesConstants.TIPO_COMUNICACION_F1918R).load(rutas.getString("config_ini_f1918r"));
        	conf.getIniEditor(ComunicacionesConstants.TIPO_COMUNICACION_F27).load(rutas.getString("config_ini_f27"));
        	conf.getIniEditor(ComunicacionesConstants.TIPO_COMUNICACION_F27R).load(rutas.getString("config_ini_f27r"));
        	conf.reloadConfig(rutas.getString("config_application"));
	}
	
	public static void main (String[] args) {
		
		try {
			Configuraciones conf = Configuraciones.getInstance();

			loadConfiguration(conf);
			FileManager man = new FileManager();
			
			// The users file is handled before the attributes file; an exception that reaches
			// main, such as a configuration file that cannot be loaded or a file that cannot be
			// decrypted or encrypted, stops the run, is printed and ends the program with status 1.
			man.descifraFicheroUsuariosLimpio();
			man.cifraFicheroAtributosLimpio();
			
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		
	}

}
