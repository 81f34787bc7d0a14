// Stand-in for com.ibm.xml.parser.Parent, written from its callers in validador/xmlxompare.
package com.ibm.xml.parser;

import java.util.Enumeration;

import org.w3c.dom.Node;

/**
 * A node that holds children.
 */
public interface Parent extends Node
{
    /** The child nodes as they are now; removing children while going through them is safe. */
    Enumeration elements();

    /** Puts the child at the given position among the child nodes (at the end when past them). */
    void insert(Child child, int index);
}
