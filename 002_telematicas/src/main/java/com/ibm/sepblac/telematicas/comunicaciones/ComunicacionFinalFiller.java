package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;

/**
 * Fills a communication's document for final sending; getFiller gives each use a copy set up with
 * its document and tree.
 */
public abstract class ComunicacionFinalFiller {

	
	private String cifString;
	
	public ComunicacionFinalFiller() {
		super();
	}
	
	//	crea una nueva instancia del objeto
	public abstract ComunicacionFinalFiller copy();

	//	se usa para asignar un documento xmlbeans como source del filler
	public abstract void setDocument(Object documento);

	//	se usa para asignar un nodo de arbol como source del filler
	public abstract void setNodoArbol(NodoArbol nodoArbol);

	//	se usa para rellenar el documento que ya se haya asignado de tipo xmlbeans
	public abstract void fillDocument() throws Exception;

	//	se usa para deshacer el relleno del documento
	public abstract void undo() throws Exception;


	
	/**
	 * @param _cifString
	 */
	public void setCIF(String _cifString) {
		cifString = _cifString;
	}

	/**
	 * Null until setCIF is called.
	 */
	public String getCIF(){
		return cifString;
	}
}
