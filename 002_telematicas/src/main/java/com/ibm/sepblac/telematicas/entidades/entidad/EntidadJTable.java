/*
 * A fixed-size table whose cells may hold Swing components, which are drawn and edited by the
 * JComponent renderer and editor registered at construction. Renderer and editor lookups first use
 * any per-column setting. For Object-typed columns they then fall back to the runtime class of the
 * cell value, so a radio button stored in a cell reaches the component handlers. Column 0 is
 * read-only and every other column is editable.
 */
package com.ibm.sepblac.telematicas.entidades.entidad;

import com.ibm.sepblac.telematicas.entidades.interfaz.JComponentCellEditor;
import com.ibm.sepblac.telematicas.entidades.interfaz.JComponentCellRenderer;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;


public class EntidadJTable extends JTable
{
    public EntidadJTable(int _iFilas, int _iColumnas)
    {
		super(_iFilas, _iColumnas);
		setBorder(new LineBorder(Color.black, 1));
		setShowHorizontalLines(true);
		setShowVerticalLines(true);
		setDefaultRenderer(JComponent.class, new JComponentCellRenderer());
		setDefaultEditor(JComponent.class, new JComponentCellEditor());
		setRowHeight(20);
        getTableHeader().setReorderingAllowed(false);
    }

    public TableCellRenderer getCellRenderer(int row, int column)
    {
		Class _class;
		TableCellRenderer _cellRenderer;
		TableColumn _column = null;
	    
		_column = getColumnModel().getColumn(column);
		_cellRenderer = _column.getCellRenderer();
		
	    // Preferred widths are reapplied on every renderer lookup: 300 for the name column and 20
	    // for the button column.
	    if (column == 0)
	    {
	    	_column.setPreferredWidth(300);
	    }
	    else if (column == 1)
	    {
	    	_column.setPreferredWidth(20);
	    }

		if (_cellRenderer == null)
		{
			_class = getColumnClass(column);
			// The default model reports Object for every column, so the value's own class picks
			// the renderer; JTable then walks up superclasses, e.g. from EntidadJRadioButton to
			// JComponent.
			if (_class.equals(Object.class) && getValueAt(row, column) != null)
			{
				_class = getValueAt(row, column).getClass();
			}
			_cellRenderer = getDefaultRenderer(_class);
		}
		return _cellRenderer;
	}

	public TableCellEditor getCellEditor(int row, int column)
	{
		Class _class;
		TableCellEditor _cellEditor;
		TableColumn _column;

		_column = getColumnModel().getColumn(column);
		_cellEditor = _column.getCellEditor();
		if (_cellEditor == null) 
		{
			_class = getColumnClass(column);
			// Same fallback as for renderers, so a cell holding a radio button gets the JComponent
			// editor.
			if (_class.equals(Object.class) && getValueAt(row, column) != null) 
			{
				_class = getValueAt(row, column).getClass();
			}
			_cellEditor = getDefaultEditor(_class);
		}
		return _cellEditor;
	}

    public boolean isCellEditable (int row, int column)
    {
    	boolean editable;
    	// Only the entity-name column is locked; the button column must accept edits for its
    	// component editor to be used.
    	if (column == 0)
    	{
    	    editable = false;	
    	}
    	else
    	{
    		editable = true;	    		
    	}
    	return editable;
	}	

}
