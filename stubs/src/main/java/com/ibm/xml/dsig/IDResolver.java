/*
 * Stand-in for com.ibm.xml.dsig.IDResolver, written from its callers (seguridad/firma/DigitalSigner,
 * seguridad/cifrado/Encrypter). Maps a same-document ID ("#id" in a reference URI) to its element.
 */
package com.ibm.xml.dsig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IDResolver {

    /** The element of doc that carries the given ID, or null if this resolver does not know it. */
    Element resolveID(Document doc, String id);
}
