/*
 * Reads and writes the XML configuration documents kept in the conf folder under the
 * instalacion.common directory. The ID counter and entity list are plain XMLBeans files, while the
 * users and user-attributes files are stored enciphered through SecurityManager. An enciphered
 * file is loaded by deciphering it into java.io.tmpdir, parsing the plain copy and deleting that
 * copy in a finally block. It is saved by writing a plain copy to tmpdir, enciphering it into conf
 * and deleting the copy. The public get and set methods wrap these steps in a Locks lock on the
 * conf folder, and the consistency methods use them to make sure the logged-in user from
 * UsersManager has an entry in each document.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.UsersManager;
import com.ibm.sepblac.telematicas.seguridad.SecurityConstants;
import com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import noNamespace.ApplicationUsersDocument;
import noNamespace.AtributosUsuariosDocument;
import noNamespace.CountIDDocument;
import noNamespace.EntidadesDocument;
import noNamespace.UserType;

import org.apache.log4j.Logger;

/**
 * Gestiona los ficheros de configuracion.
 */
public class FileManager{
  
	/**
	 * Shared by every instance; several failures below are recorded here as full stack traces
	 * instead of being thrown.
	 */
	static Logger logger = Logger.getLogger(FileManager.class);

	/**
	 * Holds no state of its own; each method rebuilds its paths from Config and java.io.tmpdir on
	 * every call.
	 */
	public FileManager(){
	}
    /**
     * Overwrites conf/counterID.xml with the given counter document; unlike most methods here, it
     * passes any failure on to the caller.
     */
    public void salvaContador(CountIDDocument counterdoc) throws Exception{
        try{
        	counterdoc.save(new File(Config.getParameter("instalacion.common")+"/conf/counterID.xml"));
		
        }catch(Exception e) {
            throw(e);
        }
    }
    
    /**
     * Makes sure the user ID that UsersManager reports for the logged-in user appears in the users
     * document, appending a bare entry and saving it when it is missing.
     */
    public void  consistenciaUsuarios(long id){
    	boolean encontrado=false;
    	UsersManager um = UsersManager.getInstance();
		long mio = um.get().getUserID();
		
    	// Loaded under the conf lock; getDocumentoUsuarios returns null on any failure, and the
    	// next line would then throw NullPointerException.
    	ApplicationUsersDocument document = getDocumentoUsuarios();
		
		System.out.println("Número de usuarios:"+document.getApplicationUsers().getUserArray().length );	
		// Linear scan by user ID; the loop does not stop at the first match, and duplicate IDs
		// just leave encontrado true.
		for(int ind=0; ind<document.getApplicationUsers().sizeOfUserArray();ind++){
			if(mio==document.getApplicationUsers().getUserArray(ind).getUserID()){
				encontrado=true;
			}
		}//for	
		if(!encontrado){
			// Only userID is set on the new entry, and the save goes straight through
			// salvaFicheroUsuarios, after getDocumentoUsuarios has already released the lock.
			UserType newUser = document.getApplicationUsers().addNewUser();
			newUser.setUserID(mio);
			this.salvaFicheroUsuarios(document);
		}
    }//consistenciaUsuarios
    /**
     * Same check as consistenciaUsuarios, run against the attributes document and its Usuario ID
     * field.
     */
    public void  consistenciaAtributosUsuarios(long id){
    	boolean encontrado=false;
    	UsersManager um = UsersManager.getInstance();
		long mio = um.get().getUserID();
		
    	// Loading through cargaFicheroAtributos already re-saves the enciphered file, so a missing
    	// entry leads to a second save below.
    	AtributosUsuariosDocument document = getDocumentoAtributos();
		
		System.out.println("Número de usuarios:"+document.getAtributosUsuarios().getUsuarioArray().length );	
		for(int ind=0; ind<document.getAtributosUsuarios().sizeOfUsuarioArray();ind++){
			if(mio==document.getAtributosUsuarios().getUsuarioArray(ind).getID()){
				encontrado=true;
				System.out.println("Consistencia de atributos OK");
				
			}
		}//for	
		
		if(!encontrado){
			System.out.println("Consistencia de atributos invalida");
			AtributosUsuariosDocument.AtributosUsuarios.Usuario newUser = document.getAtributosUsuarios().addNewUsuario();
			newUser.setID(mio);
			this.salvaFicheroAtributos(document);	
		
		}
      	
    }//consistenciaAtributosUsuarios
    
    
    /**
     * Parses conf/counterID.xml; any parse or I/O error yields null without logging, so a caller
     * must check for null before passing the result to salvaContador.
     */
    public  CountIDDocument documentoContador(){
    	 try{
        	CountIDDocument counterdoc = CountIDDocument.Factory.parse(new File(Config.getParameter("instalacion.common")+"/conf/counterID.xml"));
		
            return counterdoc;
        }catch(Exception e){
           return null;
        }
    }      
        
