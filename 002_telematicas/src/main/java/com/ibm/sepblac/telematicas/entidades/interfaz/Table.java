/*
 * A JTable whose cells hold Swing components and are edited in place: column 0 shows a JLabel
 * caption and column 1 holds the component itself. When a column's class is Object, the renderer
 * and editor are chosen from each cell's value class, so component values reach the JComponent
 * renderer and editor registered at construction. Every model change goes to a TableModelAdapter.
 * When editing starts, focus is moved into the editor component and pointed back at the table
 * afterwards.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLComponentInterface;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLTextArea;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class Table extends JTable {

    private JScrollPane jScrollPane = null;
	private NodoArbol nodo = null;
	protected Action rightAction;
	protected Action leftAction;
	protected boolean preMerlin;

    /**
     * Sets up the same way as the two-argument constructor: JComponent renderer and editor, model
     * listener, 20-pixel rows and a header whose columns cannot be reordered.
     */
    public Table(int filas, int columnas, NodoArbol nodo) {
		super(filas, columnas);

		// Registered under JComponent.class, but getDefaultRenderer also looks through
		// superclasses, so a JLabel cell value falls back to this renderer.
		setDefaultRenderer(JComponent.class,new JComponentCellRenderer());
		setDefaultEditor(JComponent.class, new JComponentCellEditor ());

		// Every setValueAt, including the two in addRow, fires an event that this adapter
		// receives.
		getModel().addTableModelListener(new TableModelAdapter());

		setRowHeight(20);

		getTableHeader().setReorderingAllowed(false);
		// Mirar la necesidad de cambiar la altura de las celdas
	}

    public Table(int filas, int columnas) {
        super(filas, columnas);

        setDefaultRenderer(JComponent.class,new JComponentCellRenderer());
        setDefaultEditor(JComponent.class, new JComponentCellEditor ());

        getModel().addTableModelListener(new TableModelAdapter());

        setRowHeight(20);

        getTableHeader().setReorderingAllowed(false);
        // Mirar la necesidad de cambiar la altura de las celdas
    }

	/**
	 * Uses the cell's own value class when the column is typed Object. For example, a JLabel value
	 * looks up JLabel and finds the JComponent renderer, while a null value keeps the Object
	 * renderer.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableCellRenderer renderer;

		TableColumn tableColumn = getColumnModel().getColumn(column);
		renderer = tableColumn.getCellRenderer();
		if (renderer == null) {
			Class c = getColumnClass(column);

			if (c.equals(java.lang.Object.class)) {
				Object o = getValueAt(row,column);
				if (o != null)
					c = getValueAt(row,column).getClass();
			}
			renderer = getDefaultRenderer(c);
		}
		return renderer;
	}

	public TableCellEditor getCellEditor(int row, int column) {
		// Selects the cell being edited, so the selection follows the editor even when editing
		// starts without a click.
		changeSelection(row, column, false, false);

		TableCellEditor editor;

		TableColumn tableColumn = getColumnModel().getColumn(column);
		editor = tableColumn.getCellEditor();
		if (editor == null) {
			Class c = getColumnClass(column);

			if (c.equals(java.lang.Object.class)) {
				Object o = getValueAt(row,column);
				if (o != null)
					c = getValueAt(row,column).getClass();
			}
			editor = getDefaultEditor(c);
		}
		return editor;
	}

	/**
	 * Created lazily on the first call and then reused, so every caller gets the same 455x220 pane
	 * wrapping this table.
	 */
	public JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(this);
			jScrollPane.setSize(455,220);

			jScrollPane.setVisible(true);
		}
		return jScrollPane;
	}

	/**
	 * The row index must already exist, because the table is built with a fixed row count. A text
	 * area row grows to 180 pixels instead of the default 20. A null component leaves the row
	 * unchanged.
	 */
	public void addRow(CTLComponentInterface ctlComponent, int fila) {
		if (ctlComponent != null) {
			if (ctlComponent instanceof CTLTextArea) {
				setRowHeight(fila, 180);
			}

			setValueAt(new JLabel(ctlComponent.getPropiedadesBean().getEtiqueta()),fila,0);
			setValueAt(ctlComponent,fila,1);
		}
	}

	public boolean isManagingFocus() {
		return true;
	}

	/**
	 * Pointing the editor's next focusable component at the table makes focus traversal out of the
	 * editor return to the table.
	 */
	public Component	 prepareEditor(TableCellEditor editor, int row, int column) {
		Object value = getValueAt(row, column);
		boolean isSelected = isCellSelected(row, column);
		Component comp = editor.getTableCellEditorComponent(this, value, isSelected,
				row, column);
		if (comp instanceof JComponent) {
			((JComponent)comp).setNextFocusableComponent(this);
		}
		return comp;
	}

	/**
	 * The returned action passes on the event's id, command and modifiers, but with the given
	 * source in place of the original one.
	 */
	protected Action createWrappedAction(final Object source, final Action action) {
		// I create a wrapped action that changes the source of the action event
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				ActionEvent newEvent = new ActionEvent(source, e.getID(),
						e.getActionCommand(), e.getModifiers());
				action.actionPerformed(newEvent);
			}
		};
	}

	public boolean editCellAt(int row, int col, EventObject e) {
		if (super.editCellAt(row,col,e)) {
			// Only runs when the superclass actually started editing, so getEditorComponent is not
			// null here.
			hackFocusForEditorComponent(row, col);
			return true;
		} else {
			return false;
		}
	}

	protected JComponent findFocused() {
		Component result = SwingUtilities.findFocusOwner(getEditorComponent());
		if (result instanceof JComponent) {
			return (JComponent)result;
		}
		return null;
	}

	/**
	 * Column 0 never gets the focus request. For an editable combo, the inner text field is linked
	 * back to the table, but only while preMerlin is false.
	 */
	protected void hackFocusForEditorComponent(int row, int col) {
		if (col != 0) {
			getEditorComponent().requestFocus();
		}
		// en un combo editable, el foco vuelve a la tabla desde el campo de texto del editor
		if (!preMerlin && getEditorComponent() instanceof JComboBox) {
			JComboBox box = (JComboBox)getEditorComponent();
			if (box.isEditable()) {
				((JComponent)box.getEditor().getEditorComponent()).setNextFocusableComponent(this);
			}
		}
	}

	/**
	 * Any version not starting with "1.4" counts as preMerlin, including a missing property. For
	 * example, "1.4.2" gives false and "1.5.0" gives true.
	 */
	protected void initJavaVersion() {
		// check java version
		String version = System.getProperty("java.vm.version"); //$NON-NLS-1$
		// only a 1.4.x VM counts as post merlin
		preMerlin = version == null || !version.startsWith("1.4"); //$NON-NLS-1$
	}

	/**
	 * Only column 1 can be edited. A value implementing CTLComponentInterface makes its row
	 * read-only while it is disabled, so column 0 is never editable.
	 */
	public boolean isCellEditable(int row, int column) {
		boolean isEditable = true;

        Object comp = getValueAt(row, column);
        if (comp instanceof CTLComponentInterface) {
            CTLComponentInterface ctlcomp = (CTLComponentInterface) comp;
        	isEditable = ctlcomp.isEnabled();
        }

		if (column == 1 && isEditable) // Sólo es editable la columna 1, donde se ubican los componentes
			return true;
		return false;
	}

	public void selectCell(int row, int column) {
        changeSelection(row, column, false, false);
	}

}
