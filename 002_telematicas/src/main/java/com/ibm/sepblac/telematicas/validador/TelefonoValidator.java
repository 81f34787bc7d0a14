/*
 * Validates a phone node holding a TELEFONO. After the schema check, the number must be non-empty
 * and start with '+' or a digit, and its remaining characters must pass ValidatorUtils.isNumero.
 * It then compares the node with its siblings and reports each other sibling holding the same
 * number.
 */
package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.validador.util.ErrorConstant;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import es.sepblac.tais.TELEFONO;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Clase que realiza las validaciones del <TELEFONO>.
 */
public class TelefonoValidator implements ValidatorInterface 
{
	/**
	 * Metodo que realiza las validaciones de la clase
	 * @param nodo Nodo con el objeto <TELEFONO>
	 * @return		 <code>ArrayList</code> con los errores encontrados
	 */
	public ArrayList validate(NodoArbol nodo) 
	{
		TELEFONO target = (TELEFONO)nodo.getRoot();
		ArrayList errorArray = new ArrayList();
		
		//Validacion Schema
		ErrorObj error = ValidatorUtils.validateXMLSchema(nodo);
		if (error!=null)
		{
			errorArray.add(error);
		}
		
		// A null or empty number is rejected outright with the same format error.
		if (target.getCDTELEFONO()!=null && target.getCDTELEFONO().length()>0)
		{
			// Only the first character may be '+'. The rest goes to isNumero, so "+34600" is
			// checked as "34600", and "A123" fails before that check.
			char primero = target.getCDTELEFONO().charAt(0);
			if ( (primero=='+') || (Character.isDigit(primero)) )
			{
				if (!ValidatorUtils.isNumero(target.getCDTELEFONO().substring(1)))
				{
					errorArray.add(new ErrorObj(ErrorConstant.COD_TELEFONO_ERRONEO, "El teléfono es incorrecto. El formato es numérico sin espacios, con o sin signo +", ValidatorUtils.getEtiquetaFull(nodo), nodo));
				}
			}
			else
			{
				errorArray.add(new ErrorObj(ErrorConstant.COD_TELEFONO_ERRONEO, "El teléfono es incorrecto. El formato es numérico sin espacios, con o sin signo +", ValidatorUtils.getEtiquetaFull(nodo), nodo));
			}
		}
		else
		{
			errorArray.add(new ErrorObj(ErrorConstant.COD_TELEFONO_ERRONEO, "El teléfono es incorrecto. El formato es numérico sin espacios, con o sin signo +", ValidatorUtils.getEtiquetaFull(nodo), nodo));
		}
		// Duplicates are sought among all children of the parent node, and every sibling must hold
		// a TELEFONO.
		errorArray.addAll(validateDuplication(nodo, nodo.getNodoPadre().getChilds()));
		return errorArray;
	}
	
	public ArrayList validateDuplication(NodoArbol nodo, ArrayList aliases) 
	{
		TELEFONO tel = (TELEFONO)nodo.getRoot();
		TELEFONO other;
		ArrayList errorArray = new ArrayList();
		Iterator it = aliases.iterator();
	
		while (it.hasNext()) {
			other = (TELEFONO) ((NodoArbol)it.next()).getRoot();
			// Reference comparison skips the node itself. Each other sibling with an equal number
			// adds one error.
			if(tel != other) {
				if (iguales(tel.getCDTELEFONO(),other.getCDTELEFONO())) {
					errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.", ValidatorUtils.getEtiquetaFull(nodo), nodo));
				}
			}
		}
		return errorArray;
	}
	
	private boolean iguales(Object valor1, Object valor2) 
	{
		// Null and blank count as equal. Other values are compared trimmed and case-insensitively,
		// so " 600 " equals "600".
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
