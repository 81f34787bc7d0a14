package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model for the entity tables, where every cell is editable. The constructors only forward
 * to DefaultTableModel.
 */
public class ModeloTabla_AdministracionEntidades extends DefaultTableModel {	
		
	public ModeloTabla_AdministracionEntidades() {
		super();
		
	}

	public ModeloTabla_AdministracionEntidades(int arg0, int arg1) {
		super(arg0, arg1);
		
	}

	public ModeloTabla_AdministracionEntidades(Vector arg0, int arg1) {
		super(arg0, arg1);
		
	}

	public ModeloTabla_AdministracionEntidades(Object[] arg0, int arg1) {
		super(arg0, arg1);
	
	}

	public ModeloTabla_AdministracionEntidades(Vector arg0, Vector arg1) {
		super(arg0, arg1);
		
	}

	public ModeloTabla_AdministracionEntidades(Object arg0[][], Object arg1[]) {
		super(arg0, arg1);
		
	}

	/**
	 * Always true, so rows, including the hidden userID marker column, can be edited in the table.
	 */
	public boolean isCellEditable(int row, int col) {
        return true;
    }

	
	
}
