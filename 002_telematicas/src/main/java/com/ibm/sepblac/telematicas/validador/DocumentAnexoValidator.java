/*
 * Validates one attached-document entry (DOCANEXO) of an F19 or F1918R body and collects every
 * problem found as ErrorObj values. validate runs the schema check and then picks a naming rule by
 * the type of the parent node, which holds the DocAnexos list. That rule checks the name's prefix,
 * that the name appears in the body's attachment array and that a three-character extension
 * follows a dot. Last, validate compares the entry with its sibling nodes for repeated names. The
 * parent node holds the list and the grandparent node holds the body.
 */
package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.validador.util.ErrorConstant;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import es.sepblac.tais.DOCANEXO;
import es.sepblac.tais.F1918RBody;
import es.sepblac.tais.F19Body;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

public class DocumentAnexoValidator implements ValidatorInterface{
	static Logger	logger	= Logger.getLogger(DocIdentifValidator.class);
	
	/**
	 * Index order matters: 0 identificacion, 1 mov, 2 movn43, 3 movop, 4 otros; the validaNombre
	 * methods address entries by these positions.
	 */
	static String []f19Names= {"F19identificacion","F19mov","F19movn43","F19movop","F19otros"};
	/**
	 * Same index order as f19Names, used by validaNombreF1918R.
	 */
	static String []f1918RNames= {"F1918Ridentificacion","F1918Rmov","F1918Rmovn43","F1918Rmovop","F1918Rotros"};
	
	public static ErrorObj validaNombreF19(DOCANEXO target, NodoArbol nodo){
		
		ErrorObj errorObj=null;
		String documento=target.getNombreAnexo();
		
		if(documento!=null){
			// Prefixes for mov, movop and otros are tested with startsWith, but identificacion and
			// movn43 must equal the whole part before the first dot, or the whole name when it has
			// no dot.
			if(!documento.toUpperCase().startsWith(f19Names[1].toUpperCase()) &&
					!(documento+".").toUpperCase().startsWith(f19Names[2].toUpperCase()+".") &&
						!documento.toUpperCase().startsWith(f19Names[3].toUpperCase()) &&
							!documento.toUpperCase().startsWith(f19Names[4].toUpperCase()) && 
									!(documento+".").toUpperCase().startsWith(f19Names[0].toUpperCase()+".")){//empiece por:
				return new ErrorObj(ErrorConstant.COD_DOCANEXO, "El nombre del documento no es valido.", ValidatorUtils.getEtiquetaFull(nodo), nodo);
			}else{
				NodoArbol nodoPadre = nodo.getNodoPadre();
				
				// The grandparent node's root must be an F19Body, or this cast throws
				// ClassCastException.
				F19Body f19=(F19Body)nodoPadre.getNodoPadre().getRoot();
				DOCANEXO[] documentoArray = f19.getDocAnexos().getDocAnexoArray();
				
				// nombreValido returns true only when no array entry equals the name ignoring
				// case, so this error means the name is absent from the body's own attachment
				// list.
				if(nombreValido(documento, documentoArray)){
					return new ErrorObj(ErrorConstant.COD_DOCANEXO, "El nombre del documento no es valido.", ValidatorUtils.getEtiquetaFull(nodo), nodo);
				}else{
					// The earlier prefix check ensures a non-null name here, so extensionValida
					// receives a real string.
					if(!extensionValida(target.getNombreAnexo())){
						return new ErrorObj(ErrorConstant.COD_DOCS_ANEXOS_EXTENSION, "Extension incorrecta.", ValidatorUtils.getEtiquetaFull(nodo), nodo);
					}else{
						return errorObj;
					}
				}
			}
		}
		return errorObj;
	}
	
