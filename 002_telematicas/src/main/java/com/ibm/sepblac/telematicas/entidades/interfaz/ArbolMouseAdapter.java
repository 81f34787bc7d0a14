package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

import org.apache.log4j.Logger;

/**
 * Controla los eventos del &aacute;rbol
 * 
 */
public class ArbolMouseAdapter extends MouseAdapter 
{

	/**	Datos de configuraci&oacute;n propios de log4j ver {@link Logger}	*/
	static Logger logger = Logger.getLogger(ArbolMouseAdapter.class);
	/**	Coordenada X del mouse	*/
	private int coordx;
	/**	Coordenada Y del mouse	*/
	private int coordy;

	/**	Objeto para comunicarse con el servidor	*/
	private Comunicaciones comunicacion = null;

	/**
	 * Constructor
	 * 
	 * @param comunicacion Objeto para comunicarse con el servidor
	 */
  public ArbolMouseAdapter(Comunicaciones comunicacion) {
  	this.comunicacion = comunicacion;
  }  

  /**
   * Lo que se ejecuta cuando se presiona el bot&oacute;n (percustion
   * del mouse).
   * 
   * @see java.awt.event.MouseAdapter#mousePressed(MouseEvent)
   */
  public void mousePressed(MouseEvent e) 
  {
  	try
  	{
  		// The source must be a JTree whose model is an ArbolModel, otherwise the cast throws and
  		// the catch below logs it.
  		JTree jTree = (JTree)e.getSource();
	    ArbolModel modelo = (ArbolModel)jTree.getModel();
	  		
	    // Nothing happens until a selection listener has stored a selected node in the model.
	    if (modelo.getSelectedNode() != null)
	    {
	    	NodoArbol selectedNode = modelo.getSelectedNode();
  	    	ContextMenu contexMenu = ContextMenu.getInstance();
  	    	// Event coordinates are relative to the tree; adding the tree's screen position turns
  	    	// them into screen coordinates for the popup.
  	    	Point posicionJtree = jTree.getLocationOnScreen();

  	    	switch(e.getButton()) 
  	    	{
  	    		case MouseEvent.BUTTON1:
  	    			// A left click hides and detaches the shared popup left open by an earlier
  	    			// right click.
  	    			contexMenu.getPopupMenu().setVisible(false);
  			    	jTree.remove(contexMenu.getPopupMenu());
  	    			break;

  	    		case MouseEvent.BUTTON3:
  	    			boolean menuCreado = contexMenu.crearMenu(selectedNode, e.getX() + (int)posicionJtree.getX(), e.getY() + (int)posicionJtree.getY(), jTree, comunicacion);
  	    			// The old popup is hidden and detached before the rebuilt menu is shown, so a
  	    			// single popup is attached at a time.
  	    			contexMenu.getPopupMenu().setVisible(false);
  			    	jTree.remove(contexMenu.getPopupMenu());
  			    	
  	    			// The popup is only shown when it has at least one item, since the item
  	    			// filters can leave it empty.
  	    			if (menuCreado && contexMenu.getPopupMenu().getSubElements().length > 0)
  	    			{
  	    				jTree.add(contexMenu.getPopupMenu(), BorderLayout.CENTER);
  				    	contexMenu.getPopupMenu().setVisible(true);
  	    			}  	    			
  	    			break;

  	    		default:
  	    	}
	    }  	  	   	
  	}
  	catch (Exception ex) 
  	{
		// Every failure here is logged and swallowed, so a bad click never reaches the event
		// thread.
		logger.error(InterfazUtils.getStackTrace(ex));
  	}
  }  
}
