package com.ibm.sepblac.telematicas.fraccionamiento;

import com.ibm.sepblac.telematicas.common.RegexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Clase principal del sistema de recomposicion de ficheros fraccionados.
 */
public class Recomposicion
{
    static Logger logger = Logger.getLogger(Recomposicion.class);

    private static final String XML_CHARSET="UTF-8";

    private String archivo = null;
    private List fragmentsList;

    public Recomposicion(String archivo) {
        this.archivo = archivo;
    }

    /**
     * Returns the fragment contents concatenated in fragment-number order, or null when no file
     * name was given. Fragment numbers must run 1..N with no gaps; a number of 0 or above N throws
     * ArrayIndexOutOfBoundsException.
     */
    public String recomponer() throws Exception {

        String xmlOriginal = null;

        try {

            if(archivo != null) {
                // Starts a new list on each call, so getFragmentList reflects only the latest
                // recomposition.
                fragmentsList = new LinkedList();
                // Buscar todos los archivos relativos al origen.
                HashMap archivos = buscarArchivos(archivo);
                FragmentoBean _fragmentoBean;

                // Ordenar los fragmentos.
                FragmentoBean[] arrayFragmentos = new FragmentoBean[archivos.size()];
                for(Iterator i = archivos.keySet().iterator() ; i.hasNext();) {
                    Integer key = (Integer) i.next();
                    _fragmentoBean = (FragmentoBean)archivos.get(key);
                    // Numbers are 1-based. For example, fragment "3" of 3 goes to index 2.
                    arrayFragmentos[key.intValue() - 1] = _fragmentoBean;
                }

                // Concatenar los contenidos de los fragmentos en el orden correcto.
                String xmlTotal = new String();
                for(int j = 0; j < arrayFragmentos.length; j++) {
                    // The array has no null slot only because buscarArchivos checked that the
                    // count equals total_fragmentos and the numbers fill 1..N.
                    FragmentoBean fragmento = arrayFragmentos[j];
                    xmlTotal += fragmento.getContenidoFragmento();
                }
                xmlOriginal = xmlTotal;
            }

            return xmlOriginal;
        } // Fin try
        catch(Exception e) {
            logger.error(e);
            throw e;
        }
    }

    /**
     * The content is tag-decoded before writing and is written as UTF-8, whatever the platform
     * charset is.
     */
    public void volcarXmlOriginal(String nombreArchivo, String contenido) throws Exception {

        try {

            // Crear fichero de salida con encoding UTF-8
            OutputStreamWriter _outputStreamWriter = new OutputStreamWriter(new FileOutputStream(new File(nombreArchivo)),XML_CHARSET);

            try {
                // Decodificar las etiquetas del contenido
                String _xmlString=RegexUtils.decodeTags(contenido);

                // Volcar contenido XML al fichero
                _outputStreamWriter.write(_xmlString);
            } finally {
                // Cerrar fichero
                _outputStreamWriter.close();
            }
        } // Fin try
        catch(Exception e) {
            logger.error(e);
            throw e;
        }
    } // Fin volcarXmlOriginal

