package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.common.IniParser;
import com.ibm.sepblac.telematicas.entidades.domicilios.Domicilio;
import com.ibm.sepblac.telematicas.entidades.domicilios.Domicilios;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;
import com.ibm.sepblac.telematicas.entidades.relaciones.Persona;
import com.ibm.sepblac.telematicas.entidades.relaciones.Personas;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.xmlbeans.XmlObject;

/**
 * Clase base de las comunicaciones (F19, F1918, ...). A partir del 
 * objeto documento que se instancia en las clases hijas se crea un 
 * NodoArbol con el BODY del XML que a su vez incluirá tantos
 * nodos hijos como indiquen los métodos configurados para cada
 * nivel en el fichero ini. Durante la generación se recogen las
 * personas, domicilios y nodos de relaciones encontrados.
 */
public class Comunicacion {

    public Object documento=null;
    // Personas encontradas al generar el árbol.
    private Personas personas=new Personas();
    //Se declaran los domicilios generales que se van construyendo a medida que se crean los nodos
    private Domicilios domicilios= new Domicilios();
    /** Nodo de relaciones entre personas. Puede ser nulo si no hay relaciones. */
    private NodoArbol nodoRelacionesPersonas = null;
    /** ArrayList de NodoArbol. Puede estar vacío si no hay relaciones. */
    private ArrayList nodoRelacionesProductos = new ArrayList();
    // Nodo principal (BODY) del árbol
    private NodoArbol nodoPrincipal=null;
    
    /** 
     * Combo utilizado para establecer el resultado del último rastreo. 
     */
    private CTLCombo comboResultadoRastreo = null;

    /**
     * Método que devuelve el tipo de comunicación a partir del nombre y ruta de un
     * fichero recibido.
     * @param ruta - Ruta del fichero
     * @return Tipo de comunicación utilizado para instanciar una clase u otra.
     * @throws Exception
     */
    public static int getTipoComunicacion(String ruta) throws Exception{
        // The whole file is joined without line breaks, so each pattern can match a tag that spans
        // several lines.
        int tipoComunicacion = -1;
        FileReader fr = new FileReader(new File(ruta));
        BufferedReader br = new BufferedReader(fr);
        StringBuffer xml = new StringBuffer();
        String xmlAux = "";
        try {
            while ((xmlAux = br.readLine()) != null) xml.append(xmlAux);
        } finally {
            br.close();
        }
        // The order matters because each pattern is a prefix of a later one. "<tais:F1918R" also
        // matches "<tais:F1918" and "<tais:F19", so the longer names must be tested first.
        if(Pattern.matches("^.*<tais:F1918R.*$",xml.toString())) tipoComunicacion=ComunicacionesConstants.TIPO_COMUNICACION_F1918R;
        else if (Pattern.matches("^.*<tais:F1918.*$",xml.toString())) tipoComunicacion=ComunicacionesConstants.TIPO_COMUNICACION_F1918;
        else if (Pattern.matches("^.*<tais:F27R.*$",xml.toString())) tipoComunicacion=ComunicacionesConstants.TIPO_COMUNICACION_F27R;
        else if (Pattern.matches("^.*<tais:F27.*$",xml.toString())) tipoComunicacion=ComunicacionesConstants.TIPO_COMUNICACION_F27;
        else if (Pattern.matches("^.*<tais:F19.*$",xml.toString())) tipoComunicacion=ComunicacionesConstants.TIPO_COMUNICACION_F19;
        else throw new TipoComunicacionDesconocidaException(ruta);
        return tipoComunicacion;
    }

    /**
     * Método que devuelve el tipo de comunicación a partir de un fichero recibido. En este caso existe una validación mínima
     * únicamente para saber si es un 1918R, un 27R o un 19.
     * @param ruta - Ruta del fichero
     * @return Tipo de comunicación, o -1 si no es ninguno de los anteriores.
     * @throws Exception
     */
    public static int getTipoComunicacionImportacion(String ruta) throws Exception{
        // Unlike getTipoComunicacion, an unrecognised file returns -1 instead of throwing.
        int tipoComunicacion = -1;
        FileReader fr = new FileReader(new File(ruta));
        BufferedReader br = new BufferedReader(fr);
        StringBuffer xml = new StringBuffer();
        String xmlAux = "";
        try {
            while ((xmlAux = br.readLine()) != null) xml.append(xmlAux);
        } finally {
            br.close();
        }
        // F1918R must be tested before F19, although "F1918RBody" does not contain "F19Body".
        if(Pattern.matches("^.*F1918RBody.*$",xml.toString())) tipoComunicacion=ComunicacionesConstants.TIPO_COMUNICACION_F1918R;
        else if (Pattern.matches("^.*F27RBody.*$",xml.toString())) tipoComunicacion=ComunicacionesConstants.TIPO_COMUNICACION_F27R;
        else if (Pattern.matches("^.*F19Body.*$",xml.toString())) tipoComunicacion=ComunicacionesConstants.TIPO_COMUNICACION_F19;
        return tipoComunicacion;
    }

