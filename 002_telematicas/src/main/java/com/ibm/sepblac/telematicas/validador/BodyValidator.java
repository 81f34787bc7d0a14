/*
 * Checks the body node of an F19 or F19-18R communication: it returns any schema error, plus a
 * required-document error when the attached document is null. A root of any other type gets only
 * the schema check.
 */
package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.validador.util.ErrorConstant;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import es.sepblac.tais.F1918RBody;
import es.sepblac.tais.F19Body;

import java.util.ArrayList;

/**
 * Validador de Body
 * 
 * 
 */
public class BodyValidator implements ValidatorInterface {

	public BodyValidator() {
	}

	/**
	 * Validate
	 * 
	 * @param nodo
	 * @return
	 */
	@Override
	public ArrayList validate(NodoArbol nodo) {
		ArrayList errorArray = new ArrayList();
		ErrorObj error = null;

		error = ValidatorUtils.validateXMLSchema(nodo);
		if (error != null)
			errorArray.add(error);

		// The two body types expose the document through differently named getters, hence the
		// separate casts.
		if (nodo.getRoot() instanceof F1918RBody) {
			F1918RBody target = (F1918RBody) nodo.getRoot();
			if (target.getF1918Rword() == null)
				errorArray.add(new ErrorObj(
						ErrorConstant.COD_DOCUMENTO_OBLIG,
						"Debe adjuntar el documento",
						ValidatorUtils.getEtiquetaFull(nodo), nodo));
		} else if (nodo.getRoot() instanceof F19Body) {
			F19Body target = (F19Body) nodo.getRoot();
			if (target.getF19Word() == null)
				errorArray.add(new ErrorObj(
						ErrorConstant.COD_DOCUMENTO_OBLIG,
						"Debe adjuntar el documento",
						ValidatorUtils.getEtiquetaFull(nodo), nodo));
		}
		return errorArray;

	}
}
