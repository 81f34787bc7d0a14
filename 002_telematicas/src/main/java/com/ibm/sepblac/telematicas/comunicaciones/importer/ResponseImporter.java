package com.ibm.sepblac.telematicas.comunicaciones.importer;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.entidades.directorios.GeneradorDirectorios;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Esta clase es la base para las clases de tipo Importer de respuestas, que permiten
 * seleccionar el directorio de una comunicación.
 */
public abstract class ResponseImporter implements ComunicacionImporter {

    private Component parentComponent;

    public abstract ComunicacionImporter copy();

    public abstract int getTipoComunicacion();
    /**
     * Este método permite al usuario indicar el directorio donde se encuentra la comunicación.
     *
     * @return String con la ruta formada hasta la compunicación.
     */
    public String getDestinationDirectory() {
        // The starting directory depends on the code from getTipoComunicacion, not on the factory
        // key.
        String _directorioTipoComunicacionString = GeneradorDirectorios.getDirectorioComunicacion(getTipoComunicacion());
        String _selectionDirectoryString = Config.getParameter("instalacion.common") + File.separator
                + "comunicaciones" + File.separator + _directorioTipoComunicacionString;
        JFileChooser _directoryJFileChooser = new JFileChooser(new File(_selectionDirectoryString));
        // Indica que únicamente se seleccionen directorios
        _directoryJFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        _directoryJFileChooser.setApproveButtonText("Seleccionar");
        // With a null parent the dialog is shown without an owner.
        int _iResult = _directoryJFileChooser.showOpenDialog(getParentComponent());
        if (_iResult == JFileChooser.APPROVE_OPTION) {
            String _directoryString = _directoryJFileChooser.getSelectedFile().getAbsolutePath();
            // Builds the response subdirectories from the chosen path and returns the resulting
            // path.
            return GeneradorDirectorios.generaSubdirectoriosRespuesta(_directoryString);
        }
        // Null when the user cancels or closes the dialog; the caller has to check for it.
        return null;
    }

    public void setParentComponent(Component _component) {
        parentComponent = _component;
    }

    protected Component getParentComponent() {
        return parentComponent;
    }
}
