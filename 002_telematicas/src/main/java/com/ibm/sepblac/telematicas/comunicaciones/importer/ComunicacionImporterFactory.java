package com.ibm.sepblac.telematicas.comunicaciones.importer;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;

import java.util.HashMap;

/**
 * Esta clase implementa una factoría que devuelve las clases de tipo Importer
 * apropiadas para cada tipo de comunicación.
 */
public class ComunicacionImporterFactory {

    /**
     * Prototypes by communication type; they are never handed out directly, only their copies.
     */
    private static HashMap importerHashMap = new HashMap();

    static {
        importerHashMap.put(new Integer(ComunicacionesConstants.TIPO_COMUNICACION_F19), new F19ComunicacionImporter());
        importerHashMap.put(new Integer(ComunicacionesConstants.TIPO_COMUNICACION_F1918R), new F1918RComunicacionImporter());
        importerHashMap.put(new Integer(ComunicacionesConstants.TIPO_COMUNICACION_F27R), new F27RComunicacionImporter());
    }

    /**
    *  Método para obtener un nuevo objeto de tipo Importer.
    *
    * @param _iTipoComunicacion el tipo de comunicación para el que se construirá el objeto.
    * @return ComunicacionImporter el objeto de tipo Importer apropiado para el tipo de comunicación indicada en _iTipoComunicacion.
    */
    public static ComunicacionImporter newInstance(int _iTipoComunicacion) {
        // A type with no key (2, 3 or any other than 1, 4, 5) gives null and the next line fails
        // with NullPointerException.
        ComunicacionImporter _comunicacionImporter = (ComunicacionImporter) importerHashMap.get(new Integer(_iTipoComunicacion));
        return _comunicacionImporter.copy();
    }

}
