package com.ibm.sepblac.telematicas.arbol;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.common.Configuraciones;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.TextosInterfaz;
import com.ibm.sepblac.telematicas.validador.DistributionValidator;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.XmlObject;

/**
 * Clase que representa un nodo del arbol. Cada nodo envuelve un objeto XmlObject identificado por un tag y por el tipo de
 * comunicación, y mantiene la lista de sus nodos hijos y una referencia a su nodo padre.
 */
public class NodoArbol {

    private XmlObject root=null;
    private NodoArbol nodoPadre=null;
    private ArrayList childs = new ArrayList();
    private String tag = null;
    // Etiqueta asignada al nodo
    private String etiqueta=null;
    private int tipoComunicacion=0;
    private int numeroNodosTais = 0;
    private Comunicaciones comunicacion=null;
    static Logger logger=Logger.getLogger(NodoArbol.class);

    /** {@inheritDoc} */
    public String toString() {
        // Starts empty so that a failure in getEtiquetaNodo, which is only logged, still gives an
        // empty string rather than null.
        String cadena = "";
        try{
            cadena = getEtiquetaNodo();
        }catch(Exception e){
            logger.error(InterfazUtils.getStackTrace(e));
        }
        return cadena;
    }

    /**
     * Este método devuelve la etiqueta asociada al nodo:
     *    1.- Para los tags PERSONA_RELACION y CUENTA_RELACION se muestran los datos de la persona relacionada.
     *    2.- Si TextosInterfaz tiene definidos métodos para este tag, la etiqueta se forma con los valores devueltos por esos
     * getters, en el orden en el que se definan, y se recorta si supera los 20 caracteres.
     *    3.- Si no se ha obtenido texto, se usa el campo etiqueta configurado en Configuraciones para este tag.
     * 
     * @return La etiqueta del nodo.
     */
    public String getEtiquetaNodo() {
        // The empty string is what later triggers the fallback to the label configured in
        // Configuraciones.
        String cadena="";
        /** Nombres de los métodos de obtención a invocar sobre el root de este nodo. */
        String[] metodoEtiquetaArray;
        try{
            // This is looked up before the tag checks, so a null tag throws here and the method
            // returns the empty string through the outer catch.
            metodoEtiquetaArray = TextosInterfaz.getMetodoEtiqueta(this,getTag());
            // Relation nodes show the related person instead of their own fields, which requires a
            // communication; without one, they fall through to the generic branches.
            if (getTag().equalsIgnoreCase("PERSONA_RELACION") && comunicacion != null){
                String cdPersona = (String)InterfazUtils.executeMethod(this.getRoot(), "getCDPERSONAA");
                cadena = InterfazUtils.getDatosPersona(cdPersona, comunicacion.getPersonas());
            }else if (getTag().equalsIgnoreCase("CUENTA_RELACION") && comunicacion != null){
                String cdPersona = (String)InterfazUtils.executeMethod(this.getRoot(), "getCDPERSONA");
                cadena = InterfazUtils.getDatosPersona(cdPersona, comunicacion.getPersonas());
            }else if (tag!=null && metodoEtiquetaArray != null && metodoEtiquetaArray.length != 0){
                Method m;
                String metodo;
                for (int i=0;i<metodoEtiquetaArray.length;i++){
                    metodo=metodoEtiquetaArray[i];
                    try{
                        // A getter that is missing or fails is logged and skipped, so the
                        // remaining getters still add their text.
                        m = this.root.getClass().getMethod(metodo, null);
                        Object objReturn = m.invoke(this.root,null);
                        if (objReturn==null) continue;
                        if (objReturn instanceof String) cadena += " "+((String)objReturn);
                        else if (objReturn instanceof Long) cadena += " "+((Long)objReturn).toString();
                        else if (objReturn instanceof Integer) cadena += " "+((Integer)objReturn).toString();
                        else if (objReturn instanceof StringEnumAbstractBase)cadena += " "+objReturn.toString();
                    }catch(Exception e){
                        logger.error(InterfazUtils.getStackTrace(e));
                    }
                }
                // Every value is added with a leading space, so trimming removes only the first
                // one. For example, "A" and "12" give "A 12".
                cadena = cadena.trim();
                // Labels longer than 20 characters are cut to their first 19. A 25-character label
                // keeps characters 0 to 18.
                if (cadena.length()>20) cadena = cadena.substring(0, 19);
            }
            // This applies when nothing was produced. That covers relations whose person gives no
            // data and getters that all return null.
            if (tag!=null && (cadena!=null && cadena.equals("")))cadena=Configuraciones.getInstance().get(tipoComunicacion,tag,"etiqueta");
        }catch(Exception e){
            logger.error(InterfazUtils.getStackTrace(e));
        }
        return cadena;
    }

    /**
     * Constructor. Crea una nueva instancia de NodoArbol.
     * 
     * @param root
     *        Nodo XLB a asignar.
     * @param tag
     *        Controla el tipo de datos que almacena
     */
    public NodoArbol(XmlObject root, String tag, int tipoComunicacion) {
        // This constructor leaves comunicacion null, so PERSONA_RELACION and CUENTA_RELACION
        // labels use the getter or configuration path instead.
        this.root=root;
        this.tag=tag;
        this.tipoComunicacion = tipoComunicacion;
    }

