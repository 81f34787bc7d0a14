/*
 * Lets the current user pick one of the entities they represent in a modal dialog, and holds the
 * chosen entity string. initialize loads the user's entities into a two-column table of names and
 * grouped radio buttons, then has the builder assemble the dialog with accept and cancel handlers.
 * It must run before getUserSelection or getDialog, which use the stored dialog. getUserSelection
 * blocks while the modal dialog is shown; after a cancel, getEntidad returns null.
 */
package com.ibm.sepblac.telematicas.entidades.entidad;

import com.ibm.sepblac.telematicas.common.UsersManager;
import com.ibm.sepblac.telematicas.comunicaciones.UserCannotFinalizeException;
import com.ibm.sepblac.telematicas.entidades.interfaz.UIMessageHandler;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.BotonAceptarEntidadAdapter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;

import org.apache.log4j.Logger;


public class SeleccionEntidadesRepresentante
{
    private JDialog jDialog;
    private ButtonGroup entidadButtonGroup = new ButtonGroup();
    private String entidadString;
	private static Logger logger = Logger.getLogger(SeleccionEntidadesRepresentante.class);

    public void initialize() throws Exception
    {
    	SeleccionEntidadesRepresentanteDialogBuilder _seleccionEntidadesRepresentanteDialogBuilder;
    	EntidadJTable _entidadJTable;

		_seleccionEntidadesRepresentanteDialogBuilder = new SeleccionEntidadesRepresentanteDialogBuilder();
		_entidadJTable = this.getTablaEntidades();
		// With no entities there is nothing to choose, so an exception carrying a user message
		// stops the flow before any dialog is built.
		if (_entidadJTable.getRowCount() == 0)
		{
		    throw new UserCannotFinalizeException(UIMessageHandler.getInstance().getMessage(9));
		}
		_seleccionEntidadesRepresentanteDialogBuilder.setTablaEntidades(_entidadJTable);
		_seleccionEntidadesRepresentanteDialogBuilder.setAceptarMouseListener(new BotonAceptarEntidadAdapter(_entidadJTable, this));
		_seleccionEntidadesRepresentanteDialogBuilder.setCancelarMouseListener(new CancelarMouseAdapter(this));
		this.jDialog = _seleccionEntidadesRepresentanteDialogBuilder.construct();
    }
	
    public void setEntidad(String _entidadString)
    {
        this.entidadString = _entidadString ;
    }

    public String getEntidad()
    {
        return this.entidadString;
    }

    public void getUserSelection()
    {
        // Showing a modal dialog blocks here until it is hidden, for example by the cancel
        // handler.
        this.jDialog.show();
    }

	private EntidadJTable getTablaEntidades() throws Exception
	{
		EntidadJTable _entidadJTable = null;
		Collection _collection;
		Iterator _iterator;

		// Entities come from the attributes-file entry whose ID matches the logged-in user's ID.
		long _lUserID = UsersManager.getInstance().get().getUserID();
		_collection = UserEntityResolver.getEntitiesForUser(_lUserID);
		_iterator = _collection.iterator();
		int _iFilas = _collection.size();
		int _iColumnas = 2;
		_entidadJTable = new EntidadJTable(_iFilas, _iColumnas);
	
		String _entidadString;
		EntidadJRadioButton _entidadJRadioButton;
		int _iIndexEntidad = 0;
		while (_iterator.hasNext())
		{
			_entidadString = (String)_iterator.next();
			_entidadJRadioButton = new EntidadJRadioButton(_entidadString);
			// The button is selected before it joins the group, and the group deselects any newly
			// added selected button once it already has a selection, so the first entity ends up
			// preselected.
			_entidadJRadioButton.setSelected(true);
			this.entidadButtonGroup.add(_entidadJRadioButton);
			// Rows follow iteration order: column 0 gets the name and column 1 the button carrying
			// the same name.
			_entidadJTable.setValueAt(_entidadString, _iIndexEntidad, 0);
			_entidadJTable.setValueAt(_entidadJRadioButton, _iIndexEntidad, 1);
			_iIndexEntidad++;
		}

		return _entidadJTable;
	}

	public JDialog getDialog()
	{
	    return this.jDialog;
	}
	
/**
 * Cancel clears the stored entity to null before hiding, so a caller reading getEntidad after the
 * modal show returns sees that no choice was made.
 */
private static class CancelarMouseAdapter extends MouseAdapter
{
	private SeleccionEntidadesRepresentante seleccionEntidadesRepresentante;

public CancelarMouseAdapter(SeleccionEntidadesRepresentante _seleccionEntidadesRepresentante)
{
	super();
	this.seleccionEntidadesRepresentante = _seleccionEntidadesRepresentante;
}

public void mousePressed(MouseEvent _mouseEvent)
{
	this.seleccionEntidadesRepresentante.setEntidad(null);

	this.seleccionEntidadesRepresentante.getDialog().hide();
}
	
}

}
