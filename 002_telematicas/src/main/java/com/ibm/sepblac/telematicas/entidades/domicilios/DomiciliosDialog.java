/*
 * Opens a fixed-size modal dialog, owned by the main window, whose whole content is a
 * PanelDomicilios built from the given tree node and communication.
 */
package com.ibm.sepblac.telematicas.entidades.domicilios;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.VentanaPrincipal;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class DomiciliosDialog extends JDialog
{
	private NodoArbol nodo = null;
	private Comunicaciones comunicacion = null;
	private JPanel panel = null;
	
	static Logger logger = Logger.getLogger(DomiciliosDialog.class);
	
	public DomiciliosDialog(NodoArbol nodo, Comunicaciones comunicacion)
	{
		super(VentanaPrincipal.getInstance());
		this.nodo = nodo;
		this.comunicacion = comunicacion;
		
		initialize();
	}
	
	private void initialize()
	{
		try
		{
			setSize(800, 400);
			setLocation(100, 100);
			setResizable(false);
			
			PanelDomicilios panel = new PanelDomicilios(nodo, comunicacion);
			setContentPane(panel);
			// Because the dialog is modal, showing it blocks the caller until the dialog closes.
			setModal(true);
		}
		catch(Exception e)
		{
			// If the panel fails to build, the error is only logged and the dialog keeps its
			// default content.
			logger.error(InterfazUtils.getStackTrace(e));
		}
	}
}
