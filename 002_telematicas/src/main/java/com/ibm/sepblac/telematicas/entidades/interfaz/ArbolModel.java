package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Proporciona el modelo al control de &aacute;rbol.
 * 
 *
 */
public class ArbolModel extends TreeModelSupport implements Serializable, TreeModel 
{
	/**	Nodo ra&iacute;z del &aacute;rbol.	*/
    NodoArbol root = null;
    /**	El nodo que est&aacute; seleccionado.	*/
    NodoArbol selectedNode = null;
    /**	El path del nodo que est&aacute; seleccionado.	*/
    TreePath selectedPath = null;
 
    /**	Constructor.
     * 
     * @param root el nodo ra&iacute;z del &aacute;rbol
     */
    public ArbolModel(NodoArbol root)
    {
      // The root is stored as given; a null root is not rejected, and getRoot then reports an
      // empty tree to the JTree.
      this.root = root;
    }
    
    /**
     * Obtiene el nodo ra&iacute;z del &aacute;rbol
     * 
	 * @see javax.swing.tree.TreeModel#getRoot()
	 */
	public Object getRoot() 
	{
		return root;
	}

    /**
     * Obtiene el hijo del &iacute;ndice recibido.
     * 
	 * @see javax.swing.tree.TreeModel#getChild(Object, int)
	 */
	public Object getChild(Object parent, int index) 
	{
	    NodoArbol nodoParent = (NodoArbol)parent; 
	    // Assumes parent is a NodoArbol whose child list is not null; index must lie in 0..size-1
	    // or ArrayList throws.
	    ArrayList arrayChilds = nodoParent.getChilds();
	    
	    return arrayChilds.get(index);
	}

    /**
     * Devuelve el n&uacute;mero de hijos que tiene un nodo del &aacute;rbol.
	 * 
	 * @see javax.swing.tree.TreeModel#getChildCount(Object)
	 */
	public int getChildCount(Object parent) 
	{
        NodoArbol nodoParent = (NodoArbol)parent; 
    	
    	// The child count comes straight from the node's list, so it must agree with getChild for
    	// the same parent.
    	return nodoParent.getChilds().size();
	}

    /**
     * Devuelve si un elemento del &aacute;rbol es una hoja o no.
	 * 
	 * @see javax.swing.tree.TreeModel#isLeaf(Object)
	 */
	public boolean isLeaf(Object node) 
	{
        NodoArbol nodo = (NodoArbol)node; 
        
        // A node is a leaf only when its child list is empty, not by node type, so an empty folder
        // shows as a leaf.
        if (nodo.getChilds().size() == 0)
        	return true;
        else
        	return false;
	}
	
   /**
     * Obtiene el &iacute;ndice del objeto de la lista
     * 
	 * @see javax.swing.tree.TreeModel#getIndexOfChild(Object, Object)
	 */
    public int getIndexOfChild(Object parent, Object child) 
    {
    	// Always returns -1, whatever the arguments are.
    	return -1;
    }	

    /**
     * 
	 * @see javax.swing.tree.TreeModel#valueForPathChanged(TreePath, Object)
	 */
	public void valueForPathChanged(TreePath path, Object newValue) 
	{
	}

	
    
    /**
     * Obtiene el nodo del &aacute;rbol seleccionado
     * 
     * @return el nodo del &aacute;rbol seleccionado
     */
    public NodoArbol getSelectedNode() {
		return selectedNode;
	}
    /**
     * Establece el nodo del &aacute;rbol seleccionado.
     * 
     * @param arbol el nodo del &aacute;rbol seleccionado.
     */
    public void setSelectedNode(NodoArbol arbol) {
		// The selection is held here so that other listeners on the same model can read the node
		// last chosen.
		selectedNode = arbol;
	}
    
	/**
	 * Obtiene el path del nodo seleccionado.
	 * 
	 * @return el path del nodo seleccionado
	 */
	public TreePath getSelectedPath() {
		return selectedPath;
	}
	/**
	 * Establece el path del nodo seleccionado.
	 * 
	 * @param path el path del nodo seleccionado.
	 */
	public void setSelectedPath(TreePath path) {
		selectedPath = path;
	}

}