    /**
     * Returns the same set of files as buscarArchivos but does not read the fragment bodies. A
     * file without total_fragmentos is returned alone, as a single-file batch.
     */
    public List getFiles(String nombreArchivo) throws Exception {

        List listaArchivos=new LinkedList();

        File fileOrigen = new File(nombreArchivo);
        String contenidoArchivoFragmento = getContenidoArchivo(fileOrigen);
        String identificadorComparacion = getIdentificador(contenidoArchivoFragmento);
        String totalFragmentos = getTotalFragmentos(contenidoArchivoFragmento);

        if(totalFragmentos == null){
            listaArchivos.add(fileOrigen);
            return listaArchivos;
        }

        // Obtener unicamente los archivos XML del directorio.
        File _pathFile=fileOrigen.getParentFile();
        File[] _aFilelist=_pathFile.listFiles(new FilenameFilter() {
            public boolean accept(File _directoryFile,String _filenameString) {
                if (_filenameString.toUpperCase().endsWith(".XML"))
                    return true;
                else
                    return false;
            } // Fin accept
        });

        // The returned list is discarded.
        Arrays.asList(_aFilelist);

        // Buscar archivos del mismo lote.
        File[] listaArchivosDirectorio = _aFilelist;
        for(int i = 0; i < listaArchivosDirectorio.length; i++) {

            // Obtener contenido de cada archivo.
            String contenidoArchivo = getContenidoArchivo(listaArchivosDirectorio[i]);
            String identificador = null;
            String numeroFragmento = null;

            if(contenidoArchivo != null) {
                // Coger identificador.
                identificador = getIdentificador(contenidoArchivo);
                numeroFragmento = getNumeroFragmento(contenidoArchivo);

                if(identificador != null && identificadorComparacion != null){
                    // Comprobar si tiene el mismo identificador para recoger el archivo.
                    if(identificador.equals(identificadorComparacion)){
                        if(numeroFragmento != null) {
                            // Añadir el archivo fragmento a la lista.
                            listaArchivos.add(listaArchivosDirectorio[i]);
                        }
                    }
                }
            }
        }

        // A non-numeric total_fragmentos throws NumberFormatException here.
        if(listaArchivos.size() != Integer.parseInt(totalFragmentos)) {
            logger.error("Faltan archivos en la recomposicion de: " + nombreArchivo);
            String mensaje = "Faltan archivos en la recomposicion de: " + nombreArchivo;
            throw new RecomposicionException(mensaje);
        }

        return listaArchivos;

    } // Fin getFiles

    /**
     * Buscar los fragmentos de un xml.
     */
    private HashMap buscarArchivos(String nombreArchivo) throws Exception {

        fragmentsList = new LinkedList();
        HashMap listaArchivos=new HashMap();

        File fileOrigen = new File(nombreArchivo);
        File directorioArchivoBase = fileOrigen.getParentFile();

        String contenidoArchivoFragmento = getContenidoArchivo(fileOrigen);
        String identificadorComparacion = getIdentificador(contenidoArchivoFragmento);
        String totalFragmentos = getTotalFragmentos(contenidoArchivoFragmento);

        // An unfragmented file maps to key 1 with its whole content, not just the bodyFragmento
        // part.
        if(totalFragmentos == null){
            fragmentsList.add(fileOrigen.getName());
            FragmentoBean fragmentoBean = new FragmentoBean(fileOrigen,contenidoArchivoFragmento);
            listaArchivos.put(new Integer(1),fragmentoBean);
            return listaArchivos;
        }

        // Obtener unicamente los archivos XML del directorio.
        File[] listaArchivosDirectorio=directorioArchivoBase.listFiles(new FilenameFilter() {
            public boolean accept(File _directoryFile,String _filenameString) {
                if (_filenameString.toUpperCase().endsWith(".XML"))
                    return true;
                else
                    return false;
            } // Fin accept
        });

        // Buscar archivos del mismo lote, indexados por numero de fragmento.
        for(int i = 0; i < listaArchivosDirectorio.length; i++) {

            // Obtener contenido de cada archivo.
            String contenidoArchivo = getContenidoArchivo(listaArchivosDirectorio[i]);
            String identificador = null;
            String numeroFragmento = null;

            if(contenidoArchivo != null) {
                // Coger identificador.
                identificador = getIdentificador(contenidoArchivo);

                numeroFragmento = getNumeroFragmento(contenidoArchivo);

                if(identificador != null && identificadorComparacion != null){
                    // Comprobar si tiene el mismo identificador para recoger el archivo.
                    if(identificador.equals(identificadorComparacion)){
                        if(numeroFragmento != null) {
                            fragmentsList.add(listaArchivosDirectorio[i].getName());
                            // Añadir el archivo fragmento a la lista.
                            FragmentoBean fragmentoBean = new FragmentoBean(listaArchivosDirectorio[i],getContenidoFragmento(contenidoArchivo));
                            // Two files with the same fragment number keep only the last one, so
                            // the count check below fails. A non-numeric number throws
                            // NumberFormatException.
                            listaArchivos.put(new Integer(numeroFragmento),fragmentoBean);
                        }
                    }
                }
            }
        }

	// The count equals total_fragmentos but the numbers are not checked to be 1..N. Out-of-range
	// values only fail later in recomponer.
	if(listaArchivos.size() != Integer.parseInt(totalFragmentos))
	{
	    logger.error("Faltan archivos en la recomposicion de: " + nombreArchivo);
	    // Preparar el mensaje de excepcion
	    Iterator _valueIterator=listaArchivos.values().iterator();	
	    // The message lists the fragments that were found, so the missing ones can be worked out.
	    StringBuffer _stringBuffer=
	    	new StringBuffer("Faltan archivos en la recomposicion de: "+nombreArchivo+
	    		"\nLista de archivos:");
	    while(_valueIterator.hasNext()) {
	    	FragmentoBean _fragmentoBean=(FragmentoBean)_valueIterator.next();
	    	_stringBuffer.append("\n" + _fragmentoBean.getArchivo().getName());
	    }
            throw new RecomposicionException(_stringBuffer.toString());
	}

        return listaArchivos;

    } // Fin buscarArchivos