    /**
     * Plain, unenciphered read of conf/entidades.xml; on failure it logs the stack trace and
     * returns null.
     */
    public EntidadesDocument cargaFicheroEntidades() {
        try{
    	   	File doc = new File(Config.getParameter("instalacion.common")+"/conf/entidades.xml");

            EntidadesDocument document = EntidadesDocument.Factory.parse(doc);
          
            return document;                                            
        }catch(Exception e){
			logger.error("Error en recuperacion de fichero de entidades");
			// Renders the stack trace into a string so that log4j records it as a single error
			// message; the same pattern repeats throughout both classes.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter (sw);
			e.printStackTrace (pw);
			String traza = sw.toString();
			logger.error(traza);            
            return null;
        } 
    }

    /**
     * Writes a plain copy to tmpdir+AtributosUsuarios.xml, then enciphers it into the conf folder
     * with the user-attributes node pattern and the key-pw password from Config.
     */
    public void salvaFicheroAtributos(AtributosUsuariosDocument myDoc){
    	
    	File fichSalvado = new File(System.getProperty("java.io.tmpdir")+"AtributosUsuarios.xml");
    	try{
    	    	   	

            SecurityManager man = new SecurityManager();
 			// Saving must come before cypher, which reads the plain copy from tmpdir.
 			myDoc.save(fichSalvado);
            // The pattern is set before cypher; the users file uses USERS_NODE_PATTERN instead.
            man.setCypherPattern(SecurityConstants.USERSATT_NODE_PATTERN);
 		    man.cypher(System.getProperty("java.io.tmpdir")+"AtributosUsuarios.xml",Config.getParameter("instalacion.common")+"/conf/","A80599459",Config.getParameter("key-pw"));
    	}catch(Exception e){
			logger.error("Ha fallado el salvado del fichero de atributos de usuario");
    		StringWriter sw = new StringWriter();
    		PrintWriter  pw = new PrintWriter (sw);
    		e.printStackTrace (pw);
    		String traza = sw.toString();
    		logger.error(traza);  
    	}finally{
    		// Deletes the plain copy whether or not enciphering worked; failures are only logged
    		// and never reach the caller.
    		fichSalvado.delete();
    	}
    	
    	
    } 
    /**
     * Deciphers conf/AtributosUsuarios.xml into tmpdir, parses the plain copy, then re-saves it
     * enciphered through salvaFicheroAtributos before returning it; on any failure it logs and
     * returns null.
     */
    public AtributosUsuariosDocument cargaFicheroAtributos(){
    	File doc = new File(System.getProperty("java.io.tmpdir")+"AtributosUsuarios.xml");
    	try{
    	

            SecurityManager sm = new SecurityManager();

             // decypher is given tmpdir as its output folder, and the parse below expects the
             // plain result at tmpdir+AtributosUsuarios.xml.
             sm.decypher(Config.getParameter("instalacion.common")+"/conf/AtributosUsuarios.xml",  System.getProperty("java.io.tmpdir"),"IBM","A80599459",Config.getParameter("key-pw"));
             AtributosUsuariosDocument  usuariosAtributosDoc = AtributosUsuariosDocument.Factory.parse(doc);
             // Deleted right after parsing so that the save below writes a fresh temp file; the
             // delete in finally then returns false if the file is already gone.
             doc.delete();
			  System.out.println("Fichero salvado");
			 //si no he tenido problemas al recuperarlo salvo el fichero
			 salvaFicheroAtributos(usuariosAtributosDoc);
			 
			 return usuariosAtributosDoc;
    	}catch(Exception e){
			logger.error("Error en recuperacion fichero de Atributos de Usurios");
    		StringWriter sw = new StringWriter();
    		PrintWriter  pw = new PrintWriter (sw);
    		e.printStackTrace (pw);
    		String traza = sw.toString();
    		logger.error(traza);  
			return null;
    	}finally{
    		doc.delete();
    	}
    }
    
