package com.ibm.sepblac.telematicas.entidades.interfaz;

/**
 * Holds a submenu entry: its label and the method name it refers to, both as Strings.
 */
public class SubmenuBean {
	
	private String etiqueta = null;
	private String metodo = null;
	
	/**
	 * @return Returns the etiqueta.
	 */
	public String getEtiqueta() {
		return etiqueta;
	}
	/**
	 * @return Returns the metodo.
	 */
	public String getMetodo() {
		return metodo;
	}
	/**
	 * @param string The etiqueta to set.
	 */
	public void setEtiqueta(String string) {
		etiqueta = string;
	}
	/**
	 * @param string The metodo to set.
	 */
	public void setMetodo(String string) {
		metodo = string;
	}
}
