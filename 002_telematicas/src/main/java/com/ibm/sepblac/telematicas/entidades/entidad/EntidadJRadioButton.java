package com.ibm.sepblac.telematicas.entidades.entidad;

import javax.swing.JRadioButton;


/**
 * Radio button that carries the entity string it stands for, so a listener can read the chosen
 * entity back.
 */
public class EntidadJRadioButton extends JRadioButton
{
	private String entidadString;

	public EntidadJRadioButton(String _string)
	{
		super();
		setEntidad(_string);
	}

	public String getEntidad() { return entidadString; }
	public void setEntidad(String _string) { entidadString = _string; }
}
