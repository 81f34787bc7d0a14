package com.ibm.sepblac.telematicas.entidades.relaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.VentanaPrincipal;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
* Ventana modal que muestra el panel de relaciones entre personas.
*/
public class RelacionesPersonasDialog extends JDialog 
{

	/** Posee la información del nodo al que se le van a asignar las relaciones. */
	private NodoArbol nodo = null;

	/** Posee una referencia al objeto de comunicaciones con el servidor. */
	private Comunicaciones comunicacion = null;

	/** Posee el panel principal que se le va añadir a la ventana. */
	private JPanel panel = null;

	/**
	* Constructor parametrizado de la clase.
	*/
	public RelacionesPersonasDialog(NodoArbol nodo, Comunicaciones comunicacion) 
	{
		//La ventana principal es la propietaria de esta ventana.
		super(VentanaPrincipal.getInstance());
		// The owner is set by super() before these fields are stored, and initialize() needs both
		// fields.
		this.nodo = nodo;
		this.comunicacion = comunicacion;
		this.initialize();
		
	}
	
	/**
	* Método que inicializa de forma definitiva esta ventana.
	*/
	private void initialize() 
	{

		// Any failure while building the panel is only logged. The dialog is still constructed,
		// without this content pane and without setModal(true).
		try 
		{

			//Tamaño y posición fijos de la ventana.
			this.setSize(800,400);
			this.setLocation(100,100);
			// The size is fixed and resizing is turned off, so the panel's scroll pane is what
			// makes content larger than the window reachable.
			this.setResizable(false);

			//Contenedor con todos los componentes de la ventana.
			PanelRelacionesPersonas panel = new PanelRelacionesPersonas(this.nodo, 
																		this.comunicacion);
            
			//Indicamos el panel con todos los componentes.
			this.setContentPane(panel);

			//La ventana es modal.
			this.setModal(true);
			
		} 
		catch (Exception e)
		{
		
			// Logged through InterfazUtils.getStackTrace, and the exception is not rethrown to the
			// caller.
			logger.error(InterfazUtils.getStackTrace(e));

		}
	
	}

	/** Logger para esta clase. */
	static Logger logger = Logger.getLogger(RelacionesPersonasDialog.class);

}
