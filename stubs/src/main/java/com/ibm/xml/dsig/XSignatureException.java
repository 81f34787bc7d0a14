/*
 * Stand-in for com.ibm.xml.dsig.XSignatureException, written from its callers
 * (seguridad/cifrado/Encrypter names it in a throws clause). Raised when a signature cannot be made.
 */
package com.ibm.xml.dsig;

public class XSignatureException extends Exception {

    public XSignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
