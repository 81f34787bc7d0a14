package com.ibm.sepblac.telematicas.seguridad.keystore;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;

import org.apache.log4j.Logger;

/**
 * Implementación de un JKS KeyStore
 * @see java.security.KeyStore
 */
public class JKSStore extends CTLKeyStore {
	
	static Logger logger = Logger.getLogger(JKSStore.class);

	private static final String keyStoreType = "JKS";
	private static final String provider = "IBMJCE";
	private KeyStore store = null;

	public JKSStore() {
	}

	/**
	 * Inicializa el KeyStore
	  * @return Un objeto de tipo CTLKeyStore, o null si no puede crearse el almacén
	 */
	public CTLKeyStore initialize() {
		try {
			// Requires the named provider to be installed; otherwise NoSuchProviderException makes
			// this return null and getInstance fails.
			store = KeyStore.getInstance(getKeyStoreType(), getProvider());
			return this;
		} catch (KeyStoreException kse) {
			logger.error(kse);
			return null;
		} catch (NoSuchProviderException nse) {
			logger.error(nse);
			return null;
		}
	}
	
	/**
	 * Obtiene el KeyStore.
	  * @return El almacén de claves del objeto
	 */
	public KeyStore getStore() {
		// Null until initialize has succeeded.
		return store;
	}
	
	public String getProvider() {
		return provider;
	}
	
	public String getKeyStoreType() {
		return keyStoreType;
	}
}
