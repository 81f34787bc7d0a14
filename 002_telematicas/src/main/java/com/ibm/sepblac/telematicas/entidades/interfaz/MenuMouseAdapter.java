/*
 * Handles a press on one item of the request tree's context menu, acting on the tree node that was
 * selected when the menu was built. The menu bean's type code picks the action: add a child,
 * remove the node, open the address dialog, or unset an element. Each action changes the XML bean
 * under the node through reflective calls whose method names come from the menu bean. It then
 * mirrors the change in the NodoArbol tree and in the communication's person, address and
 * product-relation registries. Finally it rebuilds the left tree panel and reselects a path.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.domicilios.Domicilio;
import com.ibm.sepblac.telematicas.entidades.domicilios.DomiciliosDialog;
import com.ibm.sepblac.telematicas.entidades.relaciones.Persona;
import com.ibm.sepblac.telematicas.entidades.relaciones.RelacionesPersonasDialog;
import com.ibm.sepblac.telematicas.entidades.relaciones.RelacionesProductosDialog;

import es.sepblac.tais.PAISENUM;
import es.sepblac.tais.PERSONAFIS;
import es.sepblac.tais.PERSONAJUR;
import es.sepblac.tais.PRODUCTO;
import es.sepblac.tais.TIPDOMPRENUM;
import es.sepblac.tais.TIPPRODENUM;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * The three instance fields are set only in the constructor, so every press acts on the same node,
 * tree and menu entry.
 */
public class MenuMouseAdapter extends MouseAdapter {

	
	private NodoArbol selectedNode = null;
	private JTree jTree = null;
	private ContextMenuBean contextMenuBean = null;
	private static Logger logger = Logger.getLogger(MenuMouseAdapter.class);
	
	public MenuMouseAdapter(NodoArbol selectedNode, JTree jTree, ContextMenuBean contextMenuBean){
		this.selectedNode = selectedNode;
		this.jTree = jTree;
		this.contextMenuBean = contextMenuBean;
	}
	
    /**
     * Type codes are "1" add, "2" remove, "3" address dialog and "4" unset; a null or other code
     * changes nothing and only hides the menu. Hiding comes last in the try block, so an exception
     * from any action is logged and the menu stays visible.
     */
    public void mousePressed(MouseEvent event){
    	try{
	    	String tipoMetodo = contextMenuBean.getTipo();
	    	if (tipoMetodo != null && tipoMetodo.equals("1"))addNode();
	    	else if (tipoMetodo != null && tipoMetodo.equals("2"))removeNode(selectedNode);
	    	else if (tipoMetodo != null && tipoMetodo.equals("3") && !comprobarMaxDomiciliosProductos()){
	        	// The three getParent hops expect the tree to sit exactly three containers inside
	        	// PanelSolicitudes; any other layout throws ClassCastException, which is caught
	        	// and logged below.
	        	PanelSolicitudes panelSolicitudes = (PanelSolicitudes)jTree.getParent().getParent().getParent();
		    	DomiciliosDialog dialog = new DomiciliosDialog(selectedNode,panelSolicitudes.getComunicacion());
	        	dialog.show();
	        	// After the dialog the tree is rebuilt with the current selection expanded, and
	        	// the right panel is refreshed for the same node.
	        	repaint();
	        	panelSolicitudes.actualizarPanelDerecha(selectedNode);
	        	panelSolicitudes.getParent().repaint();
	    	}
			else if (tipoMetodo != null && tipoMetodo.equals("4"))unsetNode(selectedNode);
			
			// The listener must be registered on a JMenuItem, whose parent is the popup that gets
			// hidden.
			JMenuItem item = (JMenuItem) event.getSource();
			item.getParent().setVisible(false);
    	}
    	catch(Exception ex)
    	{
    		logger.error(InterfazUtils.getStackTrace(ex));
    	}

    }
    
