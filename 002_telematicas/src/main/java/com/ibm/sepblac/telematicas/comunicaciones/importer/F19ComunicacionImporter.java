package com.ibm.sepblac.telematicas.comunicaciones.importer;

import com.ibm.sepblac.telematicas.entidades.interfaz.DialogDirectorio;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.BotonDirectorioAdapter;

import java.awt.Component;

/**
 * Esta clase implementa el método getDestinationDirectory que permite al
 * usuario indicar el directorio donde se encuentra la comunicación.
 */
public class F19ComunicacionImporter implements ComunicacionImporter {

    public ComunicacionImporter copy() {
        return new F19ComunicacionImporter();
    }

    /**
     * Intentionally empty: the F19 dialog does not take a parent component.
     */
    public void setParentComponent(Component _component) {
        // En las comunicaciones F19 no necesitamos conocer el componente Padre.
    }
    /**
     * Este método permite al usuario indicar el directorio donde se encuentra
     * la comunicación.
     *
     * @return String con la ruta formada hasta la compunicación.
     */
    public String getDestinationDirectory() {
        DialogDirectorio _dialogDirectorio = new DialogDirectorio();
        // The adapter stores the directory that the user chooses with the dialog button.
        BotonDirectorioAdapter _botonDirectorioAdapter = new BotonDirectorioAdapter(1);
        _dialogDirectorio.getBoton().addActionListener(_botonDirectorioAdapter);
        // show() blocks only if the dialog is modal; the directory is read afterwards.
        _dialogDirectorio.show();
        return _botonDirectorioAdapter.getDirectorio();
    }

}
