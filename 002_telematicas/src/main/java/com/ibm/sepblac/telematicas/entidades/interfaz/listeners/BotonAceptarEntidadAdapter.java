/*
 * Handles the accept button of an entity picker: it hides the dialog, then passes the entity whose
 * radio button is selected in the table back to the selection object.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.entidades.entidad.EntidadJRadioButton;
import com.ibm.sepblac.telematicas.entidades.entidad.EntidadJTable;
import com.ibm.sepblac.telematicas.entidades.entidad.SeleccionEntidadesRepresentante;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class BotonAceptarEntidadAdapter extends MouseAdapter
{
    private EntidadJTable entidadJTable;
    private SeleccionEntidadesRepresentante seleccionEntidadesRepresentante;
    
    public BotonAceptarEntidadAdapter( EntidadJTable _entidadJTable, SeleccionEntidadesRepresentante _seleccionEntidadesRepresentante )
    {
        entidadJTable = _entidadJTable;
        seleccionEntidadesRepresentante = _seleccionEntidadesRepresentante;
    }
    
    public void mousePressed( MouseEvent _mouseEvent )
    {    
        try
        {
            boolean _bFound = false;            
            int _iIndex = 0;
            // The dialog is hidden before the table is read, so it closes even when nothing is
            // selected or the scan throws.
            seleccionEntidadesRepresentante.getDialog().hide();
            
            // Stops at the first selected radio button in column 1; if none is selected,
            // setEntidad is not called.
            while( !_bFound && _iIndex < entidadJTable.getRowCount() )
            {   
                EntidadJRadioButton _entidadJRadioButton = (EntidadJRadioButton) entidadJTable.getValueAt( _iIndex, 1 );
                
                if( _entidadJRadioButton.isSelected() )
                {    
                    _bFound = true;
                    seleccionEntidadesRepresentante.setEntidad( _entidadJRadioButton.getEntidad() );
                }                
                _iIndex++;
            }                
        }                                                                                                                 
        catch( Exception _exception )
        {
            // Exceptions are printed to standard error and not rethrown.
            _exception.printStackTrace();
        }
    }
}
