/*
 * Stand-in for com.ibm.xml.enc.KeyInfoResolvingException, written from its caller
 * (seguridad/cifrado/Encrypter). No key could be found for a ds:KeyInfo.
 */
package com.ibm.xml.enc;

public class KeyInfoResolvingException extends Exception {

    public KeyInfoResolvingException(String message, Throwable cause) {
        super(message, cause);
    }
}
