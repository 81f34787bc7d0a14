/*
 * Stand-in for com.ibm.xml.dsig.SignatureContext, written from its caller
 * (seguridad/firma/DigitalSigner). Signs a signature template in place and verifies signatures, by
 * handing on to the JDK's XML Signature API (javax.xml.crypto.dsig).
 */
package com.ibm.xml.dsig;

import java.security.Key;
import java.util.ArrayList;
import java.util.List;

import javax.xml.crypto.dom.DOMCryptoContext;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SignatureContext {

    private IDResolver idResolver = null;

    /** Resolves the same-document IDs ("#id") of the references. */
    public void setIDResolver(IDResolver idResolver) {
        this.idResolver = idResolver;
    }

    /** The program passes null (no shower), so the digested bytes are shown to no one. */
    public void setResourceShower(ResourceShower resourceShower) {
    }

    /**
     * Signs the template (see TemplateGenerator) with the private key: the JDK builds SignedInfo
     * from the template's algorithms and references and signs it; its dsig:SignedInfo (with the
     * digest values) and dsig:SignatureValue then take the place of the template's. The rest of the
     * template (KeyInfo, Objects) is kept as it is. The signature element need not be attached to
     * its document.
     */
    public void sign(Element signature, Key key) throws XSignatureException {
        try {
            XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
            Element signedInfo = TemplateGenerator.child(signature, "SignedInfo");
            Element holder = signature.getOwnerDocument().createElementNS(null, "holder");
            DOMSignContext context = new DOMSignContext(key, holder);
            if (signature.getPrefix() != null) {
                context.setDefaultNamespacePrefix(signature.getPrefix());
            }

            List references = new ArrayList();
            for (Node n = signedInfo.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!isDsig(n, "Reference")) {
                    continue;
                }
                Element reference = (Element) n;
                List transforms = new ArrayList();
                Element transformsElement = TemplateGenerator.child(reference, "Transforms");
                for (Node t = transformsElement == null ? null : transformsElement.getFirstChild(); t != null; t = t.getNextSibling()) {
                    if (isDsig(t, "Transform")) {
                        transforms.add(factory.newTransform(((Element) t).getAttribute("Algorithm"), (TransformParameterSpec) null));
                    }
                }
                String uri = attribute(reference, "URI");
                DigestMethod digest = factory.newDigestMethod(
                    TemplateGenerator.child(reference, "DigestMethod").getAttribute("Algorithm"), null);
                references.add(factory.newReference(uri, digest, transforms, attribute(reference, "Type"), attribute(reference, "Id")));
                registerId(context, signature, uri);
            }
            CanonicalizationMethod c14n = factory.newCanonicalizationMethod(
                TemplateGenerator.child(signedInfo, "CanonicalizationMethod").getAttribute("Algorithm"),
                (C14NMethodParameterSpec) null);
            SignatureMethod method = factory.newSignatureMethod(
                TemplateGenerator.child(signedInfo, "SignatureMethod").getAttribute("Algorithm"), null);
            SignedInfo info = factory.newSignedInfo(c14n, method, references);

            factory.newXMLSignature(info, null).sign(context);

            Element signed = (Element) holder.getFirstChild();
            signature.replaceChild(TemplateGenerator.child(signed, "SignedInfo"), signedInfo);
            signature.replaceChild(TemplateGenerator.child(signed, "SignatureValue"),
                                   TemplateGenerator.child(signature, "SignatureValue"));
        } catch (Exception e) {
            throw new XSignatureException(e.getMessage(), e);
        }
    }

    /**
     * Core validation of the signature with the given public key (the KeyInfo of the signature is
     * not used). Errors other than a failed check (a malformed signature, an unknown algorithm)
     * are thrown as IllegalArgumentException.
     */
    public Validity verify(Element signature, Key key) {
        try {
            XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
            DOMValidateContext context = new DOMValidateContext(key, signature);
            // JDK 17's secure validation refuses SHA-1 digests and RSA-SHA1 signatures, which
            // DigitalSigner uses; it is switched off for this validation only.
            context.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
            Element signedInfo = TemplateGenerator.child(signature, "SignedInfo");
            for (Node n = signedInfo == null ? null : signedInfo.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (isDsig(n, "Reference")) {
                    registerId(context, signature, attribute((Element) n, "URI"));
                }
            }
            XMLSignature xmlSignature = factory.unmarshalXMLSignature(context);
            boolean valid = xmlSignature.validate(context);
            return new Validity(valid);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Registers the element of a "#id" URI: the one the IDResolver gives, else a dsig:Object of the
     * signature with that Id (the JDK cannot find IDs in an element not yet in its document).
     */
    private void registerId(DOMCryptoContext context, Element signature, String uri) {
        if (uri == null || !uri.startsWith("#")) {
            return;
        }
        String id = uri.substring(1);
        Element target = (idResolver == null) ? null : idResolver.resolveID(signature.getOwnerDocument(), id);
        NodeList objects = signature.getElementsByTagNameNS(TemplateGenerator.XMLDSIG_NS, "Object");
        for (int i = 0; target == null && i < objects.getLength(); i++) {
            if (id.equals(((Element) objects.item(i)).getAttributeNS(null, "Id"))) {
                target = (Element) objects.item(i);
            }
        }
        NamedNodeMap attributes = (target == null) ? null : target.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            if (id.equals(attr.getValue()) && attr.getLocalName() != null) {
                context.setIdAttributeNS(target, attr.getNamespaceURI(), attr.getLocalName());
                return;
            }
        }
    }

    private static String attribute(Element element, String name) {
        return element.hasAttributeNS(null, name) ? element.getAttributeNS(null, name) : null;
    }

    private static boolean isDsig(Node n, String localName) {
        return n.getNodeType() == Node.ELEMENT_NODE && TemplateGenerator.XMLDSIG_NS.equals(n.getNamespaceURI())
            && localName.equals(n.getLocalName());
    }
}
