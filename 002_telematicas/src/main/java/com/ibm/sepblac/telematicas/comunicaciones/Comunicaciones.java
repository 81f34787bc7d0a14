/*
 * Common contract for a communication form: access to its XML document and tree, saving to a path,
 * person and address data, and finalisation checks. Every factory path in ComunicacionesFactory
 * returns this type.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.entidades.domicilios.Domicilios;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;
import com.ibm.sepblac.telematicas.entidades.relaciones.Personas;

import java.io.IOException;
import java.util.ArrayList;

public interface Comunicaciones {

	public int getTipoComunicacion();
	
	/**
	 * The factory passes a file path with a null request when loading, and a null path with the
	 * originating request when replying.
	 */
	public Object getDocumento(String nombreFichero, Comunicaciones solicitudOrigen) throws Exception;
	
	public Object getDocumento();
	
	public void setDocumento(Object _documento);
	
	public NodoArbol getArbol() throws Exception ;
	
	public void salvar(String ruta) throws IOException;
	
	public Personas getPersonas();
	
	public Domicilios getDomicilios();
	
	public NodoArbol getNodoRelacionesPersonas() ;
	
	public ArrayList getNodoRelacionesProductos() ;
	
	public NodoArbol getNodoPrincipal();
	
	public boolean canFinalize();
	
	public boolean saveAllowed();
	
	public void setComboResultRastreo(CTLCombo comboResultRastreo);
	
	public CTLCombo getComboResultRastreo();
	
}
