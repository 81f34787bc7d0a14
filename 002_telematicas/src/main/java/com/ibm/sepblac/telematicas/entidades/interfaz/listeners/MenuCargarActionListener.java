/*
 * Loads a communication saved earlier from an XML file that the user picks in the installation's
 * comunicaciones folder. The type is read from the file, and getDirectorioComunicacion then checks
 * that the file's folder fits the layout for that type. Only then is a tab added to the shared
 * PanelTabs. The wait dialog created at the start is disposed in the finally block on every path,
 * and failures reach the user through UIMessageHandler.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.TelematicasFileFilter;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicacion;
import com.ibm.sepblac.telematicas.comunicaciones.TipoComunicacionDesconocidaException;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelTabs;
import com.ibm.sepblac.telematicas.entidades.interfaz.UIMessageHandler;
import com.ibm.sepblac.telematicas.entidades.interfaz.WaitJDialog;
import com.ibm.sepblac.telematicas.entidades.interfaz.MensajesConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.MenuSelectionManager;

import org.apache.log4j.Logger;

public class MenuCargarActionListener
implements ActionListener
{
/************************** ATRIBUTOS PRIVADOS *******************************/
private PanelTabs panelTabs = null;

/***************************** MÉTODOS PÚBLICOS ******************************/

/*****************************************************************************
 * Constructor
 * @param panelTabs Panel de pestañas de la ventana principal
 *****************************************************************************/
public MenuCargarActionListener(PanelTabs panelTabs)
{
	this.panelTabs = panelTabs;
}

/*****************************************************************************
 * actionPerformed
 *****************************************************************************/
public void actionPerformed(ActionEvent _actionEvent)
{
	JFileChooser fileChooser = null;
	TelematicasFileFilter fileFilter = null;
	WaitJDialog _waitJDialog = null;
	String directorioComunicacion = null;
	int tipoComunicacion = -1;

	// Created before the chooser so that the finally block can dispose it on every path, even when
	// it was never shown.
	_waitJDialog = new WaitJDialog("Cargando comunicación");
	
	/*
	 * Se especifica como directorio por defecto el directorio de
	 * comunicaciones de la instalación.
	 */
	fileChooser = new JFileChooser(Config.getParameter("instalacion.common") + File.separator + "comunicaciones");
	fileFilter = new TelematicasFileFilter();
	fileFilter.addExtension("xml");
	fileChooser.setFileFilter(fileFilter);

	try
	{
		// The chooser's parent is the parent of the event source, so the source must be a
		// JComponent. If the user cancels, the code goes straight to clearing the menu selection.
		if (fileChooser.showOpenDialog(((JComponent)_actionEvent.getSource()).getParent()) == JFileChooser.APPROVE_OPTION)
		{
			// May throw TipoComunicacionDesconocidaException, which is shown to the user as it is
			// rather than as a format error.
			tipoComunicacion = Comunicacion.getTipoComunicacion(fileChooser.getSelectedFile().getPath());
			directorioComunicacion = this.getDirectorioComunicacion(tipoComunicacion, fileChooser.getSelectedFile().getPath());

			// null means either that the type has no case in getDirectorioComunicacion or that the
			// parent folder does not match its layout, so nothing is loaded.
			if (directorioComunicacion != null)
			{
				_waitJDialog.show();
				_waitJDialog.setMessage("Cargando datos...");

				// The tab type passed here is the same whatever communication type was read from the
				// file.
				this.panelTabs.addTabComunicacion
				(
					ComunicacionesConstants.TIPO_PESTANA_CARGAR_EXISTENTE,
					fileChooser.getSelectedFile().getPath(),
					directorioComunicacion
				);
			}
			else
			{
				UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_CARGA_DIRECTORIO_INVALIDO);
			}
		}

		// Deselecciona el menú una vez que se ha cerrado la ventana del fileChooser
		MenuSelectionManager.defaultManager().clearSelectedPath();
	}
	catch (TipoComunicacionDesconocidaException _tipoComunicacionDesconocidaException)
	{
		UIMessageHandler.getInstance().showError(_tipoComunicacionDesconocidaException);
	}
	catch(Exception ex)
	{
		// Any other failure, including one from addTabComunicacion, is reported as an invalid file
		// format and its stack trace is logged. In both catch paths the menu selection is left as
		// it is, because that call sits at the end of the try.
		UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_FORMATO_FICHERO_INVALIDO);
		logger.error(InterfazUtils.getStackTrace(ex));
	}
	finally 
	{
		_waitJDialog.dispose();
	}
}

/***************************** MÉTODOS PRIVADOS ******************************/

/*****************************************************************************
 * getDirectorioComunicacion
 * @return String Directorio de la comunicación que se está cargando si
 *         su estructura resulta más o menos correcta; null en caso contrario
 *****************************************************************************/
private String getDirectorioComunicacion(int tipoComunicacion, String rutaArchivo)
{
	String directorio = null;
	File file = new File(rutaArchivo);
	String directorioFile = file.getParent();

	// The check is a plain substring search on the parent path, built with the platform separator.
	// For example, with '/' as the separator, the file /inst/comunicaciones/F27/F27_01/x.xml has
	// the parent /inst/comunicaciones/F27/F27_01. That parent contains comunicaciones/F27/F27_, so
	// it is returned for either F27 type. A type with no case falls through and yields null.
	switch(tipoComunicacion)
	{
		case ComunicacionesConstants.TIPO_COMUNICACION_F19 :
		{
			// The separator after F19 keeps F1918 folders from matching here, because
			// comunicaciones/F1918/F1918_ does not contain comunicaciones/F19/F19_.
			if (directorioFile.indexOf("comunicaciones" + File.separator + "F19" +
				File.separator + "F19_") != -1)
			{
				directorio = directorioFile;	
			}

			break;
		}
		// Both F1918 types share one folder layout, and so do the two F27 types below.
		case ComunicacionesConstants.TIPO_COMUNICACION_F1918 : case ComunicacionesConstants.TIPO_COMUNICACION_F1918R :
		{
			if (directorioFile.indexOf("comunicaciones" + File.separator + "F1918" +
				File.separator + "F1918_") != -1)
			{
				directorio = directorioFile;
			}

			break;
		}
		case ComunicacionesConstants.TIPO_COMUNICACION_F27 : case ComunicacionesConstants.TIPO_COMUNICACION_F27R :
		{
			if (directorioFile.indexOf("comunicaciones" + File.separator + "F27" +
				File.separator + "F27_") != -1)
			{
				directorio = directorioFile;
			}

			break;
		}
	}

	return directorio;
}

/**************************** VARIABLES PRIVADAS *****************************/

/** Logger de la clase */
private static Logger logger =
	Logger.getLogger(MenuCargarActionListener.class); 
}
