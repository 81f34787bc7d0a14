/*
 * Base for the nodes of a Swing tree that shows the differences between two XML versions; each
 * node wraps one element, which the code casts to the XML4J TXElement type. It holds the merge
 * state shared with subclasses: a merge type of NONE, CONFLICT or RESOLVED, the useNew choice, the
 * old and new elements, and their lazily printed XML. syncTree writes the tree back into the
 * elements: it drops element children no longer in the tree, inserts missing ones in tree order,
 * recurses, and then calls each node's syncData, a no-op here that subclasses override.
 */
package com.ibm.sepblac.telematicas.validador.xmlxompare;

import com.ibm.xml.parser.Child;
import com.ibm.xml.parser.TXAttribute;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;

abstract class DiffTreeNode extends DefaultMutableTreeNode
{

    public DiffTreeNode(Element element)
    {
        _txelement = element;
    }

    /**
     * An element from another DOM implementation makes this cast throw ClassCastException.
     */
    public TXElement txelement()
    {
        return (TXElement)_txelement;
    }

    public short getMergeType()
    {
        return _mergeType;
    }

    public void setMergeType(short mergeType)
    {
        _mergeType = mergeType;
    }

    public boolean getUseNew()
    {
        return _useNew;
    }

    public void setUseNew(boolean useNew)
    {
        _useNew = useNew;
    }

    public String toString()
    {
        String text = "<" + _txelement.getTagName();
        TXAttribute attributes[] = ((TXElement)_txelement).getAttributeArray();
        for(int i = 0; i < attributes.length; i++)
        {
            TXAttribute attribute = attributes[i];
            // Only attributes given explicitly in the document are shown, not defaulted ones.
            if(attribute.getSpecified())
                text = text + " " + attribute.getName() + "=\"" + attribute.getValue() + "\"";
        }

        if(_txelement.hasChildNodes())
            text = text + ">";
        else
            text = text + "/>";
        return text;
    }

    public String newXml()
    {
        if(_newNode == null)
            return "";
        // The printed XML is cached on the first call and never refreshed, so it shows the element
        // as it was then; a missing element gives "".
        if(_newXml == null)
            _newXml = getXml(_newNode);
        return _newXml;
    }

    public String oldXml()
    {
        if(_oldNode == null)
            return "";
        if(_oldXml == null)
            _oldXml = getXml(_oldNode);
        return _oldXml;
    }

    public String getXml(TXElement element)
    {
        StringWriter stringwriter = new StringWriter();
        try
        {
            element.print(new PrintWriter(stringwriter));
        }
        catch(Exception e) { }
        return stringwriter.toString();
    }

    public String getText(TXElement element)
    {
        String text = "";
        for(Enumeration children = element.elements(); children.hasMoreElements();)
        {
            Object child = children.nextElement();
            // Only non-element children contribute, so text inside nested elements is not
            // included.
            if(!(child instanceof TXElement))
                text += ((Child)child).getText();
        }

        return text;
    }

    /**
     * Reconstruye los elementos XML del nodo a partir de sus hijos en el arbol
     * de diferencias y sincroniza los datos de cada nodo.
     */
    public static void syncTree(DiffTreeNode node)
    {
        Hashtable childrenByElement = new Hashtable();
        for(Enumeration children = node.children(); children.hasMoreElements();)
        {
            DiffTreeNode child = (DiffTreeNode)children.nextElement();
            childrenByElement.put(child.txelement(), child);
            // Each child's element gets the parent's factory before it is inserted or synced.
            child.txelement().setFactory(node.txelement().getFactory());
        }

        for(Enumeration elements = node.txelement().elements(); elements.hasMoreElements();)
        {
            Object obj = elements.nextElement();
            if(obj instanceof TXElement)
            {
                TXElement element = (TXElement)obj;
                // Element children that no tree child wraps are removed from the XML; non-element
                // children such as text stay.
                if(!childrenByElement.containsKey(element))
                    node.txelement().removeChild(element);
            }
        }

        // In tree order, so the element of the previous tree child is already in place.
        for(Enumeration treeNodes = node.children(); treeNodes.hasMoreElements();)
        {
            DiffTreeNode child = (DiffTreeNode)treeNodes.nextElement();
            if(child.txelement().getParentNode() != node.txelement())
            {
                child.txelement().setFactory(node.txelement().getFactory());
                // The element goes after the element of the previous tree child (the first at the
                // start), the newline first and the element after it.
                int i = node.getIndex(child);
                // For example, a child at tree index 2 whose previous sibling's element is at
                // position 5 gives i = 6, so the newline goes to 6 and the element to 7. At index
                // 0, the newline goes first and the element second.
                if(i > 0)
                    i = Collections.list(node.txelement().elements()).indexOf(((DiffTreeNode)node.getChildAt(i - 1)).txelement()) + 1;
                TXText txtext = new TXText("\n");
                txtext.setFactory(node.txelement().getFactory());
                try
                {
                    node.txelement().insert(txtext, i);
                    node.txelement().insert(child.txelement(), i + 1);
                }
                catch(Exception e) { }
            }
        }

        // Children are synced before this node's own syncData, so a node's data merge runs after
        // its whole subtree has been rebuilt.
        for(Enumeration children = node.children(); children.hasMoreElements();)
        {
            DiffTreeNode child = (DiffTreeNode)children.nextElement();
            syncTree(child);
        }

        node.syncData();
    }

    public void syncData()
    {
    }

    public String getXml(Element node)
    {
        StringWriter stringwriter = new StringWriter();
        try
        {
            ((TXElement)node).print(new PrintWriter(stringwriter));
        }
        catch(Exception e) { }
        return stringwriter.toString();
    }

    /**
     * Merge type values: a node that never sets one has 0, NONE, because the field defaults to
     * zero.
     */
    public static final short NONE = 0;
    public static final short CONFLICT = 1;
    public static final short RESOLVED = 2;
    protected Element _txelement;
    protected Element _oldNode;
    protected Element _newNode;
    protected String _oldXml;
    protected String _newXml;
    protected short _mergeType;
    protected boolean _useNew;
}
