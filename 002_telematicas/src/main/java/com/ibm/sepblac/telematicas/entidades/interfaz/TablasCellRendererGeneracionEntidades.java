package com.ibm.sepblac.telematicas.entidades.interfaz;

/**
 * Renderer de la tabla de PanelGeneracionEntidades: la marca de entidad asignada va en la columna 5.
 */
public class TablasCellRendererGeneracionEntidades extends TablasCellRenderer
{
	public TablasCellRendererGeneracionEntidades()
	{
		// Column index of the assigned-entity mark; TablasCellRenderer receives it and must change
		// with the table's layout.
		super(5);
	}
}
