package com.ibm.sepblac.telematicas.seguridad;

/**
 * Excepcion personalizada para el sistema de cifrado/firmado/validacion.
 */
public class SecurityException extends Exception
{

    /**
     * Constructor recibiendo una descripcion.
     *
     * @param _messageString Descripcion
     */
    public SecurityException(String _messageString) {
        super(_messageString);
    }

} // Fin clase
