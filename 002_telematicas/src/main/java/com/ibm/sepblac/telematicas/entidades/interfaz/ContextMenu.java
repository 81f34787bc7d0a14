package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * Men&uacute; contextual
 * 
 */
public class ContextMenu 
{
	/**	Men&uacute; contextual	*/
	private JPopupMenu popupMenu = new JPopupMenu();
	
	/**	Instancia de esta clase	*/
	private static ContextMenu instance = null;

	/**
	 * Rellena el men&uacute; contextual con los submen&uacute; que tenga el
	 * nodo del &aacute;rbol que se le pasa.
	 * 
	 * @param nodo nodo del &aacute;rbol
	 * @param contextMenuBean opciones del men&uacute;
	 * @param x coordenada X de la posici&oacute;n del menu en el &aacute;rbol
	 * @param y coordenada Y de la posici&oacute;n del menu en el &aacute;rbol
	 * @param jTree el &aacute;rbol
	 * @param comunicacion comunicaciones
	 */
	public void getContextMenu(NodoArbol nodo, ContextMenuBean[] contextMenuBean, int x, int y, JTree jTree, Comunicaciones comunicacion)
	{
		// Items are filtered per entry: type "2" is dropped when the root is read-only, and every
		// item is dropped when the combo holds the given "no relation" value.
		CTLCombo comboResultRastreoComunicacion = comunicacion.getComboResultRastreo();
		
		for (int i=0; i<contextMenuBean.length; i++)
		{			
			if ((contextMenuBean[i].getTipo() == null || !contextMenuBean[i].getTipo().equals("2") || !InterfazUtils.comprobarReadOnly(nodo.getRoot())) && (comboResultRastreoComunicacion == null || comboResultRastreoComunicacion.getValorXML() == null || !comboResultRastreoComunicacion.getValorXML().equals("N-No tiene/n relaci\u00f3n con nuestra entidad o grupo")))
			{
				JMenuItem menuItem = new JMenuItem();
				
				// Each item gets a listener bound to its node and bean, so a click runs the action
				// for that entry.
				menuItem.addMouseListener(new MenuMouseAdapter(nodo, jTree, contextMenuBean[i]));
				menuItem.setText(contextMenuBean[i].getEtiqueta());
				popupMenu.add(menuItem);
			}
		}
		// The popup is placed at the screen coordinates that ArbolMouseAdapter worked out.
		popupMenu.setLocation(x, y);
	}

	/**
	 * Obtiene el condetenido del men&uacute; contextual.
	 * 
	 * @return el contenido del menu
	 */
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}
	/**
	 * Establece el contenido del men&uacute; contextual.
	 * 
	 * @param menu el contenido del men&uacute;
	 */
	public void setPopupMenu(JPopupMenu menu) {
		popupMenu = menu;
	}

	/**
	 * Obtiene una instancia de si misma
	 * 
	 * @return la instancia
	 */
	public static ContextMenu getInstance(){
		// Lazy singleton with no synchronization, so it is meant to be used only from the event
		// thread.
		if (instance==null) instance = new ContextMenu();
		return instance;
	}

	/**
	 * lanza la creaci&oacute;n del men&uacute; contextual.
	 * 
	 * @param nodo nodo del &aacute;rbol
	 * @param x coordenada X
	 * @param y coordenada Y
	 * @param jTree el &aacute;rbol
	 * @param comunicacion comunicaciones
	 * @return <code>true</code> si el nodo tiene men&uacute; contextual
	 * @throws Exception
	 */
		
	public boolean crearMenu(NodoArbol nodo, int x, int y, JTree jTree, Comunicaciones comunicacion) throws Exception
	{
		boolean menuCreado = false;			
		
		// The shared popup is cleared first so that items from the previous node do not pile up.
		popupMenu.removeAll();
		ContextMenuBean[] contextMenuBean = TextosInterfaz.getContextMenuBean(nodo, nodo.getTag());
		if (contextMenuBean != null)
		{
			// True whenever the node has a menu definition, even if the filter leaves no items;
			// the caller checks the item count.
			menuCreado = true;			
			this.getContextMenu(nodo, contextMenuBean, x, y, jTree, comunicacion);
		}
		
		return menuCreado;
	}
}
