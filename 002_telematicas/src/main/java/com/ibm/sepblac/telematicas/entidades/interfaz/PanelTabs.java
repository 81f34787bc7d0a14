package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.Arbol;
import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.Configuraciones;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.comunicaciones.ComunicacionesFactory;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Clase que se encarga de las pestañas del sistema
 * */

public class PanelTabs extends JTabbedPane implements ChangeListener {

	static Logger logger = Logger.getLogger(PanelTabs.class);
	
	private PanelSolicitudes panelSolicitudes = null;
	
	private PanelAdminUsuarios panelAdminUsuarios = null;
	
	private PanelAdminEntidades panelAdminEntidades = null;
	
	private PanelGeneracionEntidades panelGeneracionEntidades = null;
	
	private Locks locks = Locks.getInstance();
	
	/**
	 * Constructor 
	 * */
	public PanelTabs() throws Exception{
	    super();
	    initialize();
	}
	
	/**
	  * This method initializes this
	 */

	private void initialize() {
	    this.setPreferredSize(new Dimension(800,520));	    
	    addChangeListener(this);
	}
	
	/**
	 * Metodo para añadir un nuevo panel
	 * @param tipoComunicacion identifica el tipo de panel que se pide.
	 * @param ruta de donde se cargará la informacion con la que rellenar la comunicación
	 * @param directorio directorio del que se leerá y donde se escribirá la comunicación o sus anexos
	 * */
	public Comunicaciones addTabComunicacion(
		int tipoComunicacion,
		String ruta,
		String directorio) 
		throws Exception{

		Comunicaciones comunicacion = null;
		
		// The lock key is the directory with a trailing slash; removeTabAt releases the same key
		// when this tab closes. A null directory gives the key "null/".
		if(locks.lock(directorio +"/")){
		    try { 
		        
				Comunicaciones solicitudOrigen = null;
				
				// En caso de una ampliación, se toma la comunicación de la solicitud
				// seleccionada como origen
				if( (getSelectedComponent()!=null)&&(getSelectedComponent() instanceof PanelSolicitudes) )
				  solicitudOrigen = ((PanelSolicitudes) getSelectedComponent()).getComunicacion();
				  
				comunicacion = ComunicacionesFactory.getComunicacion(tipoComunicacion, ruta, solicitudOrigen);
				if (comunicacion == null){
					// Unlocks here and again in the catch below, so unlock runs twice on this
					// path.
					locks.unlock(directorio + "/");
					throw new Exception("No se pudo cargar la comunicacion");
				}
		        String nombrePestana = Configuraciones.getInstance().get(comunicacion.getTipoComunicacion(), "BODY", "etiqueta");
				
		        // With a null directory this call fails inside the try, and the lock is released
		        // in the catch.
		        String _nombreString = TabNameResolver.resolveFromDirectory(directorio);
		        
				Arbol arbol = new Arbol(comunicacion);
				this.addTab(nombrePestana + " - " + _nombreString, 
						null, 
						newPanelSolicitudes(comunicacion,arbol.getRoot(),directorio), 
						null);
				// Selecting the new tab fires stateChanged.
				this.setSelectedIndex(this.getTabCount() - 1);
		    }
		    catch (Exception e) {
		        locks.unlock(directorio +"/");
		        throw e;
		    }
		}
		else{
			UIMessageHandler.getInstance().showInfo("Hay otro usuario editando esa comunicaci\u00f3n, int\u00e9ntelo m\u00e1s tarde.");
		}
		return comunicacion;
	    
	}
	
	public Comunicaciones addTabComunicacion(
		int tipoComunicacion,
		String directorio) 
		throws Exception{
		
		return addTabComunicacion(tipoComunicacion,null,directorio);
	}
	
