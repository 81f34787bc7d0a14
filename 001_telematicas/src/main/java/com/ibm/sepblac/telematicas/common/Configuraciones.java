/*
 * Keeps one IniEditor per communication type, keyed by the type's integer constant, behind a
 * lazily created shared instance. Callers look values up by type, section and option. The
 * constructor only creates the editors and loads nothing into them, so values come from whatever
 * callers load through getIniEditor. reloadConfig only forwards to Config.reload and leaves the
 * editors untouched.
 */
package com.ibm.sepblac.telematicas.common;

import java.util.HashMap;
import com.nikhaldimann.inieditor.IniEditor;


public class Configuraciones {
  private static Configuraciones instance = null;
  private HashMap hashInis = new HashMap();

  public Configuraciones()
      throws Exception {
    hashInis.put(new Integer(ComunicacionesConstants.TIPO_COMUNICACION_F19), new IniEditor());
    hashInis.put(new Integer(ComunicacionesConstants.TIPO_COMUNICACION_F1918), new IniEditor());
    hashInis.put(new Integer(ComunicacionesConstants.TIPO_COMUNICACION_F1918R), new IniEditor());
    hashInis.put(new Integer(ComunicacionesConstants.TIPO_COMUNICACION_F27), new IniEditor());
    hashInis.put(new Integer(ComunicacionesConstants.TIPO_COMUNICACION_F27R), new IniEditor());
  }

  public String get(int comunicacion, String section, String option) {
    // A type other than the five registered in the constructor finds no editor and fails with
    // NullPointerException.
    String cadena = ( (IniEditor) hashInis.get(new Integer(comunicacion))).get(section, option);
    try {
      // Re-decodes the platform-default bytes as UTF-8. A null value makes getBytes throw, which
      // the empty catch swallows, so null is returned.
      cadena = new String(cadena.getBytes(), "UTF-8");
    }
    catch (Exception ex) {}
    return cadena;
  }

  public boolean isOption(int comunicacion, String section, String option) {
    return ( (IniEditor) hashInis.get(new Integer(comunicacion))).hasOption(section, option);
  }

  public IniEditor getIniEditor(int comunicacion)
  {
    return (IniEditor)hashInis.get(new Integer(comunicacion));
  }
  
  public void reloadConfig(String file)
  {
	  Config.reload(file);
  }

  /**
   * Lazy creation under the class lock, so concurrent first calls share one instance.
   */
  public static synchronized Configuraciones getInstance() throws Exception{
    if (instance == null) {
      instance = new Configuraciones();
    }
    return instance;

  }
}
