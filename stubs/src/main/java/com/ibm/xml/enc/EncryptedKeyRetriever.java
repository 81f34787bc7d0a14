/*
 * Stand-in for com.ibm.xml.enc.EncryptedKeyRetriever, written from its caller
 * (seguridad/cifrado/Encrypter). Finds the xenc:EncryptedKey that carries a named key.
 */
package com.ibm.xml.enc;

import org.w3c.dom.Element;

public interface EncryptedKeyRetriever {

    /** The EncryptedKey element whose CarriedKeyName is keyName, or null. */
    Element getEncryptedKey(String keyName);
}
