/*
 * Swing panel for managing application users through a three-column table of name, role and
 * numeric ID, with the ID column hidden. The table is loaded from the users XML document, and a
 * text field plus a role combo feed the Add, Modify and Remove buttons. All three buttons share
 * one listener, which calls comportamientoAdd, comportamientoEdit or comportamientoElimina. Each
 * of these checks the table rows (duplicate name, empty name, between one and three
 * administrators), changes the model, then rewrites the whole users document through
 * comportamientoSave. New IDs come from a counter file read by counterRec and advanced by
 * counterIncr. Roles that include Representante also keep entries in the attributes and signature
 * files, through addRepresentante and eliminaRepresentante.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.UserConfig;
import com.ibm.sepblac.telematicas.common.UsersManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import noNamespace.ApplicationUsersDocument;
import noNamespace.AtributosUsuariosDocument;
import noNamespace.CountIDDocument;
import noNamespace.EntidadesDocument;
import noNamespace.UserType;

import org.apache.log4j.Logger;

public class PanelAdminUsuarios extends JPanel {

  
  /**
   * Only used to log the stack trace of exceptions that escape a button action.
   */
  static Logger logger = Logger.getLogger(PanelAdminUsuarios.class);

  int rowIndex;
  int colIndex;
  private JScrollPane jScrollPane = null;
  private JTable jTable = null; 
  private JButton boton;
  
  /**
   * Panel-level model; comportamientoAdd reads only its row count. The table built in generaLayout
   * uses a separate local model, which is passed to every action as modelo.
   */
  ModeloTabla_AdministracionUsuarios model=new ModeloTabla_AdministracionUsuarios();
  
  //flag para saber si ha habido error de usuario repetido;
  boolean repetido=false;
  /**
   * Used by counterIncr to get and save the counter document; eliminaRepresentante declares a
   * local FirmaManager with the same name that hides it.
   */
  FileManager fm=new FileManager();
  
  /**
   * Reads the stored counter again through counterRec, adds one and writes it back, so the file
   * always holds the next ID to hand out. Example: the file holds 7, the new user took 7, and 8 is
   * saved. Any read or write failure is rethrown to the caller.
   */
  public void counterIncr() throws Exception{
		long counter=counterRec();
		try{
			counter++;
			System.out.println("El resultado a incrementar es "+Long.toString(counter));
			CountIDDocument counterdoc=fm.documentoContador();
			counterdoc.setCountID(counter);
			fm.salvaContador(counterdoc);
		}
		catch(Exception e){
			// Rethrown unchanged, so the failure reaches the button listener, which logs it.
			throw e;
		}

	}
  
  /**
   * All components are built here, through initialize, so the panel is fully populated when
   * construction returns.
   */
  public PanelAdminUsuarios() {
    super();
    
    initialize();
  }

  
  /**
   * Comprueba que no hay usuarios repetidos al añadir
   * 
   * @param JTextField nombreUsuario
   * @param JComboBox rolUsuario
   * @param JTable tablaUsuario
   * @param ModeloTabla_AdministracionUsuarios modelo
   * @return boolean repetido
   */
  private boolean comprobacionUsuarioRepetido(JTextField nombreUsuario, JComboBox rolUsuario, JTable tablaUsuario, ModeloTabla_AdministracionUsuarios modelo){
	  	// The table and modelo are the same model in this panel, so the loop bound and the cell
	  	// reads stay in step; an empty table returns false.
	  	boolean repetido=false;  
	  	String usuarios="";
	    	int ind1=0;
	        int num_rows=modelo.getRowCount();  

	        
	        //condicion de comprobación de usuario repetido
	        //Comprobación de usuario repetido
	      	String compare=nombreUsuario.getText();
	      		for(ind1=0;ind1<modelo.getRowCount();ind1++)
	      		{
	      			usuarios=(String)tablaUsuario.getValueAt(ind1, 0);
	      			// Exact, case-sensitive match on the name column, so "ana" and "Ana" count as
	      			// different users.
	      			if(usuarios.equals(compare)){
	      				repetido=true;
	      				// Shown inside the loop, so the message appears once for every matching
	      				// row.
	      				UIMessageHandler.getInstance().showInfo(MensajesConstants.ERROR_USUARIO_REPETIDO);
	      			}
	      		}
	        
	        
	      	return repetido;
  }
  /**
   * Comprueba que no hay demasidos administradores
   * 
   * @param JTextField nombreUsuario
   * @param JComboBox rolUsuario
   * @param JTable tablaUsuario
   * @param ModeloTabla_AdministracionUsuarios modelo
   * @return boolean repetido
   */
  private boolean comprobacionMaxAdministradores(JTextField nombreUsuario, JComboBox rolUsuario, JTable tablaUsuario, ModeloTabla_AdministracionUsuarios modelo){
	  
	    // Counts rows whose role is one of the three administrator variants and reports true once
	    // three or more exist. That blocks a fourth administrator. Example: rows "Administrador",
	    // "Administrador, Colaborador", "Representante", "Administrador, Representante" give a
	    // count of 3, so the result is true.
	    final int MAX_ADMIN=3;
	  	int COUNT_ADMIN=0;
	  	boolean repetido=false;  
	  	String roles="";
	    	int ind1=0;
	        int num_rows=modelo.getRowCount();  

	        
	        //Comprobación de no mas de 3 administradores
	      	String compare="Administrador";
	      	String compare1="Administrador, Representante";
	      	String compare2="Administrador, Colaborador";
	      		

	      		for(ind1=0;ind1<modelo.getRowCount();ind1++)
	      		{
	      			// toString is needed because column 1 holds the role enum object for rows
	      			// loaded from the file and a String for rows added or edited from the combo.
	      			roles=tablaUsuario.getValueAt(ind1, 1).toString();
	      			if(roles.equals(compare)){
	      				COUNT_ADMIN++;
	      			}
	      			if(roles.equals(compare1)){
	      				COUNT_ADMIN++;
	      			}
	      			if(roles.equals(compare2)){
	      				COUNT_ADMIN++;
	      			}
	      		}        
	        
	      	// The test is >= rather than ==, so a table that already holds more than three
	      	// administrators also blocks additions.
	      	if(COUNT_ADMIN>=MAX_ADMIN)
	      		{
		      		repetido=true;
		      	
	      		}
	      	  		return repetido;
  }

  /**
   * Comprueba que hay más de un administrador
   * 
   * @param JTextField nombreUsuario
   * @param JComboBox rolUsuario
   * @param JTable tablaUsuario
   * @param ModeloTabla_AdministracionUsuarios modelo
   * @return boolean minimoAdmin, false si solo queda un administrador
   */
  private boolean comprobacionMinAdministradores(JTextField nombreUsuario, JComboBox rolUsuario, JTable tablaUsuario, ModeloTabla_AdministracionUsuarios modelo){
	  
	  final int MAX_ADMIN=3;
	  	int COUNT_ADMIN=0;
	  	// Defaults to true, so the result is false only when exactly one administrator row exists;
	  	// a table with no administrators also returns true.
	  	boolean minimoAdmin=true;  
	  	String roles="";
	    	int ind1=0;
	        int num_rows=modelo.getRowCount();  

	        
	        //Comprobación de que queda más de un administrador
	      	String compare="Administrador";
	      	String compare1="Administrador, Representante";
	      	String compare2="Administrador, Colaborador";
	      		

	      		for(ind1=0;ind1<modelo.getRowCount();ind1++)
	      		{
	      			roles=tablaUsuario.getValueAt(ind1, 1).toString();
	      			if(roles.equals(compare)){
	      				COUNT_ADMIN++;
	      			}
	      			if(roles.equals(compare1)){
	      				COUNT_ADMIN++;
	      			}
	      			if(roles.equals(compare2)){
	      				COUNT_ADMIN++;
	      			}
	      			
	      		}        
	        
	      	// Example: rows "Administrador, Colaborador" and "Representante" give a count of 1, so
	      	// the result is false and the caller refuses to remove or demote that administrator.
	      	if(COUNT_ADMIN==1)
	      		{
	      			minimoAdmin=false;
	      	
	      		}
	      	
	      	return minimoAdmin;
  }
  
  
  /**
   * Comprueba que el usuario no viene vacio
   * 
   * @param nombreUsuario
   * @param rolUsuario
   * @param tablaUsuario
   * @param modelo
   * @return boolean
   */
  private boolean comprobacionUsuarioVacio(JTextField nombreUsuario, JComboBox rolUsuario, JTable tablaUsuario, ModeloTabla_AdministracionUsuarios modelo){
	  
	  	boolean vacio=false;
	  	
	  	//Comprobación de usuario vacío
	      	String compare=nombreUsuario.getText();
	      		
	      		// Only the exact empty string is rejected; a name made only of spaces passes this
	      		// check.
	      		if(compare.equals("")){
	      			UIMessageHandler.getInstance().showInfo(MensajesConstants.ERROR_USUARIO_VACIO);
	      			vacio=true;
	      		}
	        
	      	return vacio;
  }