    /**
     * Devuelve un objeto tipo Document.
     * @return Devuelve un objeto tipo Document.
     */
    public Object getDocumento(){
        return this.documento;
    }

    /**
     * Machaca el atributo documento.
     * @param document
     */
    public void setDocumento(Object document){
        this.documento=document;
    }

    /**
     * Genera de forma recursiva los nodos hijos del NodoArbol pasado por parámetro.
     * @param nodo
     * @param nivel - Define que nivel se genera.
     * @throws Exception
     */
    protected void generarNivel(NodoArbol nodo, int nivel) throws Exception{
        // Each row is read as [0] the getter name, [1] the tag for the child nodes, and optionally
        // [2] "TAIS" to mark child nodes that are counted.
        String[][] metodosIni;
        // Obtenemos los metodos definidos en el fichero ini que podemos ejecutar sobre los root de cada nodo.
        metodosIni=IniParser.parseDoble(getTipoComunicacion(), "BODY", "metodos_nivel"+nivel);
        // Only public methods with no parameters whose name matches the ini entry are invoked.
        Method [] metodosObjeto=nodo.getRoot().getClass().getMethods();
        int nivelSiguiente=nivel+1;
        for(int i=0;metodosIni!=null && i<metodosIni.length;i++){
            for (int j=0;j<metodosObjeto.length;j++){
                if(metodosIni[i][0]!=null && metodosObjeto[j]!=null && metodosIni[i][0].equals(metodosObjeto[j].getName())&& metodosObjeto[j].getParameterTypes().length==0){
                    Object o = InterfazUtils.executeMethod(nodo.getRoot(),metodosIni[i][0]);
                    // Getters whose name contains "array", in any case, must return an Object[].
                    // Each element becomes a child, and persons and addresses are collected only
                    // on this path.
                    if(o!=null && metodosIni[i][0].toLowerCase().indexOf("array")!=-1){
                        for (int k=0; k<((Object[])o).length; k++){
                            // The cast requires that subclasses of Comunicacion implement
                            // Comunicaciones.
                            NodoArbol nodoHijo = new NodoArbol((XmlObject)((Object[])o)[k],metodosIni[i][1], getTipoComunicacion(), (Comunicaciones)this);
                            nodo.setChild(nodoHijo);
                            if(metodosIni[i].length>2 && metodosIni[i][2]!=null && metodosIni[i][2].equals("TAIS")){
                                nodo.addTaisNode();
                            }
                            // Recursion goes one level deeper per call, and it ends when the ini
                            // has no methods_nivel entry for that level.
                            generarNivel(nodoHijo, nivelSiguiente);
                            anadirPersonas(nodoHijo);
                            anadirDomicilios(nodoHijo);
                        }
                    }else
                        if(o!=null){
                            // Single-object getters yield one child, and only these are checked
                            // for relation nodes.
                            NodoArbol nodoHijo = new NodoArbol((XmlObject)o,metodosIni[i][1], getTipoComunicacion(), (Comunicaciones)this);
                            nodo.setChild(nodoHijo);
                            generarNivel(nodoHijo, nivelSiguiente);
                            anadirRelacionesPersonas(nodoHijo);
                            anadirRelacionesProductos(nodoHijo);
                        }
                }
            }
        }
    }

    /**
     * Método que devuelve el tipo de comunicación. Debe ser redefinido en clases hijas.
     * @return Tipo de comunicación.
     */
    public int getTipoComunicacion(){
        // A value of 0 means no specific type. The ini lookup in generarNivel uses whatever
        // subclasses return here.
        return 0;
    }

    /**
     * Método que devuelve un objeto de tipo Personas.
     * @return Objeto de tipo Personas.
     */
    public Personas getPersonas(){
        return this.personas;
    }

    /**
     * Método que devuelve un objeto de tipo Domicilios.
     * @return Objeto de tipo Domicilios.
     */
    public Domicilios getDomicilios(){
        return this.domicilios;
    }

    /**
     * Rellena el objeto personas.
     */
    private void anadirPersonas(NodoArbol nodo) throws Exception{
        // Comprobamos si el nodo es de tipo persona física o jurídica, en ese caso anadimos la persona al objeto Personas.
        if(nodo.getTag().equalsIgnoreCase("PERSONA_FISICA") || 
                nodo.getTag().equalsIgnoreCase("PERSONA_FISICA_TAIS") || 
                nodo.getTag().equalsIgnoreCase("PERSONA_JURIDICA") || 
                nodo.getTag().equalsIgnoreCase("PERSONA_JURIDICA_TAIS")){
            // Persons are added once for each node found. Building the tree twice adds them twice.
            Persona persona = new Persona(nodo.getRoot());
            this.personas.addPersona(persona);
        }
    }

