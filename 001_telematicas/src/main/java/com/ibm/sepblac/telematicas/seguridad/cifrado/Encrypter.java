package com.ibm.sepblac.telematicas.seguridad.cifrado;

import com.ibm.dom.util.DOMUtil;
import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.seguridad.SecurityErrorCodes;
import com.ibm.xml.dsig.IDResolver;
import com.ibm.xml.dsig.XSignatureException;
import com.ibm.xml.enc.AlgorithmFactoryExtn;
import com.ibm.xml.enc.DecryptionContext;
import com.ibm.xml.enc.EncryptedKeyRetriever;
import com.ibm.xml.enc.EncryptionContext;
import com.ibm.xml.enc.KeyInfoResolver;
import com.ibm.xml.enc.KeyInfoResolvingException;
import com.ibm.xml.enc.StructureException;
import com.ibm.xml.enc.type.EncryptedData;
import com.ibm.xml.enc.util.AdHocIdResolver;
import com.ibm.xml.enc.util.KeyStoreKeyInfoResolver;
import com.ibm.xml.enc.util.SameDocumentEncryptedKeyRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * encrypt and decrypt each re-read encriptationFile and return the changed DOM without writing the
 * file. They need ki, set through loadKeyInfo or setKeyInfo, beforehand; otherwise the failure is
 * logged and rethrown as SecurityException.
 */
public class Encrypter {
	private String keyinfoFile = null;
	private String encriptationFile = null;
	private String templateFile = null;
	private KeyInfo ki = null;
	private Key cert = null;
	/**
	 *  Inicializa el objeto logger para el log de la clase.
	 */

	static Logger logger = Logger.getLogger(Encrypter.class);

	/**
	 * Realiza el cifrado
	 * @param nodePattern: Patron de los nodos a cifrar
	 * @return Document: Documento con los nodos cifrados
	 */

	public Document encrypt(String nodePattern){

		Document d = null;

		try {

			AlgorithmFactoryExtn af = new AlgorithmFactoryExtn();

			// Code to parse in DOM tree
			d = getDocument( encriptationFile );

			// Build key resolvers (decryption and signature validation)

			KeyInfoResolver kir
				= getKeyInfoResolver( ki, af, null, null );
			// Operation: modo cifrado
			kir.setOperationMode( 1 );
			// Encryption context
			EncryptionContext ec = new EncryptionContext();
			ec.setAlgorithmFactory(af);
			ec.setKeyInfoResolver(kir);
			// Encryption key
			ec.setKey( cert );

			// Nodes are selected before the template is read. The template's first KeyName element
			// must already contain a text node, which receives the alias; otherwise the failure
			// surfaces as a SecurityException.
			NodeList nl = XPathAPI.selectNodeList(d, nodePattern);

			// Code to parse in DOM template for encrypted XML
			Element e = getDocument( templateFile ).getDocumentElement();
			// complete Keyname
			e.getElementsByTagName( "KeyName" ).item( 0 )
					.getFirstChild()
					.setNodeValue( ki.alias );
			encryptElements(nl, ec, e );


			return d;

		} catch (Exception e) {
			log( SecurityErrorCodes.ER_CIFRADO_API, e );
			// Unlike decrypt, the original exception message is passed on to the caller.
			throw new SecurityException ( e.getMessage() );
		}

	}

	/**
	 * Realiza el descifrado
	 * @param nodePattern: Patron de los nodos a descifrar
	 * @return Document: Documento para basculado a flujo
	 */
	public Document decrypt(String nodePattern){
		Document d = null;

		try {

			AlgorithmFactoryExtn af = new AlgorithmFactoryExtn();
			// Code to parse in DOM tree
			d = getDocument( encriptationFile );

			// Build IDResolver and EncryptedKeyRetriever
			IDResolver ir		    = new AdHocIdResolver();
			// The retriever looks up encrypted keys inside d, so it can only be built after the
			// file is parsed. The same resolver and retriever are also given to the context below.
			EncryptedKeyRetriever ekr   = new SameDocumentEncryptedKeyRetriever(d);

			// Build key resolvers (decryption and signature validation)
			KeyInfoResolver kir
					= getKeyInfoResolver( ki, af, ir, ekr );
			// Operation: modo descifrado
			kir.setOperationMode( 2 );
			// Decryption context
			DecryptionContext dc = new DecryptionContext();
			dc.setAlgorithmFactory(af);
			dc.setKeyInfoResolver(kir);
			dc.setIdResolver(ir);
			dc.setEncryptedKeyRetriever(ekr);
			// Decryption key
			dc.setKey(cert);

			NodeList nl = XPathAPI.selectNodeList(d, nodePattern);

			decryptEncryptedData(nl, dc );

			return d;

		} catch (Exception e) {
			log( SecurityErrorCodes.ER_DESCIFR_API, e );
			// The caller gets a fixed message; the cause is only in the log under code 99004.
			throw new SecurityException( "Error en el descifrado del objeto" );
		}
	}

