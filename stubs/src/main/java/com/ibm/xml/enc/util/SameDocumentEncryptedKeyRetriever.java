/*
 * Stand-in for com.ibm.xml.enc.util.SameDocumentEncryptedKeyRetriever, written from its caller
 * (seguridad/cifrado/Encrypter). Finds an xenc:EncryptedKey by its CarriedKeyName in the given
 * document.
 */
package com.ibm.xml.enc.util;

import com.ibm.xml.enc.EncryptedKeyRetriever;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SameDocumentEncryptedKeyRetriever implements EncryptedKeyRetriever {

    private static final String XMLENC_NS = "http://www.w3.org/2001/04/xmlenc#";

    private final Document doc;

    public SameDocumentEncryptedKeyRetriever(Document doc) {
        this.doc = doc;
    }

    public Element getEncryptedKey(String keyName) {
        NodeList keys = doc.getElementsByTagNameNS(XMLENC_NS, "EncryptedKey");
        for (int i = 0; i < keys.getLength(); i++) {
            Element key = (Element) keys.item(i);
            NodeList names = key.getElementsByTagNameNS(XMLENC_NS, "CarriedKeyName");
            if (names.getLength() > 0 && keyName.equals(names.item(0).getTextContent().trim())) {
                return key;
            }
        }
        return null;
    }
}
