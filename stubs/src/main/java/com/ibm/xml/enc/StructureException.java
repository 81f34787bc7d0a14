/*
 * Stand-in for com.ibm.xml.enc.StructureException, written from its caller
 * (seguridad/cifrado/Encrypter). An EncryptedData/EncryptedKey could not be built or read.
 */
package com.ibm.xml.enc;

public class StructureException extends Exception {

    public StructureException(String message, Throwable cause) {
        super(message, cause);
    }
}
