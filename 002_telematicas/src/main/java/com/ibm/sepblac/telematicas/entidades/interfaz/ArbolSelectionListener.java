package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;

import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Controla los eventos click y seleccion del &aacute;rbol
 * 
 */
public class ArbolSelectionListener implements TreeSelectionListener
{
	/**	Datos de configuraci&oacute;n propios de log4j ver {@link Logger}	*/
	static Logger logger = Logger.getLogger(ArbolSelectionListener.class);
	/**	Referencia al arbol que contiene las validaciones	*/
	JTree jTree = null;
	/**	Indica si hay q validar el cambio	*/
	boolean validar = true;
	/**	Padre del nodo seleccionado a corregir	*/
	NodoArbol padreNoValido = null;
	
	/**
	 * Contructor
	 * 
	 * @param jTree El &aacute;rbol
	 */
	public ArbolSelectionListener(JTree jTree) {
		this.jTree = jTree;
	}
	
 /**
	 * Es lo que se ordena cuando se cambia el objeto seleccionado.
	 * 
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		try
		{
			TreePath newPath = e.getPath();	    
			TreePath oldPath = e.getOldLeadSelectionPath();
	    	// The newly selected node is stored in the model and shown in the right-hand panel
	    	// before validation runs.
	    	NodoArbol selectedNode = (NodoArbol)newPath.getLastPathComponent();

	    	((ArbolModel)jTree.getModel()).setSelectedNode(selectedNode);

	    	PanelSolicitudes panelSolicitudes = (PanelSolicitudes) InterfazUtils.getPanelJerarquia(jTree, PanelSolicitudes.class);
	    	panelSolicitudes.actualizarPanelDerecha(selectedNode);
	    	panelSolicitudes.getParent().repaint();
	    	
	    	// Validaci&oacute;n
		    if (oldPath != null && this.validar)
			{
		    	NodoArbol nodoAntiguo = (NodoArbol) oldPath.getLastPathComponent();
		    	NodoArbol nodoDestino = (NodoArbol) newPath.getLastPathComponent();
			    ArrayList errList;
			    
		        // Validation is skipped when moving into a descendant of the old node, or onto an
		        // ancestor that lies on a path to a main node.
		        if (!oldPath.isDescendant(newPath) && !isAncestorMain(nodoDestino, nodoAntiguo))
			    {
	    			// If the node being left has errors, they are shown and the selection goes
	    			// back to it.
	    			if ((errList = nodoAntiguo.validate()) != null && errList.size() > 0)
	    			{
						UIMessageHandler.getInstance().showInfo(InterfazUtils.formatearErrores(errList));

						// Resetting the selection fires this listener again; clearing the flag
						// stops that second event from validating, and the else branch turns it
						// back on.
						this.validar = false;
						jTree.getSelectionModel().setSelectionPath(oldPath);
	    			}
	    			else
	    			{
					    NodoArbol nodoErroneo;
					    
	    				// Otherwise the ancestors of the old node are checked, and the selection
	    				// moves to the first main ancestor that has errors.
	    				if ((nodoErroneo = validaJerarquia(nodoAntiguo, nodoDestino)) != null)
						{
	    					errList = nodoErroneo.validate();
	    					
	    					UIMessageHandler.getInstance().showInfo(InterfazUtils.formatearErrores(errList));

	    					this.validar = false;
	    					TreePath parentPath = construyeParentPath(nodoErroneo);
	    					jTree.getSelectionModel().setSelectionPath(parentPath);
							}								
	    			}
			    }
			}
	    	else
	    		this.validar = true;
		}
		catch (Exception ex)
		{
			logger.error(InterfazUtils.getStackTrace(ex));
		} 
	}

	/**
	 * Construye el path de un nodo del &aacute;rbol desde la ra&iacute;z.
	 * 
	 * @param nodo el nodo del &aacute;rbol
	 * @return el path desde la ra&iacute;z hasta el nodo
	 */
	private TreePath construyeParentPath(NodoArbol nodo)
	{
		// The parent chain is gathered from the node up to the root and then reversed, because
		// TreePath expects the root first.
		ArrayList pathList = new ArrayList();
		ArrayList pathListRev = new ArrayList();
		NodoArbol ancestor = nodo.getNodoPadre();
		
		pathList.add(nodo);
		while (ancestor != null)
		{
			pathList.add(ancestor);
			ancestor = ancestor.getNodoPadre();
		}
		for (int i=pathList.size()-1; i>=0; i--)
			pathListRev.add(pathList.get(i));
		TreePath path = new TreePath(pathListRev.toArray());
		
		return path;
	}

	/**
	 * Valida la situaci&oacute;n jer&aacute;rquica del nodo.
	 * 
	 * @param nodo el nodo del &aacute;rbol
	 * @param nodoDestino el nodo del &aacute;rbol que se var a cambiar de posici&oacute;n
	 * @return el nodo con posibles errores
	 */
	private NodoArbol validaJerarquia(NodoArbol nodo, NodoArbol nodoDestino)
	{
		NodoArbol nodoErroneo = null;
		NodoArbol nodoPadre = nodo.getNodoPadre();
		
		// Recursion stops at the root, or when it reaches the destination node or the
		// destination's parent.
		if (nodoPadre != null && nodo != nodoDestino && nodoPadre != nodoDestino)
		{
			if (nodoPadre.isMain() && nodoPadre.validate().size() > 0)
				nodoErroneo = nodoPadre;
			else
				nodoErroneo = validaJerarquia(nodoPadre, nodoDestino);
		}
		
		return nodoErroneo;
	}

	/**
	 * Comprueba si uno de los padres es main.
	 * 
	 * @param nodoDestino nodo destino 
	 * @param nodoAntiguo nodo padre original
	 * @return <code>true</code> si uno de los padres es main. <code>false</code> en caso contrario
	 */
	private boolean isAncestorMain(NodoArbol nodoDestino, NodoArbol nodoAntiguo)
	{
		boolean ancestor = false;
		boolean main = false;
		boolean camino = false;
		// The walk goes up from the old node's parent and stops at the first main ancestor.
		NodoArbol nodoPadre = nodoAntiguo.getNodoPadre();

		while (nodoPadre != null && !main)
		{
			if (nodoPadre == nodoDestino)
				camino = true;
			if (nodoPadre.isMain())
				main = true;
			
			nodoPadre = nodoPadre.getNodoPadre();
		}
		
		// True only if the destination was met on the way up to, or at, that first main ancestor.
		if (camino && main)
			ancestor = true;
		
		return ancestor;
	}
}
