/*
 * Turns the selections of a three-table relation panel into person-to-person relations under the
 * tree node given at construction. mousePressed reads the checked persons of the first and third
 * tables and the relation type chosen in the second. crearRelaciones then adds one relation
 * element to the XML root and one child node for each pair. After each addition it validates the
 * node and undoes any pair that fails. The panel, node and Comunicaciones instance are fixed at
 * construction and reused on every press.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.UIMessageHandler;
import com.ibm.sepblac.telematicas.entidades.relaciones.CheckRelacionesPersonas;
import com.ibm.sepblac.telematicas.entidades.relaciones.RadioRelacionesPersonas;
import com.ibm.sepblac.telematicas.entidades.relaciones.Table;
import com.ibm.sepblac.telematicas.entidades.interfaz.MensajesConstants;

import es.sepblac.tais.PERPERSONA;
import es.sepblac.tais.TIPRELPPENUM;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 *BotonAceptarRelacionesPersonasAdapter se encarga de procesar el eventro que ocurre al pulsar el botón
 *"Aceptar" en el panel de "Relacionar Personas". Creará tantas relaciones como se especifique
 *en el panel.
 */
public class BotonAceptarRelacionesPersonasAdapter extends MouseAdapter {

	private static Logger logger = Logger.getLogger(BotonAceptarRelacionesPersonasAdapter.class);
	
	private JPanel panelRelaciones = null;
	private NodoArbol nodo = null;
	private Comunicaciones comunicacion = null;

	public BotonAceptarRelacionesPersonasAdapter(NodoArbol nodo, JPanel panelRelaciones, Comunicaciones comunicacion) {
		this.nodo = nodo;
		this.panelRelaciones = panelRelaciones;
		this.comunicacion = comunicacion;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// The fifth ancestor of the button is hidden whether or not any relation was made; an
		// exception raised before that point is only logged and leaves it visible.
		try {
			// The tables are read at positions 0, 1 and 2, so a panel with fewer components
			// creates nothing but is still hidden below.
			if(panelRelaciones.getComponentCount() > 2){
				Table tablaPersonasA = (Table)panelRelaciones.getComponent(0);
				ArrayList personasA = getPersonas(tablaPersonasA);
				Table tablaRelaciones = (Table)panelRelaciones.getComponent(1);
				String relacion = getRelacion(tablaRelaciones);
				Table tablaPersonasB = (Table)panelRelaciones.getComponent(2);
				ArrayList personasB = getPersonas(tablaPersonasB);
		
				// Nothing is created unless both sides have at least one checked person and some
				// relation type is chosen.
				if(personasA.size() > 0 && personasB.size() > 0 && relacion != null)
					crearRelaciones(personasA, personasB, relacion);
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
	
	private void crearRelaciones(ArrayList personasA, ArrayList personasB, String relacion) 
		throws Exception {
		PERPERSONA tagRelacion = null;
		CheckRelacionesPersonas checkPersonaA = null;
		CheckRelacionesPersonas checkPersonaB = null;
		NodoArbol nodoNuevo = null;
		ArrayList _arrayList = null;
		boolean _bOk = true;
		// Starts at the node's current child count and advances only when a relation is kept, so
		// it is the position passed to removeRelacion for the relation just appended.
		int _iIndex = nodo.countChilds();
		// Every pair is tried, so 2 checked persons in the first table and 3 in the second give 6
		// relations.
		for(int i=0; i < personasA.size(); i++)
			for(int j=0; j < personasB.size(); j++) {
				checkPersonaA = (CheckRelacionesPersonas)personasA.get(i);
				checkPersonaB = (CheckRelacionesPersonas)personasB.get(j);
				// addNewRelacion is called on the root through InterfazUtils.executeMethod; the
				// new element gets both person ids, the type parsed from the relation text and a
				// generated identifier.
				tagRelacion = (PERPERSONA)InterfazUtils.executeMethod(nodo.getRoot(), "addNewRelacion", null, null);
				tagRelacion.setCDPERSONAA(checkPersonaA.getIdPersona());
				tagRelacion.setCDPERSONAB(checkPersonaB.getIdPersona());
				tagRelacion.setCDTIPREPEPE(TIPRELPPENUM.Enum.forString(relacion));
				tagRelacion.setCDPERPERSONA(InterfazUtils.generaIdentificador("10"));
				nodoNuevo = new NodoArbol(tagRelacion, "PERSONA_RELACION", nodo.getTipoComunicacion(), comunicacion);
				nodo.setChild(nodoNuevo);
				// Validation covers the whole node with the new child attached, so any error
				// reported at this point undoes this pair.
				_arrayList = nodo.validate();
				if (_arrayList.size() > 0) {
					// La relacion no es valida: se deshace en el arbol y en el XML
					nodo.removeChild(nodoNuevo);
					Class _aClass[] = { Integer.TYPE };
					Object _aObject[] = {new Integer(_iIndex)};
					InterfazUtils.executeMethod(nodo.getRoot(),"removeRelacion", _aClass, _aObject);	
					_bOk = false;
				} else {
					_iIndex = _iIndex + 1;
				}
			}
		// A rejected pair does not stop the loop; the partial-creation message is shown once,
		// after all pairs.
		if(_bOk==false)
			UIMessageHandler.getInstance().showInfo(MensajesConstants.INFO_AGREGAR_RELPERS_PARCIAL);
	}

}
