package com.ibm.sepblac.telematicas.comunicaciones.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Esta clase es la base para implementar el funcionamiento de un fichero temporal en
 * la aplicación.
 */
public class TemporaryFile {

    private static final int BUFFER_SIZE = 4096;

    private File file;

    /**
     * Leaves file as null; for subclasses that assign it later.
     */
    protected TemporaryFile() { }
    /**
     * Este método se utiliza para obtener el path absoluto del fichero temporal.
     *
     * @return String con el path absoluto del fichero.
     */
    public String getAbsolutePath() {
        if (file != null)
            return file.getAbsolutePath();
        return "";
    }

    public TemporaryFile(String _filenameString) {
        setFilename(_filenameString);
    }
    /**
     * Metodo para obtener el nombre del fichero.
     *
     *  @return String con el nombre del fichero.
     */
    public String getFilename() {
        if (file != null)
            return file.getAbsolutePath();
        return "";
    }

    public void setFilename(String _filenameString) {
        setFile(new File(_filenameString));
    }

    public File getFile() {
        return file;
    }

    public void setFile(File _file) {
        file = _file;
    }
    /**
     * Encola el fichero temporal para su eliminación.
     */
    public void delete() {
        // The deletion is deferred to FileDeleterThread because the file may still have an open
        // descriptor.
        TemporaryFileQueue.getInstance().push(file.getAbsolutePath());
    }
    /**
     * Copia los datos del fichero en el path del fichero indicado por parámetro.
     *
     * @param _targetFilenameString indica el nombre y el path del fichero.
     * @throws IOException lanza esta excepción si no se puede copiar los
     *         datos en el path indicado.
     */
    public void copyTo(String _targetFilenameString) throws IOException {
        FileInputStream _fileInputStream = new FileInputStream(getFile());
        try {
            FileOutputStream _fileOutputStream = new FileOutputStream(_targetFilenameString);
            try {
                byte[] _aByte = new byte[BUFFER_SIZE];
                // read can return fewer bytes than the buffer holds; only the bytes read are written.
                int _iTotalBytesRead = _fileInputStream.read(_aByte);
                while (_iTotalBytesRead != -1) {
                    _fileOutputStream.write(_aByte, 0, _iTotalBytesRead);
                    _iTotalBytesRead = _fileInputStream.read(_aByte);
                }
            } finally {
                _fileOutputStream.close();
            }
        } finally {
            _fileInputStream.close();
        }
    }

}
