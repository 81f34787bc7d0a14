// Stand-in for the document of com.ibm.xml.parser: a Xerces DOM document whose elements, texts and
// attributes are the TX nodes of that package. Written from the callers in validador/xmlxompare.
package com.ibm.xml.parser;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Document that makes TX nodes; a Xerces DOMParser builds it when its document class is this one and
 * namespaces are off (then the parser creates nodes through these methods).
 */
public class TXDocument extends DocumentImpl
{
    public Element createElement(String tagName)
    {
        return new TXElement(this, tagName);
    }

    public Text createTextNode(String data)
    {
        return new TXText(this, data);
    }

    public Attr createAttribute(String name)
    {
        return new TXAttribute(this, name);
    }
}
