/*
 * Builds a tab label from a communication directory path: the text after the first "_" in the last
 * path component, once any trailing "respuesta" or "ampliacion" segment is cut off.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

public class TabNameResolver {
  
  private final static String TYPE_SEPARATOR = "_";
  private final static String RESPONSE_TAG = "respuesta";
  private final static String AMPLIACION_TAG = "ampliacion";

  public static String resolveFromDirectory(String _directoryString) {
    int _iIndexOfResponseTag = _directoryString.lastIndexOf(RESPONSE_TAG);
    int _iIndexOfAmpliacionTag = _directoryString.lastIndexOf(AMPLIACION_TAG);
    
    if ((_iIndexOfResponseTag != -1) || (_iIndexOfAmpliacionTag != -1)) {
      // When both tags occur, the position of "respuesta" is the one used.
      if (_iIndexOfResponseTag == -1) _iIndexOfResponseTag = _iIndexOfAmpliacionTag;
      // The "-1" also drops the separator before the tag. For example,
      // "C:\datos\sol_ABC\respuesta1" becomes "C:\datos\sol_ABC", then "\sol_ABC", then "ABC".
      _directoryString = _directoryString.substring(0, _iIndexOfResponseTag - 1);
    }
    
    int _iIndexOfSlash = _directoryString.lastIndexOf("/");
    int _iIndexOfBackSlash = _directoryString.lastIndexOf("\\");
    if (_iIndexOfBackSlash > _iIndexOfSlash) _iIndexOfSlash = _iIndexOfBackSlash;
    _directoryString = _directoryString.substring(_iIndexOfSlash);
    
    int _iIndexOfTypeSeparator = _directoryString.indexOf(TYPE_SEPARATOR);
    String _tabNameString = _directoryString.substring(_iIndexOfTypeSeparator + 1);
    
    return _tabNameString;
  }
}
