package com.ibm.sepblac.telematicas.validador.xmlxompare;

import com.ibm.xml.parser.Child;
import com.ibm.xml.parser.TXDocument;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Compara dos ficheros XML y construye el arbol de diferencias sobre el documento original: cada
 * elemento que sigue en el nuevo es un ChangedNode (MODIFICADO si cambian sus atributos o su texto)
 * y cada uno que falta en el nuevo es un DeletedNode (BORRADO), con todos sus descendientes. Los
 * elementos que solo estan en el nuevo no entran en el arbol: son los datos que la respuesta anade a
 * la solicitud.
 */
class XmlDiff
{
    private String _origFile;
    private String _newFile;
    private DiffTreeNode _diffTree;
    /** Partes de cada elemento ya calculadas (getParts). */
    private Hashtable _parts = new Hashtable();

    /**
     * @param origFile ruta del fichero XML original
     * @param newFile ruta del fichero XML nuevo
     */
    public XmlDiff(String origFile, String newFile)
    {
        _origFile = origFile;
        _newFile = newFile;
    }

    public void diff()
    {
        Element oldRoot;
        Element newRoot;
        try
        {
            oldRoot = parse(_origFile);
            newRoot = parse(_newFile);
        }
        catch(Exception e)
        {
            // A failure reading either file ends the comparison, and the tree is not rebuilt.
            throw new RuntimeException(e);
        }
        // Roots with different tags are not compared at all: the whole original tree comes back as
        // deleted.
        if(oldRoot.getTagName().equals(newRoot.getTagName()))
        {
            _diffTree = new ChangedNode(newRoot, oldRoot);
            diff(_diffTree, oldRoot, newRoot);
        }
        else
        {
            _diffTree = deleted(oldRoot);
        }
    }

    /**
     * Null until diff() has run.
     */
    public DiffTreeNode getDiffTree()
    {
        return _diffTree;
    }

    /**
     * Empareja en orden los hijos de los dos elementos con la misma etiqueta, de forma que sumen el
     * mayor parecido (weight); los hijos del original sin pareja se marcan como borrados.
     */
    private void diff(DiffTreeNode node, Element oldElement, Element newElement)
    {
        Vector oldChildren = getChildElements(oldElement);
        Vector newChildren = getChildElements(newElement);
        int n = oldChildren.size();
        int m = newChildren.size();
        // score[i][j]: mejor emparejamiento de los hijos i.. del original con los hijos j.. del nuevo
        int[][] score = new int[n + 1][m + 1];
        for(int i = n - 1; i >= 0; i--)
            for(int j = m - 1; j >= 0; j--)
            {
                int weight = weight((Element)oldChildren.elementAt(i), (Element)newChildren.elementAt(j));
                // Best result when old child i or new child j is left unpaired.
                score[i][j] = Math.max(score[i + 1][j], score[i][j + 1]);
                // Weight 0 means different tags, and such children are never paired.
                if(weight > 0)
                    score[i][j] = Math.max(score[i][j], weight + score[i + 1][j + 1]);
            }

        int i = 0;
        int j = 0;
        // Walks the table with the same choices that built it: pair if that reaches the score,
        // else skip the new child if that keeps the score, else the old child is deleted. Once j
        // reaches m, every remaining old child is deleted. Skipped new children never enter the
        // tree.
        while(i < n)
        {
            Element oldChild = (Element)oldChildren.elementAt(i);
            if(j < m)
            {
                Element newChild = (Element)newChildren.elementAt(j);
                int weight = weight(oldChild, newChild);
                // Example: old [a, b], new [b]. Weight(a, b) is 0 and score[0][1] is 0, so a is
                // deleted; then b pairs with b.
                if(weight > 0 && score[i][j] == weight + score[i + 1][j + 1])
                {
                    DiffTreeNode child = new ChangedNode(newChild, oldChild);
                    node.add(child);
                    diff(child, oldChild, newChild);
                    i++;
                    j++;
                    continue;
                }
                // A new child may be skipped only when that loses no score.
                if(score[i][j] == score[i][j + 1])
                {
                    j++;
                    continue;
                }
            }
            node.add(deleted(oldChild));
            i++;
        }
    }

    /**
     * 0 si las etiquetas son distintas; si no, 1 mas el numero de atributos e hijos del elemento
     * original que siguen igual en el nuevo.
     */
    private int weight(Element oldElement, Element newElement)
    {
        if(!oldElement.getTagName().equals(newElement.getTagName()))
            return 0;
        Vector oldParts = getParts(oldElement);
        // Cloned because removeElement shrinks the vector and getParts caches it; without the copy
        // the cached parts would be lost.
        Vector newParts = (Vector)getParts(newElement).clone();
        int weight = 1;
        for(int i = 0; i < oldParts.size(); i++)
            if(newParts.removeElement(oldParts.elementAt(i)))
                weight++;
        return weight;
    }

    /**
     * Los atributos y los hijos del elemento (los elementos con todo su contenido y los textos no
     * vacios) como texto.
     */
    private Vector getParts(Element element)
    {
        Vector parts = (Vector)_parts.get(element);
        // Computed once per element and instance; weight asks again for every pair in the table
        // and in the walk.
        if(parts == null)
        {
            parts = new Vector();
            NamedNodeMap attributes = element.getAttributes();
            for(int i = 0; i < attributes.getLength(); i++)
                parts.addElement(attributes.item(i).getNodeName() + "=\"" + attributes.item(i).getNodeValue() + "\"");
            NodeList children = element.getChildNodes();
            for(int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                if(child.getNodeType() == Node.ELEMENT_NODE)
                {
                    StringWriter xml = new StringWriter();
                    ((Child)child).print(new PrintWriter(xml));
                    parts.addElement(xml.toString());
                }
                else if(child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() != 0)
                    parts.addElement(child.getNodeValue());
            }
            _parts.put(element, parts);
        }
        return parts;
    }

    private DiffTreeNode deleted(Element element)
    {
        // Each descendant element also becomes a deleted node; text is not included.
        DiffTreeNode node = new DeletedNode(element);
        Vector children = getChildElements(element);
        for(int i = 0; i < children.size(); i++)
            node.add(deleted((Element)children.elementAt(i)));
        return node;
    }

    private Vector getChildElements(Element element)
    {
        Vector elements = new Vector();
        NodeList children = element.getChildNodes();
        for(int i = 0; i < children.getLength(); i++)
            if(children.item(i).getNodeType() == Node.ELEMENT_NODE)
                elements.addElement(children.item(i));
        return elements;
    }

    /**
     * Lee el fichero en un documento de nodos TX (elementos, textos y atributos), sin comentarios y
     * con las secciones CDATA como texto.
     */
    private Element parse(String fichero) throws Exception
    {
        DOMParser parser = new DOMParser();
        // With namespaces off, tags are compared by their literal prefixed names.
        parser.setFeature("http://xml.org/sax/features/namespaces", false);
        parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
        parser.setFeature("http://apache.org/xml/features/include-comments", false);
        parser.setFeature("http://apache.org/xml/features/create-cdata-nodes", false);
        // Makes the parser build TX nodes, which getParts needs in order to print child elements.
        parser.setProperty("http://apache.org/xml/properties/dom/document-class-name", TXDocument.class.getName());
        // The path is turned into a file URI so that relative paths resolve.
        parser.parse(new File(fichero).toURI().toString());
        return parser.getDocument().getDocumentElement();
    }
}
