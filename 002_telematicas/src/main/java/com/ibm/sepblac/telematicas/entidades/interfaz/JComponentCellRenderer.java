package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer de las celdas que contienen un componente (etiquetas, campos, botones...): pinta el propio
 * componente de la celda.
 */
public class JComponentCellRenderer implements TableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// Every cell value must be a Component; the same instance is painted, whatever its
		// selection or focus.
		return (Component) value;
	}
}
