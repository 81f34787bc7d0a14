/*
 * A radio button with no label that carries one entity string, set by the constructor and read
 * through getEntidad.
 */
package com.ibm.sepblac.telematicas.entidades.entidad;

import javax.swing.JRadioButton;


public class EntidadJRadioButton extends JRadioButton
{
	private String entidadString;

	public EntidadJRadioButton(String _entidadString)
	{
		super();
		setEntidad(_entidadString);
	}

	public String getEntidad() { return entidadString; }
	public void setEntidad(String _entidadString) { entidadString = _entidadString; }
}
