/*
 * Subtype of the communication contract that adds no methods.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

public interface ComunicacionesRecibidas extends Comunicaciones {
}
