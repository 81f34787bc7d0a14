/*
 * Handles a press on a file chooser's attach button: the user picks a file, which is read whole
 * into memory, compressed with ZipUtils and stored as the chooser's interface value. A linked name
 * field, when present, receives the file name first. Changes are then reported through
 * ManejadorCambios and the view button is offered.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.componentes;

import com.ibm.sepblac.telematicas.common.TelematicasFileFilter;
import com.ibm.sepblac.telematicas.common.ZipUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.DocumentoTelematicasFileFilter;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.ManejadorCambios;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFileChooser;

final class AdjuntarMouseListener extends MouseAdapter 
{
	final CTLFileChooser chooser;

	AdjuntarMouseListener(CTLFileChooser chooser)
	{
		this.chooser = chooser;
	}
	
    public void mousePressed(MouseEvent ev) 
	{
        JFileChooser fileChooser = new JFileChooser();
        
        if (this.chooser.textNombreDocumento == null)
        {
            TelematicasFileFilter filter = new TelematicasFileFilter();
            filter.addExtension("doc");
            fileChooser.setFileFilter(filter);        	
        }
        else
        {
        	DocumentoTelematicasFileFilter filter = new DocumentoTelematicasFileFilter();
        	fileChooser.setFileFilter(filter);
		}
        // The dialog is modal and parented on the pressed button; cancelling or closing it leaves
        // the chooser untouched.
        int ret = fileChooser.showOpenDialog((Component)ev.getSource());
        
        if( ret == JFileChooser.APPROVE_OPTION ) 
		{
	        try 
			{
	           	// The pressed button sits directly inside its CTLFileChooser panel, so its parent
	           	// is the component whose change gets reported.
	           	CTLFileChooser ctlFile = (CTLFileChooser) ((Component)ev.getSource()).getParent();

	           	File fileOrigen = new File(fileChooser.getSelectedFile().getPath());
				FileInputStream fi = new FileInputStream(fileOrigen); 	

		        BufferedInputStream bi = new BufferedInputStream(fi);
		        byte[] cArray = new byte[(int) fileOrigen.length()];
		        
		        try
		        {
		        	bi.read(cArray);
		        }
		        finally
		        {
		        	// Closed in finally so the file handle is released even if reading fails.
		        	bi.close();
		        }
	           	
	           	if (chooser.textNombreDocumento != null)
	           	{
	           		chooser.textNombreDocumento.setValorInterfaz(fileOrigen.getName());
	           		ManejadorCambios.gestionarCambio(chooser.textNombreDocumento);
	           	}
	           	chooser.valorInterfaz = ZipUtils.compress(cArray); 

	           	ManejadorCambios.gestionarCambio(ctlFile);
	           	chooser.anadirBotonObtener();
	           	chooser.repaint();
	        }
			catch(Exception e) 
		    {
		    	// Any failure, such as an unreadable file or a parent that is not a chooser, is
		    	// only logged; if it happens before the compress step, the stored value keeps its
		    	// old content.
		    	CTLFileChooser.logger.error(InterfazUtils.getStackTrace(e));
		    }
    	}
    }
}
