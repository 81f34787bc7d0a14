package com.ibm.sepblac.telematicas.seguridad.firma;

import com.ibm.dom.util.StandardErrorHandler;
import com.ibm.dom.util.XPathCanonicalizer;
import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.seguridad.SecurityErrorCodes;
import com.ibm.sepblac.telematicas.seguridad.SecurityException;
import com.ibm.xml.dsig.IDResolver;
import com.ibm.xml.dsig.KeyInfo;
import com.ibm.xml.dsig.Reference;
import com.ibm.xml.dsig.ResourceShower;
import com.ibm.xml.dsig.SignatureContext;
import com.ibm.xml.dsig.TemplateGenerator;
import com.ibm.xml.dsig.Validity;
import com.ibm.xml.dsig.util.AdHocIDResolver;
import com.ibm.xml.dsig.util.DOMParserNS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Una clase de utilidad para firma de documentos electrónicos.
 * <p>Los parámetros pueden especificarse con los métodos
 * setXX.
 * <p>Para crear una firma digital se llamará al método sign
 * pasando como argumento el nombre del fichero a firmar.
 * <p>Se generará un documento de firma en formato enveloping.
 * <p>
 * Para verificar la firma digital se llamará al método verify pasando
 * como argumento el stream de entrada con la firma que se ha de verificar.
 */

public class DigitalSigner {

	static Logger logger = Logger.getLogger(DigitalSigner.class);
	
	private String keystoreName = null;
	private String alias = null;
	private char[] storepass = null;
	private char[] keypass = null;
	
	Document doc = null;

   
   /**
    * Crea una firma digital para un fichero dado.
    * <p>
    * Devuelve un documento XML con una firma en formato enveloping.
    * @param recurso Nombre del fichero con los datos a firmar.
    * @return Un documento en formato XML.
    * @throws SecurityException Si se produce algún error durante la generación de la firma.
    */
	public Document sign(String recurso) throws SecurityException {
		try {
			String prefix = null;
			int indent = 2;

			// The same document receives the signature element at the end, so the signed result
			// and the object referenced by ID share one owner document.
			doc = DOMParserNS.createBuilder().newDocument();
			// IDs are "Res0", "Res1", ... in call order; this resolver only answers for this
			// document, so the signature context must use it when signing.
			IDGenerator idg = new IDGenerator(doc,"Res");
			
			// Inicialización del generador de la plantilla de firma
			TemplateGenerator signatureGen = new TemplateGenerator(doc,
				"http://www.w3.org/2000/09/xmldsig#sha1",
				"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
				"http://www.w3.org/2000/09/xmldsig#rsa-sha1");
			signatureGen.setPrefix(prefix);
			// The indent is fixed at 2, so the non-indented branch is never taken as written.
			if (indent < 0) {
                signatureGen.setIndentation(false);
			} else {
                signatureGen.setIndentation(true);
                signatureGen.setUnit(indent);
			}

     	// References must be added before the signature element is fetched and signed; the
     	// embedded object is what the digest covers.
     	setupReferenceEmbededXML(signatureGen,recurso,idg);
		
		KeyStore keystore = KeyStore.getInstance(Config.getParameter("keystore-type"));
		// Throws if keystoreName is null or the file is missing.
		FileInputStream ksis = new FileInputStream(keystoreName);
		try {
			keystore.load(ksis, storepass);
		} finally {
			ksis.close();
		}
		X509Certificate cert = (X509Certificate) keystore.getCertificate(alias);
		// A wrong alias gives a null key rather than an exception, hence the explicit check; a
		// wrong keypass throws instead.
		Key key = keystore.getKey(alias, keypass);
		if (key == null) {
				SecurityException e = new SecurityException("No ha podido obtenerse la clave: " + alias);
				logger.error(e);
				throw e;
		}

		KeyInfo keyInfo = createKeyInfo(cert);

		Element signatureElement = signatureGen.getSignatureElement();
		// KeyInfo is inserted before signing so it lands inside the Signature element; it is not
		// itself referenced, so it is not covered by the digest.
		keyInfo.insertTo(signatureElement, prefix, signatureGen);
		SignatureContext sigContext = new SignatureContext();
		sigContext.setIDResolver(idg);
		sigContext.sign(signatureElement, key);
		// The new document has no root until this append; sign has already run against the
		// detached element.
		doc.appendChild(signatureElement);
		return doc;
   	} catch (Exception e) {
		log(SecurityErrorCodes.ER_FIRMA_API,e);
		throw new SecurityException(e.getMessage());
   	}
   }
  