    /**
     * Deciphers conf/users.xml into tmpdir and parses the plain copy, returning null after logging
     * if either step fails; within this class only getDocumentoUsuarios calls it, while holding
     * the conf lock.
     */
    private ApplicationUsersDocument cargaDocumentoUsuarios(){
    	ApplicationUsersDocument document = null;
    	File doc = new File(System.getProperty("java.io.tmpdir")+"users.xml");
        try{
    	
    		SecurityManager sm = new SecurityManager();

    		sm.decypher(Config.getParameter("instalacion.common")+"/conf/users.xml",  System.getProperty("java.io.tmpdir"),"IBM","A80599459",Config.getParameter("key-pw"));
    		document = ApplicationUsersDocument.Factory.parse(doc);        
    		
    	} catch(Exception e){
        	logger.error("Ha habido un error en la carga del fichero de usuarios");
    		StringWriter sw = new StringWriter();
    		PrintWriter  pw = new PrintWriter (sw);
    		e.printStackTrace (pw);
    		String traza = sw.toString();
    		logger.error(traza);  
        } finally{
        	// Removes the plain copy on success and on failure alike.
        	doc.delete();
        }
      return document;
    }//cargaDocumentoUsuarios
    /**
     * Writes a plain copy to tmpdir+users.xml, enciphers it into conf with USERS_NODE_PATTERN and
     * deletes the copy in finally; setFicheroUsuarios calls it under the lock and
     * consistenciaUsuarios calls it directly.
     */
    private void salvaFicheroUsuarios(ApplicationUsersDocument myDoc){
    	File fichSalvado = new File(System.getProperty("java.io.tmpdir")+"users.xml");
    	try{
    		myDoc.save(fichSalvado);
    	 
    		SecurityManager man = new SecurityManager();
            man.setCypherPattern(SecurityConstants.USERS_NODE_PATTERN);
 		    man.cypher(System.getProperty("java.io.tmpdir")+"users.xml",Config.getParameter("instalacion.common")+"/conf/","A80599459",Config.getParameter("key-pw"));
    	}catch(Exception e){
        	logger.error("Ha habido un error en el salvado del fichero de usuarios");
    		StringWriter sw = new StringWriter();
    		PrintWriter  pw = new PrintWriter (sw);
    		e.printStackTrace (pw);
    		String traza = sw.toString();
    		logger.error(traza);
    	}finally{
    		fichSalvado.delete();
    	}
    }//salvaFicheroUsuarios   
    /**
     * Deciphers conf/users.xml into the user subfolder of tmpdir and leaves the plain file there
     * for cifraFicheroUsuariosLimpio; failures are logged and rethrown.
     */
    public void descifraFicheroUsuariosLimpio() throws Exception{
    	try{
        	SecurityManager sm = new SecurityManager();

            //descifro el fichero de usuarios en la carpeta user
            sm.decypher(Config.getParameter("instalacion.common")+"/conf/users.xml",  System.getProperty("java.io.tmpdir")+"/user/","IBM","A80599459",Config.getParameter("key-pw"));
    		
    	}catch(Exception e){
        	logger.error("Ha habido un error en el salvado del fichero de usuarios");
    		StringWriter sw = new StringWriter();
    		PrintWriter  pw = new PrintWriter (sw);
    		e.printStackTrace (pw);
    		String traza = sw.toString();
    		logger.error(traza);   		
    		throw e;
    	}
    }//descifraFicheroUsuariosLimpio
    /**
     * Enciphers tmpdir/user/users.xml into tmpdir/user_cifrado with the users node pattern, so the
     * plain file must already be in the user folder; errors are only logged.
     */
    public void cifraFicheroUsuariosLimpio(){
    	try{
    		SecurityManager sm = new SecurityManager();
            sm.setCypherPattern(SecurityConstants.USERS_NODE_PATTERN);
     		File fichSalvado = new File(System.getProperty("java.io.tmpdir")+"/user/users.xml");
        	System.out.println(System.getProperty("java.io.tmpdir"));
     		sm.cypher(System.getProperty("java.io.tmpdir")+"/user/users.xml",System.getProperty("java.io.tmpdir")+"/user_cifrado/","A80599459",Config.getParameter("key-pw"));
            
    	}catch(Exception e){
        	logger.error("Ha habido un error en el salvado del fichero de usuarios");
    		StringWriter sw = new StringWriter();
    		PrintWriter  pw = new PrintWriter (sw);
    		e.printStackTrace (pw);
    		String traza = sw.toString();
    		logger.error(traza);   		
    	}
    }//cifra 
    /**
     * Attributes counterpart of descifraFicheroUsuariosLimpio, except that failures are only
     * logged, not rethrown.
     */
    public void descifraFicheroAtributosLimpio(){
    	try{
            SecurityManager sm = new SecurityManager();

            //descifro el fichero de atributos en la carpeta user
            sm.decypher(Config.getParameter("instalacion.common")+"/conf/AtributosUsuarios.xml",  System.getProperty("java.io.tmpdir")+"/user/","IBM","A80599459",Config.getParameter("key-pw"));
        	
    	}catch(Exception e){
        	logger.error("Ha habido un error en el salvado del fichero de usuarios");
    		StringWriter sw = new StringWriter();
    		PrintWriter  pw = new PrintWriter (sw);
    		e.printStackTrace (pw);
    		String traza = sw.toString();
    		logger.error(traza);   		
    	}
    	
    }
    /**
     * Attributes counterpart of cifraFicheroUsuariosLimpio, using the user-attributes pattern and
     * rethrowing failures after logging them.
     */
    public void cifraFicheroAtributosLimpio() throws Exception{
    	try{
    		SecurityManager sm = new SecurityManager();
            sm.setCypherPattern(SecurityConstants.USERSATT_NODE_PATTERN);
     		File fichSalvado = new File(System.getProperty("java.io.tmpdir")+"/user/AtributosUsuarios.xml");
        	
     		sm.cypher(System.getProperty("java.io.tmpdir")+"/user/AtributosUsuarios.xml",System.getProperty("java.io.tmpdir")+"/user_cifrado/","A80599459",Config.getParameter("key-pw"));
            
    	}catch(Exception e){
        	logger.error("Ha habido un error en el salvado del fichero de usuarios");
    		StringWriter sw = new StringWriter();
    		PrintWriter  pw = new PrintWriter (sw);
    		e.printStackTrace (pw);
    		String traza = sw.toString();
    		logger.error(traza);   		
    		throw e;
    	}
    }	
    
    
    
