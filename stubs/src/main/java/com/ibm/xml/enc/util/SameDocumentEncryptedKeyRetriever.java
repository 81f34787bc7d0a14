/*
 * Stand-in for com.ibm.xml.enc.util.SameDocumentEncryptedKeyRetriever, written from its caller
 * (seguridad/cifrado/Encrypter). Would find an xenc:EncryptedKey by its CarriedKeyName in the given
 * document; the program's template holds its EncryptedKey inline, so it looks nothing up.
 */
package com.ibm.xml.enc.util;

import com.ibm.xml.enc.EncryptedKeyRetriever;

import org.w3c.dom.Document;

public class SameDocumentEncryptedKeyRetriever implements EncryptedKeyRetriever {

    public SameDocumentEncryptedKeyRetriever(Document doc) {
    }
}
