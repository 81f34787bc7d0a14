/*
 * Stand-in for com.ibm.xml.enc.type.EncryptedData, written from its caller
 * (seguridad/cifrado/Encrypter).
 */
package com.ibm.xml.enc.type;

import org.w3c.dom.Element;

public class EncryptedData {

    /** True for an {http://www.w3.org/2001/04/xmlenc#}EncryptedData element. */
    public static boolean isOfType(Element element) {
        return "http://www.w3.org/2001/04/xmlenc#".equals(element.getNamespaceURI())
            && "EncryptedData".equals(element.getLocalName());
    }
}
