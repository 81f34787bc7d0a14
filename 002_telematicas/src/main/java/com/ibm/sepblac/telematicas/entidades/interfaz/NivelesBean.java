/*
 * Plain bean holding two strings, etiqueta and metodo, which stay null until their setters run; it
 * has no other logic.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

public class NivelesBean {

  private String etiqueta = null;
  private String metodo = null;


  public NivelesBean() {
  }


	public String getEtiqueta() {
		return etiqueta;
	}

	public String getMetodo() {
		return metodo;
	}

	public void setEtiqueta(String string) {
		etiqueta = string;
	}

	public void setMetodo(String string) {
		metodo = string;
	}


}
