package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;

import es.sepblac.tais.F27Document;

import java.io.File;
import java.io.IOException;

import org.apache.xmlbeans.XmlObject;

/**
 * Read-only communication of type 3: it can be neither finalized nor saved.
 */
public class ComunicacionF27 extends Comunicacion implements Comunicaciones {

	public ComunicacionF27() {
		super();
	}


	public boolean canFinalize(){
		return false;
	}

	public boolean saveAllowed() {
		return false;
	}
	
	/**
	 * 
	 * @param ruta
	 * @param comunicacionOrigen
	 * @return
	 * @throws Exception
	 */
	public Object getDocumento(String ruta, Comunicaciones comunicacionOrigen) throws Exception {
		// The document is parsed once and cached; comunicacionOrigen is ignored.
		if (documento==null) 
			documento = F27Document.Factory.parse(new File(ruta));
		return documento;
	}
	

	/**
	 * 
	 * @param ruta
	 * @throws IOException
	 */
	public void salvar(String ruta) throws IOException {
		((F27Document)documento).save(new File(ruta));
	}

	public int getTipoComunicacion(){
		return ComunicacionesConstants.TIPO_COMUNICACION_F27;
	}
	
	public NodoArbol getArbol() throws Exception {
		XmlObject bodyTag = ((F27Document)documento).getF27().getF27Body();
		// Unlike the reply classes, the type comes from getTipoComunicacion rather than a constant.
		NodoArbol nodoBody = new NodoArbol(bodyTag, "BODY",getTipoComunicacion());
		// se graba el nodo raiz
		setNodoPrincipal(nodoBody);
		generarNivel(nodoBody, 1);
		return nodoBody;
	}

}
