// Stand-in for com.ibm.xml.parser.TXText, written from its callers in validador/xmlxompare:
// a Xerces DOM text node.
package com.ibm.xml.parser;

import java.io.PrintWriter;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.TextImpl;
import org.w3c.dom.Document;

public class TXText extends TextImpl implements Child
{
    /** A text that belongs to no document until setFactory is called. */
    public TXText(String data)
    {
        super(null, data);
    }

    public TXText(CoreDocumentImpl ownerDocument, String data)
    {
        super(ownerDocument, data);
    }

    public void print(PrintWriter pw)
    {
        TXElement.print(this, pw);
    }

    public String getText()
    {
        return getData();
    }

    public Document getFactory()
    {
        return getOwnerDocument();
    }

    public void setFactory(Document factory)
    {
        if (getOwnerDocument() == null)
            setOwnerDocument((CoreDocumentImpl) factory);
        else if (getOwnerDocument() != factory)
            factory.adoptNode(this);
    }
}
