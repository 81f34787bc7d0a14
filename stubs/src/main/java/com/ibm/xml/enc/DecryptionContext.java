/*
 * Stand-in for com.ibm.xml.enc.DecryptionContext, written from its caller
 * (seguridad/cifrado/Encrypter). Decrypts an xenc:EncryptedData element (W3C XML Encryption) by
 * handing on to Apache Santuario's XMLCipher. Without a key set, the key comes from the element's
 * ds:KeyInfo through the KeyInfoResolver (which decrypts an EncryptedKey found there with the
 * private key under the keystore alias its KeyName gives). replace() then puts the decrypted
 * element or content in place of the EncryptedData.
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

    private AlgorithmFactoryExtn algorithmFactory = null;
    private KeyInfoResolver keyInfoResolver = null;
    private IDResolver idResolver = null;
    private EncryptedKeyRetriever encryptedKeyRetriever = null;
    private Key key = null;
    private Element encryptedData = null;
    private Element keyInfo = null;
    private byte[] plain = null;

    public void setAlgorithmFactory(AlgorithmFactoryExtn algorithmFactory) {
        this.algorithmFactory = algorithmFactory;
    }

    public void setKeyInfoResolver(KeyInfoResolver keyInfoResolver) {
        this.keyInfoResolver = keyInfoResolver;
    }

    /** Kept with the context; the lookups are made by the KeyInfoResolver, which has its own. */
    public void setIdResolver(IDResolver idResolver) {
        this.idResolver = idResolver;
    }

    /** Kept with the context; the lookups are made by the KeyInfoResolver, which has its own. */
    public void setEncryptedKeyRetriever(EncryptedKeyRetriever encryptedKeyRetriever) {
        this.encryptedKeyRetriever = encryptedKeyRetriever;
    }

    /** The data decryption key; null to take it from the element's KeyInfo. */
    public void setKey(Key key) {
        this.key = key;
    }

    /**
     * The xenc:EncryptedData element to decrypt. keyInfo is used instead of the element's when not
     * null; the algorithm and the type are always those the element names.
     */
    public void setEncryptedType(Element encryptedData, String encryptionMethod, Element keyInfo, String type) {
        this.encryptedData = encryptedData;
        this.keyInfo = keyInfo;
        this.plain = null;
    }

    public void decrypt() throws KeyInfoResolvingException, StructureException {
        Element method = KeyInfoResolverBase.child(encryptedData, KeyInfoResolverBase.XMLENC_NS, "EncryptionMethod");
        String algorithm = (method == null) ? null : method.getAttribute("Algorithm");
        Key dataKey = key;
        if (dataKey == null) {
            dataKey = keyInfoResolver.resolve((keyInfo != null) ? keyInfo
                : KeyInfoResolverBase.child(encryptedData, KeyInfoResolverBase.XMLDSIG_NS, "KeyInfo"), algorithm);
        }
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
