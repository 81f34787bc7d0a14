/*
 * Table model for both tables in PanelAdminEntidades. Each constructor passes its arguments
 * straight to DefaultTableModel, and the only added behaviour is that every cell reports itself
 * editable.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class ModeloTabla_AdministracionEntidades extends DefaultTableModel {	
		
	public ModeloTabla_AdministracionEntidades() {
		super();
		
	}

	public ModeloTabla_AdministracionEntidades(int rowCount, int columnCount) {
		super(rowCount, columnCount);
		
	}

	public ModeloTabla_AdministracionEntidades(Vector columnNames, int rowCount) {
		super(columnNames, rowCount);
		
	}

	public ModeloTabla_AdministracionEntidades(Object[] columnNames, int rowCount) {
		super(columnNames, rowCount);
	
	}

	public ModeloTabla_AdministracionEntidades(Vector data, Vector columnNames) {
		super(data, columnNames);
		
	}

	public ModeloTabla_AdministracionEntidades(Object data[][], Object columnNames[]) {
		super(data, columnNames);
		
	}

	/**
	 * Returning true for every row and column lets the user type into any cell, including the
	 * marker column the panel checks for "red".
	 */
	public boolean isCellEditable(int row, int col) {
        return true;
    }

	
	
}