    /**
     * Relation container nodes open their editing dialog instead of creating a node directly;
     * every other tag goes through the menu bean's reflective add method.
     */
    private void addNode() throws Exception{
    	
    	NodoArbol nodoNuevo = null;
    	
		if(selectedNode.getTag()!=null && selectedNode.getTag().equals("PERSONAS_RELACIONES")){   		
    		PanelSolicitudes panelSolicitudes = (PanelSolicitudes)InterfazUtils.getPanelJerarquia(jTree, PanelSolicitudes.class);
    		RelacionesPersonasDialog dialog = new RelacionesPersonasDialog(selectedNode, panelSolicitudes.getComunicacion());
    		dialog.show();
    		repaint();
    	} 	
    	else if (selectedNode.getTag()!=null && selectedNode.getTag().equals("CUENTAS_RELACIONES")){   		
    		PanelSolicitudes panelSolicitudes = (PanelSolicitudes)InterfazUtils.getPanelJerarquia(jTree, PanelSolicitudes.class);
    		RelacionesProductosDialog dialog = new RelacionesProductosDialog(selectedNode, panelSolicitudes.getComunicacion());
    		dialog.show();
    		repaint();
    	}
		else if (!comprobarMaxDomiciliosProductos()) {
			// The menu bean's method is called with no arguments on the selected node's XML bean,
			// and a non-null return is used as the new child element; a null return leaves the
			// tree untouched.
			Object objReturn = InterfazUtils.executeMethod(selectedNode.getRoot(), contextMenuBean.getMetodo(), null, null);
			if (objReturn != null){
				// A new element under a product gets the correspondence address type by default.
				if(selectedNode.getRoot() instanceof PRODUCTO){
					Class arrayTiposParametros[] = {TIPDOMPRENUM.Enum.class};
					Object arrayParametros[] = {TIPDOMPRENUM.Enum.forString("3-Domicilio de correspondencia")};
					InterfazUtils.executeMethod((XmlObject)objReturn, "setCDTIPDOMIC", arrayTiposParametros, arrayParametros);	
				}
				else if(selectedNode.getRoot().getClass().getName().indexOf("Productos")!=-1){
					Class arrayTiposParametros[] = {PAISENUM.Enum.class};
					Object arrayParametros[] = {PAISENUM.Enum.forString("724-España")};
					InterfazUtils.executeMethod((XmlObject)objReturn, "setCDPAIS", arrayTiposParametros, arrayParametros);	
				}
					
				// The new node takes its tag from the menu bean and its communication type from
				// the selected node.
				nodoNuevo = new NodoArbol((XmlObject)objReturn, contextMenuBean.getTag(), selectedNode.getTipoComunicacion());
	    		// The node is attached before the tree is rebuilt so that repaint can find and
	    		// select the path that ends in it.
	    		selectedNode.setChild(nodoNuevo);
	    		// Each helper below checks the new node's tag and does nothing for tags it does
	    		// not handle, so all of them can run for every kind of node.
	    		generaSubmenus(nodoNuevo);
	    		generaAtributo(nodoNuevo);
	    		anadirPersonas(nodoNuevo);
	    		anadirDomicilios(nodoNuevo);
	    		generaTipoProducto(nodoNuevo);
	    		repaint(nodoNuevo);
	    	}
		}
    }
    
