package com.ibm.sepblac.telematicas.validador.xmlxompare;

import java.util.Enumeration;

/**
 * This class compares the original version of the XML document with the returned
 * one. If the XML document has been changed the method
 * {@link #checkForModifications(String, String)} will return true. The
 * dumped difference tree is placed in the {@link #output}
 * 
 */
public class XMLResponseChecker {

	/** indentation of nodes when tree is dumped */
	private int indent = 0;

    /** output of the dumped difference tree */
    private StringBuffer output = new StringBuffer();

    /**
     * dumps the contents of the tree in an indented form to the
     * {@link #output}
     * 
     * @param node
     *            a document result tree
     */
    private void dumpTree(DiffTreeNode node) {

        // The level is raised before writing, so the root is indented by one step of two spaces.
        indent++;

        // indent the node
        for (int i = 0; i < indent; i++) {
            output.append("  ");
        }
 
        output.append(node);

        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            DiffTreeNode child = (DiffTreeNode) children.nextElement();
            dumpTree(child);
        }
        
        // A closing tag is written only for elements with child nodes. Childless elements rely on
        // the node's own text.
        if (node.txelement().hasChildNodes()) {
            for (int i = 0; i < indent; i++) {
                output.append("  ");
            }
            output.append("</" + node.txelement().getTagName() + ">");
        }

        // Restores the level so that sibling nodes share the same indentation.
        indent--;
    }

    /**
     * starts the actual comparing
     * <ol>
     * <li>prepare an xmldiff</li>
     * <li>perform the xmldiff</li>
     * <li>build a product tree</li>
     * <li>synchronize the nodes in the tree</li>
     * <li>dump the tree to a StringBuffer</li>
     * <li>return true if {@link #output} contains '---'</li>
     * </ol>
     * 
     * @param orig
     *            the original xml document
     * @param newXml
     *            the returned xml document
     * @return true if modifications were found
     */
    public boolean checkForModifications(String  orig, String  newXml) {

        XmlDiff xmldiff = new XmlDiff(orig, newXml);
        xmldiff.diff();

        DiffTreeNode productTree = xmldiff.getDiffTree();

        // The tree is synchronised before dumping, so the dump reflects the synchronised state.
        DiffTreeNode.syncTree(productTree);

        dumpTree(productTree);

        // Any "---" in the accumulated output counts as a modification, including text from
        // earlier calls on this instance.
        if (output.indexOf("---") != -1)
            return true;
        else
            return false;
    }

    /**
     * Returns the output.
     * 
     * @return Returns the output.
     */
    public StringBuffer getOutput() {
        return output;
    }

}
