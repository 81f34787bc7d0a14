package com.ibm.sepblac.telematicas.entidades.interfaz;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Passes each model change to the change manager, using the value at the first changed row and the
 * event's column.
 */
public class TableModelAdapter implements TableModelListener {
    private static Logger logger = Logger.getLogger(PanelTabs.class);
    public void tableChanged(TableModelEvent ev) {
        TableModel model = (TableModel)ev.getSource();
        int row = ev.getFirstRow();

        int column = ev.getColumn();

        // A structure change or an all-columns event names no single cell (negative row or
        // column), so it holds no component to pass on.
        if (row < 0 || column < 0) return;
        Object component = model.getValueAt(
                row,
                column
        );

        // Failures from the change manager are logged, so a bad change never stops the table from
        // updating.
        try {
            ManejadorCambios.gestionarCambio(component);
        } catch (Exception ex) {
            logger.error(InterfazUtils.getStackTrace(ex));
        }
    }
}
