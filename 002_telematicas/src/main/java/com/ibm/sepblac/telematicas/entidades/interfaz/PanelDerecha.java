/*
 * Right-hand side of the editor: a summary area stacked above a properties area, both in scroll
 * panes laid out top to bottom. actualizarPanel commits any pending cell edit, then clears and
 * rebuilds both areas for the given tree node through GeneradorPropiedades. A null node, or one
 * whose getRoot() is null, leaves both areas empty.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelDerecha extends JPanel {

	private PanelResumenScrolls panelResumenScrolls = null;
	private PanelPropiedadesScroll panelPropiedadesScrolls = null;

	public PanelDerecha() {
		super();
		initialize();
		
	
	}

	
	private void initialize() {
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		this
				.add(getPanelResumenScrolls(), getPanelResumenScrolls().getName());
		this.add(getPanelPropiedadesScrolls(), null);
		this.setPreferredSize(new Dimension(500,600));
		this.setLocation(0,0);
	}

	/**
	 * Created lazily; initialize calls this twice, and the null check makes both calls return the
	 * same pane.
	 */
	private PanelResumenScrolls getPanelResumenScrolls() {
		if (panelResumenScrolls == null) {
			panelResumenScrolls = new PanelResumenScrolls();
		}
		return panelResumenScrolls;
	}

	private PanelPropiedadesScroll getPanelPropiedadesScrolls() {
		if (panelPropiedadesScrolls == null) {
			panelPropiedadesScrolls = new PanelPropiedadesScroll();
		}
		return panelPropiedadesScrolls;
	}

	/**
	 * Ends the edit in progress in the properties table, so that the value being typed reaches the
	 * XML (TableModelAdapter) before another node is shown or the document is read.
	 */
	public void terminarEdicion() {
		PanelPropiedades panelPropiedades = (PanelPropiedades) getPanelPropiedadesScrolls()
				.getViewport().getView();
		if (panelPropiedades.getComponentCount() > 0) {
			// Assumes the properties panel's first child is a JScrollPane whose view is a Table;
			// any other child makes these casts throw ClassCastException.
			Table tabla = (Table) ((JScrollPane) panelPropiedades.getComponent(0)).getViewport().getView();
			if (tabla.isEditing())
				tabla.getCellEditor().stopCellEditing();
		}
	}

	public void actualizarPanel(NodoArbol nodo,Comunicaciones comunicacion) throws Exception {
		
		// Must run before the rebuild, because removeAll in actualizarPanelPropiedades would
		// otherwise discard the table along with its uncommitted value.
		terminarEdicion();

		actualizarPanelResumen(nodo);
		
		actualizarPanelPropiedades(nodo,comunicacion);

	}
	

	public void actualizarPanelResumen(NodoArbol nodo) throws Exception {
		PanelResumen panelResumen = (PanelResumen) getPanelResumenScrolls()
				.getViewport().getView();
		panelResumen.borrarTextArea();

		if (nodo != null && nodo.getRoot() != null) {
			GeneradorPropiedades.crearResumen(nodo, panelResumen);
		}
	}

	public void actualizarPanelPropiedades(NodoArbol nodo, Comunicaciones comunicacion) throws Exception {
		PanelPropiedades panelPropiedades = (PanelPropiedades) getPanelPropiedadesScrolls()
				.getViewport().getView();
		// Cleared even when the node is null, so properties from the previously shown node do not
		// remain.
		panelPropiedades.removeAll();
		if (nodo != null && nodo.getRoot() != null) {
			GeneradorPropiedades.crearPropiedades(nodo, panelPropiedades,comunicacion);
			
		}
	}
}
