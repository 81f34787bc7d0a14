package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.TelematicasFileFilter;

/**
 * Filtro del selector de ficheros para las imagenes de firma (.jpg).
 */
public class JPGFilter extends TelematicasFileFilter
{
	public JPGFilter()
	{
		// Only jpg is registered here; this class adds no other extension.
		addExtension("jpg");
	}
}
