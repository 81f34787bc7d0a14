package com.ibm.sepblac.telematicas.entidades.relaciones;

import javax.swing.JRadioButton;

/**
* Clase que extiende de JRadioButton que contiene toda la información necesaria para identificar cada
* uno de los JRadioButton que se añaden a la segunda columna  en la ventana de asignación de 
* relaciones entre personas. Sirve para seleccionar el tipo de relación.
*/
public class RadioRelacionesPersonas extends JRadioButton
{

	/** Label asociado al radio que permite decidir como se va a identificar al componente de la tabla. */
	private String relacion = null;

	/**
	* Constructor parametrizado de la clase.
	* @param relacion Label de la relación asociada al radio.
	*/
	public RadioRelacionesPersonas(String relacion) 
	{

		// The panels pass the enum value's string form here, so this is the relation-type text
		// behind the selected radio.
		this.relacion = relacion;		

	}

	/**
	* Devuelve el label asociado al radio de la relación que va a tener.
	* @return Un String con el label del radio.
	*/
	public String getRelacion() 
	{
		// Returns the relation text given to the constructor or the last setter. It may be null.
		return this.relacion;
	}

	/**
	* Indica el label asociado al radio. 
	* @param relacion Un String con la etiqueta del radio.
	*/
	public void setRelacion(String relacion) 
	{
		this.relacion = relacion;
	}

}
