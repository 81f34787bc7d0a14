package com.ibm.sepblac.telematicas.comunicaciones.importer;

public class F27RComunicacionImporter extends ResponseImporter {

    public ComunicacionImporter copy() {
        return new F27RComunicacionImporter();
    }

    public int getTipoComunicacion() {
        // The directory code is 3, while the factory registers it under type 5.
        return 3;
    }
}