    /**
     * Loads the users document while holding the Locks lock on the conf folder, passing 10 and
     * 1000L to lockIterativo; returns null if the lock is refused or loading fails.
     */
    public ApplicationUsersDocument getDocumentoUsuarios(){
    	ApplicationUsersDocument myDoc = null;
    	Locks locks = Locks.getInstance();

      try{
		
    	  // A false result and a null document both end in the catch, which turns either one into
    	  // a null return.
    	  if(locks.lockIterativo(Config.getParameter("instalacion.common")+"/conf/", 10, 1000L)){    		  myDoc = cargaDocumentoUsuarios();
    		  
            if(myDoc == null){
               throw new Exception();
            }
          }else{
             throw new Exception();
          }
      }catch(Exception e){  
    	  myDoc = null;
      }
	  finally{
         // unlock runs in every case, including when lockIterativo returned false.
         locks.unlock(Config.getParameter("instalacion.common")+"/conf/");
      } 
      return myDoc;		  
    	
    	
    }
    /**
     * Same locking wrapper as getDocumentoUsuarios, placed around cargaFicheroAtributos, so each
     * successful read also rewrites the enciphered file.
     */
    public AtributosUsuariosDocument getDocumentoAtributos(){
    	AtributosUsuariosDocument myDoc = null;
    	Locks locks = Locks.getInstance();

      try{
		
    	  if(locks.lockIterativo(Config.getParameter("instalacion.common")+"/conf/", 10, 1000L)){    		  myDoc = cargaFicheroAtributos();
    		  
            if(myDoc == null){
               throw new Exception();
            }
          }else{
             throw new Exception();
          }
      }catch(Exception e){  
    	  myDoc = null;
      }
	  finally{
         locks.unlock(Config.getParameter("instalacion.common")+"/conf/");
      } 
      return myDoc;		  
    	
    	
    }    
   
    /**
     * Saves the users document under the conf lock; a refused lock or any exception is swallowed,
     * so the caller gets no sign that nothing was written.
     */
    public void setFicheroUsuarios(ApplicationUsersDocument myDoc){
        Locks locks = Locks.getInstance();

        try{
			
       	  if(locks.lockIterativo(Config.getParameter("instalacion.common")+"/conf/", 10, 1000L)){    		  
      	   salvaFicheroUsuarios(myDoc);
           }else{
              throw new Exception();
           }
        }catch(Exception e){
        } finally{
           locks.unlock(Config.getParameter("instalacion.common")+"/conf/");
        }   	
    }//setFicheroUsuarios                            
    /**
     * Attributes counterpart of setFicheroUsuarios, with the same silent handling of a refused
     * lock or a failed save.
     */
    public void setFicheroAtributos(AtributosUsuariosDocument myDoc){
        Locks locks = Locks.getInstance();

        try{
			
       	  if(locks.lockIterativo(Config.getParameter("instalacion.common")+"/conf/", 10, 1000L)){    		  
      	   salvaFicheroAtributos(myDoc);
           }else{
              throw new Exception();
           }
        }catch(Exception e){
        } finally{
           locks.unlock(Config.getParameter("instalacion.common")+"/conf/");
        }   	
    }
    
}//FileManager
