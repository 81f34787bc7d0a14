/*
 * Scroll pane that wraps a new, empty PanelPropiedades, autoscrolls, and asks for a preferred size
 * of 500 by 300 pixels.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.Dimension;

import javax.swing.JScrollPane;

public class PanelPropiedadesScroll extends JScrollPane{
	
	public PanelPropiedadesScroll() {
		this.initialize();
	}
	private void initialize() {
		this.setAutoscrolls(true);
		this.setViewportView(new PanelPropiedades());
		this.setPreferredSize(new Dimension(500, 300));
	}
}
