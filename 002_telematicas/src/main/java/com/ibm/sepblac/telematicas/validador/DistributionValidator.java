package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Clase repartidora de Nodos, y a su vez, es la encargada de mantener un HashMap con las
 * asociaciones entre los nodos y los validadores.
 * 
 * 
 */
public class DistributionValidator {

    static Logger logger=Logger.getLogger(DistributionValidator.class);
    /**
     * Shared static state: concurrent validations would overwrite each other's error list.
     */
    static ArrayList errorArray;
    static NodoArbol nodoSiguente=null;
    public static NodoArbol nodoInicial = null;
    
    /** Asociaciones entre las etiquetas de los nodos y sus validadores.
     * 
     */
    static HashMap valMap = new HashMap();
    
    
    static {
        // The map is filled once when the class loads; each validator instance is shared by every
        // node with that tag.
        loadValidatorMap();
    }

    /** Load validator map
     * 
     */
    private static void loadValidatorMap() {
        valMap.put("BODY", new BodyValidator());
        valMap.put("DATOS_ENTRADA", new DatosEntradaValidator());
        valMap.put("NUMERO_ASUNTO", new GenericValidator());
        valMap.put("REGISTRO_SALIDA", new GenericValidator());
        valMap.put("PERSONAS_FISICAS", new GenericValidator());
        valMap.put("PERSONA_FISICA", new PersonaFisValidator());
        valMap.put("PERSONA_FISICA_TAIS", new PersonaFisValidator());
        valMap.put("PERSONAS_JURIDICAS", new GenericValidator());
        valMap.put("PERSONA_JURIDICA", new PersonaJurValidator());
        valMap.put("PERSONA_JURIDICA_TAIS", new PersonaJurValidator());
        valMap.put("PRODUCTOS", new GenericValidator());
        valMap.put("ALIASES", new GenericValidator());
        // This entry is replaced further down, where ALIAS is put again with AliasValidator; a
        // HashMap keeps only the last value.
        valMap.put("ALIAS", new GenericValidator());
        valMap.put("DOCUMENTO_IDENTIFICATIVO_PERSONAFIS", new DocIdentifValidator());
        valMap.put("DOCUMENTO_IDENTIFICATIVO_PERSONAJUR", new DocIdentifValidator());
        valMap.put("DOCUMENTOS_IDENTIFICATIVOS_PERSONAFIS", new DocIdentifValidator());
        valMap.put("DOCUMENTOS_IDENTIFICATIVOS_PERSONAJUR", new DocIdentifValidator());
        valMap.put("DOMICILIOS_PERSONAFIS", new GenericValidator());
        valMap.put("DOMICILIOS_PERSONAFIS_TAIS", new GenericValidator());
        valMap.put("DOMICILIOS_PERSONAJUR", new GenericValidator());
        valMap.put("DOMICILIOS_PERSONAJUR_TAIS", new GenericValidator());
        valMap.put("DOMICILIO_PERSONAFIS_TAIS", new DomicilioValidator());
        valMap.put("DOMICILIO_PERSONAJUR_TAIS", new DomicilioValidator());
        valMap.put("DOMICILIO_PERSONAFIS", new DomicilioValidator());
        valMap.put("DOMICILIO_PERSONAJUR", new DomicilioValidator());
        valMap.put("DOMICILIO_PRODUCTO", new DomicilioValidator());
        valMap.put("TELEFONOS", new GenericValidator());
        valMap.put("TELEFONO", new TelefonoValidator());
        valMap.put("ALIAS", new AliasValidator());
        valMap.put("RELACIONES", new GenericValidator());
        valMap.put("RELACION", new GenericValidator());
        valMap.put("CUENTAS_PLAZO", new GenericValidator());
        valMap.put("CUENTAS_VISTA", new GenericValidator());
        valMap.put("CUENTAS_VALORES", new GenericValidator());
        valMap.put("FONDOS_INVERSION", new GenericValidator());
        valMap.put("FONDOS_PENSIONES", new GenericValidator());
        valMap.put("TARJETAS", new GenericValidator());
        valMap.put("PRESTAMOS", new GenericValidator());
        valMap.put("CAJAS_SEGURIDAD", new GenericValidator());
        valMap.put("SEGUROS", new GenericValidator());
        valMap.put("OTROS_PRODUCTOS", new GenericValidator());
        valMap.put("CUENTA_PLAZO", new ProductoValidator());
        valMap.put("CUENTA_VISTA", new ProductoValidator());
        valMap.put("CUENTA_VALORES", new ProductoValidator());
        valMap.put("FONDO_INVERSION", new ProductoValidator());
        valMap.put("FONDO_PENSION", new ProductoValidator());
        valMap.put("TARJETA", new ProductoValidator());
        valMap.put("PRESTAMO", new ProductoValidator());
        valMap.put("CAJA_SEGURIDAD", new ProductoValidator());
        valMap.put("SEGURO", new ProductoValidator());
        valMap.put("OTRO_PRODUCTO", new ProductoValidator());
        valMap.put("CUENTAS_RELACIONES", new PerProductoValidator());
        valMap.put("PERSONAS_RELACIONES", new GenericValidator());
        valMap.put("PERSONA_RELACION", new RelPerPerValidator());
        valMap.put("DOCUMENTOS_ANEXOS", new GenericValidator());
        valMap.put("DOCUMENTO_ANEXO", new DocumentAnexoValidator());
    }

