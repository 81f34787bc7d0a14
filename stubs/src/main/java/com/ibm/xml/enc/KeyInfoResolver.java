/*
 * Stand-in for com.ibm.xml.enc.KeyInfoResolver, written from its caller
 * (seguridad/cifrado/Encrypter). Gives the key that a ds:KeyInfo stands for.
 */
package com.ibm.xml.enc;

import java.security.Key;

import org.w3c.dom.Element;

public interface KeyInfoResolver {

    /** 1: keys to encrypt with (public or secret); 2: keys to decrypt with (private or secret). */
    void setOperationMode(int mode);

    /** The key for the ds:KeyInfo element keyInfo, used with the algorithm URI algorithm. */
    Key resolve(Element keyInfo, String algorithm) throws KeyInfoResolvingException;
}
