/*
 * Form button labelled "Aceptar" that takes part in the CTLComponentInterface contract only
 * through its tree node: every value, property and method-name getter returns null,
 * validatePropiedad returns false, and reset and setValorXML do nothing.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.componentes;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.entidades.interfaz.PropiedadesBean;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.BotonAceptarPanelAdapter;

import javax.swing.JButton;

public class CTLButton extends JButton implements CTLComponentInterface
{
	private String valorXML = null;

 	private PropiedadesBean propiedadesBean = null;
	
	private NodoArbol nodo = null;

	public CTLButton(NodoArbol nodo, boolean addBotonAceptarListener)
	{
		super("Aceptar");
		this.nodo = nodo;
		// BotonAceptarPanelAdapter is attached only when the caller asks for it; otherwise no
		// listener is added here.
		if (addBotonAceptarListener) 
		{
            addActionListener(new BotonAceptarPanelAdapter());
		}
	}

	public NodoArbol getNodo() 
	{
		return nodo;
	}
	
	public void resetComponent() 
	{
	}		
	
	public boolean validatePropiedad()
	{
		return false;
	}

	public Object getValorInterfaz()
	{
		return null;
	}
	
	public Object getValorXML()
	{
		return null;
	}

	public void setValorXML(Object valorXML) 
	{
	}

	public PropiedadesBean getPropiedadesBean() 
	{
		return null;
	}
	
	public String getReadMethod() 
	{
		return null;
	}

	public String getWriteMethod() 
	{
		return null;
	}

}
