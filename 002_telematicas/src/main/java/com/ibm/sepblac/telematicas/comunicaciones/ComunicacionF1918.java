package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;

import es.sepblac.tais.F1918Document;

import java.io.File;
import java.io.IOException;

import org.apache.xmlbeans.XmlObject;

/**
 * Caso particular de comunicación de tipo F1918.
 */
public class ComunicacionF1918 extends Comunicacion implements Comunicaciones{
    
    /**
     * En el caso de F1918 no se puede finalizar.
     */
    public boolean canFinalize(){
        // F1918 communications are read-only: they cannot be finalised or saved.
        return false;
    }
    
    /**
     * No es posible salvar cambios
     */
    public boolean saveAllowed(){
        return false;
    }

	/**
	 * Se crea comunicacion si no se ha inicializado.
	 */
    public Object getDocumento(String ruta, Comunicaciones comOriginal) throws Exception{
        // There is no empty-document path, so ruta must be non-null the first time this is called.
        if(this.documento==null){
            documento = F1918Document.Factory.parse(new File(ruta));
        }
        return documento;
    }

    /**
     * Salva los datos contenidos en la clase en el fichero indicado.
     * @param ruta Ruta del fichero a generar.
     * @throws IOException
     */
    public void salvar(String ruta) throws IOException{
        ((F1918Document)this.getDocumento()).save(new File(ruta));
    }
    
    /**
     * Devuelve el tipo de comunicación
     */
    public int getTipoComunicacion(){
        return ComunicacionesConstants.TIPO_COMUNICACION_F1918;
    }
    
    /**
     * Genera el árbol de la comunicación a partir del F1918Body.
     * @see com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones#getArbol()
     */
    public NodoArbol getArbol() throws Exception {
        XmlObject bodyTag = ((F1918Document)this.getDocumento()).getF1918().getF1918Body();
        NodoArbol nodoBody = new NodoArbol(bodyTag, "BODY",getTipoComunicacion());
         // Definimos el nodo principal
        setNodoPrincipal(nodoBody);
        // Levels are read from the ini section for type 2, as given by getTipoComunicacion.
        generarNivel(nodoBody,1);
        return nodoBody;
    }
}
