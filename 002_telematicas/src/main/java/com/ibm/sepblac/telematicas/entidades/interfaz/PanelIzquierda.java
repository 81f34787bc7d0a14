/*
 * Shows a scrollable tree whose model is built from the given root node, with a mouse listener
 * holding the communications object and a selection listener holding the tree. The tree is created
 * lazily by getJTree during construction. setJtree later swaps in a new JTree over the same model,
 * restores a selection and wires the listeners again.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class PanelIzquierda extends JScrollPane {
	private JTree jTree = null;
	private Comunicaciones comunicacion = null;
	private PanelDerecha panelDerecha = null;
	private NodoArbol nodoRoot = null;
	
	public PanelIzquierda(Comunicaciones comunicacion, NodoArbol nodoRoot) {
		this.comunicacion = comunicacion;
		this.nodoRoot = nodoRoot;
		initialize();
	}
	private void initialize() {
		getJTree();
		this.setAutoscrolls(true);
		this.setViewportView(this.jTree);
		// Preferred size of 300 by 600 pixels for the tree column.
		this.setPreferredSize(new Dimension(300, 600));
		this.setLocation(0,0);
		this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	}
	private JTree getJTree() {
		if(this.jTree == null) {
			ArbolModel model = new ArbolModel(this.nodoRoot);
			this.jTree = new JTree(model);
			this.addjTreeListeners();
		}
		return this.jTree;
	}
	
	/**
	 * The new tree reuses the current model, so node data is kept. It goes into the viewport of
	 * the panel returned by panelSolicitudes.getPanelIzquierda(). Listeners are added again
	 * because the earlier ones belong to the previous JTree object.
	 */
	public JTree setJtree(PanelSolicitudes panelSolicitudes, TreePath treePath){
		
		TreeModel model = getJTree().getModel();
		this.jTree = new JTree(model);
		this.jTree.setSelectionPath(treePath);
		panelSolicitudes.getPanelIzquierda().setViewportView(this.jTree);
		this.addjTreeListeners();
		return this.jTree;
	}
	
	private void addjTreeListeners() {
		this.jTree.addMouseListener(new ArbolMouseAdapter(this.comunicacion));
		this.jTree.addTreeSelectionListener(new ArbolSelectionListener(this.jTree));
		this.jTree.setVisible(true);
	}
	public void setPanelDerecha(PanelDerecha panelDerecha) {
		this.panelDerecha = panelDerecha;
	}
}
