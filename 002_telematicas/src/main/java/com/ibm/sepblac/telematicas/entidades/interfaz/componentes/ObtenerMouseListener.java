/*
 * Handles a press on the view button: when the chooser has an XML value, its interface value is
 * decompressed into a temp-directory file named by getNombreArchivo and opened with the desktop's
 * default application.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.componentes;

import com.ibm.sepblac.telematicas.common.ZipUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;

final class ObtenerMouseListener extends MouseAdapter 
{
	final CTLFileChooser chooser;

	ObtenerMouseListener(CTLFileChooser chooser)
	{
		this.chooser = chooser;
	}
	
    public void mousePressed(MouseEvent ev) 
	{
        try 
		{
        	if (chooser.valorXML != null)
        	{
        		// getName drops any directory part of the linked name, so the file is written into
        		// the temp directory.
        		String nombreArchivo = new File(chooser.getNombreArchivo()).getName();
        		File fi = new File(System.getProperty("java.io.tmpdir"), nombreArchivo);
	        	FileOutputStream fos = new FileOutputStream(fi);
	        	try
	        	{
	        		fos.write(ZipUtils.decompress(chooser.valorInterfaz));
	        	}
	        	finally
	        	{
	        		fos.close();
	        	}
	        	
		        Desktop.getDesktop().open(fi); 
        	}
		}
		catch(Exception e) 
	    {
	    	// Write or open failures are only logged.
	    	CTLFileChooser.logger.error(InterfazUtils.getStackTrace(e));
	    }
    }

}
