package com.ibm.sepblac.telematicas.validador.xmlxompare;

import org.w3c.dom.Element;

/**
 * Diff-tree node for an element of the old document that is missing from the new one.
 */
class DeletedNode extends DiffTreeNode
{
    public DeletedNode(Element oldNode)
    {
        super(oldNode);
        // Stores the element as the old side; a deleted node has no counterpart in the new
        // document.
        _oldNode = oldNode;
    }

    public String toString()
    {
        // BORRADO is the marker the diff tree shows for elements missing from the new file.
        return super.toString() + " --- " + "BORRADO";
    }
}
