/*
 * Stand-in for com.ibm.xml.enc.DecryptionContext, written from its caller
 * (seguridad/cifrado/Encrypter). Decrypts an xenc:EncryptedData element (W3C XML Encryption) by
 * handing on to Apache Santuario's XMLCipher. The key comes from the element's ds:KeyInfo through
 * the KeyInfoResolver (which decrypts an EncryptedKey found there with the private key under the
 * keystore alias its KeyName gives). replace() then puts the decrypted element or content in place
 * of the EncryptedData.
 */
package com.ibm.xml.enc;

import com.ibm.xml.dsig.IDResolver;

import java.security.Key;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.DocumentSerializer;
import org.apache.xml.security.encryption.XMLCipher;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DecryptionContext {

    static {
        Init.init();
    }

    private KeyInfoResolver keyInfoResolver = null;
    private Element encryptedData = null;
    private byte[] plain = null;

    /** Not used: Apache Santuario maps the algorithm URIs. */
    public void setAlgorithmFactory(AlgorithmFactoryExtn algorithmFactory) {
    }

    public void setKeyInfoResolver(KeyInfoResolver keyInfoResolver) {
        this.keyInfoResolver = keyInfoResolver;
    }

    /** Not used: the inline EncryptedKey needs no lookup. */
    public void setIdResolver(IDResolver idResolver) {
    }

    /** Not used: the inline EncryptedKey needs no lookup. */
    public void setEncryptedKeyRetriever(EncryptedKeyRetriever encryptedKeyRetriever) {
    }

    /** The program passes null: the key always comes from the element's KeyInfo. */
    public void setKey(Key key) {
    }

    /**
     * The xenc:EncryptedData element to decrypt. The program passes null for the rest: the
     * algorithm, the KeyInfo and the type are always those the element names.
     */
    public void setEncryptedType(Element encryptedData, String encryptionMethod, Element keyInfo, String type) {
        this.encryptedData = encryptedData;
        this.plain = null;
    }

    public void decrypt() throws KeyInfoResolvingException, StructureException {
        Element method = KeyInfoResolverBase.child(encryptedData, KeyInfoResolverBase.XMLENC_NS, "EncryptionMethod");
        String algorithm = (method == null) ? null : method.getAttribute("Algorithm");
        Key dataKey = keyInfoResolver.resolve(
            KeyInfoResolverBase.child(encryptedData, KeyInfoResolverBase.XMLDSIG_NS, "KeyInfo"), algorithm);
        try {
            XMLCipher cipher = XMLCipher.getInstance();
            cipher.init(XMLCipher.DECRYPT_MODE, dataKey);
            plain = cipher.decryptToByteArray(encryptedData);
        } catch (Exception e) {
            throw new StructureException(e.getMessage(), e);
        }
    }

    /** Puts the decrypted element or content in place of the EncryptedData element. */
    public void replace() throws StructureException {
        if (plain == null) {
            throw new StructureException("Nothing has been decrypted", null);
        }
        try {
            Node parent = encryptedData.getParentNode();
            parent.replaceChild(new DocumentSerializer(true).deserialize(plain, parent), encryptedData);
        } catch (Exception e) {
            throw new StructureException(e.getMessage(), e);
        }
        plain = null;
    }
}
