package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.entidades.interfaz.UIMessageHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Muestra cuadro de diálogo con información en el menú <Ayuda> de la
 * opción <Acerca de CTL>.
 */
public class MenuAcercaCTLActionListener
implements ActionListener
{
/***************************** MÉTODOS PÚBLICOS ******************************/

/*****************************************************************************
 * actionPerformed
 *****************************************************************************/
public void actionPerformed(ActionEvent _actionEvent)
{
	// The text is fixed here, so the version shown in the dialog changes only by editing this
	// string; each line ends in a newline so the dialog shows four separate lines.
	UIMessageHandler.getInstance().showInfo
	(
		"CTL versión 1.1\n" +
		"© Entidad Ejemplo 2005\n" +
		"www.ctl.example\n" +
		"HelpDesk: 00-000.00.00 (Opción 2)\n"
	);
}
}
