// Stand-in for com.ibm.xml.parser.TXAttribute, written from its callers in validador/xmlxompare:
// a Xerces DOM attribute.
package com.ibm.xml.parser;

import org.apache.xerces.dom.AttrImpl;
import org.apache.xerces.dom.CoreDocumentImpl;

public class TXAttribute extends AttrImpl
{
    public TXAttribute(CoreDocumentImpl ownerDocument, String name)
    {
        super(ownerDocument, name);
    }
}
