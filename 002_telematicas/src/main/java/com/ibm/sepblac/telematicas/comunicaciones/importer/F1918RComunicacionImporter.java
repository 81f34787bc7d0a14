package com.ibm.sepblac.telematicas.comunicaciones.importer;

/**
 * Esta clase implementa el método getTipoComunicacion propio de las comunicaciones
 * de tipo F1918R.
 */
public class F1918RComunicacionImporter extends ResponseImporter {

    public ComunicacionImporter copy() {
        return new F1918RComunicacionImporter();
    }

    public int getTipoComunicacion() {
        // The directory code is 2, even though the factory registers it under type 4.
        return 2;
    }

}