    /**
     * Obtener el string de un fchero.
     */
    private String getContenidoArchivo(File file) throws Exception {

        try {
            String contenidoReturn = null;

                if(file.isFile()){

                    // Fragments are written in UTF-8 (see Fraccionamiento.CHARSET and their prologue).
                    InputStreamReader _inputStreamReader=
                        new InputStreamReader(new FileInputStream(file),XML_CHARSET);
                    int i = 0;
                    int c;
                    // Sized by the byte length. This is an upper bound on the number of chars
                    // decoded from those bytes.
                    char[] cArray = new char[(int)file.length()];

                    try {
                        while ((c = _inputStreamReader.read()) != -1)
                                cArray[i++] = (char)c;
                    } finally {
                        _inputStreamReader.close();
                    }
                    // Solo los caracteres leidos; puede haber menos caracteres que bytes.
                    contenidoReturn = new String(cArray, 0, i);
                    return contenidoReturn;
                }
            return contenidoReturn;
        } // Fin try
        catch(Exception _exception) {
            _exception.printStackTrace();
            throw _exception;
        } // Fin catch
    } // Fin getContenidoArchivo


    /**
     * Obtener el identificador por medio de una expresion regular.
     */
    private String getIdentificador(String cadena) throws Exception {
        String identificador = null;

        identificador = RegexUtils.getRegexContent(cadena, "<identificador>", "</identificador>");
        return identificador;
    }

    /**
     * Obtener el numero de fragmento de un archivo por medio de una expresion regular.
     */
    private String getNumeroFragmento(String cadena) throws Exception {
        String numeroFragmento = null;

        numeroFragmento = RegexUtils.getRegexContent(cadena, "<numero_fragmento>", "</numero_fragmento>");
        return numeroFragmento;
    }

    /**
     * Obtener el numero de fragmentos totales de un archivo por medio de una expresion regular.
     */
    private String getTotalFragmentos(String cadena) throws Exception {
        String totalFragmentos = null;

        totalFragmentos = RegexUtils.getRegexContent(cadena, "<total_fragmentos>", "</total_fragmentos>");
        return totalFragmentos;
    }

    /**
     * Obtener el contenido del fragmento de un archivo por medio de una expresion regular.
     */
    private String getContenidoFragmento(String cadena) throws Exception {

        String contenidoFragmento = null;
        contenidoFragmento = RegexUtils.getRegexContent(cadena, "<bodyFragmento>", "</bodyFragmento>");
        return contenidoFragmento;
    }

    public List getFragmentList() {
        return fragmentsList;
    }
}
