/*
 * Stand-in for com.ibm.xml.enc.EncryptionContext, written from its caller
 * (seguridad/cifrado/Encrypter). Encrypts an element (W3C XML Encryption) into a given
 * xenc:EncryptedData template, by handing on to Apache Santuario's XMLCipher: the data is encrypted
 * with the algorithm of the template's EncryptionMethod and its CipherValue is filled in. The key
 * comes from the template's ds:KeyInfo: if that holds an xenc:EncryptedKey, a new session key is
 * made, encrypted for the key its KeyInfo resolves to (e.g. the public key of the
 * certificate under a keystore alias named by KeyName) and written to its CipherValue; otherwise
 * the KeyInfo itself is resolved. replace() then puts the filled template in place of the element.
 */
package com.ibm.xml.enc;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

import org.apache.xml.security.Init;
import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.encryption.XMLCipher;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EncryptionContext {

    static {
        Init.init();
    }

    private KeyInfoResolver keyInfoResolver = null;
    private Element data = null;
    private Element encryptedType = null;
    private Element result = null;

    /** Not used: Apache Santuario maps the algorithm URIs. */
    public void setAlgorithmFactory(AlgorithmFactoryExtn algorithmFactory) {
    }

    public void setKeyInfoResolver(KeyInfoResolver keyInfoResolver) {
        this.keyInfoResolver = keyInfoResolver;
    }

    /** The program passes null: the key always comes from the template's KeyInfo. */
    public void setKey(Key key) {
    }

    /** The element to encrypt. */
    public void setData(Element data) {
        this.data = data;
        this.result = null;
    }

    /**
     * The xenc:EncryptedData template (from any document). The program passes null for the rest:
     * the algorithm, the KeyInfo and the type are always those of the template.
     */
    public void setEncryptedType(Element encryptedType, String encryptionMethod, Element keyInfo, String type) {
        this.encryptedType = encryptedType;
        this.result = null;
    }

    public void encrypt() throws KeyInfoResolvingException, NoSuchAlgorithmException, StructureException {
        Document doc = data.getOwnerDocument();
        Element filled = (Element) doc.importNode(encryptedType, true);
        Element method = KeyInfoResolverBase.child(filled, KeyInfoResolverBase.XMLENC_NS, "EncryptionMethod");
        Element info = KeyInfoResolverBase.child(filled, KeyInfoResolverBase.XMLDSIG_NS, "KeyInfo");
        String algorithm = method.getAttribute("Algorithm");
        try {
            Key dataKey;
            Element encryptedKey = (info == null) ? null
                : KeyInfoResolverBase.child(info, KeyInfoResolverBase.XMLENC_NS, "EncryptedKey");
            if (encryptedKey != null) {
                KeyGenerator generator = KeyGenerator.getInstance(JCEMapper.getJCEKeyAlgorithmFromURI(algorithm));
                // The DESede generator only takes its own key sizes (168 by default).
                if (!"DESede".equals(generator.getAlgorithm())) {
                    generator.init(JCEMapper.getKeyLengthFromURI(algorithm));
                }
                dataKey = generator.generateKey();
                String keyAlgorithm = KeyInfoResolverBase.child(encryptedKey, KeyInfoResolverBase.XMLENC_NS,
                                                                "EncryptionMethod").getAttribute("Algorithm");
                Key kek = keyInfoResolver.resolve(KeyInfoResolverBase.child(encryptedKey,
                                                  KeyInfoResolverBase.XMLDSIG_NS, "KeyInfo"), keyAlgorithm);
                XMLCipher keyCipher = XMLCipher.getInstance(keyAlgorithm);
                keyCipher.init(XMLCipher.WRAP_MODE, kek);
                setCipherValue(encryptedKey, keyCipher.encryptKey(doc, dataKey).getCipherData().getCipherValue().getValue());
            } else {
                dataKey = keyInfoResolver.resolve(info, algorithm);
            }
            XMLCipher cipher = XMLCipher.getInstance(algorithm);
            cipher.init(XMLCipher.ENCRYPT_MODE, dataKey);
            boolean content = (KeyInfoResolverBase.XMLENC_NS + "Content").equals(filled.getAttribute("Type"));
            setCipherValue(filled, cipher.encryptData(doc, data, content).getCipherData().getCipherValue().getValue());
        } catch (KeyInfoResolvingException | NoSuchAlgorithmException | StructureException e) {
            throw e;
        } catch (Exception e) {
            throw new StructureException(e.getMessage(), e);
        }
        result = filled;
    }

    /** Puts the filled EncryptedData in place of the element (Type Element) or of its content. */
    public void replace() throws StructureException {
        if (result == null) {
            throw new StructureException("Nothing has been encrypted", null);
        }
        if ((KeyInfoResolverBase.XMLENC_NS + "Content").equals(result.getAttribute("Type"))) {
            while (data.getFirstChild() != null) {
                data.removeChild(data.getFirstChild());
            }
            data.appendChild(result);
        } else {
            data.getParentNode().replaceChild(result, data);
        }
        result = null;
    }

    private static void setCipherValue(Element encryptedType, String value) throws StructureException {
        Element cipherData = KeyInfoResolverBase.child(encryptedType, KeyInfoResolverBase.XMLENC_NS, "CipherData");
        Element cipherValue = (cipherData == null) ? null
            : KeyInfoResolverBase.child(cipherData, KeyInfoResolverBase.XMLENC_NS, "CipherValue");
        if (cipherValue == null) {
            throw new StructureException("The template has no CipherData/CipherValue", null);
        }
        cipherValue.setTextContent(value);
    }
}
