/*
 * Builds the main content: a vertical stack with the menus on top and the tab container below,
 * whose first tab, CTL, shows a scaled logo on a button. The tab container is created first
 * because the menu and toolbar panels receive it in their constructors. refreshPanelMenus applies
 * the role-based visibility again on both menu panels, then repaints.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.Image;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelPrincipal extends JPanel {

	public static PanelPrincipal instance = null;
	private PanelMenus panelMenus = null; 
	private PanelTabs panelTabs = null;
	

	public PanelPrincipal() throws Exception {
		this.initialize();
	}

	private void initialize() throws Exception {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
		this.getPanelTabs();
		this.getPanelMenus(this.panelTabs);
		
		
		JButton lb = null;
		ImageIcon image = new ImageIcon("img/logo_sepblac.gif");
        Image imagen = image.getImage();
        
        new JLabel();
        lb = new JButton();
        // The logo is read from a path relative to the working directory and scaled to 600 by 355
        // pixels before being set as the button icon.
        imagen = imagen.getScaledInstance(600, 355, Image.SCALE_DEFAULT);//Redimensiona la imagen
        Icon icon = new ImageIcon(imagen);
        lb.setSize(30, 30);
        lb.setIcon(icon);
        this.panelTabs.addTab("CTL", lb);
        
		
		this.add(this.panelMenus, null);
		this.add(this.panelTabs, null);

	}


	/**
	 * Returns the public static field as it stands, which is null until some code assigns it.
	 */
	public static PanelPrincipal getInstance() {
		return PanelPrincipal.instance;
	}
	
	private PanelMenus getPanelMenus(PanelTabs panelTabs) {
		this.panelMenus = new PanelMenus(panelTabs);
		return this.panelMenus;
	}
	
	public void refreshPanelMenus() {
		this.panelMenus.getPanelHerramientas(this.panelTabs).setVisibility();
		this.panelMenus.getPanelMenu(this.panelTabs).setVisibility();
		this.repaint();
	}	
 
	public PanelTabs getPanelTabs() throws Exception {
		if (this.panelTabs == null) {
			this.panelTabs = new PanelTabs();
		}
		return this.panelTabs;
	}	

}
