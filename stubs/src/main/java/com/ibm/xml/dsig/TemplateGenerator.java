/*
 * Stand-in for com.ibm.xml.dsig.TemplateGenerator, written from its caller
 * (seguridad/firma/DigitalSigner). Builds the template of an XML Signature (W3C xmldsig) as DOM
 * elements of the given document: dsig:Signature with dsig:SignedInfo (canonicalization and
 * signature methods, one dsig:Reference per addReference), an empty dsig:SignatureValue and the
 * dsig:Object elements made by wrapWithObject. SignatureContext.sign fills it in.
 */
package com.ibm.xml.dsig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TemplateGenerator {

    static final String XMLDSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

    private final Document doc;
    private final String digestMethod;
    private final String canonicalizationMethod;
    private final String signatureMethod;
    private String prefix = "dsig";
    private Element signature = null;

    public TemplateGenerator(Document doc, String digestMethod, String canonicalizationMethod,
                             String signatureMethod) {
        this.doc = doc;
        this.digestMethod = digestMethod;
        this.canonicalizationMethod = canonicalizationMethod;
        this.signatureMethod = signatureMethod;
    }

    /**
     * Prefix of the signature elements. null gives "dsig": the program looks the signed content up
     * as "dsig:Object" and passes null here.
     */
    public void setPrefix(String prefix) {
        this.prefix = (prefix == null) ? "dsig" : prefix;
    }

    /**
     * The template is written without indentation: the program takes the first child of
     * dsig:Object as the signed root element, so no whitespace may be added there.
     */
    public void setIndentation(boolean indentation) {
    }

    /** Indentation unit; see setIndentation. */
    public void setUnit(int unit) {
    }

    /**
     * Wraps a copy of the root element of parsed in a new dsig:Object with the given Id, appended
     * to the signature.
     */
    public Element wrapWithObject(Document parsed, String id) {
        Element object = createElement("Object");
        object.setAttributeNS(null, "Id", id);
        object.setIdAttributeNS(null, "Id", true);
        object.appendChild(doc.importNode(parsed.getDocumentElement(), true));
        getSignatureElement().appendChild(object);
        return object;
    }

    /** A reference to an element of the signature by its Id (URI "#Id"). */
    public Reference createReference(Element target) {
        return createReference("#" + target.getAttributeNS(null, "Id"));
    }

    /** A reference to the given URI. */
    public Reference createReference(String uri) {
        Element reference = createElement("Reference");
        reference.setAttributeNS(null, "URI", uri);
        Element method = createElement("DigestMethod");
        method.setAttributeNS(null, "Algorithm", digestMethod);
        reference.appendChild(method);
        reference.appendChild(createElement("DigestValue"));
        return new Reference(this, reference);
    }

    public void addReference(Reference reference) {
        child(getSignatureElement(), "SignedInfo").appendChild(reference.getElement());
    }

    /** The dsig:Signature element; it is not attached to the document. */
    public Element getSignatureElement() {
        if (signature == null) {
            signature = createElement("Signature");
            signature.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, XMLDSIG_NS);
            Element signedInfo = createElement("SignedInfo");
            Element c14n = createElement("CanonicalizationMethod");
            c14n.setAttributeNS(null, "Algorithm", canonicalizationMethod);
            signedInfo.appendChild(c14n);
            Element method = createElement("SignatureMethod");
            method.setAttributeNS(null, "Algorithm", signatureMethod);
            signedInfo.appendChild(method);
            signature.appendChild(signedInfo);
            signature.appendChild(createElement("SignatureValue"));
        }
        return signature;
    }

    Element createElement(String localName) {
        return doc.createElementNS(XMLDSIG_NS, prefix + ":" + localName);
    }

    /** First child element of parent in the xmldsig namespace with that local name, or null. */
    static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && XMLDSIG_NS.equals(n.getNamespaceURI())
                    && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }
}
