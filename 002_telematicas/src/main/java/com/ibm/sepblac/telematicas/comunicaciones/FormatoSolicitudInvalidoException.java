package com.ibm.sepblac.telematicas.comunicaciones;

/**
 * Esta clase implementa una excepción que se devuelve cuando una solicitud
 * tiene un formato no esperado.
 */
public class FormatoSolicitudInvalidoException extends Exception {
    /**
     * Inicializa la excepción con un mensaje.
     *
     * @param _messageString el mensaje con la descripción del error.
     */
    public FormatoSolicitudInvalidoException(String _messageString) {
        // The message is passed unchanged to Exception.
        super(_messageString);
    }
}
