package com.ibm.sepblac.telematicas.conexion;

import com.ibm.sepblac.telematicas.common.CargaPropiedades;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Conexion JDBC con la base de datos de TAIS, con el driver, la url, el usuario
 * y la clave de confTelematicas.properties (ver CargaPropiedades).
 */
public class DBConexion {

	/**
	 * Abre una conexion nueva; el llamante la cierra.
	 *
	 * @return Connection Conexion con la base de datos
	 * @throws Exception Si no se carga el driver o no se puede conectar
	 */
	public static Connection getConnection() throws Exception {
		// Loads the driver class named in the properties before DriverManager is asked for a
		// connection; a missing driver fails here.
		Class.forName(CargaPropiedades.driver);
		return DriverManager.getConnection(CargaPropiedades.url, CargaPropiedades.usr, CargaPropiedades.pwd);
	}
}
