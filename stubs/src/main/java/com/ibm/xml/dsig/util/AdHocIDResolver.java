/*
 * Stand-in for com.ibm.xml.dsig.util.AdHocIDResolver, written from its caller
 * (seguridad/firma/DigitalSigner). Resolves an ID by searching the document for an element whose
 * Id, ID or id attribute (or an attribute declared as an ID) has that value.
 */
package com.ibm.xml.dsig.util;

import com.ibm.xml.dsig.IDResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AdHocIDResolver implements IDResolver {

    private final Document doc;

    public AdHocIDResolver(Document doc) {
        this.doc = doc;
    }

    /** Searches doc, or the document given to the constructor when doc is null. */
    public Element resolveID(Document doc, String id) {
        Document searched = (doc != null) ? doc : this.doc;
        Element found = searched.getElementById(id);
        if (found != null) {
            return found;
        }
        NodeList elements = searched.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element e = (Element) elements.item(i);
            if (id.equals(e.getAttribute("Id")) || id.equals(e.getAttribute("ID")) || id.equals(e.getAttribute("id"))) {
                return e;
            }
        }
        return null;
    }
}
