/*
 * Looks up the user who holds the area-head profile JA for an area, joining recursos and usuareas
 * and keeping only rows that have no removal date in either table. One overload runs on the
 * caller's connection with the area bound as a parameter and leaves that connection open. The
 * other opens its own connection through DBConexion, queries a fixed area and closes everything.
 * Both return the first row's user code and wrap any failure, including an empty result, in a
 * plain Exception naming the area.
 */
package com.ibm.sepblac.telematicas.common;

import com.ibm.sepblac.telematicas.conexion.DBConexion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class ConsDatosGenericos {
	
	public ConsDatosGenericos() {
	}
	
    public static String getJefeArea(String area, Connection con) throws
        Exception {
      String jefeArea = "";
      ResultSet rs = null;
      PreparedStatement st = null;
      StringBuffer sql = null;

      try {

        sql = new StringBuffer();
        sql.append(" SELECT r.cdusuario FROM recursos r, usuareas a");
        sql.append(" WHERE r.cdusuario = a.cdusuario");
        sql.append(" AND r.cdperfil  = 'JA'");
        sql.append(" AND a.cdarea = ?");
        sql.append(" AND r.fcfecbaja IS NULL");
        sql.append(" AND a.fcfecbaja IS NULL");


        st = con.prepareStatement(sql.toString());
        // The area may arrive quoted as an SQL literal; valorLiteral strips the quotes so the
        // bound value matches the column.
        st.setString(1, valorLiteral(area));

        rs = st.executeQuery();

        // Only the first row is read. If several users hold JA for the area, the one returned
        // depends on the database's row order. With no row, getString throws and the catch reports
        // it.
        rs.next();
        jefeArea = rs.getString(1);
      }
      catch (Exception sqle) {
        throw new Exception(sqle + " getJefeArea: Error al Buscar al Jefe de Area " + area);
      }
      finally {
        // rs stays null when executeQuery failed, and st too when prepareStatement did.
        try {
          if (rs != null) rs.close();
          if (st != null) st.close();
        }
        catch (Exception ex) {}
      }
      return jefeArea;
    }

    /**
     * Example: 'GEO' becomes GEO and 'O''B' becomes O'B. Null, values shorter than two characters
     * and values not quoted at both ends are returned unchanged.
     */
    private static String valorLiteral(String valor) {
      if (valor != null && valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
        return valor.substring(1, valor.length() - 1).replaceAll("''", "'");
      }
      return valor;
    }
	 
	 public static String getJefeArea() throws
	        Exception {
	    	  // Already quoted, because it is appended straight into the SQL text below.
	    	  String area = "'GEO'";
	      String jefeArea = "";
	      ResultSet rs = null;
	      Statement st = null;
	      StringBuffer sql = null;

	      Connection con = null;
	      try {

	        sql = new StringBuffer();
	        sql.append(" SELECT r.cdusuario FROM recursos r, usuareas a");
	        sql.append(" WHERE r.cdusuario = a.cdusuario");
	        sql.append(" AND r.cdperfil  = 'JA'");
	        sql.append(" AND a.cdarea = ").append(area);
	        sql.append(" AND r.fcfecbaja IS NULL");
	        sql.append(" AND a.fcfecbaja IS NULL");

	      	  con = DBConexion.getConnection();
	      	con.setAutoCommit(false);
	        st = con.createStatement();

	        rs = st.executeQuery(sql.toString());

	        rs.next();
	        jefeArea = rs.getString(1);
	      }
	      catch (Exception sqle) {
	        throw new Exception(sqle + " getJefeArea: Error al Buscar al Jefe de Area " + area);
	      }
	      finally {
	        try {
	          if (rs != null) rs.close();
	          if (st != null) st.close();
	          // This overload owns its connection, so it closes it as well; the other overload
	          // leaves closing to its caller.
	          if (con != null) con.close();
	        }
	        catch (Exception ex) {}
	      }
	      return jefeArea;
	    }


}