   /**
    * Verifica una firma digital.
    * @param fis Un fichero de entrada con la firma a verificar.
    * @return <CODE>true</CODE> si la firma es correcta; en otro caso, <CODE>false</CODE>.
    * @throws SecurityException Si se produce algún error durante la verificación.
    */
  public boolean verify(FileInputStream fis)
  	throws SecurityException {
  	try {
	  	int saveno = -2;
		String savename = null;
		boolean verificado = false;
		
	  	
		InputSource isrc = new InputSource(fis);

		// Overwrites doc, so a later printDocument or getDocument returns the verified input, not
		// an earlier signature.
		doc = parse(isrc);

	    NodeList nodeList = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
		if(nodeList.getLength() == 0) {
			SecurityException e = new SecurityException("El documento especificado no tiene ning\u00fan elemento firmado");
			logger.error(e);
			throw e;
		}

		// Only the first Signature element in document order is checked; any others are ignored.
		Element signature = (Element) nodeList.item(0);
		SignatureContext sigContext = new SignatureContext();
		// AdHocIDResolver looks up IDs in the parsed document, unlike the IDGenerator used when
		// signing.
		sigContext.setIDResolver(new AdHocIDResolver(doc));
		sigContext.setResourceShower(null);

		KeyStore keystore = KeyStore.getInstance(Config.getParameter("keystore-type"));
		FileInputStream ksis = new FileInputStream(keystoreName);
		try {
			keystore.load(ksis, storepass);
		} finally {
			ksis.close();
		}
		Certificate cert = keystore.getCertificate(alias);
		// The key comes from the local keystore alias, not from the KeyInfo in the document, so a
		// signature made with another key fails core validity.
		Key key = cert.getPublicKey();

		Validity validity = verify(sigContext, signature, key, true);

		// Core validity requires both the SignedInfo signature value and every reference digest to
		// match.
		return validity.getCoreValidity();
	} catch (Exception e) {
		log(SecurityErrorCodes.ER_VERIF_API,e);
		throw new SecurityException(e.getMessage());
	}
  }

    /**
     * Maps generated IDs to the Object elements created for them; lookups for any other document
     * return null.
     */
    private class IDGenerator implements IDResolver {
        Document doc;
        int counter;
        String base;
        Hashtable hash;

        IDGenerator(Document doc,String base) {
            this.doc = doc;
            this.counter = 0;
            this.base = base;
            hash = new Hashtable();
        }

        String generate() {
        	return base + counter++;
        }

		void register(String id,Element el) {
			hash.put(id,el);
		}

        public Element resolveID(Document doc,String id) {
            if(doc!= this.doc) return null;
            return (Element)hash.get(id);
        }
    }

    private class ShowerImpl implements ResourceShower {
    	int number;
    	String name;

        ShowerImpl(int no,String name) {
			number = no;
			this.name = name;
        }

        /**
         * Writes only the resource whose position equals number; write errors are logged and
         * swallowed.
         */
        public void showSignedResource(Element owner,int count,String uri,String type,byte[] content,String encoding) {
			if(number!=count) return;

			try {
				OutputStream os = new FileOutputStream(name);
				os.write(content);
				os.close();
			} catch(IOException ioe) {
				logger.error(ioe);
			}
        }
    }

    private void setupReferenceExternal(TemplateGenerator signature,String uri) throws IOException {
		Reference ref = signature.createReference(uri);
		signature.addReference(ref);
	}

