package com.ibm.sepblac.telematicas.entidades.domicilios;

import com.ibm.sepblac.telematicas.entidades.interfaz.JComponentCellEditor;
import com.ibm.sepblac.telematicas.entidades.interfaz.JComponentCellRenderer;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class Table extends JTable
{	
	public Table(int filas, int columnas)
	{
		super(filas, columnas);
		
		setBorder(new LineBorder(Color.black, 1));
		setShowHorizontalLines(true);
		setShowVerticalLines(true);
		
		// Cells holding Swing components, such as labels and radio buttons, are drawn and edited
		// through these JComponent handlers.
		setDefaultRenderer(JComponent.class, new JComponentCellRenderer());
		setDefaultEditor(JComponent.class, new JComponentCellEditor());
		setRowHeight(20);
	
		setRowSelectionAllowed(false);
		getTableHeader().setReorderingAllowed(false);
	}
	
	/**
	 * Also fixes column widths on every render call: columns 0 to 3 are 135, columns 4 to 8 are
	 * 40, and column 9 is 20.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) 
	{
		TableColumn tableColumn = getColumnModel().getColumn(column);
		TableCellRenderer renderer = tableColumn.getCellRenderer();
		
		if(column <= 3)
		{
			tableColumn.setPreferredWidth(135);
		}
		else if(column <= 8)
		{
			tableColumn.setPreferredWidth(40);
		}
		else if(column == 9)
		{
			tableColumn.setPreferredWidth(20);
		}
		
		if (renderer == null) 
		{
			Class clase = getColumnClass(column);
			
			/*
			 * Si es una columna vacia, el tipo de datos es object, hemos de buscar 
			 * la clase del valor de la celda
			 */
			if (clase.equals(Object.class)) 
			{   
				// Column class is Object for a plain JTable model, so the cell value's own class
				// picks the renderer. A JLabel or JRadioButton then resolves to the JComponent
				// renderer through JTable's superclass lookup.
				clase = (getValueAt(row, column) != null ? getValueAt(row, column).getClass() : clase);
			}
			
			renderer = getDefaultRenderer(clase);
		}
		
		return renderer;
	}
	
	public TableCellEditor getCellEditor(int row, int column) 
	{	
		
		TableColumn tableColumn = getColumnModel().getColumn(column);
		
		TableCellEditor editor = tableColumn.getCellEditor();
		
		if (editor == null) 
		{
			Class clase = getColumnClass(column);
			
			/*
			 * Si es una columna vacia, el tipo de datos es object, hemos de buscar 
			 * la clase del valor de la celda
			 */
			if (clase.equals(Object.class)) 
			{   
				// Same per-cell class lookup as in rendering, so the radio cell gets the
				// JComponent editor.
				clase = getValueAt(row, column) != null ? getValueAt(row, column).getClass() : clase;
			}
			
			
			editor = getDefaultEditor(clase);
		}
		
		return editor;
	}

	public boolean isCellEditable(int row, int column)
	{
		/*
		 * En la columna ultima se pintan los botones, esos son los unicos componentes editables.
		 */
		boolean editable = false;
		// Only the radio column in data rows is editable, which is what lets a click reach the
		// radio button. The header row 0 is excluded.
		if(column >= 9 && row != 0)
		{
			editable = true;
		}
		else
		{
			editable = false;
		}
		
		return editable;
	}
}
