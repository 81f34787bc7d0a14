/*
 * Assembles the entity-selection dialog: a fixed 400x400 modal dialog owned by the main window,
 * with the entity table in a scroll pane above accept and cancel buttons. Callers set the table
 * and both listeners before construct, which reads them once. A null table leaves the scroll pane
 * empty.
 */
package com.ibm.sepblac.telematicas.entidades.entidad;

import com.ibm.sepblac.telematicas.entidades.interfaz.VentanaPrincipal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;


public class SeleccionEntidadesRepresentanteDialogBuilder
{
private static final String SELECCION_ENTIDADES_DIALOG_TITLE =	"Seleccione la entidad";
private MouseListener aceptarMouseListener, cancelarMouseListener;
private EntidadJTable entidadJTable;

public void setTablaEntidades(EntidadJTable _entidadJTable)
{
	this.entidadJTable = _entidadJTable;
}

public void setAceptarMouseListener(MouseListener _mouseListener)
{
	this.aceptarMouseListener = _mouseListener;
}

public void setCancelarMouseListener(MouseListener _mouseListener)
{
	this.cancelarMouseListener = _mouseListener;
}

public JDialog construct() throws Exception
{
	JDialog _jDialog = new JDialog(VentanaPrincipal.getInstance());
	_jDialog.setTitle(SeleccionEntidadesRepresentanteDialogBuilder.SELECCION_ENTIDADES_DIALOG_TITLE );
	_jDialog.setSize(400, 400);
	_jDialog.setLocation(100, 100);
	_jDialog.setResizable(false);
	
	JPanel _entidadesJPanel = new JPanel();
	_entidadesJPanel.setLayout(new BoxLayout(_entidadesJPanel, BoxLayout.Y_AXIS));
		
	JScrollPane _jScrollPane = new JScrollPane();
	_jScrollPane.setPreferredSize(new Dimension(380, 320));
	_jScrollPane.setAutoscrolls(true);
	
	JPanel _subJPanel = new JPanel();
	_subJPanel.setBackground(Color.white);

	if (this.entidadJTable != null)
	{
		// The table is wrapped in a plain panel rather than being the viewport view itself, so the
		// scroll pane shows no column header.
		_subJPanel.add(this.entidadJTable);
	}
	
	_jScrollPane.setViewportView(_subJPanel);
		
	_entidadesJPanel.add(_jScrollPane);
	
	JPanel _botonesJPanel = new JPanel();
	_botonesJPanel.setBackground(Color.white);
	JButton botonAceptar = new JButton("Aceptar");
	JButton botonCancelar = new JButton("Cancelar");
	_botonesJPanel.add(botonAceptar);
	_botonesJPanel.add(botonCancelar);
	// The builder has no default listeners; if one was never set, its button gets no handler.
	botonAceptar.addMouseListener(this.aceptarMouseListener);
	botonCancelar.addMouseListener(this.cancelarMouseListener);
	_entidadesJPanel.add(_botonesJPanel);
	
	_jDialog.setContentPane(_entidadesJPanel);
	
	// Modal, so showing it blocks the caller until the dialog is hidden.
	_jDialog.setModal(true);

	return _jDialog;
}

}
