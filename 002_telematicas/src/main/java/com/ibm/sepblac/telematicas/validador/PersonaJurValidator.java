/*
 * Validates a legal-person node whose root object is either a PERSONAJUR or a PERSONAJURT. It
 * first runs the schema check on the node. It then picks, by the root's runtime type, the check
 * that the company name is filled in, followed by the same birth-date check used for persons.
 * Every failure becomes an ErrorObj holding the node and its full label, and all of them are
 * collected in the list that validate returns.
 */
package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.validador.util.ErrorConstant;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import es.sepblac.tais.PERSONAJUR;
import es.sepblac.tais.PERSONAJURT;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Clase que realiza las validaciones del <PERSONAJUR> y <PERSONAJURT>.
 */
public class PersonaJurValidator implements ValidatorInterface
{
	
	static Logger logger = Logger.getLogger (PersonaFisValidator.class);
	
	public PersonaJurValidator()
	{
	}
	
	/**
	 * Metodo que valida que el campo nombre de sociedad tenga valor
	 * @param target PERSONAJUR
	 */
	private ErrorObj validaNombreSociedad(PERSONAJUR target, NodoArbol nodo)
	{
		ErrorObj error = null;
		
		// The name is not trimmed, so only null or an exactly empty string fails. A name made only
		// of spaces passes here.
		if(target.getDSNOMPERSO() == null  || target.getDSNOMPERSO().equals("")){
			error = new ErrorObj();
			logger.info( "el campo razon social no tiene valor" );
			error.setCodigoError(ErrorConstant.COD_NOMBRE_SOCIEDAD);
			error.setMensajeError("El nombre de la sociedad no puede estar vacio.");
			error.setEtiquetaError(ValidatorUtils.getEtiquetaFull(nodo));
			error.setNodoError(nodo);
		}
		return error;
	}
	
	/**
	 * Metodo que valida que el campo nombre de sociedad tenga valor
	 * @param target PERSONAJURT
	 */
	private ErrorObj validaNombreSociedadTais(PERSONAJURT target, NodoArbol nodo)
	{
		ErrorObj error = null;
		
		// This is the same name rule applied to the PERSONAJURT getters.
		if(target.getDSNOMPERSO() == null || target.getDSNOMPERSO().equals("")){
			error = new ErrorObj();
			logger.info( "el campo reazon social no tiene valor" );
			error.setCodigoError(ErrorConstant.COD_NOMBRE_SOCIEDAD);
			error.setMensajeError("El nombre de la sociedad no puede estar vacio.");
			error.setEtiquetaError(ValidatorUtils.getEtiquetaFull(nodo));
			error.setNodoError(nodo);
		}
		return error;
	}
	
	
	/**
	 * Metodo que realiza las validaciones de la clase
	 * @param target Objeto <PERSONAJUR> o <PERSONAJURT>
	 * @return		 <code>ArrayList</code> con los errores encontrados
	 */
	public ArrayList validate(NodoArbol target)
	{
		ArrayList perJurErrors = new ArrayList();
		ErrorObj errorPJ = null;
		// The schema error, when present, is added before any field rule runs.
		errorPJ = ValidatorUtils.validateXMLSchema(target);
		
		if (errorPJ!=null)
		{
			perJurErrors.add(errorPJ);
		}
		
		
		// The root's runtime type decides which name check applies, and its result overwrites
		// errorPJ after the schema error has been stored.
		if (target.getRoot() instanceof PERSONAJUR){
			errorPJ = validaNombreSociedad((PERSONAJUR)target.getRoot(), target);
		}else if (target.getRoot() instanceof PERSONAJURT){
			errorPJ = validaNombreSociedadTais((PERSONAJURT)target.getRoot(), target);
		}
		
		if (errorPJ!=null)
		{
			perJurErrors.add(errorPJ);
		}
		
		// The date is validated only when it is non-null and its text is non-empty. In that case
		// isFechaNacimConstit must accept it, or a format error is added.
		if((target.getRoot())instanceof PERSONAJUR){
			if (((PERSONAJUR)(target.getRoot())).getFCNACIMIEN()!= null 
					&& ((PERSONAJUR)(target.getRoot())).getFCNACIMIEN().toString().length()>0
					&& !ValidatorUtils.isFechaNacimConstit(((PERSONAJUR)(target.getRoot())).getFCNACIMIEN())){
				perJurErrors.add(new ErrorObj(ErrorConstant.COD_FORMATO_FECHA, "Fecha o formato incorrecto. Ejemplo: 01/03/2004",
								ValidatorUtils.getEtiquetaFull(target), target));
			}
		}
		
		// This is the same date rule for PERSONAJURT, with the same error code and message.
		if((target.getRoot())instanceof PERSONAJURT){
			if (((PERSONAJURT)(target.getRoot())).getFCNACIMIEN()!= null 
					&& ((PERSONAJURT)(target.getRoot())).getFCNACIMIEN().toString().length()>0
					&& !ValidatorUtils.isFechaNacimConstit(((PERSONAJURT)(target.getRoot())).getFCNACIMIEN())){
				perJurErrors.add(new ErrorObj(ErrorConstant.COD_FORMATO_FECHA, "Fecha o formato incorrecto. Ejemplo: 01/03/2004",
								ValidatorUtils.getEtiquetaFull(target), target));
			}
		}
		
		// The errors appear in order: schema, then name, then date.
		return perJurErrors;
	}
	
	private boolean iguales(Object valor1, Object valor2) {
		if (	valor1 == null && valor2 == null){
			return true;
		}else if (valor1 == null && valor2 != null){
			if (valor2.toString().trim().length() < 1 )
				return true;
			else
				return false;
		}else if (valor2 == null && valor1 != null){
			if (valor1.toString().trim().length() < 1 )
				return true;
			else
				return false;
		}else if(valor1.toString().trim().toUpperCase().equals(valor2.toString().trim().toUpperCase())){
			return true;
		}else{
			return false;
		}
	}
}
