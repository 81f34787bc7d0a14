package com.ibm.sepblac.telematicas.entidades.relaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.VentanaPrincipal;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
* Ventana modal que muestra el panel de relaciones de productos.
*/
public class RelacionesProductosDialog extends JDialog 
{

	/** Posee la información del nodo al que se le van a asignar las relaciones. */
	private NodoArbol nodo = null;

	/** Posee una referencia al objeto de comunicaciones con el servidor. */
	private Comunicaciones comunicacion = null;

	/** Posee el panel principal que se le va añadir a la ventana. */
	private JPanel panel = null;

	/**
	* Constructor parametrizado de la clase.
	* @param nodo Información del nodo al que se le quieren asignar las relaciones.
	* @param comunicacion Posee una referencia al objeto que realiza la conexión con el servidor. 
	*/
	public RelacionesProductosDialog(NodoArbol nodo, Comunicaciones comunicacion) throws Exception
	{

		//La ventana principal es la propietaria de esta ventana.
		super(VentanaPrincipal.getInstance());
		// The fields must be set before initialize(), because the panel is built from them.
		this.nodo = nodo;
		this.comunicacion = comunicacion;
		// Errors from building the panel are logged inside initialize() and passed on to the caller.
		this.initialize();
		
	}
	
	/**
	* Método que inicializa de forma definitiva esta ventana.
	*/
	private void initialize() throws Exception
	{

		try 
		{

			//Tamaño y posición fijos de la ventana.
			this.setSize(550,400);
			this.setLocation(100,100);
			// Width 550 fits this panel's single person table plus the relation table. The scroll
			// pane is set to 380 by 320.
			this.setResizable(false);

			//Contenedor con todos los componentes de la ventana.
			PanelRelacionesProductos panel = new PanelRelacionesProductos(this.nodo, 
																	      this.comunicacion);
            
			//Indicamos el panel con todos los componentes.
			this.setContentPane(panel);

			//La ventana es modal.
			this.setModal(true);
			
		} 
		catch (Exception e)
		{
		
			// The error is logged and passed on, so the caller gets no dialog without its panel.
			logger.error(InterfazUtils.getStackTrace(e));
			throw e;

		}
	
	}

	/** Logger de la ventana. */
	static Logger logger = Logger.getLogger(RelacionesPersonasDialog.class);

}
