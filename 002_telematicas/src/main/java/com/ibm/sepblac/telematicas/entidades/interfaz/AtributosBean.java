package com.ibm.sepblac.telematicas.entidades.interfaz;

/**
 * Proporciona los valores de los XML de informe de atributos de los usuarios.
 * 
 */
public class AtributosBean {

	/**
	 * Holds the names of the getter and setter on the BO that this attribute maps to.
	 */
	private String metodoGet = null;
	private String metodoSet = null;
	/**
	 * The character count is kept as a String, as read from the XML; it is not parsed here.
	 */
	private String numero_caracteres = null;
	
	/**
	 * Obtiene el m&eacute;todo 'Get' del BO.
	 * 
	 * @return el m&eacute;todo 'Get s'
	 */
	public String getMetodoGet() {
		return metodoGet;
	}

	/**
	 * Obtiene el m&eacute;todo 'Set' del BO.
	 * 
	 * @return el m&eacute;todo 'Set'
	 */
	public String getMetodoSet() {
		return metodoSet;
	}
	
	/**
	 * Establece el m&eacute;todo 'Get' del BO.
	 * 
	 * @param string el m&eacute;todo 'Get'
	 */
	public void setMetodoGet(String string) {
		metodoGet = string;
	}

	/**
	 * Establece el m&eacute;todo 'Set' del BO.
	 * 
	 * @param string el m&eacute;todo 'Set'
	 */
	public void setMetodoSet(String string) {
		metodoSet = string;
	}
	
	/**
	 * Obtiene el numero de caracteres
	 * 
	 * @return el numero de caracteres
	 */
	public String getNumero_caracteres(){
		return numero_caracteres;
	}
	
	/**
	 * Establece el numero de caracteres
	 * 
	 * @param string el numero de caracteres
	 */
	public void setNumero_caracteres(String string){
		numero_caracteres=string;
	}
}
