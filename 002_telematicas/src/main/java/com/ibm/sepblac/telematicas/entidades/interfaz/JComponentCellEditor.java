package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor de las celdas que contienen un componente: se edita el propio componente de la celda, y al
 * terminar la edicion se devuelve ese mismo componente como valor, de modo que la tabla lo guarda de
 * nuevo en la celda y sus oyentes (TableModelAdapter) leen de el lo escrito.
 */
public class JComponentCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private Object valor = null;

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column)
	{
		// The component itself is kept as the edited value, so the table stores the same instance
		// back in the cell.
		valor = value;
		// The cell value must be a Component; any other value throws ClassCastException when
		// editing starts.
		return (Component) value;
	}

	public Object getCellEditorValue()
	{
		return valor;
	}
}
