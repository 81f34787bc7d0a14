/*
 * Wraps the tree root built by a Comunicaciones object: the constructor asks it for getArbol once,
 * and getRoot returns that node.
 */
package com.ibm.sepblac.telematicas.arbol;

import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;

/**
 * Implementación del árbol resultado de procesar un documento XML.
 */
public class Arbol {

    NodoArbol root=null;

    public Arbol(Comunicaciones comunicacion) throws Exception {
        this.crearArbol(comunicacion);
    }

    public void crearArbol(Comunicaciones comunicacion) throws Exception {
        // Each call replaces the stored root with whatever getArbol returns now.
        this.root = comunicacion.getArbol();
    }

    public NodoArbol getRoot(){
        return this.root;
    }
}