	public static ErrorObj validaNombreF1918R(DOCANEXO target, NodoArbol nodo){

		ErrorObj errorObj=null;
		String documento=target.getNombreAnexo();
		
		if(documento!=null){
			if(!documento.toUpperCase().startsWith(f1918RNames[1].toUpperCase()) &&
					!(documento+".").toUpperCase().startsWith(f1918RNames[2].toUpperCase()+".") &&
						!documento.toUpperCase().startsWith(f1918RNames[3].toUpperCase()) &&
							!documento.toUpperCase().startsWith(f1918RNames[4].toUpperCase()) &&
								!(documento+".").toUpperCase().startsWith(f1918RNames[0].toUpperCase()+".")){
				return new ErrorObj(ErrorConstant.COD_DOCANEXO, "El nombre del documento no es valido.", ValidatorUtils.getEtiquetaFull(nodo), nodo);
			}else{
				NodoArbol nodoPadre = nodo.getNodoPadre();
				
				F1918RBody f1918r=(F1918RBody)nodoPadre.getNodoPadre().getRoot();
				DOCANEXO[] documentoArray = f1918r.getDocAnexos().getDocAnexoArray();

				if(nombreValido(documento, documentoArray)){
					return new ErrorObj(ErrorConstant.COD_DOCANEXO, "El nombre del documento no es valido.", ValidatorUtils.getEtiquetaFull(nodo), nodo);
				}else{
					if(!extensionValida(target.getNombreAnexo())){
						return new ErrorObj(ErrorConstant.COD_DOCS_ANEXOS_EXTENSION, "Extension incorrecta.", ValidatorUtils.getEtiquetaFull(nodo), nodo);
					}else{
						return errorObj;
					}
				}
			}
		}
		// A null name produces no naming error here; duplicate checking in validate still compares
		// null and blank names.
		return null;
	}
	
	/**
	 * Returns false at the first case-insensitive match and true for an empty array; callers pass
	 * a non-null name.
	 */
	public static boolean nombreValido(String documento, DOCANEXO[] documentoArray){
		for(int i=0;i<documentoArray.length;i++){
			if(documento.equalsIgnoreCase(documentoArray[i].getNombreAnexo())){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * For example "doc.pdf" becomes "doc.", whose last character is a dot, so true; "doc.docx"
	 * becomes "doc.d", so false. Names shorter than four characters make substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public static boolean extensionValida(String documento){
		//quitamos la extension de tres caracteres
		String sinExtension=documento.substring(0,documento.length()-3);
	
		//returnar true si el caracter anterior a la extension es un "."
		if(sinExtension.substring(sinExtension.length()-1, sinExtension.length()).equalsIgnoreCase(".")){
			return true;
		}else{
			return false;
		}
		
	}
	
	public ArrayList validate(NodoArbol nodo){
		DOCANEXO target = (DOCANEXO) nodo.getRoot();
		ErrorObj err;
		ArrayList errorArray = new ArrayList();
		
		//XML Schema
		ErrorObj error = ValidatorUtils.validateXMLSchema(nodo);
		if (error != null) {
			errorArray.add(error);
		}
		
		// A parent that is neither F19Body.DocAnexos nor F1918RBody.DocAnexos gets no name checks,
		// only the schema and duplicate checks.
		XmlObject padre = nodo.getNodoPadre().getRoot();
		
		if(padre instanceof F19Body.DocAnexos){
			err = validaNombreF19(target, nodo);
			if(err!=null)
				errorArray.add(err);
		}
		if(padre instanceof F1918RBody.DocAnexos){
			err = validaNombreF1918R(target, nodo);
			if(err!=null)
				errorArray.add(err);
		}
		
		//Duplicacion KO
		errorArray.addAll(validateDuplication(nodo, nodo.getNodoPadre().getChilds()));
		return errorArray;
	}
	
	public ArrayList validateDuplication(NodoArbol nodo, ArrayList aliases) {
		DOCANEXO doc = (DOCANEXO)nodo.getRoot();
		ArrayList errorArray = new ArrayList();
		Iterator it = aliases.iterator();
		while(it.hasNext()) {
			DOCANEXO a = (DOCANEXO)((NodoArbol)it.next()).getRoot();
			// One error is added per matching sibling, so a name shared by three entries gives
			// each of them two errors.
			if((doc!=a)&&(iguales(doc.getNombreAnexo(), a.getNombreAnexo()))) {
				errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.", ValidatorUtils.getEtiquetaFull(nodo), nodo));
			}
		}
		return errorArray;
	}
	
	/**
	 * Both names are trimmed and upper-cased before comparing, so " a.pdf" equals "A.PDF", and
	 * null counts as equal to null or to a blank string.
	 */
	private boolean iguales(Object valor1, Object valor2) {
		if((valor1==null) && (valor2==null))
			return true;
		else if((valor1==null) && (valor2!=null)) {
			if(valor2.toString().trim().length()<1)
				return true;
			else
				return false;
		}
		else if((valor2==null) && (valor1!=null)) {
			if(valor1.toString().trim().length()<1)
				return true;
			else
				return false;
		}
		else if(valor1.toString().trim().toUpperCase().equals(valor2.toString().trim().toUpperCase()))
			return true;
		else
			return false;
	}
}