    /**
     * Constructor. Crea una nueva instancia de NodoArbol.
     * 
     * @param root
     *        Nodo XLB a asignar.
     * @param tag
     *        Controla el tipo de datos que almacena.
     * @param comunicacion
     * 		  Necesario para obtener los nombres de las personas asociadas a las relaciones.
     */
    public NodoArbol(XmlObject root, String tag, int tipoComunicacion, Comunicaciones comunicacion) {
        this.root=root;
        this.tag=tag;
        this.tipoComunicacion = tipoComunicacion;
        this.comunicacion = comunicacion;
    }

    /**
     * Retorna un ArrayList con todos los child de este nodo.
     * 
     * @return el ArrayList con los childs del nodo
     */
    public ArrayList getChilds() {
        // This returns the live list, so changes made by callers affect the node directly.
        return this.childs;
    }

    /**
     * Retorna el número de hijos que cuelga del nodo.
     * 
     * @return el número de hijos del nodo
     */
    public int countChilds() {
        return this.childs.size();
    }

    /**
     * Retorna el contenido del campo root del nodo.
     * 
     * @return el contenido del campo root del nodo
     */
    public XmlObject getRoot() {
        return this.root;
    }

    /**
     * Machaca el contenido del campo child del nodo.
     * 
     * @param childs
     *        El nuevo contenido del campo childs
     */
    public void setChilds(ArrayList childs) {
        // Nodes in the new list do not get their nodoPadre set to this node, unlike nodes added
        // through setChild.
        this.childs = childs;
    }

    /**
     * Añade un nuevo nodo a la lista de nodos hijos.
     * 
     * @param child
     *        El nuevo nodo hijo a añadir.
     */
    public void setChild(NodoArbol child) {
        // The parent is set before the child is added, so the child's nodoPadre always points to
        // the last node it was added to.
        child.nodoPadre = this;
        this.childs.add(child);
    }

    /**
     * Elimina el nodo pasado por parámetro de la lista de nodos hijos.
     * 
     * @param child
     *        El nodo hijo a eliminar.
     */
    public void removeChild(NodoArbol child) {
        // The removed child keeps its nodoPadre reference.
        this.childs.remove(child);
    }

    /**
     * Obtiene la posición del nodo dentro la lista de nodos hijos.
     * 
     * @param child
     *        El nodo cuya posición obtener.
     */
    public int getElementIndex(NodoArbol child) {
        // Returns -1 when the node is not a child.
        return this.childs.indexOf(child);
    }

    /**
     * Incrementa en una unidad el atributo numeroNodosTais.
     * 
     */
    public void addTaisNode() {
        // This only counts; it is independent of the size of childs.
        this.numeroNodosTais++;
    }

    /**
     * Setea un nuevo valor al campo root del nodo.
     * 
     * @param newRoot
     *        El nuevo contenido del campo root del nodo.
     */
    public void setRoot(XmlObject newRoot) {
        this.root=newRoot;
    }

    /**
     * Devuelve el contenido del atributo tag.
     * 
     * @return El contenido del atributo tag.
     */
    public String getTag() {
        return tag;
    }

    /**
     * Setea un nuevo valor al campo tag del nodo.
     * 
     * @param tag
     *        El nuevo valor del campo tag del nodo.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Devuelve la etiqueta asignada al nodo.
     * 
     * @return La etiqueta del nodo.
     */
    public String getEtiqueta() {
        return etiqueta;
    }

    /**
     * Setea la etiqueta del nodo.
     * 
     * @param string
     *        La nueva etiqueta.
     */
    public void setEtiqueta(String string) {
        etiqueta = string;
    }

    /**
     * Valida el nodo mediante DistributionValidator cuando el tipo de comunicación es 1, 4 o 5.
     * 
     * @return Devuelve una colección con los errores encontrados. Vacía para el resto de tipos de comunicación.
     */
    public ArrayList validate() {
        ArrayList errores = new ArrayList();
        // Types 1, 4 and 5 match F19, F1918R and F27R in Comunicacion.getTipoComunicacion.
        if(this.getTipoComunicacion()==ComunicacionesConstants.TIPO_COMUNICACION_F19 || this.getTipoComunicacion()==ComunicacionesConstants.TIPO_COMUNICACION_F1918R || this.getTipoComunicacion()==ComunicacionesConstants.TIPO_COMUNICACION_F27R){
        	errores = DistributionValidator.validate(this);
        }
        return errores;
    }

    /**
     * @return devuelve tipoComunicacion.
     */
    public int getTipoComunicacion() {
        return tipoComunicacion;
    }

    /**
     * @param tipoComunicacion
     *        El tipoComunicacion a asignar.
     */
    public void setTipoComunicacion(int tipoComunicacion) {
        this.tipoComunicacion = tipoComunicacion;
    }

    /**
     * Devuelve el nodo padre del nodo. Nulo si no tiene padre.
     * 
     * @return el nodo padre del nodo
     */
    public NodoArbol getNodoPadre(){
        return this.nodoPadre;
    }

    /**
     * Machaca el nodo padre del nodo
     */
    public void setNodoPadre(NodoArbol padre) {
        this.nodoPadre = padre;
    }

    /**
     * Devuelve el número de nodos tais añadidos al nodo.
     * 
     * @return el número de nodos tais indicados en el nodo
     */
    public int getNumeroNodosTais(){
        return this.numeroNodosTais;
    }

    /**
     * Indica si el nodo es principal.
     * 
     * @return TRUE si el nodo es principal
     */
    public boolean isMain(){
        boolean main=false;
        try{
            // Any failure is logged as a warning, and the node is then treated as not main.
            main = TextosInterfaz.isMain(this);
        }catch(Exception e){
            logger.warn(InterfazUtils.getStackTrace(e));
        }
        return main;
    }
}