	public Comunicaciones addTabComunicacion(
		int tipoComunicacion) 
		throws Exception{
		
		return addTabComunicacion(tipoComunicacion,null,null);
	}

	
	/**
	 * Metodo para regenerar el panel de administracion de entidades.
	 * */
	public void regenerarTabAdminEntidades(){
		
		// Removing a tab shifts the later indexes down by one, so the tab that moves into index i
		// is not checked in the same pass.
		for(int i=0;i<getTabCount();i++)
		{
		    if(getComponentAt(i) instanceof PanelAdminEntidades)
		    {
		        removeTab(i);
		        // Removing the last admin tab releases the shared lock inside removeTabAt, so the
		        // re-add below takes it again.
		        addTabAdminEntidades();
		    }
		}
	}
	
	/**
	 * Metodo para regenerar el panel de generacion de entidades.
	 * */
	public void regenerarTabGeneracionEntidades(){
		
		for(int i=0;i<getTabCount();i++)
		{
			if(getComponentAt(i) instanceof PanelGeneracionEntidades)
			{
				removeTab(i);
				addTabGeneracionEntidades();
			}
		}
	}
	
	/**
	 * Metodo que se encarga de borrar el panel de usuarios
	 * */
	
	public void removeTabAdminUsuarios(){
		
		for(int i=0;i<getTabCount();i++)
		{
			if(getComponentAt(i) instanceof PanelAdminUsuarios)
			{
				removeTab(i);
			}
		}
	}
	
	/**
	 * Metodo que se encarga de borrar el panel de administracion de entidades
	 * */
	
	public void removeTabAdminEntidades(){
		
		for(int i=0;i<getTabCount();i++)
		{
			if(getComponentAt(i) instanceof PanelAdminEntidades)
			{
				removeTab(i);
			}
		}
	}
	
	/**
	 * Metodo que se encarga de borrar el panel de generacion de entidades
	 * */
	
	public void removeTabGeneracionEntidades(){
		
		for(int i=0;i<getTabCount();i++)
		{
			if(getComponentAt(i) instanceof PanelGeneracionEntidades)
			{
				removeTab(i);
			}
		}
	}
	
	/**
	 * Metodo que se encarga de destruir una solapa.
	 * @param posicion indica la posicion dentro de la lista de tabs.
	 * */
	public void removeTab(int posicion){
		// Goes through the overridden removeTabAt, so the tab's locks are released.
		this.removeTabAt(posicion);
	}
	
	
	/**
	 * Metodo para añadir una pestaña de administración de usuarios
	 * */
	
	public void addTabAdminUsuarios(){
		
		// Removing the old tab first may release the shared lock, so the lock call below starts
		// from a free state.
		this.removeTabAdminUsuarios();
		
		// All admin tabs share one lock, keyed on the common install path, so only one user at a
		// time can run any maintenance screen.
		if(locks.lock(Config.getParameter("instalacion.common"))){
			
			this.addTab("Administracion de usuarios", 
						null, 
						this.getPanelAdminUsuarios(), 
						null);
			
			this.setSelectedIndex(this.getTabCount() - 1);
		}
		else{
				UIMessageHandler.getInstance().showInfo("Hay otro usuario usando este mantenimiento, int\u00e9ntelo m\u00e1s tarde.");
		}
		
	}
	
	/**
	 * Metodo para añadir una pestaña de generación de entidades
	 * */
	
	public void addTabGeneracionEntidades(){
		
		this.removeTabGeneracionEntidades();
		
		if(locks.lock(Config.getParameter("instalacion.common"))){
			
			this.addTab("Generacion Entidades", 
						null, 
						this.getPanelGeneracionEntidades(), 
						null);
			
			this.setSelectedIndex(this.getTabCount() - 1);
		}
		else{
			UIMessageHandler.getInstance().showInfo("Hay otro usuario usando este mantenimiento, int\u00e9ntelo m\u00e1s tarde.");
		}
		
	}
	
	/**
	 * Metodo para añadir una pestaña de administración de entidades
	 * */
	
