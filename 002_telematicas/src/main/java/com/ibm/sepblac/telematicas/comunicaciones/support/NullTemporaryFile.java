package com.ibm.sepblac.telematicas.comunicaciones.support;

/**
 * Null object with no file: getAbsolutePath returns "" and delete does nothing.
 */
public class NullTemporaryFile extends TemporaryFile {

    public NullTemporaryFile() {
        setFile(null);
    }

    public void delete() {
        // no hay fichero que eliminar
    }

}
