// Stand-in for com.ibm.xml.parser.Child, written from its callers in validador/xmlxompare.
package com.ibm.xml.parser;

import java.io.PrintWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A node that can sit under a Parent: it prints itself as XML, gives its text, and belongs to the
 * document (its factory) that made it.
 */
public interface Child extends Node
{
    void print(PrintWriter pw);

    String getText();

    /** The document that owns this node. */
    Document getFactory();

    /** Moves this node into the given document. */
    void setFactory(Document factory);
}