	public void addTabAdminEntidades(){
		
		this.removeTabAdminEntidades();
		
		if(locks.lock(Config.getParameter("instalacion.common"))){
			
			this.addTab("Administracion de Entidades", 
						null, 
						this.getPanelAdminEntidades(), 
						null);
			
			this.setSelectedIndex(this.getTabCount() - 1);
		}
		else{
			UIMessageHandler.getInstance().showInfo("Hay otro usuario usando este mantenimiento, int\u00e9ntelo m\u00e1s tarde.");
		}
		
	}
	
	
	
	/**
	 * Crea una nueva estructura de panel de solicitudes
	 * @param comunicacion funcionalidad de acceso a las comunicaciones
	 * @param nodoArbol nodo desde el que se estructurará el arbol
	 * @param directorio donde se encuentra la comunicación que se está leyendo
	 * @return PanelSolicitudes una nueva instancia del panel de solicitudes.
	 * */
	private PanelSolicitudes newPanelSolicitudes(Comunicaciones comunicacion,
												 NodoArbol nodoArbol,
												 String directorio){
		
		PanelSolicitudes panelSolicitudes = new PanelSolicitudes(comunicacion,
																 nodoArbol,
																 directorio);
		return panelSolicitudes;
	}
	
	/**
	 * Obtiene la instancia del panel de administración de usuarios
	 * @return PanelAdminUsuarios
	 * */
	
	private PanelAdminUsuarios getPanelAdminUsuarios(){
	
		// Builds a fresh panel on every call, so each opened tab shows current data.
		this.panelAdminUsuarios = new PanelAdminUsuarios();
		return this.panelAdminUsuarios;
	}
	
	/**
	 * Obtiene la instancia del panel de generación de Entidades
	 * @return PanelGeneracionEntidades
	 * */
	
	private PanelGeneracionEntidades getPanelGeneracionEntidades(){
		
		this.panelGeneracionEntidades = new PanelGeneracionEntidades();
		return this.panelGeneracionEntidades;
	}
	
	/**
	 * Obtiene la instancia del panel de administración de entidades
	 * @return PanelAdminEntidades
	 * */
	
	private PanelAdminEntidades getPanelAdminEntidades(){
		
		this.panelAdminEntidades = new PanelAdminEntidades();
		return this.panelAdminEntidades;
		
	}
	
	public void removeTabAt(
		int index)
	{
		// The component is read before removal; afterwards the index refers to another tab.
		Component comp = getComponentAt(index);
		
		if (comp instanceof PanelSolicitudes)
		    locks.unlock(((PanelSolicitudes) comp).getDirectorio() + "/");

		super.removeTabAt(index);
		
		// The shared lock is released only once no admin tab remains, and this check runs on every
		// removal.
		if (!quedanPanelesAdmin())
		    locks.unlock(Config.getParameter("instalacion.common"));
	}

	private boolean quedanPanelesAdmin() {
		Component[] comps = this.getComponents();
		
		for (int i=0;i<comps.length;i++) {
		    if (esPanelDeAdministracion(comps[i]))
		        return true;
		}
		
		return false;
	}

	private boolean esPanelDeAdministracion(Component comp) {
		if ( (comp instanceof PanelAdminEntidades) ||
		        (comp instanceof PanelAdminUsuarios) ||
		        (comp instanceof PanelGeneracionEntidades)
		    )
		    return true;
		else
		    return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent ce) {
		Component comp = getSelectedComponent();
		
		if (comp instanceof PanelAdminUsuarios) {
		    System.out.println("PanelAdminUsuarios");
		}
		else if (comp instanceof PanelAdminEntidades) {
		    System.out.println("PanelAdminEntidades");
		    // Builds a new panel that is only stored in the field and is not placed in any tab.
		    getPanelAdminEntidades();
		}
		else if (comp instanceof PanelGeneracionEntidades) {
		    System.out.println("PanelGeneracionEntidades");
		    getPanelGeneracionEntidades();
		}
	}
}
