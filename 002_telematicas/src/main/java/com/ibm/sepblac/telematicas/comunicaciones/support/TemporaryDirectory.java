package com.ibm.sepblac.telematicas.comunicaciones.support;

import java.io.IOException;

/**
 * Esta clase implementa los método para crear, obtener el path y borrar
 * un directorio temporal.
 */
public class TemporaryDirectory {

    private TemporaryFile temporaryFile;
    private String parentDirectoryString;

    public TemporaryDirectory(String _parentDirectoryString) {
        // Until create() is called, getPath returns "" and delete does nothing.
        temporaryFile = new NullTemporaryFile();
        parentDirectoryString = _parentDirectoryString;
    }
    /**
     * Este método crea un directorio temporal dentro del directorio padre.
     *
     * @throws IOException lanzará esta excepción si no se puede crear el directorio temporal.
     */
    public void create() throws IOException {
        // The name is the time in milliseconds, so two creations within the same millisecond
        // collide and mkdir fails.
        temporaryFile = new TemporaryFile(parentDirectoryString + "/"
                + System.currentTimeMillis());
        // mkdir also fails if the parent directory does not exist.
        if (!temporaryFile.getFile().mkdir()) {
            throw new IOException(
                    "No se puede crear directorio temporal para procesar comunicaciones.");
        }
    }
    /**
     * Devuelve el path absoluto del directorio creado.
     *
     * @return String con el path absoluto del directorio.
     */
    public String getPath() {
        return temporaryFile.getAbsolutePath();
    }
    /**
     * Método que se encarga de eliminar el directorio temporal creado durante el proceso.
     */
    public void delete() {
        // Only queues it; a directory with contents cannot be deleted with File.delete, so it
        // stays in the queue.
        temporaryFile.delete();
    }

}
