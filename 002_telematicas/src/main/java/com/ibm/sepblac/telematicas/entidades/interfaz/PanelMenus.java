/*
 * Stacks the menu bar panel vertically above the button toolbar, both built for the same
 * PanelTabs, with a preferred height of 60 for the two rows. Each getter creates its panel once
 * and ignores the argument on later calls.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class PanelMenus extends JPanel {
 private PanelMenu panelMenu = null;
 private PanelBotones menuTools = null;
 
 public PanelMenus(PanelTabs panelTabs) {
  super();
  this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  this.setPreferredSize(new Dimension(10,60));
  getPanelMenu(panelTabs);
  getPanelHerramientas(panelTabs);
  this.add(panelMenu);
  this.add(menuTools);
 }
 
 public PanelMenu getPanelMenu(PanelTabs panelTabs) {
  if (panelMenu == null) {
   panelMenu = new PanelMenu(panelTabs);
  }
  return panelMenu;
 }
 
 public PanelBotones getPanelHerramientas(PanelTabs panelTabs) {
  if (menuTools == null) {
   menuTools = new PanelBotones(panelTabs);
  }
  return menuTools;
 }
}
