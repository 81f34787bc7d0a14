package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Clase que dibuja el panel con todos los campos de una comunicación. El panel se divide en dos: uno con el árbol
 * de solicitud con todas las comunicaciones posibles de una petición y ampliaciones; en el otro panel se muestran
 * todos los campos de una determinada comunicación. 
 * 
 */
public class PanelSolicitudes extends JPanel{

	private PanelIzquierda panelIzquierda = null;
	private PanelDerecha panelDerecha = null;
	private NodoArbol nodoArbol = null;
	private String directorio = null;

	public Comunicaciones comunicacion = null;

	/**
	 * Constructor del panel
	 */
	public PanelSolicitudes(Comunicaciones comunicacion, 
							NodoArbol nodoArbol,
							String directorio) {
		super();
		this.directorio = directorio;
		this.comunicacion = comunicacion;
		this.nodoArbol = nodoArbol;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		
		// A horizontal BoxLayout places the tree panel on the left and the detail panel on the
		// right.
		this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		
		//paneles con los divisores
		
		getPanelIzquierda();
		// Both getters must run before the add calls, which read the fields directly and would add
		// null otherwise.
		getPanelDerecha();

		//poner los paneles en el panel de solicitudes

		add(panelIzquierda);
		add(panelDerecha);
		
		// This is only a preferred size; the enclosing tabbed pane may resize the panel.
		setPreferredSize(new Dimension(649, 408));	
	}

	/**
	 * This method initializes panelIzquierda	
	 * 	
	 * @return com.ibm.sepblac.telematicas.entidades.interfaz.PanelIzquierda	
	 */
	public PanelIzquierda getPanelIzquierda() {
		if (panelIzquierda == null) {
			// The tree panel is built from the communication and root node given to the
			// constructor, so those must be set before initialize runs.
			panelIzquierda = new PanelIzquierda(comunicacion,nodoArbol);
		}
		return panelIzquierda;
	}

	/**
	 * This method initializes panelDerecha	
	 * 	
	 * @return com.ibm.sepblac.telematicas.entidades.interfaz.PanelDerecha	
	 */
	public PanelDerecha getPanelDerecha() {
		if (panelDerecha == null) {
			panelDerecha = new PanelDerecha();
		}
		return panelDerecha;
	}
	
	public Comunicaciones getComunicacion(){
		return comunicacion;
	}
	
	/**
	 * Redraws the right panel with the fields of the chosen node, always for this panel's
	 * communication.
	 */
	public void actualizarPanelDerecha(NodoArbol nodo) 
		throws Exception{
		
		getPanelDerecha().actualizarPanel(nodo,comunicacion);
	}
	
	public String getDirectorio() {
		return directorio;
	}
	
	public void setDirectorio(String string) {
		directorio = string;
	}
}
