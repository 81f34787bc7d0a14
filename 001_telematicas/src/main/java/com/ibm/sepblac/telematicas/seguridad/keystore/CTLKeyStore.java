package com.ibm.sepblac.telematicas.seguridad.keystore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * Una abstracción de un almacén de claves
 */
public abstract class CTLKeyStore {
	static Logger logger = Logger.getLogger(CTLKeyStore.class);

	public static final String CTLKS = "com.ibm.sepblac.telematicas.seguridad.keystore.CTLKeyStore";
	public static final String JKS = "com.ibm.sepblac.telematicas.seguridad.keystore.JKSStore";

	/**
	 * Obtiene el nombre del tipo de almacén que implementa la clase.
	 * el nombre depende del proveedor de seguridad que se especifique en el
	 * objeto de la clase de seguridad que, a su vez, implementa el almacén de claves
	 * que este objeto contiene.
	 * @return El tipo de almacén de claves.
	 * @see java.security.Security
	 */
	public abstract String getKeyStoreType();
	/**
	 * Obtiene el nombre del proveedor de los servicios de seguridad utilizados 
	 * por el almacén de claves que implementa la clase.
	 * @return El nombre del proveedor de seguridad.
	 * @see java.security.Security
	 */
	public abstract String getProvider();
	
	/**
	 * Un método fabricación para un almacén de claves.
	 * @param storeClass Nombre completo de la clase que implementa el almacén.
	 * @return Un objeto de tipo CTLKeyStore
	 * @throws SecurityException si se produce algún error en la carga del objeto.
	 */
	public static CTLKeyStore getInstance(String storeClass) throws SecurityException{
		//Inicialización del objeto CTLKeyStore
		CTLKeyStore ks = null;
		try {
			// storeClass must name a CTLKeyStore subclass with a public no-argument constructor,
			// such as the JKS constant.
			Class aClass = Class.forName(storeClass);
			ks = (CTLKeyStore) aClass.newInstance();
		} catch (Exception e) {
			logger.error(e);
			throw new SecurityException(e.getMessage());
		}
		// initialize returns null on failure, which is turned into an exception here instead of
		// returning an unusable store.
		ks = ks.initialize();
		if (ks == null)
			throw new SecurityException("Error en la inicializaci\u00f3n del KeyStore");
		return ks;
	}

	/**
	 * 
	 * método que inicializa el KeyStore correspondiente
	 */ 
	public abstract CTLKeyStore initialize();

	/**
	* Carga el keystore desde un fichero.
	* @param ksfile El fichero KeyStore
	* @param kspass La contraseña para el keyStore
	*/
	public void load(String ksfile,String kspass)
		throws NoSuchAlgorithmException,CertificateException,IOException {

		FileInputStream fis = null;
		// A null file name loads an empty keystore, as KeyStore.load allows; kspass must still be
		// non-null.
		if(ksfile != null) {
			fis = new FileInputStream(ksfile);
		}
		getStore().load(fis,kspass.toCharArray());
	}

	/**
     * Obtiene todos los 'aliases' en el keystore.
     * @return La lista de aliases
	 */
	public Enumeration aliases() throws KeyStoreException{
		return getStore().aliases();
	}

	/**
     * Obtiene el keystore.
     * @return El keystore
	 */
	public abstract KeyStore getStore();

	/**
     * Devuelve cierto si el objeto está inicializado.
     * @return TRUE si se puede acceder al contenido del almacén
	 */
	public boolean isInitialized(){
		try{
			// KeyStore.aliases throws KeyStoreException until load has been called, so this tests
			// that load happened.
			getStore().aliases();
			return true;
		} catch (KeyStoreException kse){
			return false;
		}
		
	}

	/**
     * Obtiene la clave almacenada con un 'alias' para una contraseña dada.
     * @param alias el 'alias' al que corresponde la clave
	 * @param password la contraseña 
     * @return La clave obtenida
	 */
	public Key getKey(String alias, String password){
		Key aKey = null;
		try{
			// Returns null both when the alias has no key and when retrieval fails; a null
			// password throws NullPointerException.
			return getStore().getKey(alias,password.toCharArray());
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}

		return aKey;
	}
	
	/**
	 * Añade una clave al keystore
	 * @param alias el 'alias' al que se almacenará la clave.
	 * @param privateCrtKey la clave
	 * @param keyPassword la contraseña de la clave
	 * @param certs El certificado que contiene la clave pública complementaria
	 * a la clave privada.
	 * @throws KeyStoreException
	 */
	public void setKeyEntry(String alias, Key privateCrtKey, String keyPassword, Certificate[] certs) throws KeyStoreException{
		// The password is the per-entry key password, independent of the store password.
		getStore().setKeyEntry(alias, privateCrtKey, keyPassword.toCharArray(), certs);
	}

	/**
	 * Añade un certificado que contiene una clave pública a un objeto keystore
	 * @param alias el 'alias' al que se almacenará el certificado.
	 * @param cert el certificado
	 * @throws KeyStoreException
	 */
	public void setPublicKeyEntry(String alias, Certificate cert)
		throws KeyStoreException
	{
		getStore().setCertificateEntry(alias, cert);
	}

	/**
	 * Salva el KeyStore
	 * @param out El salida se salva
	 * @param storePassword la contraseña de salvado
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 */
	public void store(OutputStream out, String storePassword)
		throws IOException, CertificateException, KeyStoreException, NoSuchAlgorithmException
	{
		// The written file only contains entries present in memory; out is not closed.
		getStore().store(out, storePassword.toCharArray());
	}
	/**
	 * Obtiene el certificado contenido en el juego de claves asociado a un 'alias'
	 * @param alias El nombre del juego de claves
	 * @return El certificado o null si no existe el alias
	*/
	public Certificate getCertificate(String alias){
		Certificate cert = null;
		try {
			// Null if the alias is absent or the store is not loaded.
			cert = getStore().getCertificate(alias);
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		return cert;
	}

	/**
	 * Obtiene la cadena de certificados asociada a un 'alias' como un conjunto de certificados X509
	 * @param alias El nombre del juego de claves
	 * @return La cadena de certificados o null si no hay un juego de claves asociado al 'alias' dado
	*/
	public Certificate[] getCertificateChain(String alias){
		Certificate[] certs = null;
		try {
			certs = getStore().getCertificateChain(alias);
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		return certs; 
	}
}
