package com.ibm.sepblac.telematicas.entidades.interfaz;

/**
 * Holds the properties of one field: its label, type, maximum length, and accessor names, with the
 * setter's parameter. Every value is kept as a String.
 */
public class PropiedadesBean {

	private String etiqueta = null;
	private String metodoGet = null;
	private String tipo = null;
	private String metodoSet = null;
	private String parametroMetodoSet = null; 
	/**
	 * Stored as text; whoever reads it must parse it as a number.
	 */
	private String maxLength = null;
	
	/**
	 * @return Returns the etiqueta.
	 */
	public String getEtiqueta() {
		return etiqueta;
	}
	/**
	 * @return Returns the metodoGet.
	 */
	public String getMetodoGet() {
		return metodoGet;
	}
	/**
	 * @return Returns the tipo.
	 */
	public String getTipo() {
		return tipo;
	}
	/**
	 * @param string etiqueta to set.
	 */
	public void setEtiqueta(String string) {
		etiqueta = string;
	}
	/**
	 * @param string metodoGet to set.
	 */
	public void setMetodoGet(String string) {
		metodoGet = string;
	}
	/**
	 * @param string tipo to set.
	 */
	public void setTipo(String string) {
		tipo = string;
	}
	/**
	 * @param metodoSet metodoSet to set.
	 */
	public void setMetodoSet(String metodoSet) {
		this.metodoSet = metodoSet;
	}
	
	/**
	 * @return Returns the metodoSet.
	 */
	public String getMetodoSet() {
		return metodoSet;
	}
	
	/**
	 * @return Returns the parametroMetodoSet.
	 */
	public String getParametroMetodoSet() {
		return parametroMetodoSet;
	}
	/**
	 * @param parametroMetodoSet The parametroMetodoSet to set.
	 */
	public void setParametroMetodoSet(String parametroMetodoSet) {
		this.parametroMetodoSet = parametroMetodoSet;
	}
	
	/**
	 * @return Returns the maxLength.
	 */
	public String getMaxLength() {
		return maxLength;
	}
	/**
	 * @param maxLength The maxLength to set.
	 */
	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}
}
