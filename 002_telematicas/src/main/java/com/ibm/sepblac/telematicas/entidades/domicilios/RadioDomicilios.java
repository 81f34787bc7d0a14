package com.ibm.sepblac.telematicas.entidades.domicilios;

import javax.swing.JRadioButton;

/**
* Clase que extiende de JRadioButton y que contiene el domicilio al que representa en la tabla de
* seleccion de domicilios.
*/
public class RadioDomicilios extends JRadioButton
{

	/** Domicilio asociado al radio. */
	private Domicilio domicilio = null;

	/**
	* Constructor parametrizado de la clase.
	* @param domicilio Domicilio asociado al radio.
	*/
	public RadioDomicilios(Domicilio domicilio)
	{
		// Keeps the reference as given; a null domicilio is accepted and getDomicilio then returns
		// null.
		this.domicilio = domicilio;
	}

	/**
	* Devuelve el domicilio asociado al radio.
	* @return El domicilio del radio.
	*/
	public Domicilio getDomicilio()
	{
		return this.domicilio;
	}

}
