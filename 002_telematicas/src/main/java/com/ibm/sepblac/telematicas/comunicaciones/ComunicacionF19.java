package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;

import es.sepblac.tais.F19Body;
import es.sepblac.tais.F19Body.DatosEntrada;
import es.sepblac.tais.F19Body.Productos;
import es.sepblac.tais.F19Document;

import java.io.File;
import java.io.IOException;

import org.apache.xmlbeans.XmlObject;

/**
 * Caso particular de comunicación creado sobre una clase de base Comunicacion y que debe almacenar unicamente una comunicacion de tipo F19.
 */
public class ComunicacionF19 extends Comunicacion implements Comunicaciones{
    
    /**
     * Indica si la comunicación es válida para su finalización. No se puede finalizar
     * si el estado de la comunicación es 1.
     */
    public boolean canFinalize(){
        // Throws ClassCastException if documento is not an F19Document, and throws
        // NullPointerException if it has not been loaded yet.
        F19Document nuevoF19 = (F19Document)this.getDocumento();
        String estado = nuevoF19.getF19().getF19Body().getEstado();
        // Only the exact estado "1" blocks finalising; a null or any other state allows it.
        if (estado!=null && estado.equals("1")) return false;
        return true;
    }
    public boolean saveAllowed(){
        return true;
    }
    public Object getDocumento(String ruta, Comunicaciones comOriginal) throws Exception{
	    // With no path, a new F19 skeleton is built. With a path, the file is parsed. Either way,
	    // an existing document is returned unchanged and the arguments are ignored.
	    if(documento==null && ruta==null){
	        documento = F19Document.Factory.newInstance();
	        crearElementosBase();
	    }else if(documento==null){
	    	documento = F19Document.Factory.parse(new File(ruta));
	    }
	    return documento;
    }
    
    /**
     * Crea la estructura base de un F19 nuevo: cabecera, body y bloques vacíos.
     */
    private void crearElementosBase(){
        // Creamos el nodo F19
        F19Document.F19 tagF19 = ((F19Document)documento).addNewF19();
        // Creamos la cabecera
        tagF19.addNewF19Cabecera();
        // Creamos y agregamos el F19Body
        F19Body tagF19Body = tagF19.addNewF19Body();
        //Establecemos los DatosEntrada
        DatosEntrada tagDatosEntrada = tagF19Body.addNewDatosEntrada(); 
        // The summary starts with this fixed text, and the user is expected to complete it.
        tagDatosEntrada.setResumen("Comunicación de operativa sospechosa sobre ");
        // Estado inicial de la comunicación
        tagF19Body.setEstado("0");
        // Creamos los bloques vacíos del F19Body.
        // DocAnexos
        tagF19Body.addNewDocAnexos();
        // PersonasFisicas
        tagF19Body.addNewPersonasFisicas();
        // PersonasJuridicas
        tagF19Body.addNewPersonasJuridicas();
        // PersRel
        tagF19Body.addNewPersRel();
        // Productos
        // Creamos los bloques de cada tipo de producto
        Productos tagProductos = tagF19Body.addNewProductos();
        // Every product block is created empty so the tree shows each category from the start.
        tagProductos.addNewCajasSeguridad();			// CajaSeguridad
        tagProductos.addNewCuentasPlazo();				// CuentaPlazo
        tagProductos.addNewCuentasValores();			// CuentaValores
        tagProductos.addNewCuentasVista();				// CuentaVista
        tagProductos.addNewFondosInversion();			// Fondo
        tagProductos.addNewFondosPensiones();			// FondoPensiones
        tagProductos.addNewOtrosProductos();			// OtroProducto
        tagProductos.addNewPrestamos();					// Prestamo
        tagProductos.addNewSeguros();					// Seguro
        tagProductos.addNewTarjetas();					// Tarjeta
    }

    /**
     * Salva los datos contenidos en la clase en el fichero indicado.
     * @param ruta Ruta del fichero a generar.
     * @throws IOException
     */
    public void salvar(String ruta) throws IOException{
		((F19Document)this.getDocumento()).save(new File(ruta));
    }
    public int getTipoComunicacion(){
        return ComunicacionesConstants.TIPO_COMUNICACION_F19;
    }    

    /**
     * Genera el árbol de la comunicación a partir del F19Body.
     * @see com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones#getArbol()
     */
    public NodoArbol getArbol() throws Exception {
        XmlObject bodyTag = ((F19Document)this.getDocumento()).getF19().getF19Body();
        // The tipo is given here directly and must stay equal to getTipoComunicacion.
        NodoArbol nodoBody = new NodoArbol(bodyTag, "BODY",ComunicacionesConstants.TIPO_COMUNICACION_F19);
         // Definimos el nodo principal
        setNodoPrincipal(nodoBody);
        // This must run after setNodoPrincipal, so the main node is set even if generating the
        // children throws.
        generarNivel(nodoBody,1);
        return nodoBody;
    }
}
