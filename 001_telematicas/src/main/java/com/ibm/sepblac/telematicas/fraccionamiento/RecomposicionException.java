package com.ibm.sepblac.telematicas.fraccionamiento;

/**
 * Excepcion personalizada del proceso de recomposicion.
 */
public class RecomposicionException extends Exception
{

    /**
     * Constructor recibiendo una descripcion.
     *
     * @param _messageString Descripcion
     */
    public RecomposicionException(String _messageString) {
        super(_messageString);
    }
}
