package com.ibm.sepblac.telematicas.comunicaciones.importer;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;

public class F27RComunicacionImporter extends ResponseImporter {

    public ComunicacionImporter copy() {
        return new F27RComunicacionImporter();
    }

    public int getTipoComunicacion() {
        // The directory is the F27 request's, while the factory registers it under F27R.
        return ComunicacionesConstants.TIPO_COMUNICACION_F27;
    }
}
