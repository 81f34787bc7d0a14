package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.common.Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Abre navegador de Internet con la ayuda de la aplicación en
 * el menú <Ayuda> de la opción <Ayuda>.
 */
public class MenuAyudaCTLActionListener
implements ActionListener
{
/***************************** MÉTODOS PÚBLICOS ******************************/

/*****************************************************************************
 * actionPerformed
 *****************************************************************************/
	public void actionPerformed(ActionEvent _actionEvent)
{

	String nombreArchivo = "indice_ayuda.htm";

	try
	{

		// The help page is opened through cmd.exe, so this only works on Windows; the path is
		// quoted so that spaces in the help directory do not split the command. The process uses
		// the program's own standard streams, so no pipe to it is left open.
		new ProcessBuilder("cmd.exe", "/C", "\"" + Config.getRelativeCommonPathParameter("help-path") + "/" + nombreArchivo + "\"").inheritIO().start();
	
	}
	catch (IOException e)
	{
		// A failure to launch is only printed to the error stream; the user sees no message.
		e.printStackTrace();
	}
}
}
