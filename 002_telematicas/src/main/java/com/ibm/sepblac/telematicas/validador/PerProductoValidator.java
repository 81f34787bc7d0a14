package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.validador.util.ErrorConstant;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import es.sepblac.tais.PERPRODUCTO;
import es.sepblac.tais.PRODUCTO;

import java.util.ArrayList;
import java.util.Iterator;

public class PerProductoValidator implements ValidatorInterface {

    /**
     * Requires the parent node's root to be a PRODUCTO and this node's root to be a
     * PRODUCTO.PersonasRel; otherwise the casts throw.
     */
    public ArrayList validate(NodoArbol nodo) {
    	ArrayList perProdErrors = new ArrayList();
    	ErrorObj error = null;
		PRODUCTO.PersonasRel perProd = (PRODUCTO.PersonasRel)nodo.getRoot();    	    			
		error = ValidatorUtils.validateXMLSchema(nodo);
		if (error!=null) 
			perProdErrors.add(error);
		
		//Requerida una persona como mínimo si el producto no es numérico
		String cdproducto = ((PRODUCTO)nodo.getNodoPadre().getRoot()).getCDPRODUCTO();
		// Products whose code is numeric may have no related persons; any other code needs at
		// least one, giving 841.
		if (!(ValidatorUtils.isNumero(cdproducto)) && perProd.getPersonaRelArray().length==0){
			error = new ErrorObj();
			error.setCodigoError(ErrorConstant.COD_REL_PERPROD_EXISTE);
			error.setMensajeError("Debe incluir al menos un persona relacionada con el producto");
			error.setEtiquetaError(ValidatorUtils.getEtiquetaFull(nodo));
			error.setNodoError(nodo);
			perProdErrors.add(error);
		}
		
		
		//Datos repetidos
		ArrayList list = nodo.getChilds();
		//obtengo el hijo de tipo PERPRODUCTO
		for (Iterator it = list.iterator(); it.hasNext(); ) {
    		//Por cada persona relacionada con el producto.
    		NodoArbol hijo = (NodoArbol)it.next();
    		// Each child is compared against all children, so every member of a duplicate pair
    		// reports its own 318 error.
    		perProdErrors.addAll(validateDuplication(hijo, nodo.getChilds()));
		}
		
		return perProdErrors;      	
    }
        	    
    
    /**
     * Every alias must hold a PERPRODUCTO root, or the cast throws ClassCastException.
     */
    public ArrayList validateDuplication(NodoArbol nodo, ArrayList aliases) {
    	ArrayList errorArray = new ArrayList();
    	    	
    	PERPRODUCTO perPro = (PERPRODUCTO) nodo.getRoot();
    	
    	//para cada hijo del padre.
    	for (Iterator it = aliases.iterator(); it.hasNext(); ) {    		    			
    		PERPRODUCTO a=(PERPRODUCTO)((NodoArbol)it.next()).getRoot();
    		
    		//Se valida si son el mismo objeto.
    		 if(perPro!=a){   			    				    				
    			 // Two entries are duplicates when person and relation type match, treating null
    			 // and blank as equal and ignoring case and surrounding spaces.
    			 if(iguales(perPro.getCDPERSONA(),a.getCDPERSONA()) &&
						iguales(perPro.getCDTIPRELCU(),a.getCDTIPRELCU())) {
    				errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO,
    											"Datos repetidos.",
    											ValidatorUtils.getEtiquetaFull(nodo),
    											nodo));   					    					    							    				
    			}   			    		    			
    		}			
		}    		
    	return errorArray;
    }	
        
    /**
     * Metodo que nos va a indicar si un elemento es igual a otro.
     * @param valor1 elemento concreto.
     * @param valor2 elemento a comprobar.
     * @return si los valores son iguales o no.
     */
    private boolean iguales(Object valor1, Object valor2) {
    	
    	if(valor1==null && valor2==null){
    		return true;
    	}
    	//Si el objeto 1 es nulo y el objeto 2 tiene datos de tipo cadena puede estar vacio.
    	else if(valor1==null && valor2!=null){
    		if(valor2.toString().trim().length()<1){
    			return true;
    		} else {
					return false;
    		}
    		
    	}
    	//Si es al contrario pasamos lo mismo, el objeto 2 es nulo y el objeto 1 tiene datos de tipo
    		//cadena y puede estar vacio.
    	else if(valor2==null && valor1!=null){
    		if(valor1.toString().trim().length()<1){
    			return true;
    		} else {
    			return false;
    		}
    		
    	}else {
    		if(valor1.toString().trim().toUpperCase().equals(valor2.toString().trim().toUpperCase())){
    			return true;	
    		} else {
    			return false;
    		}
    			
    	}
    }
}
