/*
 * Holds two strings, metodoGet and dependencia, through plain getters and setters; both stay null
 * until set.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

public class DependenciasBean {
	
	private String metodoGet = null;
	private String dependencia = null;

	public String getDependencia() {
		return dependencia;
	}

	public String getMetodoGet() {
		return metodoGet;
	}

	public void setDependencia(String dependencia) {
		this.dependencia = dependencia;
	}

	public void setMetodoGet(String metodoGet) {
		this.metodoGet = metodoGet;
	}
}
