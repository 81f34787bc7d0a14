package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.DialogDirectorio;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelTabs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.MenuSelectionManager;

import org.apache.log4j.Logger;

/**
 * Gestiona la acción de creación de un nuevo formulario generado por este
 * gestor de comunicaciones
 */
public class MenuCrearFormularioActionListener
implements ActionListener
{
/************************** ATRIBUTOS PRIVADOS *******************************/
private PanelTabs panelTabs = null;

/***************************** MÉTODOS PÚBLICOS ******************************/

/*****************************************************************************
 * Constructor
 * @param panelTabs Panel de pestañas de ventana principal desde donde se
 * 			genera la opción
 *****************************************************************************/
public MenuCrearFormularioActionListener(PanelTabs panelTabs)
{
	this.panelTabs = panelTabs;
}

/*****************************************************************************
 * actionPerformed
 *****************************************************************************/
public void actionPerformed(ActionEvent _actionEvent)
{
	Comunicaciones comunicacion = null;	

	try
	{
		if (panelTabs != null)
		{
			DialogDirectorio _dialogDirectorio = new DialogDirectorio();
			// Type 1 marks a new communication created by this application.
			BotonDirectorioAdapter _botonDirectorioAdapter = new BotonDirectorioAdapter(ComunicacionesConstants.TIPO_COMUNICACION_F19);
			_dialogDirectorio.getBoton().addActionListener(_botonDirectorioAdapter);
			_dialogDirectorio.show();

			// Solo si se ha seleccionado un directorio de trabajo
			if (_botonDirectorioAdapter.getDirectorio() != null)
			{
				/**
				 * Crea una nueva pestaña para la comunicación y salva los
				 * archivos con el tipo correspondiente
				 */
				comunicacion =
					this.panelTabs.addTabComunicacion
					(
						ComunicacionesConstants.TIPO_PESTANA_F19,
						_botonDirectorioAdapter.getDirectorio()
					);

				// The new communication is saved at once so that the chosen directory holds
				// parcial.xml from the start.
				comunicacion.salvar(_botonDirectorioAdapter.getDirectorio() + File.separator + "parcial.xml");
			}
		}

		// Deselecciona el menú
		MenuSelectionManager.defaultManager().clearSelectedPath();
	}
	catch(Exception ex)
	{
		logger.error(InterfazUtils.getStackTrace(ex));
	}
}

/**************************** VARIABLES PRIVADAS *****************************/

/** Logger de la clase */
private static Logger logger =
	Logger.getLogger(MenuCrearFormularioActionListener.class); 
}
