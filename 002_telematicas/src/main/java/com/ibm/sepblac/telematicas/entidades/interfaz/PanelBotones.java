/*
 * Lays out a left-aligned row holding one toolbar of ten icon buttons in three groups split by
 * separators: actions on the current communication, form actions, and administration. Each button
 * is built once by its own getter, which also attaches a handler that acts on the shared
 * PanelTabs. Once the toolbar exists, setVisibility reads the current user's role string from
 * UsersManager and shows or hides buttons, so the toolbar must be built first. The save, open,
 * finish, close, new, import and respond buttons delegate to listener classes, while the three
 * administration buttons call PanelTabs methods on mouse press.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.UsersManager;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuCargarActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuCargarFormularioActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuCerrarActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuCrearFormularioActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuFinalizarActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuResponderFormularioActionListener;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.MenuSalvarActionListener;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

public class PanelBotones extends JPanel {

	private static PanelBotones instance = null;
	private JToolBar jToolBar = null;

   private JButton jButton; 
   @SuppressWarnings("unused")
private JButton jButton1; 
   @SuppressWarnings("unused")
private JButton jButton2;
   @SuppressWarnings("unused")
private JButton jButton3;
   @SuppressWarnings("unused")
private JButton jButton4;
   @SuppressWarnings("unused")
private JButton jButton5;
   @SuppressWarnings("unused")
private JButton jButton6;
   @SuppressWarnings("unused")
private JButton jButton7;
   @SuppressWarnings("unused")
private JButton jButton9;
   private JButton jButton8;
   /**
    * Scratch holder that each getter overwrites with its own icon, so after construction it holds
    * the last icon loaded, img/gen_ent.gif.
    */
   ImageIcon icono1;
   
   
   /**
    * Listener classes receive the reference held when their button is created, while the anonymous
    * mouse listeners on the three administration buttons read this field again at each press.
    */
   PanelTabs panelTabs=null;

	

	private static Logger logger = Logger.getLogger(PanelMenu.class);	

	/**
	 * panelTabs must be set before initialize, because each button getter hands it to its
	 * listener; setVisibility must come after, since it dereferences every button field.
	 */
	public PanelBotones(PanelTabs panelTabs) {
		super();
		this.panelTabs=panelTabs;

		
		initialize();
		
		
		this.setVisibility();
		
	}


	private void initialize() {
		FlowLayout layFlowLayout2 = new FlowLayout();
		layFlowLayout2.setAlignment(FlowLayout.LEFT);

		this.setLayout(layFlowLayout2);
		// The 800 by 25 preferred size fixes the height of the row that holds the toolbar.
		this.setPreferredSize(new Dimension(800, 25));
		this.add(getJToolBar(), null);
	}

	/**
	 * Creates the toolbar once and returns the same instance afterwards; insertion order sets the
	 * on-screen order: save, open, finish, close, then new, import, respond, then users, entities,
	 * entity generation.
	 */
	private JToolBar getJToolBar() {
		if (jToolBar == null) {
			
			boolean mostrar=false;
			boolean mostrar2=false;
			
			
			jToolBar = new JToolBar();
		
			
			jToolBar.add(this.getJButton());
			jToolBar.add(this.getJButton1());
			jToolBar.add(this.getJButton2());
			jToolBar.add(this.getJButton8());
			
			this.getSeparator();
			
	
			jToolBar.add(this.getJButton3());
			jToolBar.add(this.getJButton4());
			jToolBar.add(this.getJButton5());
						
		    this.getSeparator();
		    
		    UsersManager.getInstance();

		    jToolBar.add(this.getJButton6());
		    jToolBar.add(this.getJButton7());
		    jToolBar.add(this.getJButton9());
		   
		}
		return jToolBar;
		
	}

   

	
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			
			// An ImageIcon built from a file name loads from a path relative to the process's
			// working directory, and a missing file gives an empty icon rather than an exception.
			icono1 = new javax.swing.ImageIcon("img/save.gif");
					     
			jButton.setIcon(icono1);
			jButton.setToolTipText("Guardar comunicación/respuesta");
			jButton.setBorder(BorderFactory.createEmptyBorder());
	
			jButton.addActionListener(new MenuSalvarActionListener(this.getPanelTabs()));
		}
				
	
		return jButton;
		
	}

	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			
			icono1 = new javax.swing.ImageIcon("img/document.gif");
			jButton1.setIcon(icono1);
			jButton1.setBorder(BorderFactory.createEmptyBorder());
			jButton1.setToolTipText("Abrir comunicación/respuesta");
			jButton1.setBorder(BorderFactory.createEmptyBorder());
		
			jButton1.addActionListener(new MenuCargarActionListener( this.getPanelTabs()));
		}
	
		

		
		
		return jButton1;
	}

	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton();
			jButton2.setBorder(BorderFactory.createEmptyBorder());
			
			icono1 = new javax.swing.ImageIcon("img/exit.gif");
					     
			jButton2.setIcon(icono1);
			jButton2.setBorder(BorderFactory.createEmptyBorder());
			jButton2.setToolTipText("Finalizar comunicación/respuesta");
			jButton2.addActionListener(new MenuFinalizarActionListener(this.getPanelTabs()));
		}
				
	
		return jButton2;
	}
	
	/**
	 * Writes straight to jToolBar, so it may only be called after the toolbar has been created.
	 */
	private void getSeparator() {
		jToolBar.addSeparator();
	}
	
	
	private JButton getJButton3() {
		
		
		if (jButton3 == null) {
			
			jButton3 = new JButton();
			
			icono1 = new javax.swing.ImageIcon("img/new.gif");
			jButton3.setToolTipText("Nueva comunicación Operativa Sospechosa");		     
			jButton3.setIcon(icono1);
			jButton3.setBorder(BorderFactory.createEmptyBorder());
		
			jButton3.addActionListener( new MenuCrearFormularioActionListener(this.getPanelTabs()));
		  }
					
		return jButton3;
	}

	private JButton getJButton4() {
		
		
		if (jButton4 == null) {
			jButton4 = new JButton();
			
			
			icono1 = new javax.swing.ImageIcon("img/open.gif");
			jButton4.setIcon(icono1);
			jButton4.setBorder(BorderFactory.createEmptyBorder());
			jButton4.setToolTipText("Importar solicitud SEPBLAC");
			jButton4.addActionListener(new MenuCargarFormularioActionListener(this.getPanelTabs()));
		}
				
	
		return jButton4;
	}
	
	
	private JButton getJButton5() {
		
		if (jButton5 == null) {
			jButton5 = new JButton();
			
			icono1 = new javax.swing.ImageIcon("img/start_cheatsheet.gif");
			jButton5.setIcon(icono1);
			jButton5.setBorder(BorderFactory.createEmptyBorder());
			jButton5.setToolTipText("Responder solicitud SEPBLAC");
						
			jButton5.addActionListener(new MenuResponderFormularioActionListener( panelTabs));
		}
				
	
		return jButton5;
	}

	private JButton getJButton6() {
		
			
		boolean mostrar2=false;
	
	    UsersManager um = UsersManager.getInstance();
		
		
		if (jButton6 == null) {
			jButton6 = new JButton();
			
						
			icono1 = new javax.swing.ImageIcon("img/flfile.gif");		     
			jButton6.setIcon(icono1);
			jButton6.setBorder(BorderFactory.createEmptyBorder());
			
			jButton6.setToolTipText("Administración de usuarios");
					
			
			// The role string is compared exactly, so only these three values get a press handler;
			// for example "Representante, Administrador" would not match, and the button would
			// then do nothing when pressed.
			if (um.get().getUserRoles().equals("Administrador, Representante") || um.get().getUserRoles().equals("Administrador") || um.get().getUserRoles().equals("Administrador, Colaborador"))
		    {
			mostrar2=true;	
		    }
					
			if (mostrar2){
			jButton6.addMouseListener(new java.awt.event.MouseAdapter() {

				
				public void mousePressed(java.awt.event.MouseEvent e) {
				panelTabs.addTabAdminUsuarios();
				}
				
			}
				);
			
			}
		
		
		}
		
		return jButton6;
	}

	private JButton getJButton7() {
		
			
		
	
		if (jButton7 == null) {
			jButton7 = new JButton();
			
			icono1 = new javax.swing.ImageIcon("img/admin_ent.gif");		     
			jButton7.setIcon(icono1);
			jButton7.setBorder(BorderFactory.createEmptyBorder());	
			jButton7.setToolTipText("Administración de entidades");
				
			
			
			// Attached for every role; setVisibility alone decides whether the user sees this
			// button.
			jButton7.addMouseListener(new java.awt.event.MouseAdapter() {
				
				public void mousePressed(java.awt.event.MouseEvent e) {
				panelTabs.addTabAdminEntidades();
				}
			});
			
		}
					
		return jButton7;
	}
	
	
	
	
	private JButton getJButton9() {
		
	
		if (jButton9 == null) {
			jButton9 = new JButton();
			
			icono1 = new javax.swing.ImageIcon("img/gen_ent.gif");		     
			jButton9.setIcon(icono1);
			jButton9.setBorder(BorderFactory.createEmptyBorder());
			
			jButton9.setToolTipText("Generación de entidades");
				
			
			// Fires on mouse press and uses the panelTabs value current at that moment.
			jButton9.addMouseListener(new java.awt.event.MouseAdapter() {
				
				public void mousePressed(java.awt.event.MouseEvent e) {
				panelTabs.addTabGeneracionEntidades();
				}
			});
			
		}
					
		return jButton9;
	}
	
	
		private JButton getJButton8() {
			if (jButton8 == null) {
				jButton8 = new JButton();
				
				
				icono1 = new javax.swing.ImageIcon("img/close.gif");
				jButton8.setIcon(icono1);
				jButton8.setBorder(BorderFactory.createEmptyBorder());
				jButton8.setToolTipText("Cerrar pestaña");
						     
				
			
				// Passes the panelTabs field directly rather than through getPanelTabs, which
				// returns the same value.
				jButton8.addActionListener( new MenuCerrarActionListener(panelTabs));
			}
						
			        		
			
			return jButton8;
		}
	
	
	
	public PanelTabs getPanelTabs() {
		return this.panelTabs;
	}
	public void setPanelTabs(PanelTabs tabs) {
		this.panelTabs = tabs;
	}
	
	
    /**
     * Each branch compares the whole role string with equals, so at most one branch applies; a
     * role matching none, such as an empty string, leaves every button visible, since Swing
     * buttons start visible.
     */
    public void setVisibility() {
    	
		UsersManager um = UsersManager.getInstance();

    	
    	// "Administrador, Representante" shows all ten buttons.
    	if (um.get().getUserRoles().equals("Administrador, Representante")){
    		
        jButton1.setVisible(true);
        
           	jButton2.setVisible(true);
			// Finish stays enabled only when the user has a graphic signature and a non-empty real
			// name; with a signature but a name of "", it is disabled.
			if (um.get().getFirmaGrafica()!=null  && !(um.get().getUserRealName().equals(""))){
				jButton2.setEnabled(true);
			}
			else
			{
			jButton2.setEnabled(false);	
			}
    		        
			jButton3.setVisible(true);
	
			jButton4.setVisible(true);

			jButton5.setVisible(true);

			jButton6.setVisible(true);
			
			jButton7.setVisible(true);
	
			jButton8.setVisible(true);
        
        jButton9.setVisible(true);
    	}
    
    	
    	// "Administrador" alone is left with save, close and user administration; save is never
    	// touched here, so it keeps its default visibility.
    	if (um.get().getUserRoles().equals("Administrador")) {
	        jButton1.setVisible(false);
	        
           	jButton2.setVisible(false);
			
			jButton3.setVisible(false);
	
			jButton4.setVisible(false);

			jButton5.setVisible(false);

			jButton6.setVisible(true);
			
			jButton7.setVisible(false);
	
			jButton8.setVisible(true);
        
        jButton9.setVisible(false);
    	}
    	
    	
       // "Colaborador" hides finish, user administration and entity administration.
       if (um.get().getUserRoles().equals("Colaborador"))   {
    	
        jButton1.setVisible(true);
        
           	jButton2.setVisible(false);
			
			jButton3.setVisible(true);
	
			jButton4.setVisible(true);

			jButton5.setVisible(true);

			jButton6.setVisible(false);
			
			jButton7.setVisible(false);
	
			jButton8.setVisible(true);
        
           jButton9.setVisible(true);
        
		}
       // "Administrador, Colaborador" matches Colaborador but also shows user administration.
       if (um.get().getUserRoles().equals("Administrador, Colaborador")) {
    	   
   	        jButton1.setVisible(true);
	        
           	jButton2.setVisible(false);
						
			jButton3.setVisible(true);
	
			jButton4.setVisible(true);

			jButton5.setVisible(true);

			jButton6.setVisible(true);
			
			jButton7.setVisible(false);
	
			jButton8.setVisible(true);

           jButton9.setVisible(true);
           
  		}
       // "Representante" shows every button except user administration, and enables finish by the
       // same signature and name test.
       if (um.get().getUserRoles().equals("Representante")){
    		
        jButton1.setVisible(true);
        
           	jButton2.setVisible(true);
			if (um.get().getFirmaGrafica()!=null  && !(um.get().getUserRealName().equals(""))){
				jButton2.setEnabled(true);
			}
			else
			{
			jButton2.setEnabled(false);	
			}
    		        
			jButton3.setVisible(true);
	
			jButton4.setVisible(true);

			jButton5.setVisible(true);

			jButton6.setVisible(false);
			
			jButton7.setVisible(true);
	
			jButton8.setVisible(true);
        
        jButton9.setVisible(true);
    	}
    	
}
}