	/**
	 * Devuelve la información de las claves que requiere para cifrar.
	 */

	private KeyInfo getKeyInfo( String name )
					throws IOException, SAXException {

			// Parse KeyInfo out of file
			Element e = getDocument( name ).getDocumentElement();
			return new KeyInfo( e );
	}

	/**
	 * Carga un documento XML desde un fichero
	 */

	private Document getDocument( String name )
					throws IOException, SAXException {
		// Create and initialize parser
		DOMParser dp = new DOMParser();
		// Warnings and recoverable errors are only printed and parsing goes on; only fatal errors
		// stop the parse.
		dp.setErrorHandler( new ErrorHandler() {
				public void warning( SAXParseException exception )
								throws SAXException {
					System.out.println( exception );
				}
				public void error( SAXParseException exception )
								throws SAXException {
					System.out.println( exception );
				}
				public void fatalError( SAXParseException exception )
								throws SAXException {
					throw exception;
				}
			}
		);
		// Nodes are built fully at parse time instead of on demand. External general and parameter
		// entities are not loaded.
		dp.setFeature( "http://apache.org/xml/features/dom/defer-node-expansion", false );
		// No resolver entidades externas
		dp.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		dp.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );



		// Code to parse in DOM tree
		FileInputStream fis = new FileInputStream(name);
		InputSource is = new InputSource(fis);

