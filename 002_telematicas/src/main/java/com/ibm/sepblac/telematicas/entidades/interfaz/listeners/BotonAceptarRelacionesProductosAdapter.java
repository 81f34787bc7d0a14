/*
 * Turns the selections of a two-table panel into person relations of a product under the tree node
 * given at construction. mousePressed reads the checked persons of the first table and the
 * relation type chosen in the second. crearRelaciones then adds one relation element to the XML
 * root and one child node of type CUENTA_RELACION for each checked person. After any press the
 * enclosing window is hidden.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.relaciones.CheckRelacionesPersonas;
import com.ibm.sepblac.telematicas.entidades.relaciones.RadioRelacionesPersonas;
import com.ibm.sepblac.telematicas.entidades.relaciones.Table;

import es.sepblac.tais.PRODUCTO;
import es.sepblac.tais.TIPRELPRENUM;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 *BotonAceptarRelacionesProductosAdapter se encarga de procesar el eventro que ocurre al pulsar el botón
 *"Aceptar" en el panel de "Relacionar Personas" de un producto. Creará tantas relaciones 
 *como se especifique en el panel.
 */
public class BotonAceptarRelacionesProductosAdapter extends MouseAdapter {

	private static Logger logger = Logger.getLogger(BotonAceptarRelacionesProductosAdapter.class);

	private JPanel panelRelaciones = null;
	private NodoArbol nodo = null;
	private Comunicaciones comunicacion = null;

	
	public BotonAceptarRelacionesProductosAdapter(NodoArbol nodo, JPanel panelRelaciones, Comunicaciones comunicacion) {
		this.nodo = nodo;
		this.panelRelaciones = panelRelaciones;
		this.comunicacion = comunicacion;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// The fifth ancestor of the button is hidden after any press that raises no exception; an
		// exception is only logged.
		try {
			// The tables are read at positions 0 and 1, so a panel with fewer components creates
			// nothing but is still hidden below.
			if(panelRelaciones.getComponentCount() > 1){
				Table tablaPersonas = (Table)panelRelaciones.getComponent(0);
				ArrayList personas = getPersonas(tablaPersonas);
				Table tablaRelaciones = (Table)panelRelaciones.getComponent(1);
				String relacion = getRelacion(tablaRelaciones);
		
				// Creation needs at least one checked person and a selected relation type.
				if(personas.size() > 0 && relacion != null)
					crearRelaciones(personas, relacion);
			}
			((JButton)e.getSource()).getParent().getParent().getParent().getParent().getParent().setVisible(false);
		} catch(Exception ex) {
  				logger.error(InterfazUtils.getStackTrace(ex));
		}
	}

	/**
	 * Collects the selected checkbox objects found in column 1 of each row; an empty table gives
	 * an empty list.
	 */
	private ArrayList getPersonas(Table tabla) {
		ArrayList personas = new ArrayList();
		for(int i=0; i < tabla.getRowCount(); i++) {
			CheckRelacionesPersonas check = (CheckRelacionesPersonas)tabla.getValueAt(i, 1);
			if(check.isSelected())
				personas.add(check);
		}
		return personas;
	}

	/**
	 * Returns the relation of the selected radio in column 1, the last one if several are
	 * selected, or null if none is.
	 */
	private String getRelacion(Table tabla) {
		String relacion = null;
		for(int i=0; i < tabla.getRowCount(); i++) {
			RadioRelacionesPersonas radio = (RadioRelacionesPersonas)tabla.getValueAt(i, 1);
			if(radio.isSelected())
				relacion = radio.getRelacion();
		}
		return relacion;
	}
	
	private void crearRelaciones(ArrayList personas, String relacion) 
		throws Exception {
		PRODUCTO.PersonasRel.PersonaRel tagRelacion = null;
		CheckRelacionesPersonas checkPersona = null;
		NodoArbol nodoNuevo = null;
	
		// One relation is made per checked person: 4 checked persons give 4 relation elements and
		// 4 child nodes, all with the same type.
		for(int i=0; i < personas.size(); i++) {
			checkPersona = (CheckRelacionesPersonas)personas.get(i);
			
			// addNewPersonaRel is called on the root by reflection; each element gets the person
			// id, the type parsed from the relation text and a generated identifier.
			tagRelacion = (PRODUCTO.PersonasRel.PersonaRel)InterfazUtils.executeMethod(nodo.getRoot(), "addNewPersonaRel", null, null);
			tagRelacion.setCDPERSONA(checkPersona.getIdPersona());
			tagRelacion.setCDTIPRELCU(TIPRELPRENUM.Enum.forString(relacion));
			tagRelacion.setCDPERPRODUCTO(InterfazUtils.generaIdentificador("10"));
			
			// Incorporo la relacion como un nodo y lo relaciono con el junto con nodo actual
			nodoNuevo = new NodoArbol(tagRelacion, "CUENTA_RELACION", nodo.getTipoComunicacion(), comunicacion);
			nodo.setChild(nodoNuevo);
		}
	}

}
