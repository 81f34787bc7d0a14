package com.ibm.sepblac.telematicas.entidades.relaciones;

import javax.swing.JCheckBox;

/**
* Clase que extiende de JCheckBox que contiene toda la información necesaria para identificar cada componente
* que se añade a la tabla desde la ventana de asignación de relaciones entre personas. Lo que se identifica 
* es una persona física o jurídica concreta.
*/ 
public class CheckRelacionesPersonas extends JCheckBox
{

	/** Posee el identificador de la persona física o jurídica a la que identifica este componente. */
	private String idPersona = null;

	/** Posee los datos de la persona a/de la que selecciona el asignar una relación. */
	private String datosPersona = null;

	/**
	* Constructor parametrizado de la clase.
	* @param idPersona Identificador de la persona.
	* @param datosPersona Datos de la persona.
	*/
	public CheckRelacionesPersonas(String idPersona, String datosPersona) 
	{
		// The id is kept apart from datosPersona, which is the display text also shown in column 0
		// of the table. The panels read the id by reflection and pass it unchanged, so it can be
		// null.
		this.idPersona = idPersona;
		this.datosPersona = datosPersona;
	}

	/**
	* Devuelve el identificador de la persona física o jurídica.
	* @return Un String con el identificador de la persona.
	*/
	public String getIdPersona() 
	{
		// This id is what links a checked box back to its person. The visible name alone may not
		// be unique.
		return this.idPersona;
	}

	/**
	* Indica el identificador de la persona física o jurídica. 
	* @param idPersona Un String con el identificador de la persona.
	*/
	public void setIdPersona(String idPersona) 
	{
		this.idPersona = idPersona;
	}

	/**
	* Devuelve los datos de la persona.
	* @return String Con los datos de la persona.
	*/
	public String getDatosPersona() {
		return this.datosPersona;
	}

	/**
	* Indica los datos de la persona.
	* @param datosPersona String con los datos de la persona.
	*/
	public void setDatosPersona(String datosPersona) 
	{
		this.datosPersona = datosPersona;
	}

}
