/*
 * Validates a natural-person node whose root object is either a PERSONAFIS or a PERSONAFIST. The
 * node's schema is checked first. Then, based on the root's runtime type, the code checks that a
 * first name or a surname is present and that any birth date given is valid. Each failed check
 * becomes an ErrorObj tied to the node and its full label, and validate returns all of them in one
 * list.
 */
package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.validador.util.ErrorConstant;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import es.sepblac.tais.PERSONAFIS;
import es.sepblac.tais.PERSONAFIST;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Clase que realiza las validaciones del <PERSONAFIS> y <PERSONAFIST>.
 */
public class PersonaFisValidator implements ValidatorInterface
{
	
	static Logger logger = Logger.getLogger(PersonaFisValidator.class);
	
	public PersonaFisValidator()
	{
	}
	
	/**
	 * Metodo que valida que al menos el campo nombre ó apellido tengan valor en el
	 * objeto PERSONAFIS.
	 * @param target PERSONAFIS
	 */
	private ErrorObj validaNombreApellido(PERSONAFIS target, NodoArbol nodo)
	{
		ErrorObj error = null;
		String nombre = target.getDSNOMPERSO();
		String apellido = target.getDSAP1PERSO();
		
		// Null fields are turned into empty strings so that the trim below cannot fail, and a
		// field of only spaces counts as empty.
		if (nombre == null) nombre = "";
		if (apellido == null) apellido = "";
		// The error is raised only when both fields are blank. For example, nombre null and
		// apellido "  " gives an error, while nombre "X" with apellido null passes.
		if ((nombre.trim()).equals("") && (apellido.trim()).equals("")){
			error = new ErrorObj();
			error.setCodigoError(ErrorConstant.COD_NOMBRE_APELLIDO);
			error.setMensajeError("Rellene el campo Nombre y Apellido, ó al menos uno de los dos");
			error.setEtiquetaError(ValidatorUtils.getEtiquetaFull(nodo));
			error.setNodoError(nodo);
		}
		return error;
	}
	
	/**
	 * Metodo que valida que al menos el campo nombre ó apellido tengan valor en el
	 * objeto PERSONAFIST.
	 * @param target PERSONAFIST
	 */
	private ErrorObj validaNombreApellidoTais(PERSONAFIST target, NodoArbol nodo)
	{
		ErrorObj error = null;
		String nombre = target.getDSNOMPERSO();
		String apellido = target.getDSAP1PERSO();
		
		// This is the same null-to-empty rule as for PERSONAFIS, read through the PERSONAFIST
		// getters.
		if (nombre == null) nombre = "";
		if (apellido == null) apellido = "";
		// As above, a single non-blank field is enough to pass.
		if ((nombre.trim()).equals("") && (apellido.trim()).equals("")){
			error = new ErrorObj();
			error.setCodigoError(ErrorConstant.COD_NOMBRE_APELLIDO);
			error.setMensajeError("Rellene el campo Nombre y Apellido, ó al menos uno de los dos");
			error.setEtiquetaError(ValidatorUtils.getEtiquetaFull(nodo));
			error.setNodoError(nodo);
		}
		return error;
	}
	
	/**
	 * Metodo que realiza las validaciones de la clase
	 * @param target Objeto <PERSONAFIS> o <PERSONAFIST>
	 * @return		 <code>ArrayList</code> con los errores encontrados
	 */
	public ArrayList validate(NodoArbol target)
	{
		ArrayList perFisErrors = new ArrayList();
		ErrorObj errorPF = null;
		// The schema check runs first, so its error, if any, heads the returned list.
		errorPF = ValidatorUtils.validateXMLSchema(target);
		
		if (errorPF!=null)
		{
			perFisErrors.add(errorPF);
		}
		
		// The name rule is picked by the runtime type of the node's root object, and its result
		// replaces errorPF, whose earlier value is already in the list.
		if((target.getRoot())instanceof PERSONAFIS)
		{
			errorPF = validaNombreApellido((PERSONAFIS)target.getRoot(), target);
		}
		else if((target.getRoot())instanceof PERSONAFIST)
		{
			errorPF = validaNombreApellidoTais((PERSONAFIST)target.getRoot(), target);
		}
		
		if (errorPF!=null)
		{
			perFisErrors.add(errorPF);
		}
		
		// The birth date is checked only when it is present and its text form is non-empty, so a
		// missing date gives no error. Otherwise isFechaNacimConstit decides whether it is valid.
		if((target.getRoot())instanceof PERSONAFIS){
			if (((PERSONAFIS)(target.getRoot())).getFCNACIMIEN()!= null 
					&& ((PERSONAFIS)(target.getRoot())).getFCNACIMIEN().toString().length()>0
					&& !ValidatorUtils.isFechaNacimConstit(((PERSONAFIS)(target.getRoot())).getFCNACIMIEN())){
				perFisErrors.add(new ErrorObj(ErrorConstant.COD_FORMATO_FECHA, "Fecha o formato incorrecto. Ejemplo: 01/03/2004",
								ValidatorUtils.getEtiquetaFull(target), target));
			}
		}
		
		// This is the same date rule for the PERSONAFIST form, using the same error code and
		// message.
		if((target.getRoot())instanceof PERSONAFIST){
			if (((PERSONAFIST)(target.getRoot())).getFCNACIMIEN()!= null 
					&& ((PERSONAFIST)(target.getRoot())).getFCNACIMIEN().toString().length()>0
					&& !ValidatorUtils.isFechaNacimConstit(((PERSONAFIST)(target.getRoot())).getFCNACIMIEN())){
				perFisErrors.add(new ErrorObj(ErrorConstant.COD_FORMATO_FECHA, "Fecha o formato incorrecto. Ejemplo: 01/03/2004",
								ValidatorUtils.getEtiquetaFull(target), target));
			}
		}
		
		// An empty list means the node passed every check.
		return perFisErrors;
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
