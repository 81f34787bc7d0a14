/*
 * Carries one validation error as a numeric code, a message, a label and the NodoArbol it refers
 * to, set through the four-argument constructor or the setters. Equality and hashing use the code
 * alone, so hash-based collections treat two errors with the same code as one, whatever text,
 * label or node they carry.
 */
package com.ibm.sepblac.telematicas.validador.util;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;

public class ErrorObj {
	
	private String mensajeError = null;
	private int codigoError = 0;
	private String etiquetaError = null;
	
	private NodoArbol nodoError = null;
	
	public ErrorObj(int _codigoError, String _mensajeError, 
			String _etiquetaError, NodoArbol _nodoError){
		
		codigoError = _codigoError;
		mensajeError = _mensajeError;
		etiquetaError = _etiquetaError;			
		
		nodoError = _nodoError;
	}
	public ErrorObj(){
	}
	
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}
	public String getMensajeError() {
		return mensajeError;
	}
	public void setCodigoError(int numError) {
		codigoError = numError;
	}
	public int getCodigoError() {
		return codigoError;
	}
	
	public String getEtiquetaError() {
		return etiquetaError;
	}

	public void setEtiquetaError(String etiqueta) {
		this.etiquetaError = etiqueta;
	}
	
	/**
	 * Two errors with code 265 but different labels compare equal; hashCode returns that same
	 * code, which keeps HashSet and HashMap consistent with this method.
	 */
	public boolean equals(Object ObjError){
    	
        if(ObjError == null) return false;
        
        if(!(ObjError instanceof ErrorObj)) return false;
        
        if(getCodigoError() == ((ErrorObj)ObjError).getCodigoError()){
        	return true;
        }
        else{
        	return false;
        }
	}
	public int hashCode(){
		return codigoError;
	}
	/**
	 * @return Returns the nodoError.
	 */
	public NodoArbol getNodoError() {
		return nodoError;
	}
	/**
	 * @param arbol The nodoError to set.
	 */
	public void setNodoError(NodoArbol arbol) {
		this.nodoError = arbol;
	}

	
}