    private void setupReferenceEmbededXML(TemplateGenerator signature,String uri,IDGenerator idg) throws IOException,ParserConfigurationException,SAXException {
		DocumentBuilder builder = DOMParserNS.createBuilder();
		// External entities resolve to empty content, so parsing never fetches files or URLs named
		// in a DOCTYPE.
		ignoreExternalEntities(builder);
		builder.setErrorHandler(new StandardErrorHandler());
		FileInputStream fis = new FileInputStream(uri);
		Document doc;
		try {
			doc = builder.parse(new InputSource(fis));
		} finally {
			fis.close();
		}
		String id = idg.generate();
		Element object = signature.wrapWithObject(doc,id);
		idg.register(id,object);
		Reference ref = signature.createReference(object);
		// Canonical XML is applied to the wrapped object so that serialization differences do not
		// change the digest.
		ref.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
		signature.addReference(ref);
	}

	/**
	 * Escribe en un <code>OutputStream</code> el documento generado en
	 * la firma.
	 * @param out El stream donde se escribirá el documento.
	 * @throws IOException Si se produce algún error durante la escritura.
	 */
	public void printDocument(OutputStream out) throws IOException {
        Writer wr = new OutputStreamWriter(out, "UTF-8");
        // Writes UTF-8 explicitly; flushes but does not close the caller's stream.
        XPathCanonicalizer.serializeAll(doc, true, wr);
        wr.flush();
	}

	/**
	 * Escribe en un <code>FileWriter</code> el documento generado en
	 * la firma.
	 * @param file El fichero donde se escribirá el documento.
	 * @throws IOException Si se produce algún error durante la escritura.
	 */
	public void saveDocument(File file) throws IOException {
		// FileWriter uses the platform default encoding, unlike printDocument, which may differ
		// from UTF-8.
		FileWriter fw = new FileWriter(file);
		try {
			XPathCanonicalizer.serializeAll(doc, true, fw);
			fw.flush();
		} finally {
			fw.close();
		}
	}
	
	private KeyInfo createKeyInfo(X509Certificate cert) {
	KeyInfo keyInfo = new KeyInfo();
	
	KeyInfo.X509Data x5data = new KeyInfo.X509Data();
	
	x5data.setCertificate(cert);
	// Adds the certificate's identifying data as well as the certificate itself; the public key is
	// also embedded as KeyValue.
	x5data.setParameters(cert, true, true, true);
	keyInfo.setX509Data(new KeyInfo.X509Data[] { x5data });
	keyInfo.setKeyValue(cert.getPublicKey());
	
	return keyInfo;
	}

	/**
	 * verbose is not used; the call is a plain delegation.
	 */
	private Validity verify(SignatureContext sigContext, Element signature,
		Key key, boolean verbose) {

	  Validity validity = sigContext.verify(signature, key);
       
       return validity;
	   }
	   

    public static Document parse(InputSource src) throws IOException, SAXException,ParserConfigurationException {
		DocumentBuilder builder = DOMParserNS.createBuilder();
		ignoreExternalEntities(builder);
		return builder.parse(src);
	}

	private static void ignoreExternalEntities(DocumentBuilder builder) {
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
	}
	
	public String getAlias() {
		return alias;
	}

	public char[] getStorepass() {
		return storepass;
	}

	public void setAlias(String string) {
		alias = string;
	}

	public void setKeypass(char[] cs) {
		keypass = cs;
	}

	public void setKeystoreName(String string) {
		keystoreName = string;
	}

	public void setStorepass(char[] cs) {
		storepass = cs;
	}
	
	public Document getDocument() {
		return doc;
	}
	
	public void setDocument(Document document) {
		doc = document;
	}




    /**
    * Este método vuelca el stack trace de una excepción a un PrintWriter.
    * Se usa para obtener las trazas de Log del servicio.
    * @param t Excepción o clase que deriva de Throwable.
    */
   private void logStackTrace (Throwable t){
       StringWriter sw = new StringWriter();
   	   PrintWriter pw = new PrintWriter(sw);
   	   
  	   t.printStackTrace (pw);
  	   pw.flush();
  	   logger.error(sw.toString());
   }

  /**
    * Este método se utiliza para loguear el stack trace de las excepciones de la clase.
    * @param erCode Código de error si lo hay.
    * @param t Throwable.
    */
   private void log (String erCode, Throwable t) {
   	   logger.error(erCode + ": " + t.toString());
  	   logStackTrace (t);
   }
}
