package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Clase que engloba el panel de resumen con las barras de scroll necesarios
 *
 */
public class PanelResumenScrolls extends JScrollPane {

	private PanelResumen panelResumen  = null;
	
	
	/**
	 * Contructor por defecto de la clase
	 *
	 */
	public PanelResumenScrolls() {
		super();
		this.initialize();
	}
	
	private void initialize(){
		
		// The summary panel is the viewport view, so the scroll bars appear when its text outgrows
		// 500x300.
		this.setViewportView(this.getPanelResumen());
		this.setPreferredSize(new Dimension(500, 300));
		this.setAutoscrolls(true);
		
		
			}
	
	private PanelResumen getPanelResumen(){
		
		// Created lazily, so initialize gets a single shared instance.
		if(panelResumen==null){
			panelResumen =new PanelResumen();
		}
		return panelResumen;
	}
	
}
