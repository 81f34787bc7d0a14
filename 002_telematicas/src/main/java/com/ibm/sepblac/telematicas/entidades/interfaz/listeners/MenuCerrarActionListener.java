/*
 * Closes the selected tab of the shared PanelTabs from the menu, but never the first tab at index
 * 0. A tab holding a PanelSolicitudes whose comunicación canFinalize gets a Yes/No/Cancel prompt.
 * Yes saves it to parcial.xml in the panel's folder and closes the tab, No closes it without
 * saving, and Cancel keeps it open. Other tabs, and communications that cannot finalize, close
 * without a prompt.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelSolicitudes;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelTabs;
import com.ibm.sepblac.telematicas.entidades.interfaz.VentanaPrincipal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.MenuSelectionManager;

import org.apache.log4j.Logger;

public class MenuCerrarActionListener
implements ActionListener
{
/************************** ATRIBUTOS PRIVADOS *******************************/
private PanelTabs panelTabs = null;

/***************************** MÉTODOS PÚBLICOS ******************************/

/*****************************************************************************
 * Constructor
 * @param panelTabs Panel de pestañas de la ventana principal
 *****************************************************************************/
public MenuCerrarActionListener(PanelTabs panelTabs)
{
	this.panelTabs = panelTabs;
}

/*****************************************************************************
 * actionPerformed
 *****************************************************************************/
public void actionPerformed(ActionEvent _actionEvent)
{
	int indicePestanya;
	int tipoComunicacion = -1;
	int opcion;
	Comunicaciones com = null;
	PanelSolicitudes panelSolicitud = null;
	
	try
	{
		// Devuelve la pestaña seleccionada
		indicePestanya = this.panelTabs.getSelectedIndex();
		
		// La primera pestaña no se cierra
		if (indicePestanya > 0)
		{
			// Tabs that are not PanelSolicitudes have no communication to save, so they are
			// removed at once.
			if (this.panelTabs.getSelectedComponent() instanceof PanelSolicitudes)
			{
				// Cargar el panel de la pestaña y obtener la comunicación
				panelSolicitud = (PanelSolicitudes)this.panelTabs.getSelectedComponent();
				// Called before getComunicacion and salvar, so it always runs ahead of any save.
				panelSolicitud.getPanelDerecha().terminarEdicion();
				com = panelSolicitud.getComunicacion();
				tipoComunicacion = com.getTipoComunicacion();
				
				// Defaults to closing; only Cancel, or closing the dialog, clears it.
				boolean _bClose = true;
				
				if (com.canFinalize())
				{
					opcion = JOptionPane.showOptionDialog(VentanaPrincipal.getInstance(), "Va a cerrar la pestaña seleccionada.\n¿Desea salvar la comunicacion?", "Aviso", JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.PLAIN_MESSAGE, null, null, null);
	
					if (opcion == JOptionPane.YES_OPTION)
					{
						// If salvar throws, the catch below only logs the error and the tab stays
						// open, because removeTabAt is never reached.
						com.salvar(panelSolicitud.getDirectorio() + File.separator + "parcial.xml");
					}
					else if (opcion == JOptionPane.CANCEL_OPTION || opcion == JOptionPane.CLOSED_OPTION)
					{
						// Cancel, or closing the dialog with the window button, keeps the tab open.
						_bClose = false;
					}	
				}
				
				if (_bClose)
				{
					this.panelTabs.removeTabAt(indicePestanya);
				}
			}
			else
			{
				this.panelTabs.removeTabAt(indicePestanya);
			}	
		}

		// Deselecciona el menú
		MenuSelectionManager.defaultManager().clearSelectedPath();
	}
	catch (Exception ex)
	{
		// Errors are only logged, with no message to the user. The menu selection stays as it is,
		// because clearSelectedPath is skipped.
		logger.error(InterfazUtils.getStackTrace(ex));
	}
}

/**************************** VARIABLES PRIVADAS *****************************/

/** Logger de la clase */
private static Logger logger =
	Logger.getLogger(MenuCerrarActionListener.class); 
}
