// Stand-in for com.ibm.xml.parser.TXElement, written from its callers in validador/xmlxompare:
// a Xerces DOM element that is also a Parent and a Child.
package com.ibm.xml.parser;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.dom.CoreDOMImplementationImpl;
import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

public class TXElement extends ElementImpl implements Parent, Child
{
    public TXElement(CoreDocumentImpl ownerDocument, String name)
    {
        super(ownerDocument, name);
    }

    public TXAttribute[] getAttributeArray()
    {
        NamedNodeMap attributes = getAttributes();
        TXAttribute[] array = new TXAttribute[attributes.getLength()];
        for (int i = 0; i < array.length; i++)
            array[i] = (TXAttribute) attributes.item(i);
        return array;
    }

    public Enumeration elements()
    {
        Vector children = new Vector();
        NodeList list = getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
            children.addElement(list.item(i));
        return children.elements();
    }

    public void insert(Child child, int index)
    {
        NodeList list = getChildNodes();
        insertBefore(child, index < list.getLength() ? list.item(index) : null);
    }

    /** A TX node of another document, or of none, is moved into this one first. */
    public Node insertBefore(Node newChild, Node refChild)
    {
        if (newChild.getOwnerDocument() != getOwnerDocument() && newChild instanceof Child)
            ((Child) newChild).setFactory(getOwnerDocument());
        return super.insertBefore(newChild, refChild);
    }

    public void print(PrintWriter pw)
    {
        print(this, pw);
    }

    public String getText()
    {
        return getTextContent();
    }

    public Document getFactory()
    {
        return getOwnerDocument();
    }

    public void setFactory(Document factory)
    {
        if (getOwnerDocument() != factory)
            factory.adoptNode(this);
    }

    /** Writes the node as XML, without an XML declaration. */
    static void print(Node node, PrintWriter pw)
    {
        LSSerializer serializer = ((DOMImplementationLS) CoreDOMImplementationImpl.getDOMImplementation()).createLSSerializer();
        serializer.getDomConfig().setParameter("xml-declaration", Boolean.FALSE);
        pw.print(serializer.writeToString(node));
        pw.flush();
    }
}
