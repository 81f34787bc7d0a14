package com.ibm.sepblac.telematicas.comunicaciones;

/**
 * Esta clase se emplea para definir la excepción UserCannotFinalizeException
 * que se devuelve cuando la entidad asociada con el usuario conectado no
 * puede finalizar la comunicación seleccionada.
 */
public class UserCannotFinalizeException extends Exception {

    /**
     * Constructor without a message, for when the reason does not need explaining.
     */
    public UserCannotFinalizeException() {
    }

    public UserCannotFinalizeException(String _messageString) {
        super(_messageString);
    }

}
