/*
 * Holds a File with a fragment's text. The constructor sets both, and setters may replace either
 * without checks, so either may be null.
 */
package com.ibm.sepblac.telematicas.fraccionamiento;

import java.io.File;

public class FragmentoBean {
	
	private File archivo = null;
	private String contenidoFragmento = null;
	
	public FragmentoBean(File archivo,String contenidoFragmento) {
		this.archivo=archivo;
		this.contenidoFragmento=contenidoFragmento;
	}
	
	public File getArchivo() {
		return archivo;
	}
	public String getContenidoFragmento() {
		return contenidoFragmento;
	}
	
	public void setArchivo(File archivo) {
		this.archivo = archivo;
	}
	
	public void setContenidoFragmento(String contenidoFragmento) {
		this.contenidoFragmento = contenidoFragmento;
	}

}
