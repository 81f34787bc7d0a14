/*
 * Checks an ALIAS node: it collects any schema error, a missing-alias error and one repetition
 * error for each sibling alias that matches it. DistributionValidator's map registers it under the
 * ALIAS tag.
 */
package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.validador.util.ErrorConstant;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import es.sepblac.tais.ALIAS;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * Validador de Aliases
 * 
 *
 */
public class AliasValidator implements ValidatorInterface {

	public AliasValidator() {
	}

    /** 
     * Validate
     * 
     * @param nodo
     * @return
     */
    public ArrayList validate(NodoArbol nodo) {
        ALIAS target = (ALIAS)nodo.getRoot();
        ArrayList errorArray=new ArrayList();

        ErrorObj error=ValidatorUtils.validateXMLSchema(nodo);
        if(error!=null)
            errorArray.add(error);

        // Trimming first means an alias made only of spaces counts as missing.
        if (target.getDSALIAS()==null || target.getDSALIAS().trim().length()<1) {
            errorArray.add(new ErrorObj(ErrorConstant.COD_ALIAS_OBLIG, "El alias es obligatorio", 
                                        ValidatorUtils.getEtiquetaFull(nodo),nodo));
        }
        // Siblings come from the parent node, so the node must have a parent.
        errorArray.addAll(validateDuplication(nodo,nodo.getNodoPadre().getChilds()));
        return errorArray;
    }

	public ArrayList validateDuplication(NodoArbol nodo, ArrayList aliases) {
		ALIAS alias = (ALIAS)nodo.getRoot();
		ArrayList errorArray=new ArrayList();
		Iterator it=aliases.iterator();
		while (it.hasNext()){
			// Each sibling root is cast to ALIAS, so the parent must hold only alias nodes. The
			// identity check skips the node itself, and each matching sibling adds its own error.
			ALIAS otro = (ALIAS)((NodoArbol)it.next()).getRoot();
			if(alias!=otro)
				if (iguales(alias.getDSALIAS(),otro.getDSALIAS()))
					errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.", 
							ValidatorUtils.getEtiquetaFull(nodo),nodo));
		}
    	
    	return errorArray;
    }
    
	/**
	 * Two values are equal when both are null, when one is null and the other blank, or when their
	 * trimmed upper-case forms match, e.g. " Pepe" and "PEPE ".
	 */
	private boolean iguales(Object valor1, Object valor2){
		if(valor1==null && valor2==null)
			return true;
		if (valor1==null && valor2!=null){
			if(valor2.toString().trim().length()<1)
				return true;
			return false;
		}
		if (valor2==null && valor1!=null){
			if(valor1.toString().trim().length()<1)
				return true;
			return false;
		}
		if(valor1.toString().trim().toUpperCase().equals(valor2.toString().trim().toUpperCase()))
				return true;
		else
			return false;		
	}
}   // AliasValidator
