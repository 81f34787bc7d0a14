/*
 * Stand-in for com.ibm.xml.enc.util.KeyStoreKeyInfoResolver, written from its caller
 * (seguridad/cifrado/Encrypter). Resolves a ds:KeyName as an alias of a java.security.KeyStore:
 * to encrypt, the secret key under it or else the public key of its certificate; to decrypt, the
 * private or secret key under it, recovered with the password given for that alias.
 */
package com.ibm.xml.enc.util;

import com.ibm.xml.enc.KeyInfoResolverBase;
import com.ibm.xml.enc.KeyInfoResolvingException;

import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;

public class KeyStoreKeyInfoResolver extends KeyInfoResolverBase {

    private final KeyStore store;
    private final Map passwords = new HashMap();

    public KeyStoreKeyInfoResolver(KeyStore store) {
        this.store = store;
    }

    public void putAliasAndPassword(String alias, char[] password) {
        passwords.put(alias, password);
    }

    protected Key getKey(String alias) throws KeyInfoResolvingException {
        try {
            if (!store.containsAlias(alias)) {
                return null;
            }
            if (operationMode == ENCRYPT_MODE && !store.entryInstanceOf(alias, KeyStore.SecretKeyEntry.class)) {
                Certificate certificate = store.getCertificate(alias);
                return (certificate == null) ? null : certificate.getPublicKey();
            }
            return store.getKey(alias, (char[]) passwords.get(alias));
        } catch (Exception e) {
            throw new KeyInfoResolvingException(e.getMessage(), e);
        }
    }
}
