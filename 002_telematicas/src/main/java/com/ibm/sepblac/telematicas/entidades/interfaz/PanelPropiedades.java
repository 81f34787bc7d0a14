/*
 * Empty panel using a default GridLayout, which lays added components in one row of equal cells.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class PanelPropiedades extends JPanel{
	
	public PanelPropiedades() {
		this.initialize();
	}
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		this.setLayout(gridLayout);
	}
}
