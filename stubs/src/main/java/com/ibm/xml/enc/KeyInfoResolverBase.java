/*
 * Stand-in for com.ibm.xml.enc.KeyInfoResolverBase, written from its caller
 * (seguridad/cifrado/Encrypter). Resolves a ds:KeyInfo: an xenc:EncryptedKey in it (inline, as in
 * the program's template) is decrypted, with the key its own KeyInfo resolves to, by Apache
 * Santuario's XMLCipher; a ds:KeyName is looked up by the subclass (getKey).
 */
package com.ibm.xml.enc;

import com.ibm.xml.dsig.IDResolver;

import java.security.Key;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.XMLCipher;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class KeyInfoResolverBase implements KeyInfoResolver {

    static final String XMLENC_NS = "http://www.w3.org/2001/04/xmlenc#";
    static final String XMLDSIG_NS = "http://www.w3.org/2000/09/xmldsig#";
    protected static final int ENCRYPT_MODE = 1;
    protected static final int DECRYPT_MODE = 2;

    static {
        Init.init();
    }

    protected int operationMode = ENCRYPT_MODE;

    public void setOperationMode(int mode) {
        operationMode = mode;
    }

    /** Not used: Apache Santuario maps the algorithm URIs. */
    public void setAlgorithmFactory(AlgorithmFactoryExtn algorithmFactory) {
    }

    /** Not used: the inline EncryptedKey needs no ds:RetrievalMethod lookup. */
    public void setIdResolver(IDResolver idResolver) {
    }

    /** Not used: the inline EncryptedKey needs no lookup by ds:KeyName. */
    public void setEncryptedKeyRetriever(EncryptedKeyRetriever encryptedKeyRetriever) {
    }

    /** The key named by keyName for the current operation mode, or null if there is none. */
    protected abstract Key getKey(String keyName) throws KeyInfoResolvingException;

    public Key resolve(Element keyInfo, String algorithm) throws KeyInfoResolvingException {
        for (Node n = (keyInfo == null) ? null : keyInfo.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) n;
            if (operationMode == DECRYPT_MODE && is(e, XMLENC_NS, "EncryptedKey")) {
                return decryptKey(e, algorithm);
            }
            if (is(e, XMLDSIG_NS, "KeyName")) {
                String name = e.getTextContent().trim();
                Key key = getKey(name);
                if (key != null) {
                    return key;
                }
            }
        }
        throw new KeyInfoResolvingException("No key found for the KeyInfo", null);
    }

    private Key decryptKey(Element encryptedKey, String algorithm) throws KeyInfoResolvingException {
        Element method = child(encryptedKey, XMLENC_NS, "EncryptionMethod");
        Key kek = resolve(child(encryptedKey, XMLDSIG_NS, "KeyInfo"), method == null ? null : method.getAttribute("Algorithm"));
        try {
            XMLCipher cipher = XMLCipher.getInstance();
            cipher.init(XMLCipher.UNWRAP_MODE, kek);
            return cipher.decryptKey(cipher.loadEncryptedKey(encryptedKey.getOwnerDocument(), encryptedKey), algorithm);
        } catch (Exception e) {
            throw new KeyInfoResolvingException(e.getMessage(), e);
        }
    }

    static boolean is(Node n, String namespace, String localName) {
        return n.getNodeType() == Node.ELEMENT_NODE && namespace.equals(n.getNamespaceURI())
            && localName.equals(n.getLocalName());
    }

    /** First child element of parent with that namespace and local name, or null. */
    static Element child(Element parent, String namespace, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (is(n, namespace, localName)) {
                return (Element) n;
            }
        }
        return null;
    }
}
