package com.ibm.sepblac.telematicas.comunicaciones;

/**
 * Excepción lanzada cuando se cancela una acción.
 */
public class ActionCancelledException extends Exception {

}
