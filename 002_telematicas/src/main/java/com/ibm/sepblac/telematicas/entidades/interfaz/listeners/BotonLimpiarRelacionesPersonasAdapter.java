package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.relaciones.CheckRelacionesPersonas;
import com.ibm.sepblac.telematicas.entidades.relaciones.Table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 *BotonLimpiarRelacionesPersonasAdapter se encarga de procesar el eventro que ocurre al pulsar el botón
 *"Limpiar" en el panel de "Relacionar Personas". Limpia todas las selecciones de las tablas de personas  
 */
public class BotonLimpiarRelacionesPersonasAdapter extends MouseAdapter {

	private static Logger logger = Logger.getLogger(BotonLimpiarRelacionesPersonasAdapter.class);
	
	private JPanel panelRelaciones = null;
	
	public BotonLimpiarRelacionesPersonasAdapter(JPanel panelRelaciones) {
		this.panelRelaciones = panelRelaciones;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		try {
			// Needs the three-table layout; only the person tables at 0 and 2 are cleared, the
			// relation types at 1 are left as they are.
			if(panelRelaciones.getComponentCount() > 2){
				Table tablaPersonasA = (Table)panelRelaciones.getComponent(0);
				resetTablaChecks(tablaPersonasA);
				Table tablaPersonasB = (Table)panelRelaciones.getComponent(2);
				resetTablaChecks(tablaPersonasB);
			}	
		} catch(Exception ex) {
			logger.error(InterfazUtils.getStackTrace(ex));
		}
	}

	/**
	 * Unchecks column 1 in every row and repaints, because the check objects are changed directly
	 * instead of through the table model.
	 */
	private void resetTablaChecks(Table tabla) {
		for(int i=0; i < tabla.getRowCount(); i++) {
			CheckRelacionesPersonas check = (CheckRelacionesPersonas)tabla.getValueAt(i, 1);
			check.setSelected(false);
		}
		tabla.repaint();
	}

}
