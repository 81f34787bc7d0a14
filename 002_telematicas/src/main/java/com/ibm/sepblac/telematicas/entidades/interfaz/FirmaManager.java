/*
 * Keeps users' graphic signatures in conf/firmasusuarios.xml, read and written as a plain XMLBeans
 * file without any lock. Each change loads the whole document with getDocument, edits the Usuario
 * entries keyed by id and writes the document back with saveDocument. Both helpers log and swallow
 * errors, and getDocument returns null when it fails. recuperaFirma instead takes the logged-in
 * user's signature bytes from UsersManager and writes them to a .jpg file.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.UsersManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import noNamespace.FirmasUsuariosDocument;

import org.apache.log4j.Logger;

public class FirmaManager {
	static Logger logger = Logger.getLogger(PanelTabs.class);
	
	/**
	 * Returns null after logging if the file is missing or cannot be parsed; callers below then
	 * hit a NullPointerException, which their own catch logs.
	 */
	public FirmasUsuariosDocument getDocument(){
		FirmasUsuariosDocument document = null;
		try{
			document = FirmasUsuariosDocument.Factory.parse(new File(Config.getParameter("instalacion.common")+"/conf/firmasusuarios.xml"));	
		}catch (Exception e){
	       	StringWriter sw = new StringWriter();
        	PrintWriter  pw = new PrintWriter (sw);
        	e.printStackTrace (pw);
        	String traza = sw.toString();
        	logger.error(traza);				
		} 
		return document;
	}//getDocument
	/**
	 * Overwrites the whole file with doc; errors are only logged.
	 */
	public void saveDocument(FirmasUsuariosDocument doc){
		try{
			doc.save(new File(Config.getParameter("instalacion.common")+"/conf/firmasusuarios.xml"));
		}catch (Exception e){
	       	StringWriter sw = new StringWriter();
        	PrintWriter  pw = new PrintWriter (sw);
        	e.printStackTrace (pw);
        	String traza = sw.toString();
        	logger.error(traza);	
		}
	}//saveDocument
	/**
	 * Stores ficheroleido as the logged-in user's signature, saving the document once for each
	 * matching entry. If nothing matches, it appends an entry with that id, fills and saves it in
	 * the inner loop, and calls itself again.
	 */
	public void salvaFirma(byte[] ficheroleido){
		UsersManager userLogado = UsersManager.getInstance();	
		long mio = userLogado.get().getUserID();
		boolean encontrado=false;
			
		try{
			FirmasUsuariosDocument document = getDocument();
			
			for(int ind=0; ind<document.getFirmasUsuarios().getUsuarioArray().length;ind++){
				if(mio==document.getFirmasUsuarios().getUsuarioArray(ind).getId()){
						document.getFirmasUsuarios().getUsuarioArray(ind).setFirma(ficheroleido);
					
						saveDocument(document);
																
						encontrado=true;
				}
			}//for
			if(!encontrado){
				/*	añado a firmasUsuraios la firma dle usuario y el id del mismo*/
				FirmasUsuariosDocument.FirmasUsuarios.Usuario newUsuario = document.getFirmasUsuarios().addNewUsuario();
				newUsuario.setId(mio);
				
				for(int k=0; k<document.getFirmasUsuarios().getUsuarioArray().length;k++){
					if(mio==document.getFirmasUsuarios().getUsuarioArray(k).getId()){
						document.getFirmasUsuarios().getUsuarioArray(k).setFirma(ficheroleido);
						saveDocument(document);
						
						encontrado=true;
					}
				}																
				// The recursive call reloads the file from disk; once the inner loop has saved the
				// new entry, that call takes the matching branch and does not recurse again.
				salvaFirma(ficheroleido);
			}//if				
		}catch(Exception e){
        	StringWriter sw = new StringWriter();
        	PrintWriter  pw = new PrintWriter (sw);
        	e.printStackTrace (pw);
        	String traza = sw.toString();
        	logger.error(traza);				
			
		}//catch
	}//salvaFirma
	/**
	 * Appends an entry with the given id and no signature, then saves; it does not look for an
	 * existing entry, so repeated calls add duplicates.
	 */
	public void addRepresentantesinFirma(long id){
		try{
			FirmasUsuariosDocument document = this.getDocument();
			document.getFirmasUsuarios().addNewUsuario().setId(id);
			saveDocument(document);		
		}catch(Exception e){
	       	StringWriter sw = new StringWriter();
        	PrintWriter  pw = new PrintWriter (sw);
        	e.printStackTrace (pw);
        	String traza = sw.toString();
        	logger.error(traza);				
		}
	}//addRepresentantesinFirma
	/**
	 * Removes the entry whose id equals id cast to int; with duplicates only the last match goes,
	 * because borrar keeps the highest matching index. The document is saved even when nothing
	 * matched.
	 */
	public void removeRepresentanteFirma(long id){
		UsersManager userLogado = UsersManager.getInstance();	
		long mio = userLogado.get().getUserID();
		int borrar = -1;
		try{
			FirmasUsuariosDocument document = this.getDocument();
			int longitud = document.getFirmasUsuarios().sizeOfUsuarioArray();
			for(int ind=0; ind<longitud; ind++){
				if(document.getFirmasUsuarios().getUsuarioArray(ind).getId()==(int) id){
					borrar=ind;
				}
			}//for
			if(borrar>=0)		
				document.getFirmasUsuarios().removeUsuario(borrar);	
			this.saveDocument(document);
		}catch(Exception e){
	       	StringWriter sw = new StringWriter();
        	PrintWriter  pw = new PrintWriter (sw);
        	e.printStackTrace (pw);
        	String traza = sw.toString();
        	logger.error(traza);				
			
		}
	}// removeRepresentanteFirma
	/**
	 * Writes the logged-in user's signature bytes, one write call per byte, to
	 * certificados/<alias>.jpg under the instalacion.common value; if the bytes are null, the
	 * length access throws and the error is logged.
	 */
	public void recuperaFirma(String alias){
		/*Obtiene y crea un fichero con la firma*/
		UsersManager userLogado = UsersManager.getInstance();	
		long mio = userLogado.get().getUserID();
		try{
			byte[] firma = userLogado.get().getFirmaGrafica();
			
			FileOutputStream salida = new FileOutputStream(Config.getParameter("instalacion.common")+"certificados/"+alias+".jpg");
			for(int ind=0; ind <firma.length; ind++){
				salida.write(firma[ind]);
				
			}
			salida.close();
                    
			
		}catch(Exception e){
	       	StringWriter sw = new StringWriter();
        	PrintWriter  pw = new PrintWriter (sw);
        	e.printStackTrace (pw);
        	String traza = sw.toString();
        	logger.error(traza);				
			
		}//catch
			
	}//recuperaFirma
}//firmaManager
