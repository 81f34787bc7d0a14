package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.relaciones.CheckRelacionesPersonas;
import com.ibm.sepblac.telematicas.entidades.relaciones.Table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 *BotonLimpiarRelacionesProductosAdapter se encarga de procesar el eventro que ocurre al pulsar el botón
 *"Limpiar" en el panel de "Relacionar Personas" de un producto. Limpia todas las selecciones de la tabla de personas  
 */
public class BotonLimpiarRelacionesProductosAdapter extends MouseAdapter {

	private static Logger logger = Logger.getLogger(BotonLimpiarRelacionesProductosAdapter.class);
	
	private JPanel panelRelaciones = null;
	
	public BotonLimpiarRelacionesProductosAdapter(JPanel panelRelaciones) {
		this.panelRelaciones = panelRelaciones;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		try {
			// Clears only the persons table at index 0; the relation-type table at index 1 keeps
			// its selection.
			if(panelRelaciones.getComponentCount() > 1){
				Table tablaPersonas = (Table)panelRelaciones.getComponent(0);
				resetTablaChecks(tablaPersonas);
			}
		} catch(Exception ex) {
			logger.error(InterfazUtils.getStackTrace(ex));
		}
	}

	/**
	 * Column 1 of every row must hold a check; changing it directly needs the repaint that
	 * follows.
	 */
	private void resetTablaChecks(Table tabla) {
		for(int i=0; i < tabla.getRowCount(); i++) {
			CheckRelacionesPersonas check = (CheckRelacionesPersonas)tabla.getValueAt(i, 1);
			check.setSelected(false);
		}
		tabla.repaint();
	}

}