    /**
     * Rellena un objeto domicilio.
     * @param nodo Nodo desde el que se extraen los domicilios.
     * @throws Exception
     */
    private void anadirDomicilios(NodoArbol nodo) throws Exception{
        // Comprobamos si el nodo es de tipo domicilio, para añadir un objeto domicilio, tanto para personas física como jurídica
        if(nodo.getTag().equalsIgnoreCase("DOMICILIO_PERSONAFIS") || 
                nodo.getTag().equalsIgnoreCase("DOMICILIO_PERSONAFIS_TAIS") || 
                nodo.getTag().equalsIgnoreCase("DOMICILIO_PERSONAJUR") || 
                nodo.getTag().equalsIgnoreCase("DOMICILIO_PERSONAJUR_TAIS") || 
                nodo.getTag().equalsIgnoreCase("DOMICILIO_PRODUCTO")){
            Domicilio domicilio = new Domicilio(nodo.getRoot());
            this.domicilios.addDomicilio(domicilio);
        }
    }
    
    /**
     * Comprueba si el nodo pasado por parámetro contiene las relaciones entre personas. En ese caso se 
     * establece el valor del campo nodoRelacionesPersonas.
     * @param nodo al que aplicar la comprobación.
     * @throws Exception
     */
    private void anadirRelacionesPersonas(NodoArbol nodo) throws Exception{
    	if (nodo.getTag().equalsIgnoreCase("PERSONAS_RELACIONES")){
    		// Only the last PERSONAS_RELACIONES node found is kept.
    		this.nodoRelacionesPersonas = nodo;
    	}
    }
    
    /**
     * Comprueba si el nodo pasado por parámetro contiene las relaciones de cuentas. En ese caso se
     * añade a nodoRelacionesProductos.
     * @param nodo al que aplicar la comprobación.
     * @throws Exception
     */
    private void anadirRelacionesProductos(NodoArbol nodo) throws Exception{
    	if (nodo.getTag().equalsIgnoreCase("CUENTAS_RELACIONES")){
    		// Every CUENTAS_RELACIONES node is kept, in traversal order.
    		this.nodoRelacionesProductos.add(nodo);
    	}
    }

    /**
     * Establece la etiqueta del nodo recibido por parámetro si esta contiene información sobre personas o cuentas.
     * @param nodo Nodo al que aplicar el método.
     * @throws Exception
     */
    private void setEtiquetaNodo(NodoArbol nodo) throws Exception{
        if (nodo.getTag().equalsIgnoreCase("PERSONA_RELACION")){
            String cdPersona = (String)InterfazUtils.executeMethod(nodo.getRoot(), "getCDPERSONAA");
            nodo.setEtiqueta(InterfazUtils.getDatosPersona(cdPersona, this.personas));
        }else if (nodo.getTag().equalsIgnoreCase("CUENTA_RELACION")){
            String cdPersona = (String)InterfazUtils.executeMethod(nodo.getRoot(), "getCDPERSONA");
            nodo.setEtiqueta(InterfazUtils.getDatosPersona(cdPersona, this.personas));
        }
    }
    
    /**
     * Obtiene el último nodo de relaciones entre personas detectado.
     * @return nodo de relaciones entre personas.
     */
    public NodoArbol getNodoRelacionesPersonas(){
    	return this.nodoRelacionesPersonas;
    }
    
    /**
     * Obtiene los nodos de relaciones de cuentas.
     * @return nodos cuentas.
     */
    public ArrayList getNodoRelacionesProductos(){
    	return this.nodoRelacionesProductos;
    }
    
    /**
     * Obtiene el nodo principal de la comunicación.
     * @return nodo principal.
     */
    public NodoArbol getNodoPrincipal(){
    	return nodoPrincipal;
    }
    
    /**
     * Definimos el nodo principal de la comunicación.
     */
    protected void setNodoPrincipal(NodoArbol nodo){
        nodoPrincipal=nodo;
    }
    
    /**
     * Método utilizado para establecer el valor del resultado de rastreo.
     * @param estadoRastreo Combo del resultado de rastreo.
     */
    public void setComboResultRastreo(CTLCombo estadoRastreo){
    	this.comboResultadoRastreo = estadoRastreo;
    }
    
    /**
     * Obtiene el combo del resultado de rastreo.
     * @return Combo de resultado del último rastreo.
     */
    public CTLCombo getComboResultRastreo(){
    	return this.comboResultadoRastreo;
    }
}