    /**
     * Requires a node with a parent and a non-null selection path in the tree.
     */
    private void removeNode(NodoArbol nodo) throws Exception{
    	
    	
    	NodoArbol nodoPadre = nodo.getNodoPadre();
    	//"PERSONA_JURIDICA","PERSONA_FISICA"->PRODUCTOS
    	if(!unicaRelacionProducto(nodo)){
    		// Registry entries are dropped first, while the node still holds its XML bean and
    		// children; both are cleared further down.
    		eliminarDomicilios(nodo);
        	eliminarPersonas(nodo);	    	
    		// The XML index is the node's position among the parent's tree children minus the
    		// parent's count of TAIS nodes; for example, position 3 with 1 TAIS node removes XML
    		// element 2.
    		int indexRemove = nodo.getNodoPadre().getElementIndex(nodo)-nodo.getNodoPadre().getNumeroNodosTais();
    		Class parameterTypes[] = {int.class};
    		Object parameters[] = {new Integer(indexRemove)};
    		InterfazUtils.executeMethod(nodo.getNodoPadre().getRoot(), contextMenuBean.getMetodo(), parameterTypes, parameters);
        	// The parent path is read from the current tree before the node is removed, and is
        	// later used to rebuild and reselect.
        	TreePath treePathParent = jTree.getSelectionPath().getParentPath();
        	nodo.getNodoPadre().removeChild(nodo);
        	// Clearing the root detaches the removed node from its XML bean.
        	nodo.setRoot(null);
        	((ArbolModel)jTree.getModel()).setSelectedNode(nodoPadre);
        	PanelSolicitudes panelSolicitudes = (PanelSolicitudes)InterfazUtils.getPanelJerarquia(jTree, PanelSolicitudes.class);
        	panelSolicitudes.actualizarPanelDerecha(null);
        	repaint(treePathParent);	
    	}
    	else{	
    		UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_ELIMINAR_PERSONA);
    	}
    	
    }
    
    private void unsetNode(NodoArbol nodo) throws Exception{
    	NodoArbol nodoPadre = nodo.getNodoPadre();  	
		// The menu bean's method runs without arguments on the parent's XML bean; unlike
		// removeNode, no person, address or relation registry is touched here.
		InterfazUtils.executeMethod(nodo.getNodoPadre().getRoot(), contextMenuBean.getMetodo());
    	jTree.getSelectionPath().getParentPath();
    	nodo.getNodoPadre().removeChild(nodo);
    	nodo.setRoot(null);
    	((ArbolModel)jTree.getModel()).setSelectedNode(nodoPadre);
    	PanelSolicitudes panelSolicitudes = (PanelSolicitudes)InterfazUtils.getPanelJerarquia(jTree, PanelSolicitudes.class);
    	panelSolicitudes.actualizarPanelDerecha(null);
    	// Repaints from the parent, which is now the selected node in the model.
    	repaintUnset(nodoPadre);	
    }
    
    /**
     * Rebuilds the left tree expanded to the given path and selects that same path.
     */
    private void repaint(TreePath treePathParent){    
	    PanelSolicitudes panelSolicitudes = (PanelSolicitudes)InterfazUtils.getPanelJerarquia(jTree, PanelSolicitudes.class);
	    JTree jTreeAux = panelSolicitudes.getPanelIzquierda().setJtree(panelSolicitudes, treePathParent);
    	jTreeAux.setSelectionPath(treePathParent);
    	panelSolicitudes.getParent().repaint();
    }
    
    /**
     * Rebuilds the tree at the selection's parent path, then selects the first-child path followed
     * by the parent path, so the last selection left in place is the parent's.
     */
    private void repaintUnset(NodoArbol nodo){

	    PanelSolicitudes panelSolicitudes = (PanelSolicitudes)InterfazUtils.getPanelJerarquia(jTree, PanelSolicitudes.class);
	    TreePath treePathNodo = jTree.getSelectionPath().getParentPath();
	    ArrayList hijos = nodo.getChilds();
	    // A parent left with no children has no child to select, so the parent itself is used.
	    TreePath treePathNodoHijo = hijos.isEmpty() ? treePathNodo : jTree.getSelectionPath().pathByAddingChild(hijos.get(0));
	    JTree jTreeAux = panelSolicitudes.getPanelIzquierda().setJtree(panelSolicitudes, treePathNodo);
    	jTreeAux.setSelectionPath(treePathNodoHijo);
    	jTreeAux.setSelectionPath(treePathNodo);
    	panelSolicitudes.getParent().repaint();
    }
    
    
    
    /**
     * When called from addNode the selection path still points at the parent, so appending the new
     * node gives the path to select after the rebuild.
     */
    private void repaint(NodoArbol nodoNuevo){  
	    PanelSolicitudes panelSolicitudes = (PanelSolicitudes)InterfazUtils.getPanelJerarquia(jTree, PanelSolicitudes.class);
	    TreePath treePathPadre = jTree.getSelectionPath();
	    TreePath treePathHijo = treePathPadre.pathByAddingChild(nodoNuevo);
	    JTree jTreeAux = panelSolicitudes.getPanelIzquierda().setJtree(panelSolicitudes, treePathPadre);
    	jTreeAux.setSelectionPath(treePathHijo);
    	panelSolicitudes.getParent().repaint();
    }
    
    /**
     * Used after the relation and address dialogs; the current selection path is expanded in the
     * rebuilt tree.
     */
    private void repaint(){	
	    PanelSolicitudes panelSolicitudes = (PanelSolicitudes)InterfazUtils.getPanelJerarquia(jTree, PanelSolicitudes.class);
	    TreePath treePath = jTree.getSelectionPath();
	    JTree jTreeAux = panelSolicitudes.getPanelIzquierda().setJtree(panelSolicitudes, treePath);
    	jTreeAux.expandPath(treePath);
    	panelSolicitudes.getParent().repaint();
    }
    
    /**
     * Creates the fixed sub-nodes listed for this tag by TextosInterfaz; a null list creates none,
     * and an entry whose method returns null or that has no label is skipped.
     */
    private void generaSubmenus(NodoArbol nodo) throws Exception{
    	
		SubmenuBean[] submenuBean = TextosInterfaz.getSubmenuBean(nodo, nodo.getTag());
		for(int i=0;submenuBean!=null && i<submenuBean.length;i++){
			Object objReturnSubmenus = InterfazUtils.executeMethod(nodo.getRoot(), submenuBean[i].getMetodo(),null, null);
			if (objReturnSubmenus!=null && submenuBean[i].getEtiqueta()!=null){
				// The sub-node's communication type comes from selectedNode, not from nodo.
				NodoArbol nodoNuevoSubmenu = new NodoArbol((XmlObject)objReturnSubmenus, submenuBean[i].getEtiqueta(), selectedNode.getTipoComunicacion());
	    		generaAtributo(nodoNuevoSubmenu);
	    		nodo.setChild(nodoNuevoSubmenu);
	    		// Each product-relation container created here is also registered in the
	    		// communication, so eliminarRelaciones can find it later.
	    		anadirRelacionesProductos(nodoNuevoSubmenu);
	
			}
		}   		
    }
    
    /**
     * When the tag has an attribute entry with both a setter name and a character count, a
     * generated identifier of that length is set on the node's XML bean; otherwise nothing is
     * written.
     */
    private void generaAtributo(NodoArbol nodo) throws Exception{
    	
		AtributosBean atributoBean = TextosInterfaz.getAtributosBean(nodo, nodo.getTag());
		
		if (atributoBean!=null && atributoBean.getMetodoSet()!=null && atributoBean.getNumero_caracteres()!=null){	
    		String identificador = InterfazUtils.generaIdentificador(atributoBean.getNumero_caracteres());
			Class parameterTypes[] = {String.class};
			Object parameters[] = {identificador};
    		InterfazUtils.executeMethod(nodo.getRoot(), atributoBean.getMetodoSet(), parameterTypes, parameters);
		}
    }
    
    /**
     * Registers the node's XML bean as a Persona in the communication when the tag, compared
     * without case, is one of the four person tags.
     */
    private void anadirPersonas(NodoArbol nodo) throws Exception{
    	
    	PanelSolicitudes panelSolicitudes = (PanelSolicitudes)jTree.getParent().getParent().getParent();
    	
		if (nodo.getTag().equalsIgnoreCase("PERSONA_FISICA") || nodo.getTag().equalsIgnoreCase("PERSONA_FISICA_TAIS") || nodo.getTag().equalsIgnoreCase("PERSONA_JURIDICA")  || nodo.getTag().equalsIgnoreCase("PERSONA_JURIDICA_TAIS")){
			Persona persona = new Persona(nodo.getRoot());
			panelSolicitudes.getComunicacion().getPersonas().addPersona(persona);					
		}  	
    }

    
    /**
     * For a person node, the children are taken as address groups, and every grandchild is passed
     * to eliminarDomicilios, which ignores any that are not address nodes.
     */
    private void eliminarPersonas(NodoArbol nodo) throws Exception{
    	PanelSolicitudes panelSolicitudes = (PanelSolicitudes)jTree.getParent().getParent().getParent();
		if (nodo.getTag().equalsIgnoreCase("PERSONA_FISICA") || nodo.getTag().equalsIgnoreCase("PERSONA_FISICA_TAIS") || nodo.getTag().equalsIgnoreCase("PERSONA_JURIDICA")  || nodo.getTag().equalsIgnoreCase("PERSONA_JURIDICA_TAIS")){
			for (int i=0;i<nodo.getChilds().size();i++){
				NodoArbol nodoDomicilios = (NodoArbol)nodo.getChilds().get(i);
				for (int j=0;j<nodoDomicilios.getChilds().size();j++){
					eliminarDomicilios((NodoArbol)nodoDomicilios.getChilds().get(j));
				}
			}
			Persona persona = new Persona(nodo.getRoot());
			// The person leaves the registry, and then every person and product relation that
			// names the person's code is removed.
			panelSolicitudes.getComunicacion().getPersonas().removePersona(persona);	
			eliminarRelaciones(panelSolicitudes,nodo);
		}  	
    }
    
    private void eliminarRelaciones(PanelSolicitudes panelSolicitudes, NodoArbol nodoPersona) throws Exception{
	
    	
		Comunicaciones comunicacion = panelSolicitudes.getComunicacion();
		// The person's code is read reflectively and matched against both sides of each relation
		// below.
		String cdPersona = (String)InterfazUtils.executeMethod(nodoPersona.getRoot(), "getCDPERSONA");
		
		//eliminar relaciones de personas	
		NodoArbol nodoRelacionesPersonas = comunicacion.getNodoRelacionesPersonas();
		ArrayList arrayRelacionesPersonas = nodoRelacionesPersonas.getChilds(); 
		int contadorRelacionesPersonas = arrayRelacionesPersonas.size();
		// Iterates backwards so that removing a child does not shift the positions of the children
		// still to be visited.
		for (int i=contadorRelacionesPersonas-1;i>=0; i--){			
			NodoArbol nodoRelacionPersona = (NodoArbol)arrayRelacionesPersonas.get(i);
			String cdPersonaA = (String)InterfazUtils.executeMethod(nodoRelacionPersona.getRoot(), "getCDPERSONAA");
			String cdPersonaB = (String)InterfazUtils.executeMethod(nodoRelacionPersona.getRoot(), "getCDPERSONAB");
			if(cdPersonaA!=null && cdPersonaB!=null && (cdPersona.equals(cdPersonaA) || cdPersona.equals(cdPersonaB))) {
	    		Class parameterTypes[] = {int.class};
	    		// The index is read before removeChild, because it depends on the node's current
	    		// position in the tree.
	    		Object parameters[] = {new Integer(nodoRelacionesPersonas.getElementIndex(nodoRelacionPersona))};
	    		InterfazUtils.executeMethod(nodoRelacionesPersonas.getRoot(), "removeRelacion", parameterTypes, parameters);
	    		nodoRelacionPersona.getNodoPadre().removeChild(nodoRelacionPersona);
	    		nodoRelacionPersona.setRoot(null);
			}
		}		
		//eliminar relaciones de productos
		ArrayList nodoRelacionesProductosList = comunicacion.getNodoRelacionesProductos();
		for(int k=0;k<nodoRelacionesProductosList.size();k++){
			NodoArbol nodoRelacionesProductos = (NodoArbol)nodoRelacionesProductosList.get(k);
			ArrayList arrayRelacionesProductos = nodoRelacionesProductos.getChilds(); 
			int contadorRelacionesProductos = arrayRelacionesProductos.size();
			for (int i=contadorRelacionesProductos-1;i>=0; i--){			
				NodoArbol nodoRelacionProducto = (NodoArbol)arrayRelacionesProductos.get(i);
				String cdPersonaA = (String)InterfazUtils.executeMethod(nodoRelacionProducto.getRoot(), "getCDPERSONA");
				if(cdPersonaA!=null && cdPersona.equals(cdPersonaA)) {
		    		Class parameterTypes[] = {int.class};
		    		Object parameters[] = {new Integer(nodoRelacionesProductos.getElementIndex(nodoRelacionProducto))};
		    		InterfazUtils.executeMethod(nodoRelacionesProductos.getRoot(), "removePersonaRel", parameterTypes, parameters);
		    		nodoRelacionesProductos.removeChild(nodoRelacionProducto);
		    		nodoRelacionProducto.setRoot(null);
				}
			}	
		}	
    }
    
    /**
     * Unlike anadirDomicilios, tags are matched here with case, and a null tag is skipped.
     */
    private void eliminarDomicilios(NodoArbol nodo) throws Exception{
    	
    	PanelSolicitudes panelSolicitudes = (PanelSolicitudes)jTree.getParent().getParent().getParent();
		if (nodo.getTag()!=null && (nodo.getTag().equals("DOMICILIO_PERSONAFIS") || nodo.getTag().equals("DOMICILIO_PERSONAFIS_TAIS") || nodo.getTag().equals("DOMICILIO_PERSONAJUR") || nodo.getTag().equals("DOMICILIO_PERSONAJUR_TAIS"))){
			Domicilio domicilio = new Domicilio(nodo.getRoot());;
			panelSolicitudes.getComunicacion().getDomicilios().removeDomicilio(domicilio);
		}
    	
    	
    }
      
    /**
     * Registers the node's XML bean as a Domicilio when the tag, compared without case, is one of
     * the four address tags.
     */
    private void anadirDomicilios(NodoArbol nodo) throws Exception{
    	
    	PanelSolicitudes panelSolicitudes = (PanelSolicitudes)jTree.getParent().getParent().getParent();
		if (nodo.getTag().equalsIgnoreCase("DOMICILIO_PERSONAFIS") || nodo.getTag().equalsIgnoreCase("DOMICILIO_PERSONAFIS_TAIS") || nodo.getTag().equalsIgnoreCase("DOMICILIO_PERSONAJUR")  || nodo.getTag().equalsIgnoreCase("DOMICILIO_PERSONAJUR_TAIS")){
			Domicilio domicilio = new Domicilio(nodo.getRoot());
			panelSolicitudes.getComunicacion().getDomicilios().addDomicilio(domicilio);
		}  		
    }
 
    /**
     * Only CUENTAS_RELACIONES nodes are added to the communication's product-relation list.
     */
    private void anadirRelacionesProductos(NodoArbol nodo) throws Exception{
    	
    	PanelSolicitudes panelSolicitudes = (PanelSolicitudes)jTree.getParent().getParent().getParent();

		if (nodo.getTag().equalsIgnoreCase("CUENTAS_RELACIONES")){
			panelSolicitudes.getComunicacion().getNodoRelacionesProductos().add(nodo);					
		} 	
    }
    
    /**
     * Maps each product tag, compared without case, to its TIPPRODENUM value and writes it with
     * setCDTIPPRODU; for any other tag the flag stays false and nothing is called.
     */
    private void generaTipoProducto(NodoArbol nodo) throws Exception{
    	
    	boolean cuenta = false;
    	Class parameterTypes[] = {TIPPRODENUM.Enum.class};
    	Object parameters[] =  new Object[1];
    	
		if (nodo.getTag().equalsIgnoreCase("CUENTA_PLAZO")){cuenta = true;parameters[0] = TIPPRODENUM.X_2_CUENTA_A_PLAZO;}
		else if (nodo.getTag().equalsIgnoreCase("CUENTA_VISTA")){cuenta = true;parameters[0] = TIPPRODENUM.X_1_CUENTA_A_LA_VISTA;}
		else if (nodo.getTag().equalsIgnoreCase("CUENTA_VALORES")){cuenta = true;parameters[0] = TIPPRODENUM.X_3_CUENTA_DE_VALORES;}
		else if (nodo.getTag().equalsIgnoreCase("FONDO_INVERSION")){cuenta = true;parameters[0] = TIPPRODENUM.X_4_FONDO_DE_INVERSIÓN;}
		else if (nodo.getTag().equalsIgnoreCase("FONDO_PENSION")){cuenta = true;parameters[0] = TIPPRODENUM.X_5_FONDO_DE_PENSIONES;}
		else if (nodo.getTag().equalsIgnoreCase("PRESTAMO")){cuenta = true;parameters[0] = TIPPRODENUM.X_6_PRÉSTAMO_Y_CRÉDITO;}
		else if (nodo.getTag().equalsIgnoreCase("CAJA_SEGURIDAD")){cuenta = true;parameters[0] = TIPPRODENUM.X_8_CAJA_DE_SEGURIDAD;}
		else if (nodo.getTag().equalsIgnoreCase("TARJETA")){cuenta = true;parameters[0] = TIPPRODENUM.X_9_TARJETA;}
		else if (nodo.getTag().equalsIgnoreCase("SEGURO")){cuenta = true;parameters[0] = TIPPRODENUM.X_7_SEGURO;}
		else if (nodo.getTag().equalsIgnoreCase("OTRO_PRODUCTO")){cuenta = true;parameters[0] = TIPPRODENUM.X_10_OTROS_PRODUCTOS_FINANCIEROS;}
		if (cuenta) InterfazUtils.executeMethod(nodo.getRoot(), "setCDTIPPRODU", parameterTypes, parameters);
		}  	

    /**
     * True only when the selected node's XML bean is a PRODUCTO that already has its address set;
     * menu codes "1" and "3" use this to stop a second address.
     */
    public boolean comprobarMaxDomiciliosProductos(){ 
    	      
        boolean isSetDomicilioProducto = false;
        if(selectedNode.getRoot() != null && selectedNode.getRoot() instanceof PRODUCTO){
    		Boolean objReturn = (Boolean)InterfazUtils.executeMethod(selectedNode.getRoot(), "isSetDomicilioProducto");
        	isSetDomicilioProducto =  objReturn.booleanValue();
        }
        return isSetDomicilioProducto;
        
    }
    
    /**
     * Only person nodes can be blocked; any other node returns false, which allows removal.
     */
    private boolean unicaRelacionProducto(NodoArbol nodo){
    	boolean unica = false;
    	
    	if(nodo.getRoot() instanceof PERSONAFIS || nodo.getRoot() instanceof PERSONAJUR){
	    	// The person's grandparent is taken as the request body, which holds the PRODUCTOS
	    	// node.
	    	NodoArbol nodoBody = nodo.getNodoPadre().getNodoPadre();
	    	ArrayList arrayNivel2 = nodoBody.getChilds();
			for(int i=0;i<arrayNivel2.size();i++){
				if(((NodoArbol)arrayNivel2.get(i)).getTag().equals("PRODUCTOS")){
					NodoArbol nodoProductos = (NodoArbol)arrayNivel2.get(i);
					ArrayList relaciones = getRelacionesProductos(nodoProductos);
					boolean valido = comprobarRelaciones(nodo, relaciones);
					// The result from each PRODUCTOS child overwrites the previous one, so with
					// more than one, only the last counts; with none, removal is allowed.
					unica = !valido;		
				}
			}
			return unica;
		}
		else return unica;
    }
    
    /**
     * Walks three levels, from product types to products to their children, and collects each
     * child tagged CUENTAS_RELACIONES.
     */
    private ArrayList getRelacionesProductos(NodoArbol nodoProductos){
    	ArrayList relaciones = new ArrayList();
		ArrayList arrayProductos = nodoProductos.getChilds();
		for(int i=0;i<arrayProductos.size();i++){
			NodoArbol nodoTiposProducto = (NodoArbol)arrayProductos.get(i);
			ArrayList arrayTiposProducto = nodoTiposProducto.getChilds();
			for(int j=0;j<arrayTiposProducto.size();j++){
				NodoArbol nodoProducto = (NodoArbol)arrayTiposProducto.get(j);
				ArrayList arrayProducto = nodoProducto.getChilds();
				for(int k=0;k<arrayProducto.size();k++){
					if(((NodoArbol)arrayProducto.get(k)).getTag().equals("CUENTAS_RELACIONES"))relaciones.add(arrayProducto.get(k));
				}
			}
		}
		return relaciones;
    }
    
    
    private boolean comprobarRelaciones(NodoArbol nodo,ArrayList relaciones){
    	
    	boolean valido = true;
    	String idPersona = (String)InterfazUtils.executeMethod(nodo.getRoot(), "getCDPERSONA");
    	
    	for(int i=0;i<relaciones.size();i++){
    		NodoArbol nodoTagRelaciones = (NodoArbol)relaciones.get(i);	
    		ArrayList arrayRelaciones = nodoTagRelaciones.getChilds();
    		// Example: a list with children naming P and P gives 2 of 2, so P is the only holder;
    		// children naming P and Q give 1 of 2, which still allows removal.
    		int ocurrenciasPersona = 0;		
    		for(int j=0;j<arrayRelaciones.size();j++){
    			String idPersonaRelacion = (String)InterfazUtils.executeMethod(((NodoArbol)arrayRelaciones.get(j)).getRoot(), "getCDPERSONA");
    			if(idPersona!=null && idPersonaRelacion!=null  && idPersona.equals(idPersonaRelacion)) ocurrenciasPersona++;
    		}
    		// A non-empty relation list whose children all name this person marks the person as
    		// that product's only holder; one such list is enough to block removal.
    		if(ocurrenciasPersona>0 && ocurrenciasPersona==arrayRelaciones.size()) valido = false;	
    	}
    	return valido;
    }
}
