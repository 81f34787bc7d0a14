/*
 * Table model that keeps DefaultTableModel storage but refuses editing of every cell.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import javax.swing.table.DefaultTableModel;

public class ModeloTabla_AdministracionUsuarios extends DefaultTableModel {
	
	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
