package com.ibm.sepblac.telematicas.comunicaciones.importer;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;

/**
 * Esta clase implementa el método getTipoComunicacion propio de las comunicaciones
 * de tipo F1918R.
 */
public class F1918RComunicacionImporter extends ResponseImporter {

    public ComunicacionImporter copy() {
        return new F1918RComunicacionImporter();
    }

    public int getTipoComunicacion() {
        // The directory is the F1918 request's, even though the factory registers it under F1918R.
        return ComunicacionesConstants.TIPO_COMUNICACION_F1918;
    }

}
