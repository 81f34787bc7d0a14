/*
 * Stand-in for com.ibm.xml.dsig.KeyInfo (and KeyInfo.X509Data), written from its caller
 * (seguridad/firma/DigitalSigner). Describes the dsig:KeyInfo of a signature (X509Data and KeyValue)
 * and inserts it into a signature template; the element is built by the JDK's
 * javax.xml.crypto.dsig.keyinfo.KeyInfoFactory.
 */
package com.ibm.xml.dsig;

import java.security.KeyException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dom.DOMCryptoContext;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;

import org.w3c.dom.Element;

public class KeyInfo {

    private X509Data[] x509Data = new X509Data[0];
    private PublicKey keyValue = null;

    public void setX509Data(X509Data[] x509Data) {
        this.x509Data = x509Data;
    }

    public void setKeyValue(PublicKey keyValue) {
        this.keyValue = keyValue;
    }

    /**
     * Puts the dsig:KeyInfo into the signature, after dsig:SignatureValue (before any dsig:Object),
     * replacing an earlier one. A null prefix takes the signature element's own prefix.
     */
    public void insertTo(Element signature, String prefix, TemplateGenerator generator)
            throws KeyException, MarshalException {
        KeyInfoFactory factory = KeyInfoFactory.getInstance("DOM");
        List content = new ArrayList();
        for (int i = 0; i < x509Data.length; i++) {
            content.add(factory.newX509Data(x509Data[i].content(factory)));
        }
        if (keyValue != null) {
            content.add(factory.newKeyValue(keyValue));
        }
        if (prefix == null) {
            prefix = signature.getPrefix();
        }
        DOMCryptoContext context = new DOMCryptoContext() { };
        context.setDefaultNamespacePrefix(prefix);
        Element holder = signature.getOwnerDocument().createElementNS(null, "holder");
        factory.newKeyInfo(content).marshal(new DOMStructure(holder), context);
        Element keyInfo = (Element) holder.getFirstChild();
        // The signature element already declares the namespace.
        keyInfo.removeAttributeNS("http://www.w3.org/2000/xmlns/", prefix);

        Element old = TemplateGenerator.child(signature, "KeyInfo");
        if (old != null) {
            signature.replaceChild(keyInfo, old);
        } else {
            signature.insertBefore(keyInfo, TemplateGenerator.child(signature, "SignatureValue").getNextSibling());
        }
    }

    /** The dsig:X509Data of a KeyInfo. */
    public static class X509Data {

        private X509Certificate certificate = null;
        private X509Certificate identified = null;
        private boolean issuerSerial;
        private boolean subjectName;
        private boolean ski;

        public void setCertificate(X509Certificate certificate) {
            this.certificate = certificate;
        }

        /**
         * Adds identifying data of cert: its X509IssuerSerial, its X509SubjectName and its
         * X509SKI (when the certificate has a subject key identifier), each when its flag is true.
         */
        public void setParameters(X509Certificate cert, boolean issuerSerial, boolean subjectName, boolean ski) {
            this.identified = cert;
            this.issuerSerial = issuerSerial;
            this.subjectName = subjectName;
            this.ski = ski;
        }

        List content(KeyInfoFactory factory) {
            List content = new ArrayList();
            if (identified != null) {
                if (issuerSerial) {
                    content.add(factory.newX509IssuerSerial(identified.getIssuerX500Principal().getName(),
                                                            identified.getSerialNumber()));
                }
                if (subjectName) {
                    content.add(identified.getSubjectX500Principal().getName());
                }
                // The extension value is an OCTET STRING holding the OCTET STRING of the key identifier.
                byte[] extension = identified.getExtensionValue("2.5.29.14");
                if (ski && extension != null && extension.length > 4) {
                    content.add(Arrays.copyOfRange(extension, 4, extension.length));
                }
            }
            if (certificate != null) {
                content.add(certificate);
            }
            return content;
        }
    }
}