    /** Devuelve el validador correspondiente al nodo pasado como parametro.
     * 
     * @param nodo Etiqueta del nodo para el que buscamos un validador asociado.
     * @return Clase Validator correspondiente.
     */
    public static ValidatorInterface getValidator(String nodo) {
        // Tags without an entry fall back to a new GenericValidator, so unknown tags never fail
        // lookup.
        if(getValidatorMap().get(nodo)!=null)
            return (ValidatorInterface)getValidatorMap().get(nodo);
        else
            return new GenericValidator();
    }
    
    /** Método principal de validación del Documento XML. Recorre todos sus nodos y
     * lamanda al validador correspondiente.
     * 
     * @param nodo Nodo de inicio.
     * @return Lista de errores.
     */
    public static ArrayList validate(NodoArbol nodo) {
        // With a null root there is nothing to validate, so an empty list is returned.
        if (nodo.getRoot() != null) {           
            
            //Seguimos el procedimiento de validación.
            errorArray = new ArrayList();
            // Passing true marks the root so it is validated last and only if the rest of the tree
            // produced no errors.
            recorreChilds(nodo, true);
            
            //Una vez que hemos revisado todos los nodos, ya podemos devolver la lista de errores.
            return errorArray;
        }
        return new ArrayList();
    }

    /** Método auxiliar que recorre todos los nodos del árbol recursivamente.
     * El nodo inicial sólo se valida si sus hijos no han dado errores.
     * 
     * @param nodoArbol Nodo para el que queremos recorrer todos sus hijos.
     * @param primeraVez Indica si es el nodo inicial del recorrido.
     */
    public static void recorreChilds(NodoArbol nodoArbol, boolean primeraVez) {
        ArrayList childsArray = nodoArbol.getChilds();
        // Post-order traversal: children are validated before their parent, so errors appear
        // deepest-first.
        for (int i = 0; i < childsArray.size(); i++) {
        	NodoArbol nodo = (NodoArbol)childsArray.get(i);
            recorreChilds(nodo, false);
        }
        
        // Every non-root node is always validated; the root's own validator is skipped once any
        // descendant reports an error.
        if (!primeraVez 
        		|| (primeraVez && errorArray.size()==0))
            getNodeValidator(nodoArbol);
    }

    /** Método auxiliar que calcula si el nodo forma parte del subárbol que cuelga
     * de lastSelectedNode.
     * 
     * @param lastSelectedNode - Nodo raíz del subárbol.
     * @param nodo - Nodo que buscamos.
     * @return boolean - true, si forma parte del subárbol; false, en otro caso.
     */
    public static boolean isChild(NodoArbol lastSelectedNode, NodoArbol nodo) {
        // Identity comparison; the search is depth-first and stops at the first match.
        if (lastSelectedNode == nodo) {
            return true;
        }
        ArrayList childsArray=lastSelectedNode.getChilds();
        for (int i = 0; i < childsArray.size(); i++) {
        	NodoArbol nodoHijo = (NodoArbol)childsArray.get(i);
            if (isChild(nodoHijo, nodo)) {
                return true;
            }
        }
        return false;
    }

    /** Método auxiliar que selecciona el validador correspondiente y valida el nodo.
     * 
     * 
     * @param node Nodo que queremos validar.
     */
    public static void getNodeValidator(NodoArbol node) {
    	ValidatorInterface val = getValidator(node.getTag());
    	// Validators return fresh lists, which are appended to the shared errorArray, so validate
    	// must have initialised it first.
    	ArrayList errors = val.validate(node);
        errorArray.addAll(errors);
    }

    private static HashMap getValidatorMap() {
        return valMap;
    }
}   // DistributionValidator
