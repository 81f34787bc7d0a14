package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer de las tablas de entidades: pinta en rojo las filas cuya columna de marca (oculta)
 * contiene "red", es decir, las entidades ya asignadas.
 */
public class TablasCellRenderer extends DefaultTableCellRenderer
{
	/** Columna del modelo que lleva la marca. */
	private int columnaMarca;

	/** Marca en la columna 4 (PanelAdminEntidades). */
	public TablasCellRenderer()
	{
		// Column 4 is read from the model, so hidden view columns do not shift it.
		this(4);
	}

	protected TablasCellRenderer(int columnaMarca)
	{
		this.columnaMarca = columnaMarca;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// Color de las celdas no seleccionadas; null vuelve al de la tabla
		setForeground("red".equals(table.getModel().getValueAt(row, columnaMarca)) ? Color.red : null);
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
