/*
 * Stand-in for the security provider named "IBMJCE" of the Windows host's Java runtime, which
 * seguridad/keystore/JKSStore asks for its KeyStore "JKS". It provides only that: a KeyStore of
 * type JKS that hands on to the JDK's own JKS keystore (provider SUN). It is added to the provider
 * list by the security properties file stubs/conf/java.security.
 */
package stubs.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

public final class IBMJCEProvider extends Provider {

    public IBMJCEProvider() {
        super("IBMJCE", "1.0", "KeyStore JKS (on the JDK's JKS keystore)");
        // Only a KeyStore of type JKS is registered, while the real IBMJCE also supplies ciphers,
        // signatures and other services. Asking this provider for any of those fails with
        // NoSuchAlgorithmException.
        put("KeyStore.JKS", JKSKeyStore.class.getName());
    }

    /** The KeyStore JKS of this provider: every call goes to a KeyStore JKS of provider SUN. */
    public static final class JKSKeyStore extends KeyStoreSpi {

        private final KeyStore store;

        public JKSKeyStore() throws KeyStoreException, java.security.NoSuchProviderException {
            store = KeyStore.getInstance("JKS", "SUN");
        }

        public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
            try {
                return store.getKey(alias, password);
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        public Certificate[] engineGetCertificateChain(String alias) {
            return call(() -> store.getCertificateChain(alias));
        }

        public Certificate engineGetCertificate(String alias) {
            return call(() -> store.getCertificate(alias));
        }

        public Date engineGetCreationDate(String alias) {
            return call(() -> store.getCreationDate(alias));
        }

        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            store.setKeyEntry(alias, key, password, chain);
        }

        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            store.setKeyEntry(alias, key, chain);
        }

        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            store.setCertificateEntry(alias, cert);
        }

        public void engineDeleteEntry(String alias) throws KeyStoreException {
            store.deleteEntry(alias);
        }

        public Enumeration<String> engineAliases() {
            return call(() -> store.aliases());
        }

        public boolean engineContainsAlias(String alias) {
            return call(() -> store.containsAlias(alias));
        }

        public int engineSize() {
            return call(() -> store.size());
        }

        public boolean engineIsKeyEntry(String alias) {
            return call(() -> store.isKeyEntry(alias));
        }

        public boolean engineIsCertificateEntry(String alias) {
            return call(() -> store.isCertificateEntry(alias));
        }

        public String engineGetCertificateAlias(Certificate cert) {
            return call(() -> store.getCertificateAlias(cert));
        }

        public void engineStore(OutputStream stream, char[] password)
                throws IOException, NoSuchAlgorithmException, CertificateException {
            try {
                store.store(stream, password);
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        public void engineLoad(InputStream stream, char[] password)
                throws IOException, NoSuchAlgorithmException, CertificateException {
            store.load(stream, password);
        }

        /** The inner store is always loaded here (engineLoad comes first), so KeyStoreException does not occur. */
        private static <T> T call(StoreCall<T> call) {
            try {
                return call.run();
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        private interface StoreCall<T> {
            T run() throws KeyStoreException;
        }
    }
}
