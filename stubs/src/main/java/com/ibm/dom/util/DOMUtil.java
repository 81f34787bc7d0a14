/*
 * Stand-in for com.ibm.dom.util.DOMUtil, written from its caller (seguridad/cifrado/Encrypter).
 */
package com.ibm.dom.util;

import org.w3c.dom.Node;

public class DOMUtil {

    /** The string value of a node: the text it contains, for an element all its descendant text. */
    public static String getStringValue(Node node) {
        return node.getTextContent();
    }
}