/**
 * Añade un representante al XML de atributos con atributos por defecto
 * 
 * @param id 
 */
private void addRepresentante(long id)
{
	// Appends a bare attributes entry holding only the ID and registers the same ID in the
	// signature file without a signature, then saves the attributes document. No duplicate check
	// is made, so calling it twice for one ID adds two entries.
	FileManager man=new FileManager();	
	AtributosUsuariosDocument doc=man.cargaFicheroAtributos();
	AtributosUsuariosDocument.AtributosUsuarios.Usuario user=doc.getAtributosUsuarios().addNewUsuario();
	user.setID(id);
	FirmaManager mia=new FirmaManager();
	mia.addRepresentantesinFirma(id);
	man.salvaFicheroAtributos(doc);
	
}

/**
 * Elimina un representante de los ficheros de atributos y de firmas
 * 
 * @param id de representante
 * @return true si el representante tiene entidades asociadas
 */
public boolean eliminaRepresentante(String id)
{  String idS=id;
	// Throws NumberFormatException if the ID text is not numeric; callers pass the hidden column
	// 2, which is always filled with Long.toString output.
	long idLong=Long.parseLong(id);
	
	boolean entidades_asociadas_entidades=false;
	boolean entidades_asociadas_atributos=false;
	int indice_usuario=-1;
	int indice_representante=-1;
	int indice_entidad=-1;
	
	FileManager man= new FileManager();
	FirmaManager fm=new FirmaManager();
	boolean entidades_asociadas=false;

	
	
	
	/***************************************************************/
	/*XML DE ATRIBUTOS*/
	/*If se elimina sin entidades asociadas en el fichero de atributos
	se elimina en el de firmas*/
	/***************************************************************/
	AtributosUsuariosDocument doc=man.cargaFicheroAtributos();
	doc.getAtributosUsuarios().getUsuarioArray();
	
	
	/***************************************************************/
	/*XML DE ENTIDADES*/
	/*Se recogen los id de representante que se indican en todas las entidades.*/
	/*Si se encuentra la id se notifica*/
	/*Si está asociado en una entidad hay que avisar*/
	/***************************************************************/
	EntidadesXMLManager mn=new EntidadesXMLManager();
	// First pass: scans every entity's list of representative IDs. Any match marks the user as
	// linked, and the two index variables keep the position of the last match only.
	EntidadesDocument ed=mn.generaDoc();
	int longitud_arrayEntidades=ed.getEntidades().sizeOfEntidadArray();
		for(int ind1=0;ind1<longitud_arrayEntidades;ind1++)
		{
				int longitud_arrayRepresentantes_entidad=ed.getEntidades().getEntidadArray(ind1).sizeOfIDrepresentanteArray();
				for(int ind=0;ind<longitud_arrayRepresentantes_entidad;ind++)
				{				long valida=ed.getEntidades().getEntidadArray(ind1).getIDrepresentanteArray(ind);
		
							// Negative IDs are skipped; 0 is the first user's ID.
							if(valida>=0){
								if(Long.parseLong(id)==valida){
									entidades_asociadas_entidades=true;
									entidades_asociadas=true;
									System.out.println("TIENE ENTIDADES ASOCIADAS");
									indice_representante=ind;
									indice_entidad=ind1;
								}
									
							}
						}
					}
				
		
		

		
		// Second pass over the attributes entries; the linked flag from the entities pass must
		// already be set before this loop runs.
		for(int ind1=0;ind1<doc.getAtributosUsuarios().sizeOfUsuarioArray();ind1++)
		{
					
					// Only users whose attribute entry lists no entities and who are linked to no
					// entity in the entities file are removed; the signature, and the current user's
					// graphic signature and real name when that user is the one removed, are cleared
					// and both files are saved in the same step.
					if( ( doc.getAtributosUsuarios().getUsuarioArray(ind1).getID()) ==Long.parseLong(id))
					{	 
						 // An entry that lists one or more entities blocks removal even when no
						 // entity in the entities file points back to the user.
						 if(doc.getAtributosUsuarios().getUsuarioArray(ind1).getEntidadesArray().length>=1){
							 entidades_asociadas_atributos=true;
							 entidades_asociadas=true;
						 
						 }
						 else if(!entidades_asociadas_entidades){
						 indice_usuario=ind1;
						
						 // Removing shifts later entries down one place, so the entry that moves
						 // into this index is not visited by the next iteration.
						 doc.getAtributosUsuarios().removeUsuario(indice_usuario);
						 fm.removeRepresentanteFirma(Long.parseLong(id));
						 UsersManager um=UsersManager.getInstance();
							// The session user's signature and name are cleared only when that user is the one removed.
							if(um.get().getUserID()==idLong){
								um.get().setFirmaGrafica(null);
								um.get().setUserRealName("");
							}
						// Both documents are saved here; the entities document is written back
						// exactly as it was loaded.
						man.salvaFicheroAtributos(doc);	
						mn.salvaEntidades(ed);						 
						}
					}

				}
		// Message 28 appears when either source links the user; the returned flag tells
		// comportamientoElimina and comportamientoEdit to leave the table row unchanged.
		if(entidades_asociadas_entidades||entidades_asociadas_atributos)
		{
			UIMessageHandler.getInstance().showInfo(28);
			
		}
	return entidades_asociadas;
}

  /**
   * Both the duplicate and empty checks run before any branch, so either can show its message. The
   * admin cap is checked only when the chosen role includes Administrador. When all checks pass,
   * the current counter becomes the new ID, the row is inserted, the counter is advanced,
   * representative entries are created if needed, the field is cleared and the users file is
   * rewritten. If counterIncr throws, the inserted row stays in the table and the exception
   * reaches the listener.
   */
  public void comportamientoAdd(JTextField nombreUsuario, JComboBox rolUsuario, JTable tablaUsuario, ModeloTabla_AdministracionUsuarios modelo) throws Exception{

	//comprobacion de que el usuario está repetido
	boolean repetido=comprobacionUsuarioRepetido(nombreUsuario,rolUsuario,tablaUsuario,modelo);
	boolean vacio=comprobacionUsuarioVacio(nombreUsuario,rolUsuario,tablaUsuario,modelo);
	boolean adminmax=false;
	
	//comprobacion de maximo 3 administradores
	if(rolUsuario.getSelectedItem().equals("Administrador, Representante")||rolUsuario.getSelectedItem().equals("Administrador")||rolUsuario.getSelectedItem().equals("Administrador, Colaborador")){
		adminmax=comprobacionMaxAdministradores(nombreUsuario,rolUsuario,tablaUsuario,modelo);
		if(adminmax){
			UIMessageHandler.getInstance().showInfo(MensajesConstants.ERROR_MAXIMO_N_ADMIN);
			
		}

		

		
	}

	if(repetido==false&&vacio==false&&adminmax==false){
      // Reads the row count of the panel's own model field, not of modelo, which the table
      // displays.
      int ind = model.getRowCount(); 
		// Read before counterIncr, so the value the file held becomes this user's ID. Example: the
		// file holds 5, the row gets "5" and the file then holds 6.
		long contador=this.counterRec();
		

		modelo.insertRow(ind, new Object[] {
	            nombreUsuario.getText(), rolUsuario.getSelectedItem(),Long.toString(contador)});
	       
	       counterIncr();
	       // The two equals tests cannot both be true, so the XOR acts as OR: either
	       // representative role creates the attribute and signature entries.
	       if(rolUsuario.getSelectedItem().equals("Administrador, Representante")^rolUsuario.getSelectedItem().equals("Representante"))
	    	   addRepresentante(contador);
	       nombreUsuario.setText("");
	       comportamientoSave(tablaUsuario,modelo);
	}
  }
  
  /**
   * Needs a selected row. An administrator-type role is refused when it is the last administrator.
   * Pure administrator or collaborator roles are removed directly. Representative roles go through
   * eliminaRepresentante and are removed only if no entities are linked. With no selection a
   * message is shown and elimina_usuario stays false, so removeRow is never reached with -1.
   */
  public void comportamientoElimina(JTextField nombreUsuario, JComboBox rol,JTable tablaUsuario, ModeloTabla_AdministracionUsuarios modelo){
	  	  
	      boolean elimina=true;
	      boolean minimo=false;
	      boolean elimina_usuario=false;
	      //Hay que comprobar que al eliminar queda algún administrador
	      //COmprobar que hay al menos un administrador
	      int ind = tablaUsuario.getSelectedRow(); 
     
	      
	      
	      if(ind>=0){
		      String rolUsuario=tablaUsuario.getModel().getValueAt(ind,1).toString();
		      
		      // At most one of the three equals tests can be true, so the XOR chain is true for
		      // any one of the administrator roles.
		      if(rolUsuario.equals("Administrador, Representante")^rolUsuario.equals("Administrador")^rolUsuario.equals("Administrador, Colaborador"))
		      {
		    	  
		    	  minimo=comprobacionMinAdministradores(nombreUsuario,rol,tablaUsuario,modelo);
		    	  if(minimo==false){
		    		  	   
		    		  UIMessageHandler.getInstance().showInfo(MensajesConstants.ERROR_MINIMO_1_ADMIN);
		    		  elimina=false;
		    	  }
		      }
		      
		      if(elimina){
			      
			      // "Administrador, Representante" fails this test and falls through to the
			      // representative branch below, which decides whether the row can go.
			      if(rolUsuario.equals("Administrador, Colaborador")^rolUsuario.equals("Colaborador")^rolUsuario.equals("Administrador"))
			      {elimina_usuario=true;}
				      // Linked entities make eliminaRepresentante return true, which keeps the
				      // row.
				      if(rolUsuario.equals("Administrador, Representante")^rolUsuario.equals("Representante")){
					     
					      
					      
					      boolean entidades_asociadas=this.eliminaRepresentante((String)tablaUsuario.getValueAt(ind, 2));
					      if(!entidades_asociadas){elimina_usuario=true;}     
					      else{elimina_usuario=false;}
				      }
		      }
		      
	      }
	      else
	    	  UIMessageHandler.getInstance().showInfo(MensajesConstants.ERROR_USUARIO_NO_SELECCIONADO);
	      
	      if(elimina_usuario){
	       // The file is rewritten right after the model changes, so the users file always mirrors
	       // the table.
	       modelo.removeRow(ind);
	       nombreUsuario.setText("");
	       comportamientoSave(tablaUsuario,modelo);
	       } 
  }
  
  /**
   * Needs a selected row. All checks run against the rows before the edit, so the edited row still
   * counts in the admin totals. Admin-to-admin changes are always allowed, admin-to-other needs
   * another administrator to remain, and other-to-admin needs fewer than three administrators.
   * Four branches then handle representative before/after: kept, dropped (only if no entities are
   * linked), gained (entries created with the existing ID), or never involved. Each branch saves,
   * and if the edited row is the session user, updates that user's role and name in place.
   */
  public void comportamientoEdit(JTextField nombreUsuario, JComboBox rolUsuario, JTable tablaUsuario, ModeloTabla_AdministracionUsuarios modelo){

	  
	  	
	  	boolean cambios=true;
		boolean editar=false;

	  
		int ind = tablaUsuario.getSelectedRow();
		
		if(ind>=0){
		String rolUsuarioaEditar = rolUsuario.getSelectedItem().toString();
		String rolAnterior =tablaUsuario.getValueAt(ind, 1).toString();
		boolean vacio=comprobacionUsuarioVacio(nombreUsuario,rolUsuario,tablaUsuario,modelo);
		// Example: two administrators, and one is demoted to "Colaborador". The count of 2 keeps
		// minimo true, so the change is allowed.
		boolean minimo=comprobacionMinAdministradores(nombreUsuario,rolUsuario,tablaUsuario,modelo);
		boolean maximo=comprobacionMaxAdministradores(nombreUsuario,rolUsuario,tablaUsuario,modelo);
		

		//TODAS LAS COMPROBACIONES PARA QUE NO HAYA ERRORES ENTRE ADMINISTRADORES
		
		
		if(nombreUsuario.getText().equals((String)tablaUsuario.getValueAt(tablaUsuario.getSelectedRow(), 0)))
		{repetido=false;}
		else
		{ repetido=comprobacionUsuarioRepetido(nombreUsuario,rolUsuario,tablaUsuario,modelo);}
		

		
		
	      	if(rolAnterior.equals("Administrador, Representante")^rolAnterior.equals("Administrador")^rolAnterior.equals("Administrador, Colaborador"))
	      	{
		      	//SI SE EDITA UN ADMINISTRADOR HAY QUE COMPROBAR QUE QUEDA AL MENOS UNO
		      	//SOLO SE COMPRUEBA SI SE EDITA DE KEDARSE MENOS DE UN ADMIN
	      		//EN CASO CONTRATRIO QUE SE EDITE
		      	if(rolUsuarioaEditar.equals("Administrador")^rolUsuarioaEditar.equals("Administrador, Representante")^rolUsuarioaEditar.equals("Administrador, Colaborador"))
		      	{cambios=true;
			      
		      	}
		      	else{
		      		// When demoting an administrator the cap no longer applies, so only the
		      		// minimum check decides.
		      		maximo=false;
		    	  
		      		// XOR with false leaves the value unchanged, so this is true exactly when only
		      		// one administrator remains.
		      		if(!minimo^false)
		      		{
		      			cambios=false;
		      			UIMessageHandler.getInstance().showInfo("Debe quedar al menos un administrador");
		      		}
		      		else
		      		{cambios=true;}	      		
		      	}
	      	}

	      	else{
	      			if(rolUsuarioaEditar.equals("Administrador")^rolUsuarioaEditar.equals("Administrador, Representante")^rolUsuarioaEditar.equals("Administrador, Colaborador"))
	      		      {
	      			// maximo was counted with the edited row still non-admin, so a count of 3
	      			// means this promotion would make a fourth.
	      			if(maximo){
	      				cambios=false;
	      			UIMessageHandler.getInstance().showInfo("No puede haber más de tres administradores");
	      			}
	      			      			      		      	
	      		}
	      			
	      			
	      	}

	     
	      	
			
	        
	      	// A duplicate name stops every branch; its message was already shown by the check.
	      	if(!repetido){
	

	      		if( !vacio && cambios)


	      			{ 

	      			if( (rolAnterior.equals("Administrador, Representante"))^(rolAnterior.equals("Representante")))
	      			{

	      				if( (rolUsuarioaEditar.equals("Administrador, Representante"))^(rolUsuarioaEditar.equals("Representante")) ){	      
	      					editar=true;		
							String usuarioEditado=nombreUsuario.getText().toString();
							rolUsuarioaEditar = rolUsuario.getSelectedItem().toString();
	
	
							
							tablaUsuario.setValueAt(usuarioEditado,ind, 0);
							tablaUsuario.setValueAt(rolUsuarioaEditar,ind, 1);
							comportamientoSave(tablaUsuario,modelo);
							 
						       
						       //cambiar usuario actual si es ese
						       String longNum=tablaUsuario.getValueAt(ind, 2).toString();
						       UsersManager um = UsersManager.getInstance();
								// Keeps the running session in step with the edit without
								// reloading the users file.
								if ( um.get().getUserID() == Long.parseLong(longNum) ) {
									//Usuario actual
									
									
									um.get().setUserRoles(rolUsuarioaEditar);
									um.get().setUserName(nombreUsuario.getText());
									
								}
	      				}
	      			
	      			
				      	else{
					      	//Se quiere eliminar el rol de representante
					      	//Hay que ver que no tiene entidades asociadas y poder eliminarlo si las tiene, no
					      	//eliminarlo
					      	boolean entidades_asociadas=this.eliminaRepresentante((String)tablaUsuario.getValueAt(ind, 2));
					      	if(!entidades_asociadas)  {
						      	editar=true;
								String usuarioEditado=nombreUsuario.getText().toString();
								rolUsuarioaEditar = rolUsuario.getSelectedItem().toString();
		
		
								
								tablaUsuario.setValueAt(usuarioEditado,ind, 0);
								tablaUsuario.setValueAt(rolUsuarioaEditar,ind, 1);
								comportamientoSave(tablaUsuario,modelo);
								 
							       
							       //cambiar usuario actual si es ese
								UsersManager um = UsersManager.getInstance();
							       String longNum=tablaUsuario.getValueAt(ind, 2).toString();
									if ( um.get().getUserID() == Long.parseLong(longNum) ) {
										//Usuario actual
										
										
										um.get().setUserRoles(rolUsuarioaEditar);
										um.get().setUserName(nombreUsuario.getText());
									}
						      } 
						}
	      			   }
					else{
						if( (rolUsuarioaEditar.equals("Administrador, Representante"))^(rolUsuarioaEditar.equals("Representante")) ){
							editar=true;
							String longNum=tablaUsuario.getValueAt(ind, 2).toString();
							String usuarioEditado=nombreUsuario.getText().toString();
							rolUsuarioaEditar = rolUsuario.getSelectedItem().toString();
	
	
							
							tablaUsuario.setValueAt(usuarioEditado,ind, 0);
							tablaUsuario.setValueAt(rolUsuarioaEditar,ind, 1);
							// The existing hidden ID is reused, so the counter is not advanced
							// when a user gains the representative role.
							this.addRepresentante(Long.parseLong(longNum));
							comportamientoSave(tablaUsuario,modelo);
							 
						       
						       //cambiar usuario actual si es ese
								UsersManager um = UsersManager.getInstance();
							       
									if ( um.get().getUserID() == Long.parseLong(longNum) ) {
										//Usuario actual
										um.get().setUserRoles(rolUsuarioaEditar);
										um.get().setUserName(nombreUsuario.getText());
									}
							}
					
					
					
										
					else
					{//EN CASO DE QUE NO SE USE ROL REPRESENTANTE SE EDITA DIRECTAMENTE
						String longNum=tablaUsuario.getValueAt(ind, 2).toString();
						String usuarioEditado=nombreUsuario.getText().toString();
						rolUsuarioaEditar = rolUsuario.getSelectedItem().toString();
	
	
						
						tablaUsuario.setValueAt(usuarioEditado,ind, 0);
						tablaUsuario.setValueAt(rolUsuarioaEditar,ind, 1);
						comportamientoSave(tablaUsuario,modelo);
						 
						       
						//cambiar usuario actual si es ese
						UsersManager um = UsersManager.getInstance();
					       
							if ( um.get().getUserID() == Long.parseLong(longNum) ) {
								//Usuario actual
								um.get().setUserRoles(rolUsuarioaEditar);
								um.get().setUserName(nombreUsuario.getText());
							}
					}
	      			}
			}
		}
      
	
  }
  
	}
	/**
	 * Parses counterID.xml on every call, from the conf directory under the path in the
	 * instalacion.common parameter, so no value is cached between adds. Any parse or I/O error is
	 * rethrown.
	 */
	public long counterRec() throws Exception{
		try{
			CountIDDocument counterdoc=CountIDDocument.Factory.parse(new File( Config.getParameter("instalacion.common") + "/" + "conf/counterID.xml" ));
			long counter=counterdoc.getCountID();
	
			return counter;
		}
		catch(Exception e){
			throw e;
		}
	
	}
  /**
   * Makes the table the single source for the users file: every stored user is removed, then one
   * entry is appended per table row. If the users document cannot be read, an error is shown and
   * nothing is written.
   */
  public void comportamientoSave(JTable tablaUsuario, ModeloTabla_AdministracionUsuarios modelo)
  {
	  FileManager man=new FileManager();
		ApplicationUsersDocument myDoc=man.getDocumentoUsuarios();
		
		UserType arrayUsers[]=new UserType[0];
		
		if(myDoc!=null)
		 arrayUsers=myDoc.getApplicationUsers().getUserArray();
		else{
			UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_ENTRADA_FICHERO_USUARIOS);
			return;
		}
		
	
		for (int ind1 = 0; ind1 < arrayUsers.length; ind1++) {
			
			UserType user = arrayUsers[ind1];
			
			// Always index 0, because each removal shifts the rest down; the array length captured
			// earlier bounds the loop. Example: three stored users cause three removals at index
			// 0.
			myDoc.getApplicationUsers().removeUser(0);
		}
		
		

		 for (int ind1=0; ind1 < modelo.getRowCount();ind1++)
		 {
		     UserType newUser = myDoc.getApplicationUsers().addNewUser();
		     newUser.setUsername((String)tablaUsuario.getValueAt(ind1, 0));
		     String roles=tablaUsuario.getValueAt(ind1, 1).toString();
		     // The role text must match one of the schema's role values; the table holds combo
		     // items or values loaded from the file.
		     noNamespace.UserType.Roles.Enum e=noNamespace.UserType.Roles.Enum.forString(roles);
		     newUser.setRoles(e);
		     // Column 2 holds Strings in every row, because both loading and adding store the ID
		     // with Long.toString, so this cast holds.
		     newUser.setUserID(Long.parseLong(	(String)tablaUsuario.getValueAt(ind1, 2)));
		    
		     
		 }
		
		 man.setFicheroUsuarios(myDoc);
	}
		 
	 
  	
  	

  

  
  /**
   * Copies the selected row into the edit field and combo. The index mapping follows the order of
   * items added in generaLayout: 0 Administrador, 1 Colaborador, 2 Representante, 3 Administrador,
   * Colaborador, 4 Administrador, Representante. An unmatched role falls back to 1. The final
   * setSelectedIndex decides what the combo shows.
   */
  public void comportamientoSelecciona(int selected,JTable tablaUsuario,JTextField nombreUsuario,JComboBox rolUsuario){  
		
	      int indiceCombo=1;
	      int ind = selected; 
	      nombreUsuario.setText((String)tablaUsuario.getValueAt(ind,0));
	  	  String compare=tablaUsuario.getValueAt(ind,1).toString();

	 	  rolUsuario.setSelectedItem( new Object[] {
	            tablaUsuario.getValueAt(ind,1)});
	 	  
	 	  if(compare.equals("Administrador")){ indiceCombo=0;}
	 	  
	 	  if(compare.equals("Representante")){indiceCombo=2;}
	 	  
	 	  if(compare.equals("Colaborador")){indiceCombo=1;}
	 	  
	 	  if(compare.equals("Administrador, Colaborador")){indiceCombo=3;}
	 	  
	 	  if(compare.equals("Administrador, Representante")){indiceCombo=4;}
	 	  
	 	  rolUsuario.setSelectedIndex(indiceCombo); 
	 	  
	 	 System.out.println("User ID = "+tablaUsuario.getValueAt(ind,2));
	}
  
  /**
   * Single selection means the listener's minimum index is the only selected row. An empty
   * selection, such as after a row is removed, is ignored and leaves the fields as they were.
   */
  private void escucharSeleccion(final JTable tablaUsuariosPasada,final JTextField nombreUsuario,final JComboBox rolUsuario){
	//##########################Selector de fila############

	        tablaUsuariosPasada.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);   

	      
	        // Obtiene el selector de filas.
	        ListSelectionModel rowSM = tablaUsuariosPasada.getSelectionModel();
	        
      rowSM.addListSelectionListener(new ListSelectionListener() {
			
			/**
			 * Carga la fila seleccionada en los campos de edición
			 * 
			 * @param ev - el evento  lanzado
			 */
			public void valueChanged(ListSelectionEvent ev) {
				ListSelectionModel lsm = (ListSelectionModel)ev.getSource();
				if (!lsm.isSelectionEmpty()) {
		          
		            
					// Encuentra la fila seleecionada
					int selectedRow = lsm.getMinSelectionIndex();
					comportamientoSelecciona(selectedRow,tablaUsuariosPasada,nombreUsuario,rolUsuario);
					}
			}
				
		});
			
		}
  /**
   * Rows are inserted at their array index, so the table order follows the file. The role column
   * receives the enum object and the ID a String, matching rows added later.
   */
  private void cargaTablaInicio(UserType arrayUsers[],ModeloTabla_AdministracionUsuarios modelo){
	  
	  
	  for (int ind = 0; ind < arrayUsers.length; ind++) {
		    
		    UserType user = arrayUsers[ind];
		    modelo.insertRow(ind, new Object[] {
		            user.getUsername(), user.getRoles(),Long.toString(user.getUserID())});
		    
		    
		}
	  
  }
  /**
   * The document must be non-null; generaLayout checks that before calling.
   */
  public UserType[] cargaUsuario(ApplicationUsersDocument document){
		
		UserType arrayUsers[]=document.getApplicationUsers().getUserArray();
		
		return arrayUsers;
  }
  /**
   * Only prints the session user's name, ID, roles and graphic signature to standard output.
   */
  private void leeUsuario(){
	  
		  UsersManager um=UsersManager.getInstance();

		  UserConfig user = UsersManager.getInstance().get();
		  
		  System.out.println ("Usuario nombre "+user.getUserName());
		  System.out.println ("Usuario nombre "+user.getUserID());
		  System.out.println ("Usuario nombre "+user.getUserRoles());
		  System.out.println ("Usuario nombre "+user.getFirmaGrafica());
	  
  }
  /**
   * Builds the whole panel and loads users from the file; if that fails, a message is shown and
   * the table starts empty. The columns are added before any cell is inserted or column 2 is
   * sized, since those calls need three columns. The ID column is kept in the model but shown at
   * zero width. Listeners are wired last, on the same model that is passed to every action.
   */
  private void generaLayout(){
	  JPanel mamposteria=new JPanel();
	  mamposteria.setMaximumSize(new Dimension(100, 50));
	  mamposteria.setMinimumSize(new Dimension(100, 50));
	  mamposteria.setPreferredSize(new Dimension(100, 50));
	  
      JPanel global1 = new JPanel(new BorderLayout());	
      JPanel global3 = new JPanel(new BorderLayout());
      JPanel global4 = new JPanel(new BorderLayout());
      global4.add(global3, BorderLayout.NORTH);
      
      JPanel internoGlobal = new JPanel(new BorderLayout());
      JLabel gpu = new JLabel("Perfiles de Usuarios");
      gpu.setFont(new Font(gpu.getFont().getName(),Font.BOLD, 11));
      
      internoGlobal.add(gpu,BorderLayout.WEST);
      final JTextField nombreUsuarioEditar=new JTextField(20);
  	  nombreUsuarioEditar.setDocument(new JTextFieldLimit(80));

      nombreUsuarioEditar.setToolTipText("Introduzca el nombre de Usuario");

      final JComboBox rolUsuarioEditar = new JComboBox();
      rolUsuarioEditar.setToolTipText("Elija el perfil");

      // This local model hides the field of the same name; it is the model the table shows and the
      // one every action receives.
      final ModeloTabla_AdministracionUsuarios model = new ModeloTabla_AdministracionUsuarios();
      JTable tablaUsuarios = new JTable(model);
      tablaUsuarios.getTableHeader().setReorderingAllowed(false);
      
      UserConfig user=new UserConfig();

      JScrollPane tablePane = new JScrollPane(tablaUsuarios);
      JPanel southPanel=new JPanel();
      JPanel internalSouthPanel=new JPanel();
      JPanel edicionPanel=new JPanel();

	  JButton boton=new JButton("Añadir");
	  JButton boton1=new JButton("Eliminar");

	  JButton boton3=new JButton("Modificar");

      FileManager man=new FileManager();
  		ApplicationUsersDocument myDoc=man.getDocumentoUsuarios();
  		
  		UserType usuarios[]=new UserType[0];
  		
  		if(myDoc!=null)
  		usuarios=cargaUsuario(myDoc);	
  		else
  			UIMessageHandler.getInstance().showInfo("Error en la lectura de fichero de usuarios");
  		
      // The order of these items is the index mapping that comportamientoSelecciona relies on.
      rolUsuarioEditar.addItem("Administrador");
      rolUsuarioEditar.addItem("Colaborador");
      rolUsuarioEditar.addItem("Representante");
      rolUsuarioEditar.addItem("Administrador, Colaborador");
      rolUsuarioEditar.addItem("Administrador, Representante");

      edicionPanel.setLayout(new FlowLayout());
      edicionPanel.add(nombreUsuarioEditar);
      edicionPanel.add(rolUsuarioEditar);
      
      internalSouthPanel.setLayout(new FlowLayout());
      JPanel finalSouthPanel=new JPanel();
      finalSouthPanel.setLayout(new GridLayout(1,2));

      

      internalSouthPanel.add(boton);
      internalSouthPanel.add(boton1);

      internalSouthPanel.add(boton3);
      
      

      southPanel.setLayout(new GridLayout(0,1));  
    
      southPanel.add(edicionPanel);
      southPanel.add(internalSouthPanel);
      
    
      
      JLabel certif=new JLabel("Certificado SEPBLAC ");
      certif.setFont(new Font(gpu.getFont().getName(),Font.BOLD, 11));
      JPanel uiPanel=new JPanel(new BorderLayout());
   
   

      // finalSouthPanel uses GridLayout, which ignores the BorderLayout constraints, so these two
      // panels are laid out in the order they are added.
      finalSouthPanel.add(new SetMailSize(),BorderLayout.WEST);
      finalSouthPanel.add(new ImportCertif(),BorderLayout.EAST);
      
      global1.add(southPanel, BorderLayout.SOUTH);



      //Cargar perfiles de usuario, flujo normal

      
      leeUsuario();
      
      model.addColumn("Usuario");
      model.addColumn("Perfil");
      model.addColumn("userID");
      
      // Zero widths hide the ID while comportamientoSave, comportamientoEdit and
      // comportamientoElimina still read it from column 2.
      tablaUsuarios.getColumnModel().getColumn(2).setMaxWidth(0);
      tablaUsuarios.getColumnModel().getColumn(2).setMinWidth(0);
      tablaUsuarios.getColumnModel().getColumn(2).setPreferredWidth(0);
      
      
      
      tablaUsuarios.getColumnModel().getColumn(1).setResizable(false);
      tablaUsuarios.getColumnModel().getColumn(0).setResizable(false);
      tablaUsuarios.getColumnModel().getColumn(2).setResizable(false);
      
      cargaTablaInicio(usuarios,model);
      
      manejoEventos(boton,boton1,boton3,tablaUsuarios,nombreUsuarioEditar,rolUsuarioEditar,model,tablePane);

      escucharSeleccion(tablaUsuarios,nombreUsuarioEditar,rolUsuarioEditar);

      

      global1.add(internoGlobal,BorderLayout.NORTH);
      global1.add(tablePane, BorderLayout.CENTER);



      global1.setBorder(BorderFactory.createEtchedBorder());
      global1.setMaximumSize(new Dimension(100, 200));
      global1.setPreferredSize(new Dimension(100, 200));

      // Relies on the BorderLayout set in initialize; global1, added without a constraint, goes to
      // the centre.
      this.add(mamposteria,BorderLayout.NORTH);
      this.add(finalSouthPanel,BorderLayout.SOUTH);
      this.add(global1);
      setVisible(true);


  }
  /**
   * One listener serves all three buttons and dispatches by source identity. After any action it
   * refreshes the menus of the PanelPrincipal two parents up. If the panel is not nested that way,
   * the cast or null access throws, and the catch only logs it, as it does for exceptions from the
   * actions.
   */
  public void manejoEventos(JButton botonA,JButton botonB,JButton botonD,final JTable tablaUsuario,final JTextField nombreUsuario,final JComboBox rolUsuario,final ModeloTabla_AdministracionUsuarios model,final JScrollPane tablePane){
	  
	  ActionListener al=new ActionListener(){
		  public void actionPerformed(ActionEvent evento){
			  Object obj=evento.getSource();
			  
			  try{
			  
			  if(obj==botonA){
				  comportamientoAdd(nombreUsuario,rolUsuario,tablaUsuario,model);
			  };
			
			  if(obj==botonD){
				  comportamientoEdit(nombreUsuario,rolUsuario,tablaUsuario,model);
			  };
			  
				

				  if(obj==botonB){

					  comportamientoElimina(nombreUsuario,rolUsuario,tablaUsuario,model);
					    
				  };
				  
				  //refrescar la interfaz
				  ((PanelPrincipal) getParent().getParent()).refreshPanelMenus();
				  
			  }catch(Exception e) {
			    	logger.error(InterfazUtils.getStackTrace(e));

			  }
			  
			  
		  }
	  };
	  
	  botonA.addActionListener(al);
	  botonB.addActionListener(al);
	  botonD.addActionListener(al);
  }
  
  /**
   * The layout must be set before generaLayout adds children with BorderLayout constraints.
   */
  private void initialize() {
	  this.setLayout(new BorderLayout());
      generaLayout();
  }

}