		try {
			dp.parse(is);
		} finally {
			fis.close();
		}
		return dp.getDocument();

	}
	/**
	 * Crea un KeyInfo Resolver
	 */
	private KeyInfoResolver getKeyInfoResolver(KeyInfo keyinfo,
									AlgorithmFactoryExtn factory,
									IDResolver idRes,
									EncryptedKeyRetriever retriever)
					throws CertificateException, IOException,
						KeyStoreException, NoSuchAlgorithmException,
						NoSuchProviderException {

		return getKeyInfoResolver( keyinfo, factory, idRes,
						retriever, getKeyStore(keyinfo) );
	}

	/**
	 * Crea un KeyInfo Resolver
	 */
	private KeyInfoResolver getKeyInfoResolver(KeyInfo keyinfo,
									AlgorithmFactoryExtn factory,
									IDResolver idRes,
									EncryptedKeyRetriever retriever,
									KeyStore store)
					{

		KeyStoreKeyInfoResolver kiRes
				= new KeyStoreKeyInfoResolver( store );

		kiRes.setAlgorithmFactory( factory );
		kiRes.setIdResolver( idRes );
		kiRes.setEncryptedKeyRetriever( retriever );
		// Add password information
		Iterator i = keyinfo.fAlias2Keypass.keySet().iterator();
		// Every alias and password pair in the KeyInfo is handed to the resolver, including a null
		// alias if one was stored.
		while ( i.hasNext() ) {
			String s = (String) i.next();
			kiRes.putAliasAndPassword( s,
				(char[]) keyinfo.fAlias2Keypass.get( s ) );
		}
		return kiRes;
	}

	/**
	 * Crea un KeyStore
	 */
	private KeyStore getKeyStore(KeyInfo keyinfo)
					throws CertificateException, IOException,
							KeyStoreException, NoSuchAlgorithmException,
							NoSuchProviderException {
		// KeyStore type
		String s = keyinfo.fStoretype;
		// With no type set, the JVM's default keystore type is used.
		if ( s == null ) {
			s = KeyStore.getDefaultType();
		}
		// Create instance
		KeyStore store = null;
		if ( keyinfo.fProvider != null ) {
			store = KeyStore.getInstance( s, keyinfo.fProvider );
		} else {
			store = KeyStore.getInstance( s );
		}
		// Store name
		s = keyinfo.fStorename;
		// With no name set, this falls back to .keystore in the user's home directory.
		if ( s == null ) {
			s = System.getProperty( "user.home") + File.separator +
				".keystore";
		}
		// InputStream
		File f = new File( s );
		InputStream is = null;
		// With no file at the path, null is passed to load, which gives an empty keystore rather
		// than an error.
		if ( f.exists() ) {
			is = new FileInputStream( f );
		}
		// Load Keystore
		try {
			store.load( is, keyinfo.fStorepass );
		} finally {
			if ( is != null ) {
				is.close();
			}
		}

		return store;
	}

	/**
	 * Encripta los elementos.
	 */
	private static void encryptElements( NodeList nodes,
										 EncryptionContext context,
										 Element template )
						{
		int l = nodes.getLength();
		for ( int i = 0; i < l; i++ ) {
			Node n = nodes.item( i );
			// Only element nodes from the selection are encrypted; text and attribute matches are
			// skipped. The first failure stops the loop, and elements already replaced stay
			// encrypted in the returned document.
			if ( n.getNodeType() == Node.ELEMENT_NODE ) {

				try {
					encryptElement( (Element) n, context, template );
				} catch (Exception e) {
					throw new SecurityException( e.getMessage() );
				}

			}
		}
	}

	/**
	 * Encripta el elemento.
	 */
	private static void encryptElement( Element elem,
										EncryptionContext context,
										Element template)
					throws BadPaddingException, IOException,
						IllegalBlockSizeException,
						InvalidAlgorithmParameterException,
						InvalidKeyException, KeyInfoResolvingException,
						NoSuchAlgorithmException, NoSuchPaddingException,
						NoSuchProviderException, StructureException {
		//Configura el contexto

		//Recupero el elemento a cifrar
		context.setData( elem );
		// EncryptedType
		context.setEncryptedType( (Element) template.cloneNode( true ),
			null, null, null );
		// Cipher data is encryption key
		context.setKey( null );
		// Encrypt
		context.encrypt();
		// Replace
		context.replace();

	}

	private static void decryptEncryptedData( NodeList nodes,
												DecryptionContext context )
						throws Exception {
		int l = nodes.getLength();
		for ( int i = 0; i < l; i++ ) {
			Node n = nodes.item( i );
			if ( n.getNodeType() == Node.ELEMENT_NODE ) {
				Element el = (Element) n;
				// Selected elements that are not EncryptedData are skipped without error.
				if ( EncryptedData.isOfType( el ) ) {
					decryptEncryptedData( el, context );
				}
			}
		}
	}

	/**
	 * Descifra los elementos.
	 */
	private static void decryptEncryptedData( Element encData,
												DecryptionContext context )
						throws BadPaddingException, IOException,
						IllegalBlockSizeException,
						InvalidAlgorithmParameterException,
						InvalidKeyException, KeyInfoResolvingException,
						NoSuchAlgorithmException, NoSuchPaddingException,
						NoSuchProviderException, ParserConfigurationException,
						SAXException, StructureException, XSignatureException{

		context.setEncryptedType( encData, null, null, null );
		context.setKey( null );
		context.decrypt();
		context.replace();

	}

	/**
	 * Almacena la información de las claves
	 */
	private class KeyInfo {

		// variable esctructura
		String fStorename;
		String fStoretype;
		char []fStorepass;
		String fProvider;
		/**
		 * Maps each alias to its char[] password.
		 */
		Map fAlias2Keypass;

		// variables de para el constructor desde ficher

		private String alias;
		/**
		 * Holds the last password read until a key or keystore element consumes it.
		 */
		private char []pass;

		// Constructores

		/**
		 * Inicializa la información para claves cargadas por nombre.
		 */
		KeyInfo( String alias, String pass ) {
			fAlias2Keypass = new HashMap();
			init( alias, pass );
		}
		/**
		 * Inicializa la información para claves cargadas por elemento
		 */
		KeyInfo( Element keyinfo ) {
			if ( !isOfType(keyinfo) ) {
				IllegalArgumentException e
					= new IllegalArgumentException( "Not keyinfo element" );
				logger.error( e );
				throw e;
			}
			fAlias2Keypass = new HashMap();
			init( keyinfo );
		}

		/**
		 * Verifica si el elemento es del tipo keyinfo
		 */
		private boolean isOfType( Element elem ) {
			// The tag name is compared as written, prefix included, and is case sensitive.
			if ( elem == null || !"keyinfo".equals(elem.getTagName()) ) {
				return false;
			}
			return true;
		}
		/**
		 * Carga la información desde un par alias \ password
		 */
		private void init( String alias, String pass ) {
			// Store name, store password and store type come from Config here. Provider stays
			// null, so the keystore is created with the default provider.
			fStorename = 	Config.getRelativeCommonPathParameter("keystore-path") +
							Config.getParameter("keystore-name");
			fStorepass = (Config.getParameter("keystore-pw")).toCharArray();
			fStoretype = Config.getParameter("keystore-type");
			this.alias = alias;
			this.pass = pass.toCharArray();
			fAlias2Keypass.put( this.alias, this.pass );
		}

		/**
		 * Carga la información desde un elemento xml
		 */
		private void init( Node node ) {
			// Children are handled before the node itself, so the alias and password read inside a
			// key or keystore element are already pending when that element's own case runs.
			for ( Node n = node.getFirstChild(); n != null; n = n.getNextSibling() ) {
				init( n );
			}
			if ( node.getNodeType() == Node.ELEMENT_NODE ) {

				String s = node.getNodeName();

				if ( s.equals( "alias" ) ) {
					alias = DOMUtil.getStringValue( node );
				} else if ( s.equals( "key" ) ) {
					// Registers the pending alias and password, then clears both, so every key
					// element needs its own alias and password children. A key with no alias
					// registers a null alias, and a repeated alias keeps the last password.
					fAlias2Keypass.put( alias, pass );
					alias = null;
					pass = null;
				} else if ( s.equals( "keystore" ) ) {
					// The pending password becomes the keystore password, so it must appear inside
					// the keystore element, not after it.
					fStorepass = pass;
					pass = null;
				} else if ( s.equals( "name" ) ) {
					// The configured path is joined directly to the name, so the path parameter
					// has to end with its own separator.
					fStorename =
							Config.getRelativeCommonPathParameter("keystore-path")
							+ DOMUtil.getStringValue( node );
				} else if ( s.equals( "password" ) ) {
					pass = (DOMUtil.getStringValue(node)).toCharArray();
				} else if ( s.equals( "provider" ) ) {
					fProvider = DOMUtil.getStringValue( node );
				} else if ( s.equals( "type" ) ) {
					fStoretype = DOMUtil.getStringValue( node );
				}
			}
		}
	}
	/**
	 * Getter para path de fichero xml para cifrar
	 * @return  String
	 */
	public String getEncriptationFile() {
		return encriptationFile;
	}
	/**
	 * Getter para path de fichero de información de clave
	 * @return  String
	 */
	public String getKeyinfoFile() {
		return keyinfoFile;
	}
	/**
	 * Getter para path de plantilla para cifrar
	 * @return  String
	 */
	public String getTemplateFile() {
		return templateFile;
	}
	/**
	 * Setter para path de fichero xml para cifrar
	 */
	public void setEncryptationFile(String string) {
		encriptationFile = string;
	}

	/**
	 * Setter para path de fichero de información de clave
	 */
	public void setKeyInfoFile(String string) {
		keyinfoFile = string;
	}

	/**
	 * Setter para path de plantilla para cifrar
	 */
	public void setTemplateFile(String string) {
		templateFile = string;
	}

	/**
	 * Setter para el objeto que contiene la información de la clave de cifrado
	 */
	public void setKeyInfo(KeyInfo keyInfo) {
		ki = keyInfo;
	}

	/**
	 * Permite cargar la información del alias y el password
	 */
	public void loadKeyInfo(String alias,String password) {
		this.ki = new KeyInfo(alias,password);
	}

	/**
	 * Obtiene el iunstancia de clave de cifrado cargada
	 * @return  key
	 */
	public Key getCert() {
		return cert;
	}

	/**
	 * Establece el iunstancia de clave de cifrado cargada
	 */
	public void setCert(Key cert) {
		this.cert = cert;
	}

	private static void logStackTrace( Throwable t ) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter( sw );
		t.printStackTrace( pw );
		logger.error( sw.toString() );
	}

	/**
	 *	Escribe una linea en log de error
	 */
	private static void log (String erCode, Throwable t){
		// Writes the code and exception summary first, then the full stack trace as a separate
		// error entry.
		logger.error( erCode + ": " + t.toString() );
		logStackTrace( t );
	}

}
