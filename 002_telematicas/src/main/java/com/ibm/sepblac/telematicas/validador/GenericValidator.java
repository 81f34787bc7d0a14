/*
 * Checks a tree node against its XML schema only, with no field rules, and returns either an empty
 * list or a list holding that one schema error.
 */
package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import java.util.ArrayList;

public class GenericValidator implements ValidatorInterface {

    public ArrayList validate(NodoArbol target) {
    	ArrayList genErrors = new ArrayList();    	
    	ErrorObj genError = ValidatorUtils.validateXMLSchema(target);
    	// A null result means the node passed the schema check, so nothing is added.
    	if (genError!=null) 
    		genErrors.add(genError);
    	
		return genErrors;    	
    }
        	    
}
