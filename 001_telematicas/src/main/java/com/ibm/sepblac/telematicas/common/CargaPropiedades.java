/*
 * Loads JDBC connection settings, the generator value, the output path and the log path from a
 * properties file on the system class path into public static fields when the class is first
 * initialised; cargaConfiguracion can also be called again to reload them. Each field becomes an
 * empty string when its key is absent. If the file is not found, the fields stay null and
 * alreadyLoaded stays false.
 */
package com.ibm.sepblac.telematicas.common;

import java.io.InputStream;
import java.util.Properties;

/**
 * Clase para la carga de las propiedades definidas en
 * confTelematicas.properties
 * 
 */
public class CargaPropiedades {

//	************** PROPIEDADES **************	//
	private static final String CONF_FILE_NAME		= "confTelematicas.properties";
//	************ FIN PROPIEDADES **************	//

	private static final String PROP_JDBC_DRIVER	= "confTelematicas.jdbc.driver";

	private static final String PROP_JDBC_URL		= "confTelematicas.jdbc.url";

	private static final String PROP_JDBC_USR		= "confTelematicas.jdbc.usr";

	private static final String PROP_JDBC_PWD		= "confTelematicas.jdbc.pwd";

	private static final String PROP_GENERADOR		= "confTelematicas.generador";

	private static final String PROP_DOC_SALIDA		= "confTelematicas.documento.salida";

	private static final String PROP_PATH_LOG		= "confTelematicas.path.log";

	public static String driver;

	public static String url;

	public static String usr;

	public static String pwd;

	public static String pathLog;

	public static String generador;

	public static String pathSalida;

	static{
		cargaConfiguracion();
	}

	// Sin inicializador, para que no vuelva a false despues del bloque estatico.
	public static boolean alreadyLoaded;

	public static void cargaConfiguracion(){

		InputStream inProp					= null;

		try{

			// Obtenemos el fichero de propiedades.
			inProp				= ClassLoader.getSystemResourceAsStream(CONF_FILE_NAME);

			// Si no se ha obtenido el fichero, no hacemos 
			// nada.
			if (inProp != null) {

				Properties props	= new Properties();

				// If load throws, the empty catch below swallows it and no field is assigned, so
				// callers can only detect the failure through alreadyLoaded.
				props.load(inProp);

				driver						= props.getProperty(PROP_JDBC_DRIVER, "");
				url							= props.getProperty(PROP_JDBC_URL, "");
				usr							= props.getProperty(PROP_JDBC_USR, "");
				pwd							= props.getProperty(PROP_JDBC_PWD, "");
				generador					= props.getProperty(PROP_GENERADOR, "");
				pathSalida					= props.getProperty(PROP_DOC_SALIDA, "");
				pathLog						= props.getProperty(PROP_PATH_LOG, "");

				alreadyLoaded = true;
			}
		}
		catch(Exception e){

		}
		finally{

			// Close failures are ignored as well.
			try{
				if(inProp != null)
					inProp.close();
			}
			catch(Exception ioe){

			}
		}
	}
}
