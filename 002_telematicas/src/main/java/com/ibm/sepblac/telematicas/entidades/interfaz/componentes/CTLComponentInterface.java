/*
 * Contract for the form widgets: each keeps an XML value and an interface value, exposes its
 * PropiedadesBean, tree node and read and write method names, and can be enabled, disabled, reset
 * and validated.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.componentes;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.entidades.interfaz.PropiedadesBean;

public interface CTLComponentInterface
{
	
	public void setValorXML(Object valorXML);

	public Object getValorXML();

	public Object getValorInterfaz();
	
	public PropiedadesBean getPropiedadesBean();
	
	public String getReadMethod();
	
	public String getWriteMethod();
	
	public NodoArbol getNodo();
	
	public void disable();
	
	public void enable();

	public void resetComponent();
	
	public boolean validatePropiedad();

	public boolean isEnabled();
	
}
