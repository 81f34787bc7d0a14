/*
 * Builds the application's menu bar (Archivo, Formularios, Administración, Ayuda) inside a
 * left-aligned panel, then shows or hides menus and items by the current user's roles. Each menu
 * and item is built lazily by its getter the first time getJJMenuBar walks the tree. Most items
 * get a listener that receives the shared PanelTabs, so their actions work on the tabs there.
 * setVisibility reads the logged-in user from UsersManager and must run after initialize, because
 * it touches every field directly. It is public, so it can be called again to apply the roles
 * anew.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.UsersManager;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuCargarActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuCargarFormularioActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuCerrarActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuCrearFormularioActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuFinalizarActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuImportarFormularioActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuResponderFormularioActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuSalvarActionListener;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class PanelMenu extends JPanel {

	/**
	 * Tab container handed to the item listeners when the items are built. A later setPanelTabs
	 * does not reach listener objects already built with the old value. The three Administración
	 * listeners read this field at click time, so they do see it.
	 */
	private PanelTabs panelTabs = null;
	
	private JMenuBar jJMenuBar = null;

	/**
	 * Menus and items stay null until initialize has built them through their getters.
	 */
	private JMenu jMenuArchivo = null;
	private JMenu jMenuFormularios = null;
	private JMenu jMenuAdministracion = null;
	private JMenu jMenuAyuda = null;

	private JMenuItem jMenuItemAbrir = null;
	private JMenuItem jMenuItemImportarFormulario = null;
	private JMenuItem jMenuItemSalvar = null;
	private JMenuItem jMenuItemCerrar = null;
	private JMenuItem jMenuItemFinalizar = null;
	private JMenuItem jMenuItemSalir = null;
	private JMenuItem jMenuItemCrearFormulario = null;
	private JMenuItem jMenuItemCargarFormulario = null;
	private JMenuItem jMenuItemResponderFormulario = null;
	private JMenuItem jMenuItemAdminUsuarios = null;
	private JMenuItem jMenuItemAdminEntidades = null;
	private JMenuItem jMenuItemGeneracionEntidades = null;
	private JMenuItem jMenuItemAyudaCTL = null;
	private JMenuItem jMenuItemAcercaCTL = null;

	static Logger logger = Logger.getLogger(PanelMenu.class);


	/**
	 * Order matters: initialize fills every menu field, and setVisibility dereferences them, so
	 * swapping the two calls would throw a NullPointerException.
	 */
	public PanelMenu(PanelTabs panelTabs) {
		this.panelTabs = panelTabs;
		this.initialize();
		this.setVisibility();
	}


	private void initialize() {

		FlowLayout layFlowLayout1 = new FlowLayout();
		layFlowLayout1.setAlignment(FlowLayout.LEFT);
		this.setLayout(layFlowLayout1);

		this.setPreferredSize(new Dimension(800, 20));

		this.add(this.getJJMenuBar(), null);

	}

	/**
	 * Building the bar pulls in all four menus, and through them every item, so after this first
	 * call every menu field is non-null; later calls return the same bar.
	 */
	private JMenuBar getJJMenuBar() {
		if (this.jJMenuBar == null) {
			this.jJMenuBar = new JMenuBar();
			this.jJMenuBar.add(this.getJMenuArchivo());
			this.jJMenuBar.add(this.getJMenuFormularios());
			this.jJMenuBar.add(this.getJMenuAdministracion());
			this.jJMenuBar.add(this.getJMenuAyuda());

		}
		return this.jJMenuBar;
	}

	/**
	 * Items are grouped by two separators: opening and importing, then saving and finalizing, then
	 * closing a tab and leaving. Mnemonics across the bar are A, F, D and U, all distinct.
	 */
	private JMenu getJMenuArchivo() {
		if (this.jMenuArchivo == null) {
			this.jMenuArchivo = new JMenu();
			this.jMenuArchivo.add(this.getJMenuItemAbrir());
			this.jMenuArchivo.add(this.getJMenuItemImportarFormulario());
			this.jMenuArchivo.addSeparator();
			this.jMenuArchivo.add(this.getJMenuItemSalvar());
			this.jMenuArchivo.add(this.getJMenuItemFinalizar());
			this.jMenuArchivo.addSeparator();
			this.jMenuArchivo.add(this.getJMenuItemCerrar());
			this.jMenuArchivo.add(this.getJMenuItemSalir());
			this.jMenuArchivo.setText("Archivo");
			this.jMenuArchivo.setMnemonic('A');
		}
		return this.jMenuArchivo;
	}

	/**
	 * Creating a new communication is set apart by a separator from importing and answering a
	 * request.
	 */
	private JMenu getJMenuFormularios() {
		if (this.jMenuFormularios == null) {
			this.jMenuFormularios = new JMenu();
			this.jMenuFormularios.add(this.getJMenuItemCrearFormulario());
			this.jMenuFormularios.addSeparator();
			this.jMenuFormularios.add(this.getJMenuItemCargarFormulario());
			this.jMenuFormularios.add(this.getJMenuItemResponderFormulario());
			this.jMenuFormularios.setText("Formularios");
			this.jMenuFormularios.setMnemonic('F');
		}
		return this.jMenuFormularios;
	}

	private JMenu getJMenuAdministracion() {
		if (this.jMenuAdministracion == null) {
			this.jMenuAdministracion = new JMenu();
			this.jMenuAdministracion.add(this.getJMenuItemAdminUsuarios());
			this.jMenuAdministracion.add(this.getJMenuItemAdminEntidades());
			this.jMenuAdministracion.add(this.getJMenuItemGeneracionEntidades());
			this.jMenuAdministracion.setText("Administración");
			this.jMenuAdministracion.setMnemonic('D');
		}
		return this.jMenuAdministracion;
	}

	/**
	 * The help menu holds only the two Ayuda and Acerca items, and both stay visible for every
	 * matched role.
	 */
	private JMenu getJMenuAyuda() {
		if (this.jMenuAyuda == null) {
			this.jMenuAyuda = new JMenu();
			this.jMenuAyuda.add(this.getJMenuItemAyudaCTL());
			this.jMenuAyuda.add(this.getJMenuItemAcercaCTL());
			this.jMenuAyuda.setText("Ayuda");
			this.jMenuAyuda.setMnemonic('U');
		}
		return this.jMenuAyuda;
	}

	private JMenuItem getJMenuItemSalir() {
		if (this.jMenuItemSalir == null) {
			this.jMenuItemSalir = new JMenuItem();
			this.jMenuItemSalir.setText("Salir");
			// Leaving does not exit directly. It dispatches a WINDOW_CLOSING event to the main
			// window, so that window's own closing handling decides what happens, as if the user
			// had clicked its close box.
			this.jMenuItemSalir.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent _actionEvent) {
					WindowEvent _awtEvent = new WindowEvent(VentanaPrincipal.getInstance(), WindowEvent.WINDOW_CLOSING);
					VentanaPrincipal.getInstance().dispatchEvent(_awtEvent);
				}
			});
		}
		return this.jMenuItemSalir;
	}

	private JMenuItem getJMenuItemAcercaCTL() {
		if (this.jMenuItemAcercaCTL == null) {
			this.jMenuItemAcercaCTL = new JMenuItem();
			this.jMenuItemAcercaCTL.setText("Acerca de CTL");
			this.jMenuItemAcercaCTL.addActionListener(new com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuAcercaCTLActionListener());
		}
		return this.jMenuItemAcercaCTL;
	}

	private JMenuItem getJMenuItemAyudaCTL() {
		if (this.jMenuItemAyudaCTL == null) {
			this.jMenuItemAyudaCTL = new JMenuItem();
			this.jMenuItemAyudaCTL.setText("Ayuda CTL");
			this.jMenuItemAyudaCTL.addActionListener(new com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuAyudaCTLActionListener());
		}
		return this.jMenuItemAyudaCTL;
	}

	private JMenuItem getJMenuItemSalvar() {
		if (this.jMenuItemSalvar == null) {
			this.jMenuItemSalvar = new JMenuItem();
			this.jMenuItemSalvar.setText("Guardar comunicación/respuesta");
			// The listener takes the tab container at construction, so getPanelTabs must already
			// return it; the constructor stores it before initialize runs.
			this.jMenuItemSalvar.addActionListener(new MenuSalvarActionListener(this.getPanelTabs()));
		}
		return this.jMenuItemSalvar;
	}

	private JMenuItem getJMenuItemAbrir() {
		if (this.jMenuItemAbrir == null) {
			this.jMenuItemAbrir = new JMenuItem();
			this.jMenuItemAbrir.setText("Abrir comunicación/respuesta");
			this.jMenuItemAbrir.addActionListener(new MenuCargarActionListener(this.getPanelTabs()));
		}
		return this.jMenuItemAbrir;
	}

	private JMenuItem getJMenuItemFinalizar() {
		if (this.jMenuItemFinalizar == null) {
			this.jMenuItemFinalizar = new JMenuItem();
			this.jMenuItemFinalizar.setText("Finalizar comunicación/respuesta");
			this.jMenuItemFinalizar.addActionListener(new MenuFinalizarActionListener(this.getPanelTabs()));
		}
		return this.jMenuItemFinalizar;
	}

	private JMenuItem getJMenuItemCerrar() {
		if (this.jMenuItemCerrar == null) {
			this.jMenuItemCerrar = new JMenuItem();
			this.jMenuItemCerrar.setText("Cerrar pestaña");
			this.jMenuItemCerrar.addActionListener(new MenuCerrarActionListener(this.getPanelTabs()));
		}
		return this.jMenuItemCerrar;
	}

	/**
	 * The listeners for the form items all share the same tab container and so act on the same set
	 * of tabs.
	 */
	private JMenuItem getJMenuItemCrearFormulario() {
		if (this.jMenuItemCrearFormulario == null) {
			this.jMenuItemCrearFormulario = new JMenuItem();
			this.jMenuItemCrearFormulario.setText("Nueva comunicación Operativa Sospechosa");
			this.jMenuItemCrearFormulario.addActionListener(new MenuCrearFormularioActionListener(this.getPanelTabs()));
		}
		return this.jMenuItemCrearFormulario;
	}

	private JMenuItem getJMenuItemCargarFormulario() {
		if (this.jMenuItemCargarFormulario == null) {
			this.jMenuItemCargarFormulario = new JMenuItem();
			this.jMenuItemCargarFormulario.setText("Importar solicitud SEPBLAC");
			this.jMenuItemCargarFormulario.addActionListener(new MenuCargarFormularioActionListener(this.getPanelTabs()));
		}
		return this.jMenuItemCargarFormulario;
	}
	
	private JMenuItem getJMenuItemImportarFormulario() {
		if (this.jMenuItemImportarFormulario == null) {
			this.jMenuItemImportarFormulario = new JMenuItem();
			this.jMenuItemImportarFormulario.setText("Importar formulario externo");
			this.jMenuItemImportarFormulario.addActionListener(new MenuImportarFormularioActionListener(this.getPanelTabs()));
		}
		return this.jMenuItemImportarFormulario;
	}
	
	

	private JMenuItem getJMenuItemResponderFormulario() {
		if (this.jMenuItemResponderFormulario == null) {
			this.jMenuItemResponderFormulario = new JMenuItem();
			this.jMenuItemResponderFormulario.setText("Responder solicitud SEPBLAC");
			// Uses the field directly instead of getPanelTabs; both give the same value at this
			// point.
			this.jMenuItemResponderFormulario.addActionListener(new MenuResponderFormularioActionListener(this.panelTabs));
		}
		return this.jMenuItemResponderFormulario;
	}

	private JMenuItem getJMenuItemAdminUsuarios() {
		if (this.jMenuItemAdminUsuarios == null) {
			this.jMenuItemAdminUsuarios = new JMenuItem();
			this.jMenuItemAdminUsuarios.setText("Administración de usuarios");
			// This anonymous listener reads panelTabs at click time, so it follows any later
			// setPanelTabs call, and opens the user administration tab.
			this.jMenuItemAdminUsuarios.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent _actionEvent) {
					panelTabs.addTabAdminUsuarios(); 
				}
			});
		}
		return this.jMenuItemAdminUsuarios;
	}

	private JMenuItem getJMenuItemAdminEntidades() {
		if (this.jMenuItemAdminEntidades == null) {
			this.jMenuItemAdminEntidades = new JMenuItem();
			this.jMenuItemAdminEntidades.setText("Administración de entidades");
			this.jMenuItemAdminEntidades.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent _actionEvent) {
					panelTabs.addTabAdminEntidades(); 
				}
			});
		}
		return this.jMenuItemAdminEntidades;
	}

	private JMenuItem getJMenuItemGeneracionEntidades() {
		if (this.jMenuItemGeneracionEntidades == null) {
			this.jMenuItemGeneracionEntidades = new JMenuItem();
			this.jMenuItemGeneracionEntidades.setText("Generar Entidad");
			this.jMenuItemGeneracionEntidades.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent _actionEvent) {
					panelTabs.addTabGeneracionEntidades(); 
				}
			});
		}
		return this.jMenuItemGeneracionEntidades;
	}



	public void setPanelTabs(PanelTabs panelTabs) {
		this.panelTabs = panelTabs;
	}


	public PanelTabs getPanelTabs() {
		return this.panelTabs;
	}

	/**
	 * Roles are matched by exact string equality against five texts, so order and spacing must
	 * match. For example "Representante, Administrador" matches none, and every menu and item
	 * keeps its current state: all visible when freshly built. Only one branch can match, since
	 * the five strings differ. getUserRoles must not return null, or the equals call throws.
	 */
	public void setVisibility() {

		UsersManager um = UsersManager.getInstance();

		// The combined administrator and representative role sees everything. Only Finalizar
		// depends on the user having a graphic signature and a non-empty real name.
		if (um.get().getUserRoles().equals("Administrador, Representante")) {
			this.jMenuArchivo.setVisible(true);
			this.jMenuFormularios.setVisible(true);
			this.jMenuAdministracion.setVisible(true);

			this.jMenuItemSalvar.setVisible(true);
			this.jMenuItemCargarFormulario.setVisible(true);
			
			// Finalizar is hidden when the signature is null or the real name is empty. A null
			// real name would throw here. Example: signature present, real name "" gives a hidden
			// item.
			if( (um.get().getFirmaGrafica() == null) || (um.get().getUserRealName().equals(""))){
				this.jMenuItemFinalizar.setVisible(false);
			}else{
				this.jMenuItemFinalizar.setVisible(true);
			}
			
			
			this.jMenuItemCerrar.setVisible(true);
			this.jMenuItemAdminEntidades.setVisible(true);
			this.jMenuItemAdminUsuarios.setVisible(true);
			this.jMenuItemGeneracionEntidades.setVisible(true);
			this.jMenuItemCrearFormulario.setVisible(true);
			this.jMenuItemCargarFormulario.setVisible(true);
			this.jMenuItemResponderFormulario.setVisible(true);
			this.jMenuItemSalir.setVisible(true);
			this.jMenuItemAyudaCTL.setVisible(true);
			this.jMenuItemAcercaCTL.setVisible(true);
			this.jMenuItemAbrir.setVisible(true);
			this.jMenuItemImportarFormulario.setVisible(true);
		}



		// A pure administrator keeps Archivo with only Cerrar pestaña and Salir, loses the whole
		// Formularios menu, and in Administración sees only user administration.
		if (um.get().getUserRoles().equals("Administrador")) {
			this.jMenuArchivo.setVisible(true);
			this.jMenuFormularios.setVisible(false);
			this.jMenuAdministracion.setVisible(true);

			this.jMenuItemSalvar.setVisible(false);
			this.jMenuItemCargarFormulario.setVisible(false);
			this.jMenuItemFinalizar.setVisible(false);
			this.jMenuItemCerrar.setVisible(true);
			this.jMenuItemAdminEntidades.setVisible(false);
			this.jMenuItemAdminUsuarios.setVisible(true);
			this.jMenuItemGeneracionEntidades.setVisible(false);
			this.jMenuItemCrearFormulario.setVisible(false);
			this.jMenuItemCargarFormulario.setVisible(false);
			this.jMenuItemResponderFormulario.setVisible(false);
			this.jMenuItemSalir.setVisible(true);
			this.jMenuItemAyudaCTL.setVisible(true);
			this.jMenuItemAcercaCTL.setVisible(true);
			this.jMenuItemAbrir.setVisible(false);
			this.jMenuItemImportarFormulario.setVisible(false);
		}



		// A collaborator can open, save, create, import and answer forms but never finalize. In
		// Administración only entity generation stays visible.
		if (um.get().getUserRoles().equals("Colaborador")) {
			this.jMenuArchivo.setVisible(true);
			this.jMenuFormularios.setVisible(true);
			this.jMenuAdministracion.setVisible(true);

			this.jMenuItemSalvar.setVisible(true);
			this.jMenuItemCargarFormulario.setVisible(true);
			this.jMenuItemFinalizar.setVisible(false);
			this.jMenuItemCerrar.setVisible(true);
			this.jMenuItemAdminEntidades.setVisible(false);
			this.jMenuItemAdminUsuarios.setVisible(false);
			this.jMenuItemGeneracionEntidades.setVisible(true);
			this.jMenuItemCrearFormulario.setVisible(true);
			this.jMenuItemCargarFormulario.setVisible(true);
			this.jMenuItemResponderFormulario.setVisible(true);
			this.jMenuItemSalir.setVisible(true);
			this.jMenuItemAyudaCTL.setVisible(true);
			this.jMenuItemAcercaCTL.setVisible(true);
			this.jMenuItemAbrir.setVisible(true);
			this.jMenuItemImportarFormulario.setVisible(true);
		}


		// A representative follows the same signature rule as the combined role, written as the
		// positive condition. Entity administration and generation are shown; user administration
		// is not.
		if (um.get().getUserRoles().equals("Representante")) {
			this.jMenuArchivo.setVisible(true);
			this.jMenuFormularios.setVisible(true);
			this.jMenuAdministracion.setVisible(true);

			this.jMenuItemSalvar.setVisible(true);
			this.jMenuItemCargarFormulario.setVisible(true);
			if(um.get().getFirmaGrafica() != null && !um.get().getUserRealName().equals("")){
				this.jMenuItemFinalizar.setVisible(true);
			}else{
				this.jMenuItemFinalizar.setVisible(false);
			}
			this.jMenuItemCerrar.setVisible(true);
			this.jMenuItemAdminEntidades.setVisible(true);
			this.jMenuItemAdminUsuarios.setVisible(false);
			this.jMenuItemGeneracionEntidades.setVisible(true);
			this.jMenuItemCrearFormulario.setVisible(true);
			this.jMenuItemCargarFormulario.setVisible(true);
			this.jMenuItemResponderFormulario.setVisible(true);
			this.jMenuItemSalir.setVisible(true);
			this.jMenuItemAyudaCTL.setVisible(true);
			this.jMenuItemAcercaCTL.setVisible(true);
			this.jMenuItemAbrir.setVisible(true);
			this.jMenuItemImportarFormulario.setVisible(true);
		}

		// Administrator plus collaborator gets the collaborator set plus user administration.
		// Finalizar stays hidden and entity administration is not shown.
		if (um.get().getUserRoles().equals("Administrador, Colaborador")) {
			this.jMenuArchivo.setVisible(true);
			this.jMenuFormularios.setVisible(true);
			this.jMenuAdministracion.setVisible(true);
			this.jMenuItemSalvar.setVisible(true);
			this.jMenuItemCargarFormulario.setVisible(true);
			this.jMenuItemFinalizar.setVisible(false);
			this.jMenuItemCerrar.setVisible(true);
			this.jMenuItemAdminEntidades.setVisible(false);
			this.jMenuItemAdminUsuarios.setVisible(true);
			this.jMenuItemGeneracionEntidades.setVisible(true);
			this.jMenuItemCrearFormulario.setVisible(true);
			this.jMenuItemCargarFormulario.setVisible(true);
			this.jMenuItemResponderFormulario.setVisible(true);
			this.jMenuItemSalir.setVisible(true);
			this.jMenuItemAyudaCTL.setVisible(true);
			this.jMenuItemAcercaCTL.setVisible(true);
			this.jMenuItemAbrir.setVisible(true);
			this.jMenuItemImportarFormulario.setVisible(true);
		}

	}




}
