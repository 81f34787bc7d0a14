/*
 * Represents an element present in both compared versions, holding the old element (also the one
 * displayed) and the new one. isTextChanged decides whether the two differ in attributes or in
 * non-blank direct text, and caches the answer for toString's " --- MODIFICADO" marker. The node
 * starts as a conflict. When the new version is chosen, syncData, called from
 * DiffTreeNode.syncTree, overwrites the old element's attributes with the new ones and merges
 * their text nodes through mergeText and getTextNodes.
 */
package com.ibm.sepblac.telematicas.validador.xmlxompare;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

class ChangedNode extends DiffTreeNode
{
    // -1: sin calcular, 0: sin cambios, 1: modificado
    private short _isChanged = -1;

    public String toString()
    {
        if(isTextChanged())
        {
            return super.toString() + " --- " + "MODIFICADO";
        } else
        {
            return super.toString();
        }
    }

    public boolean isTextChanged()
    {
        // The answer is computed once; later calls return the cached value even if either element
        // has been edited since.
        if(_isChanged != -1)
            return _isChanged == 1;

        NamedNodeMap oldAttrs = _txelement.getAttributes();
        NamedNodeMap newAttrs = _newNode.getAttributes();
        // Attributes are compared as an unordered set of name and value pairs. A different count,
        // a name missing on the other side, or a different value for the same name each counts as
        // a change.
        if(newAttrs.getLength() != oldAttrs.getLength())
        {
            _isChanged = 1;
            return true;
        }
        for(int i = 0; i < oldAttrs.getLength(); i++)
        {
            boolean found = false;
            Attr oldAttr = (Attr)oldAttrs.item(i);
            for(int k = 0; k < newAttrs.getLength() && !found; k++)
            {
                Attr newAttr = (Attr)newAttrs.item(k);
                if(!oldAttr.getName().equals(newAttr.getName()))
                    continue;
                if(!oldAttr.getValue().equals(newAttr.getValue()))
                {
                    _isChanged = 1;
                    return true;
                }
                found = true;
            }

            if(!found)
            {
                _isChanged = 1;
                return true;
            }
        }

        // A second pass checks the other direction, new against old.
        for(int j = 0; j < newAttrs.getLength(); j++)
        {
            boolean found = false;
            Attr newAttr = (Attr)newAttrs.item(j);
            for(int l = 0; l < oldAttrs.getLength() && !found; l++)
            {
                Attr oldAttr = (Attr)oldAttrs.item(l);
                if(!oldAttr.getName().equals(newAttr.getName()))
                    continue;
                if(!oldAttr.getValue().equals(newAttr.getValue()))
                {
                    _isChanged = 1;
                    return true;
                }
                found = true;
            }

            if(!found)
            {
                _isChanged = 1;
                return true;
            }
        }

        Vector oldTexts = new Vector();
        Vector newTexts = new Vector();
        NodeList children = _txelement.getChildNodes();
        for(int k = 0; k < children.getLength(); k++)
        {
            Node node = children.item(k);
            // Only TEXT_NODE children count, so CDATA sections and comments are ignored.
            if(node.getNodeType() == Node.TEXT_NODE)
            {
                Text text = (Text)node;
                // Blank text such as indentation between child elements is skipped, but non-blank
                // text is compared untrimmed, so " a" and "a" differ.
                if(text.getNodeValue().trim().length() != 0)
                    oldTexts.addElement(text);
            }
        }

        children = _newNode.getChildNodes();
        for(int l = 0; l < children.getLength(); l++)
        {
            Node node = children.item(l);
            if(node.getNodeType() == Node.TEXT_NODE)
            {
                Text text = (Text)node;
                if(text.getNodeValue().trim().length() != 0)
                    newTexts.addElement(text);
            }
        }

        if(oldTexts.size() != newTexts.size())
        {
            _isChanged = 1;
            return true;
        }
        // Texts are paired by position: with old ["a","b"] and new ["b","a"], the first pair
        // differs and the node counts as changed.
        for(int m = 0; m < oldTexts.size(); m++)
            if(!((Text)oldTexts.elementAt(m)).getNodeValue().equals(((Text)newTexts.elementAt(m)).getNodeValue()))
            {
                _isChanged = 1;
                return true;
            }

        _isChanged = 0;
        return false;
    }

    public void syncData()
    {
        // While the old version is kept, nothing is written.
        if(getUseNew())
        {
            NamedNodeMap attrs = _txelement.getAttributes();
            // de atras hacia delante: el mapa de atributos se actualiza al borrar
            for(int i = attrs.getLength() - 1; i >= 0; i--)
                _txelement.removeAttributeNode((Attr)attrs.item(i));

            // After the clearing above, the old element ends up with exactly the new element's
            // attribute names and values.
            attrs = _newNode.getAttributes();
            for(int j = 0; j < attrs.getLength(); j++)
            {
                Attr attr = (Attr)attrs.item(j);
                _txelement.setAttribute(attr.getName(), attr.getValue());
            }

            mergeText();
        }
    }

    void mergeText()
    {
        // Unlike isTextChanged, this matches text by value, not by position. Old text nodes whose
        // value no new text has are removed; then new values the old side lacked are appended at
        // the end of the old element.
        Vector oldTexts = getTextNodes(_oldNode);
        Vector newTexts = getTextNodes(_newNode);
        for(int i = 0; i < oldTexts.size(); i++)
        {
            Text oldText = (Text)oldTexts.elementAt(i);
            boolean found = false;
            for(int j = 0; j < newTexts.size(); j++)
            {
                Text newText = (Text)newTexts.elementAt(j);
                if(!oldText.getNodeValue().equals(newText.getNodeValue()))
                    continue;
                found = true;
                break;
            }

            if(found)
                continue;
            _oldNode.removeChild(oldText);
        }

        for(int k = 0; k < newTexts.size(); k++)
        {
            Text newText = (Text)newTexts.elementAt(k);
            boolean found = false;
            for(int l = 0; l < oldTexts.size(); l++)
            {
                Text oldText = (Text)oldTexts.elementAt(l);
                if(!oldText.getNodeValue().equals(newText.getNodeValue()))
                    continue;
                found = true;
                break;
            }

            if(!found)
                _oldNode.insertBefore(_oldNode.getOwnerDocument().importNode(newText, false), null);
        }
    }

    /**
     * Starts as a CONFLICT; the old version is kept until setUseNew(true) is called.
     */
    public ChangedNode(Element newNode, Element oldNode)
    {
        // Passing oldNode to super makes _txelement the old element, so the comparisons and
        // syncData act on the old tree.
        super(oldNode);
        _newNode = newNode;
        _oldNode = oldNode;
        _mergeType = CONFLICT;
        _useNew = false;
    }

    public Vector getTextNodes(Element parent)
    {
        // Returns the direct TEXT_NODE children with non-blank content, in document order; this is
        // the same filter isTextChanged applies inline.
        Vector texts = new Vector(1);
        NodeList children = parent.getChildNodes();
        for(int i = 0; i < children.getLength(); i++)
        {
            Node node = children.item(i);
            if(node.getNodeType() == Node.TEXT_NODE)
            {
                Text text = (Text)node;
                if(text.getNodeValue().trim().length() > 0)
                    texts.addElement(text);
            }
        }

        return texts;
    }
}
