/*
 * Stand-in for com.ibm.xml.enc.EncryptedKeyRetriever, written from its caller
 * (seguridad/cifrado/Encrypter). Would find the xenc:EncryptedKey that carries a named key; the
 * program's template holds its EncryptedKey inline, so no key is looked up and the stand-in
 * declares no method.
 */
package com.ibm.xml.enc;

public interface EncryptedKeyRetriever {
}
