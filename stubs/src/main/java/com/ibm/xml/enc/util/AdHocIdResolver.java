/*
 * Stand-in for com.ibm.xml.enc.util.AdHocIdResolver, written from its caller
 * (seguridad/cifrado/Encrypter). Resolves a same-document ID by searching the document it is asked
 * about. The program hands it to the key resolver, which asks it nothing: the program's template
 * holds its EncryptedKey inline (no ds:RetrievalMethod).
 */
package com.ibm.xml.enc.util;

import com.ibm.xml.dsig.IDResolver;
import com.ibm.xml.dsig.util.AdHocIDResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AdHocIdResolver implements IDResolver {

    public Element resolveID(Document doc, String id) {
        return new AdHocIDResolver(doc).resolveID(doc, id);
    }
}
