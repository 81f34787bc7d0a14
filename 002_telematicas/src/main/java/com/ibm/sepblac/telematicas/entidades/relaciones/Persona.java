package com.ibm.sepblac.telematicas.entidades.relaciones;

import org.apache.xmlbeans.XmlObject;

/**
* Clase que va a contener la información XML de una persona física o jurídica.
*/ 
public class Persona
{

	/** Contiene una referencia al objeto XML con la información de la persona. */
	private XmlObject tagPersona = null;


	/**
	* Constructor parametrizado de la clase.
	* @param tagPersona Contiene una referencia al objeto XML con la información de la persona.
	*/
	public Persona(XmlObject tagPersona) 
	{
		
		// The XmlObject reference is stored as given, so changes made through it are seen by every
		// holder.
		this.tagPersona = tagPersona;

	}

	/**
	* Devuelve una referencia al objeto que contiene la real información.
	* @return XmlObject Una referencia al objeto del nodo persona.
	*/
	public XmlObject getTagPersona() 
	{
		
		// Personas.removePersona compares this value with equals(). A null tag is never matched.
		return this.tagPersona;	

	}

	/**
	* Indica el objeto persona para que se quede guardado con sus datos.
	* @param tagPersona Una referencia al objeto que posee la persona.
	*/
	public void setTagPersona(XmlObject tagPersona) 
	{

		this.tagPersona = tagPersona;

	}

}
