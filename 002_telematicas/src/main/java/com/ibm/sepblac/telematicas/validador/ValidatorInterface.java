package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;

import java.util.ArrayList;

/**
 * Interfaz para los validadores de los nodos del arbol.
 */
public interface ValidatorInterface 
{
	/**
	 * Metodo que valida el nodo.
	 * @param target Nodo a validar
	 * @return		 <code>ArrayList</code> con los errores encontrados
	 */
	public ArrayList validate(NodoArbol target);
}
