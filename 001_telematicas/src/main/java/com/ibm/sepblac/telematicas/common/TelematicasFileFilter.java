/*
 * A Swing file chooser filter that shows every directory and every file whose text after the last
 * dot matches one of the added extensions, ignoring letter case.
 */
package com.ibm.sepblac.telematicas.common;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

public class TelematicasFileFilter extends FileFilter
{	
	private ArrayList arrayExtensiones = new ArrayList();
	
	public boolean accept(File f)
	{
		boolean aceptar = false;
		if (  (f.isDirectory()) ||
			  (aceptarExtension(f)) ) 
		{
			aceptar = true;
		}
		return aceptar;
	}
	
    public String getDescription()
	{
		String cadena = "archivos de tipo ";
		for (int i=0; (i<arrayExtensiones.size()); i++)
		{
			// Extensions are joined with nothing between them: xml and txt give archivos de tipo
			// xmltxt.
			cadena += arrayExtensiones.get(i);
		}
		return cadena;
	}

  public void addExtension(String extension)
	{
		arrayExtensiones.add(extension.toLowerCase());
	}

  public boolean aceptarExtension(File f)
	{
		boolean aceptar = false;
		// Example: Datos.XML yields xml and passes once xml has been added. A name with no dot
		// never passes, and a trailing dot compares the empty string.
		int index = f.getName().lastIndexOf(".");
		
		if ( (index != -1) &&
			 (arrayExtensiones.contains(f.getName().toLowerCase().substring(index+1))) )
		{
			aceptar = true;
		}
		return aceptar;		
	}
}
