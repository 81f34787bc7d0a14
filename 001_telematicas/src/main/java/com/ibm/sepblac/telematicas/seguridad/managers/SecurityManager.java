package com.ibm.sepblac.telematicas.seguridad.managers;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.InvalidConfigurationException;
import com.ibm.sepblac.telematicas.seguridad.CertKeysConfigReader;
import com.ibm.sepblac.telematicas.seguridad.SecurityConstants;
import com.ibm.sepblac.telematicas.seguridad.SecurityErrorCodes;
import com.ibm.sepblac.telematicas.seguridad.SecurityException;
import com.ibm.sepblac.telematicas.seguridad.cifrado.Encrypter;
import com.ibm.sepblac.telematicas.seguridad.firma.DigitalSigner;

import es.sepblac.tais.CartaCertDocument;
import es.sepblac.tais.Cert;
import es.sepblac.tais.CertificateConfigDocument;
import es.sepblac.tais.DN;
import es.sepblac.tais.DatosCert;
import es.sepblac.tais.Entidad;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Esta clase coordina las tareas de seguridad (cifrado, descifrado,
 * y firma digital de documentos XML).
 * 
 */
public class SecurityManager extends GenericManager {
    /** Contiene el log */
    static Logger logger = Logger.getLogger(SecurityManager.class);

    /**
     * Set by cypher and decypher on each call, so it keeps only the output directory of the latest
     * operation.
     */
    private String outputPath = null;
    private String currentFile = null;
	/**
	 * Overwritten by every entity-level operation with the certificate it resolved; it holds the
	 * last one looked up, not a per-operation value.
	 */
	private Cert currentCert = null;
	private Encrypter cifrador;
	private DigitalSigner firmador;
	private String cypherPattern = null;
    /**
     * Number of days added to the start date to get a generated certificate's end date. With a
     * start of 01/01 in a leap year, 1461 days lands on 01/01 four years later.
     */
    private int maxVal = 1461;

    /**
     * Constructor.
     */
    public SecurityManager() {
    }

    /**
     * Cifra un documento XML utilizando el algoritmo de cifrado del W3C.
     * El procesador de cifrado se configura con la informacion del certificado (clave
     * y algoritmo) utilizado.
     *
     * @param file Fichero XML a cifrar
     * @param outPath Ruta del directorio de salida en el que se almacena el fichero cifrado
     * @param entidad Alias de la entidad
     * @throws SecurityException Cualquier error en el proceso provoca una SecurityException
     */
    public void cypher(String file, String outPath, String entidad) throws SecurityException {
        // Every error is logged, then rethrown as a SecurityException. One that is already a
        // SecurityException passes through unchanged. Any other is wrapped using only its message,
        // so the cause and stack trace are not carried.
        try {
            logger.debug("Inicio proceso de cifrado para la entidad: " + entidad);

            // Recorded before the certificate lookup, so it changes even when the lookup then
            // fails.
            outputPath = outPath;

            // Obtener Alias del Certificado
            // Para la entidad, el certificado vigente o el                    
            // El de backup dependiendo del modo de despliegue y de si la entidad tiene o no certificado de backup
            currentCert = getCurrentCert(entidad, Config.getParameter("mode"));
    
            // The entity only selects the certificate. The actual encryption is done by the
            // alias-based overload, using the configured key password.
            cypher(file, outPath, currentCert.getAlias(), Config.getParameter("key-pw"));
            
            logger.debug("Fin proceso de cifrado para la entidad: " + entidad);
        } catch (Exception e) {
            log(SecurityErrorCodes.ER_CIFRADO, e);

            if (e instanceof SecurityException)
                throw (SecurityException) e;
            else
            	throw new SecurityException(e.getMessage());
        }
    }

    /**
     * Cifra un documento XML utilizando el algoritmo de cifrado del W3C.
     * El procesador de cifrado se configura con la informacion del certificado (clave
     * y algoritmo) utilizado.
     *
     * @param file Fichero XML a cifrar
     * @param outPath Ruta del directorio de salida en el que se almacena el fichero cifrado
     * @param alias Para la entidad, alias del certificado
     * @throws SecurityException Cualquier error en el proceso provoca una SecurityException
     */
    public void cypher(String file, String outPath, String alias, String pass)
    		throws SecurityException {
        try {
            logger.debug("Inicio proceso de cifrado con clave: " + alias);
            
            // A new Encrypter is built on every call, so no key or file from a previous operation
            // carries over.
            setupEncrypter(file, alias, pass);

            Document d = null;

            // Hay un template (asociado a una clave)
            if (getCypherPattern() == null) {
                // With no pattern set on this manager, the nodes to encrypt are chosen by the
                // default pattern constant.
                d = cifrador.encrypt(SecurityConstants.CYPHER_NODE_PATTERN);
            } else {
                d = cifrador.encrypt(getCypherPattern());
            }

            // The result counts as encrypted only if the first CipherValue element has text. A
            // document without any CipherValue fails on item(0) and ends up as a wrapped
            // SecurityException, not as a silent success.
            if (d == null || d.getElementsByTagName("CipherValue").item(0).getFirstChild().getNodeValue() == null)
                throw new SecurityException("Error en el proceso de cifrado");
            else {
                // The output keeps the input's file name inside outPath, so encrypting in place
                // into the input directory overwrites the source file.
                String newFile = this.getFilename(file, outPath, "C");
                printDocument(d, newFile);
                logger.debug("Fin proceso de cifrado con clave: " + alias);
            }
        } catch (Exception e) {
            log(SecurityErrorCodes.ER_CIFRADO, e);

            if (e instanceof SecurityException)
                throw (SecurityException) e;
            else
                throw new SecurityException(e.getMessage());
        }
    }

    /**
     * Descifra un documento XML utilizando el algoritmo de cifrado del W3C.
     * El procesador de descifrado se configura con la informacion del certificado (clave
     * y algoritmo) utilizado.
     *
     * @param file Fichero XML a descifrar
     * @param outPath Ruta del directorio de salida en el que se almacena el fichero descifrado
     * @param entidad Identificador de la entidad (alias)
     * @param alias Alias del certificado de la entidad
     * @throws SecurityException Cualquier error en el proceso provoca una SecurityException
     */
    public void decypher(String file, String outPath, String entidad, String alias)
    		throws SecurityException {
        try {
            logger.debug("Inicio proceso de descifrado para entidad: " + entidad + " y clave: " + alias);
			
			outputPath = outPath;

			// Obtener Alias del Certificado
			// Para la entidad, el certificado vigente o el
			// El de backup dependiendo del modo de despliegue y de si la entidad tiene o no certificado de backup
			currentCert = getCertForAlias(entidad, alias, Config.getParameter("mode"));
			
			// The alias used is the one stored in the resolved certificate, which need not match
			// the alias text the caller passed in.
			decypher(file, outPath, entidad, currentCert.getAlias(), Config.getParameter("key-pw"));

			logger.debug("Fin proceso de descifrado para entidad: " + entidad + " y clave: " + alias);
        } catch (Exception e) {
            log(SecurityErrorCodes.ER_DESCIFRADO, e);

            if (e instanceof SecurityException)
                throw (SecurityException) e;
            else
            	throw new SecurityException(e.getMessage());
        }
	}
	
    /**
     * Descifra un documento XML utilizando el algoritmo de cifrado del W3C.
     * El procesador de cifrado se configura con la informacion del certificado (clave
     * y algoritmo) utilizado.
     *
     * @param file Fichero XML a descifrar
     * @param outPath Ruta del directorio de salida en el que se almacena el fichero descifrado
     * @param entidad Identificador de la entidad (alias)
     * @param alias Para la entidad, alias del certificado
     * @throws SecurityException Cualquier error en el proceso provoca una SecurityException
     */
    public void decypher(String file, String outPath, String entidad, String alias, String pass)
    		throws SecurityException {
        try {
            logger.debug("Inicio proceso de descifrado con clave: " + alias);

            setupEncrypter(file, alias, pass);

            // Unlike cypher, decryption always uses the fixed decrypt pattern and ignores
            // cypherPattern.
            Document d = cifrador.decrypt(SecurityConstants.DECYPHER_NODE_PATTERN);

            // A null result writes nothing and raises no error, so the caller cannot tell it apart
            // from a success by return value.
            if (d != null) {
				String newFile = this.getFilename(file, outPath, "D");
				printDocument(d, newFile);
			}

			logger.debug("Fin proceso de descifrado con clave: " + alias);
		} catch (Exception e) {
			log(SecurityErrorCodes.ER_DESCIFR_API, e);

			if (e instanceof SecurityException)
				throw (SecurityException) e;
			else
				throw new SecurityException(e.getMessage());
		}
	}

    /**
     * Procedimiento para la aplicaci&oacute;n de firma digital por alias
     *
     * <pre>
     *  1. Obtener alias del certificado para la entidad dada
     *  2. Obtener los especificadores de acceso al almacen de claves,
     *  3. Generar la firma digital de acuerdo con el estandar W3C XMLSignature
     *  4. Almacenar el resultado en el fichero correspondiente
     * </pre>
     *
     *
     * Soportados ambos modos de despliegue
     *
     * @param file Fichero a firmar
     * @param alias Nombre del certificado de la entidad a utilizar en mensajes de salida
     * @throws SecurityException
     */
    public void applySignature(String file, String outPath, String alias, String keypass) throws SecurityException {
        try {
            logger.debug("Inicio de proceso de firma digital con alias " + alias);

            // "S" is passed as the mode but is not read inside setupDigitalSigner; signing and
            // verifying get the same configuration.
            setupDigitalSigner("S", alias, keypass);

            Document d = firmador.sign(file);

            // When sign returns null, no file is written and no error is raised.
            if (d != null) {
                String newFile = getFilename(file, outPath, "S");
                printDocument(d, newFile);
            }
            logger.debug("Fin de proceso de firma digital con alias " + alias);
        } catch (Exception e) {
            log(SecurityErrorCodes.ER_FIRMA, e);

            if (e instanceof SecurityException)
                throw (SecurityException) e;
            else
                throw new SecurityException(e.getMessage());
        }
    }
    
    /**
     * Procedimiento para la aplicaci&oacute;n de firma digital
     *
     * <pre>
     *  1. Obtener alias del certificado para la entidad dada
     *  2. Obtener los especificadores de acceso al almacen de claves,
     *  3. Generar la firma digital de acuerdo con el estandar W3C XMLSignature
     *  4. Almacenar el resultado en el fichero correspondiente
     * </pre>
     *
     *
     * Soportados ambos modos de despliegue
     *
     * @param file Fichero a firmar
     * @param outPath Ruta del directorio de salida en el que se almacena el fichero firmado
     * @param entidad Identificador de la entidad
     * @throws SecurityException
     */
    public void applySignature(String file, String outPath, String entidad) throws SecurityException {
        try {
            logger.debug("Inicio de proceso de firma digital para la entidad: " + entidad);

            // Obtener Alias del Certificado
            // Para la entidad, el certificado vigente o el
            // El de backup dependiendo del modo de despliegue y de si la entidad tiene o no certificado de backup
            currentCert = getCurrentCert(entidad, Config.getParameter("mode"));

			// The resolved certificate's alias and the configured key password are delegated to
			// the alias-based overload. Errors are therefore logged twice, once at each level.
			applySignature(file, outPath, currentCert.getAlias(), Config.getParameter("key-pw"));

            logger.debug("Fin de proceso de firma digital para la entidad: " + entidad);
        } catch (Exception e) {
            log(SecurityErrorCodes.ER_FIRMA, e);

            if (e instanceof SecurityException)
                throw (SecurityException) e;
            else
                throw new SecurityException(e.getMessage());
        }
    }
    
    /**
     * Procedimiento para la verificaci&oacute;n de una firma digital por alias
     *
     * <pre>
     *  1. Obtener alias del certificado
     *  2. Obtener los especificadores de acceso al almacen de claves,
     *  3. Verificar firma digital de acuerdo con el estandar W3C XMLSignature
     *  4. Informar a traves de un fichero o la consola sobre la verificaci&oacute;n realizada
     * </pre>
     *
     * En la actualidad s&oacute;lo soporta verificaci&oacute;n completa, se podr&iacute;a inspeccionar el KeyInfo
     * para determinar el alias usado y, en ese caso, verificaci&oacute;n espec&iacute;fica
     *
     * @param file Fichero a verificar
     * @param alias Nombre del certificado de la entidad a utilizar en mensajes de salida
     * @return true si la firma se verifica; en otro caso se lanza una SecurityException
     * @throws SecurityException
     */
    public boolean verifySignature(String file, String outPath, String entidad, String alias, String keypass) throws SecurityException {
        // Returns true only on success. A failed verification is always turned into a
        // SecurityException, never into false.
        try {
            logger.debug("Inicio de proceso de verificacion de firma digital con alias " + alias);

            setupDigitalSigner("V", alias, keypass);

            // Puede cambiarse la verificacion de manera que se pueda controlar que la clave del
			// certificado se corresponde con la indicada en KeyInfo
            FileInputStream fis = new FileInputStream(file);
            boolean result;
            try {
                result = firmador.verify(fis);
            } finally {
                fis.close();
            }

            if (result == true) {
                String newFile = getFilename(file, outPath, "V");

                // The output is the payload carried inside the first dsig:Object of the verified
                // document, not the whole signed document. A signature without such an Object, or
                // with an empty one, fails here with an exception.
                Node toWrite = firmador.getDocument().getElementsByTagName("dsig:Object").item(0).getFirstChild();
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document d = builder.newDocument();

                // The node belongs to the signer's document, so it must be imported into the new
                // document before it can be appended as its root.
                Node imp = d.importNode(toWrite, true);
                d.appendChild(imp);

                printDocument(d, newFile);

                logger.debug("Firma verificada: " + result);
                logger.debug("Fin de proceso de verificacion de firma digital con alias " + alias);
                return result;
            }
			else {
				throw new SecurityException("Firma no verificada para el alias " + alias);
			}
        }
		catch (Exception e) {
            log(SecurityErrorCodes.ER_VERIFICACION, e);

            if (e instanceof SecurityException)
                throw (SecurityException) e;
            else
                throw new SecurityException(e.getMessage());
        }
    }

	/**
	  * Procedimiento para la verificaci&oacute;n de una firma digital
	  *
	  * <pre>
	  *  1. Obtener alias del certificado para la entidad dada
	  *  2. Obtener los especificadores de acceso al almacen de claves,
	  *  3. Verificar firma digital de acuerdo con el estandar W3C XMLSignature
	  *  4. Informar a traves de un fichero o la consola sobre la verificacion realizada
	  * </pre>
	  *
	  * En la actualidad s&oacute;lo soporta verificaci&oacute;n completa, se podr&iacute;a inspeccionar el KeyInfo
	  * para determinar el alias usado y, en ese caso, verificaci&oacute;n espec&iacute;fica
	  *
	  * @param file Fichero a verificar
	  * @param outPath Ruta del directorio de salida en el que se almacena el resultado de la verificación
	  * @param entidad Identificador de la entidad
	  * @param alias Alias del certificado de la entidad
      * @return true si la firma se verifica; en otro caso se lanza una SecurityException
	  * @throws SecurityException
	  */
	public boolean verifySignature(String file, String outPath, String entidad, String alias) throws SecurityException {
		try {
			logger.debug("Inicio de proceso de verificacion firma digital para la entidad: " + entidad + " y alias: " + alias);

			// Obtener Alias del Certificado
			// Para la entidad, el certificado vigente o el
			// El de backup dependiendo del modo de despliegue y de si la entidad tiene o no certificado de backup
			currentCert = getCertForAlias(entidad, alias, Config.getParameter("mode"));

			// Returns the alias-based result directly, so the true-or-exception rule of that
			// overload applies here too.
			return verifySignature(file, outPath, entidad, currentCert.getAlias(), Config.getParameter("key-pw"));
		} catch (Exception e) {
			log(SecurityErrorCodes.ER_VERIFICACION, e);

			if (e instanceof SecurityException)
				throw (SecurityException) e;
			else
				throw new SecurityException(e.getMessage());
		}
	}

    /**
     * Configura una instancia del objeto de cifrado y descifrado de informaci&oacute;n de acuerdo con los
     * datos almacenados en el gestor de certificados
     *
     * @param file Fichero a cifrar o descifrar
     * @param alias Alias del certificado
     * @param pass Clave del certificado
     * @throws SecurityException
     */
    private void setupEncrypter(String file, String alias, String pass) throws SecurityException {
        logger.debug("Configurando propiedades de cifrado para alias: " + alias);
        // Fresh instance per call; the field is replaced, so any earlier Encrypter is discarded.
        cifrador = new Encrypter();

        // Documento asociado
        cifrador.setEncryptationFile(file);

        Config.getRelativeCommonPathParameter("keys-config");

        // Keys are loaded before the template is set. The template path is the xmlsec-path
        // directory joined directly with the template name, so xmlsec-path must end with a
        // separator.
        cifrador.loadKeyInfo(alias, pass);

        // En caso de usar plantillas
        cifrador.setTemplateFile(Config.getRelativeCommonPathParameter("xmlsec-path") + Config.getParameter("template"));
    }

    /**
     * Configura una instancia de DigitalSigner para el alias dado, de acuerdo con
     * los datos del gestor de certificados
     *
     * @param mode Modo de operacion (firma o verificacion)
     * @param alias Alias del certificado
     * @param keypass Clave del certificado
     */
    private void setupDigitalSigner(String mode, String alias, String keypass) {
        logger.debug("Configurando propiedades de firma para alias: " + alias);
        // A new signer is created every time, with the keystore password from configuration and
        // the key password from the caller.
        firmador = new DigitalSigner();

        // The keystore directory and file name are joined without a separator, so keystore-path
        // must end with one.
        firmador.setKeystoreName(Config.getRelativeCommonPathParameter("keystore-path") +
                                 Config.getParameter("keystore-name"));
        firmador.setStorepass((Config.getParameter("keystore-pw")).toCharArray());
        firmador.setAlias(alias);
        // A null keypass fails here, before any keystore access.
        firmador.setKeypass(keypass.toCharArray());
    }

    /**
     * Genera el fichero de salida con el resultado del proceso
     *
     * @param d Documento a almacenar
     * @param filename Nombre del nuevo fichero
     * @throws IOException
     */
    private void printDocument(Document d, String filename) throws IOException {
        logger.debug("Almacenamiento de fichero en disco: " + filename);
        // Recorded before writing, so getCurrentFile reports this name even if serialization then
        // fails.
        currentFile = filename;

        OutputFormat format = new OutputFormat(d);
        // Whitespace is kept as it is. Encrypted and signed XML depends on exact content, and
        // reformatting it would change what a later decrypt or verify sees.
        format.setPreserveSpace(true);

        FileOutputStream fileOutputStream = new FileOutputStream(filename);

        XMLSerializer serializer = new XMLSerializer(fileOutputStream, format);

        serializer.serialize(d);
        // The stream is closed only after a successful serialize.
        fileOutputStream.close();
    }
    
    /**
     * Recupera el alias correspondiente al certificado de una entidad
     *
     * @param entidad          Identificador de la entidad
     * @param appMode          Modo de aplicación
     * @throws SecurityException
     * @return Objeto Cert con los datos recuperados
     */
    public Cert getCurrentCert(String entidad, String appMode)
		throws SecurityException {
        try {
            CertificateManager mgr = new CertificateManager();
			// Which certificate counts as current for the mode is decided by CertificateManager. A
			// null result becomes a SecurityException, so callers never receive null.
			Cert currentCert = mgr.getCurrentCertificate(entidad, appMode);

			if (currentCert != null) {
				logger.debug("Certificado de validez actual para la entidad: " + entidad + ": " + currentCert.getAlias());
				return currentCert;
			}
			else {
				logger.debug("No existe ningun certificado valido para la entidad: " + entidad);
				throw new SecurityException("No existe el certificado actual");
			}
		} catch (Exception e) {
			// The not-found SecurityException thrown above is also caught here, so it is logged
			// with code 99404 before being rethrown.
			log(SecurityErrorCodes.ER_GET_CERT, e);

			if (e instanceof SecurityException)
				throw (SecurityException) e;
			else
				throw new SecurityException(e.getMessage());
		}
    }
    
    /**
     * Recupera el alias correspondiente al alias del certificado indicado
     * de una entidad
     *
     * @param entidad          Identificador de la entidad
     * @param alias			   Alias del cetificado
     * @param appMode		   Modo de aplicación: Activa, backup o test
     * @throws SecurityException
     * @return Objeto Cert con los datos recuperados
     */
    public Cert getCertForAlias(String entidad, String alias, String appMode)
		throws SecurityException {
		try {
            CertificateManager mgr = new CertificateManager();
			// Looks up a specific alias instead of the current certificate. Null is reported as an
			// invalid certificate naming the alias.
			Cert currentCert = mgr.getCertificate(entidad, alias, appMode);

			if (currentCert != null) {
				logger.debug("Certificado obtenido para la entidad: " + entidad + ": " + currentCert.getAlias());
				return currentCert;
			}
			else {
                logger.debug("No existe el certificado que se busca: " + alias);
                throw new SecurityException("Error al verificar/descifrar: " +
                                            "CERTIFICADO INVALIDO " +
                                            "(" + alias + ")");
			}
		} catch (Exception e) {
			log(SecurityErrorCodes.ER_GET_CERT, e);

			if (e instanceof SecurityException)
				throw (SecurityException) e;
			else
				throw new SecurityException(e.getMessage());
		}
    }

    /**
     * Devuelve el nombre del fichero de salida: la ruta de salida seguida del
     * nombre del fichero de entrada sin su directorio
     *
     * @param oldFile Nombre del fichero de entrada
     * @param outPath Ruta del directorio de salida
     * @param mode Tipo de proceso (no se usa en el nombre)
     * @return Nombre del nuevo fichero
     */
    private String getFilename(String oldFile, String outPath, String mode) {
        // outPath is prepended as is, so it must end with a separator. For example, input
        // "C:\in\a.xml" with outPath "out/" gives "out/a.xml".
        StringBuffer newFile = new StringBuffer();

        newFile.append(outPath);

        // Cortar path
        oldFile = oldFile.replace('\\','/');
        // Backslashes were turned into slashes first, so both Windows and Unix input paths are cut
        // at their last separator. A name with no separator is used whole.
        newFile.append(oldFile.substring(oldFile.lastIndexOf('/') + 1));

        return newFile.toString();
    }
    
    /**
	 * Devuelve el nombre del &uacute;ltimo o actual fichero accedido
	 *
	 * @return Nombre del &uacute;ltimo fichero accedido
	 */
	public String getCurrentFile() {
		return currentFile;
	}

	/**
	 * Asigna el nombre del &uacute;ltimo o actual fichero accedido
	 *
	 * @param file Nombre del actual fichero accedido
	 */
	public void setCurrentFile(String file) {
		this.currentFile = file;
	}
	
    /**
     * Genera un documento Word con los datos de un certificado
     *
     * @param cert Datos del certificado
     * @param outPath Ruta del directorio de salida
     * @exception SecurityException
     */
    private void generateExportDocument(Cert cert, String outPath)
    	throws SecurityException {
    	String filename;
    	try {
    		logger.debug("Generando documento Word con datos del certificado: " + cert.getAlias());

    		CartaCertDocument doc = CartaCertDocument.Factory.newInstance();
    		CartaCertDocument.CartaCert carta = doc.addNewCartaCert();

    		// The signature image is expected under the alias name with a .jpg extension.
    		carta.setFirmaRepr(cert.getAlias() + ".jpg");
    		DatosCert datos = carta.addNewDatosCert();
    		datos.setAlias(cert.getAlias());
    		datos.setEntidad(cert.getDn().getO());

            // The security code is whatever follows the last underscore in the CN, which is where
            // generateCertificate appends it. For example, CN "Banco_1234" gives "1234". A CN
            // without an underscore is used whole.
            int lastindex =	cert.getDn().getCN().lastIndexOf("_");

            if (lastindex != -1)
	    		datos.setCodseguridad(cert.getDn().getCN().substring(lastindex+1, cert.getDn().getCN().length()));
            else
                datos.setCodseguridad(cert.getDn().getCN());

    		datos.setFinival(cert.getFinival());
    		datos.setFfinval(cert.getFfinval());

    		// Establecer fecha actual
    		Date today = new Date();
    		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
    		datos.setFecha(formatter.format(today));
    			
    		// outPath and alias are joined directly. The intermediate .xml and the final .doc
    		// share this base name.
    		filename = outPath + cert.getAlias();
    		doc.save(new File(filename + ".xml"));
    		// The transformation reads the .xml saved just above, so the save must come first.
    		transform(filename, outPath);
    	} catch (IOException ioe) {
    		log(SecurityErrorCodes.ER_EXPORT_DOC, ioe);
    		throw new SecurityException(ioe.getMessage());
    	}

    	// Borrar el XML intermedio
    	File borrado = new File(filename + ".xml");
    	// The intermediate XML is removed only when saving and transforming both succeeded; an
    	// exception leaves it on disk.
    	borrado.delete();
    }

    /**
     * Transforma un documento XML al formato Word a partir de una plantilla XSLT
     *
     * @param filename Nombre del fichero XML
     * @param outPath Ruta del directorio de salida
     * @exception SecurityException
     */
    private void transform(String filename, String outPath)
    	throws SecurityException {
    	try {
    		logger.debug("Transformacion de fichero a Word: " + filename);
    		// The XSLT path comes from configuration. The output is written next to the input,
    		// with .doc in place of .xml.
    		File stylesheet = new File(Config.getRelativeCommonPathParameter("export-xslt"));
    		File dataFile = new File(filename + ".xml");
    		File output = new File(filename + ".doc");
    	 	
    		DocumentBuilderFactory factory =
    			DocumentBuilderFactory.newInstance();
    		DocumentBuilder builder = factory.newDocumentBuilder();
    		 
    		org.w3c.dom.Document doc = builder.parse(dataFile);
    		
       		StreamSource stylesource = new StreamSource(stylesheet);
       		TransformerFactory tFactory = TransformerFactory.newInstance();
    		Transformer transformer = tFactory.newTransformer(stylesource);		    		
    		DOMSource source = new DOMSource(doc);
    		StreamResult result = new StreamResult(output);
    		transformer.transform(source, result);
    	} catch(ParserConfigurationException pce) {
    		log(SecurityErrorCodes.ER_EXPORT_DOC, pce);
    		throw new SecurityException(pce.getMessage());
    	} catch (IOException ioe) {
    		log(SecurityErrorCodes.ER_EXPORT_DOC, ioe);
    		throw new SecurityException(ioe.getMessage());
    	} catch (SAXException se) {
    		log(SecurityErrorCodes.ER_EXPORT_DOC, se);
    		throw new SecurityException(se.getMessage());
    	} catch (TransformerConfigurationException tce) {
    		log(SecurityErrorCodes.ER_EXPORT_DOC, tce);
    		throw new SecurityException(tce.getMessage());
    	} catch (TransformerException te) {
    		log(SecurityErrorCodes.ER_EXPORT_DOC, te);
    		throw new SecurityException(te.getMessage());
    	}
    }

    /**
     * Exporta la clave publica de una entidad y un documento con sus parametros en formato Word.
     *
     * @param entidad Nombre de la entidad
     * @param alias Alias de la entidad
     * @param outPath Ruta del directorio de salida
     * @throws SecurityException
     */
    public void exportCertificate(String entidad, String alias, String outPath)
        throws SecurityException {
        logger.debug("Exportando certificado a disco: " + entidad + "; alias: " + alias);

        // An unknown alias throws here, before the public key is exported. The null check further
        // down is only reached with a non-null certificate.
        Cert certFile = getCertForAlias(entidad, alias, Config.getParameter("mode"));

		KeystoreManager ksMgr = new KeystoreManager();
		// The public key is exported before the Word document, so a failure while generating the
		// document still leaves the key file in outPath.
		ksMgr.exportPublicKey(entidad, alias, outPath);

		if (certFile != null) {
			// Generar el documento en formato Word
			generateExportDocument(certFile, outPath);
			logger.info("Exportacion de certificado completada con exito: " + alias);
		}
		else
			throw new SecurityException("No existe el certificado");
    }

    /**
     * Importa el certificado de una entidad
     *
     * @param entidad          Identificador de la entidad
     * @param file        Nombre del fichero que va a ser importado
     * @throws SecurityException
     */
    public void importCertificate(String entidad, String file) throws SecurityException {
        logger.debug("Inicio de importacion de certificado para entidad: " + entidad);

        KeystoreManager ksMgr = new KeystoreManager();

		// The entity name is taken from the file name between the last separator, slash or
		// backslash, and the last dot. For example, "/certs/ENT01.cer" gives "ENT01". The file
		// name must contain a dot after its last separator for this substring to work.
		int dotIndex = file.lastIndexOf(".");

		// Search for the last dir
		int slashIndex = file.lastIndexOf("/");
		int backSlashIndex = file.lastIndexOf("\\");

		if (backSlashIndex > slashIndex)
			slashIndex= backSlashIndex;

		// The entidad argument is replaced by the name derived from the file.
		entidad = file.substring(slashIndex+1, dotIndex);
		Cert existingCert = null;

		// A lookup failure is treated as meaning no certificate exists, and the import goes ahead.
		try {
			existingCert = ksMgr.getCertificate(entidad);
		}
		catch (Exception ex) {
            logger.info(ex);
        }

		// An existing certificate under the same name stops the import before the keystore is
		// touched.
		if (existingCert != null)
			throw new DuplicateCertificateSecurityException("Ya existe un certificado para este alias");

		// The XML configuration is updated only when the keystore import reports success.
		boolean result = ksMgr.importCertificate(entidad, file);

		if (result) {
			Cert aCert = ksMgr.getCertificate(entidad);
			if (result)
				storeCertificate(entidad, aCert);
		}

        logger.info("Fin de importacion de certificado para entidad: " + entidad);
    }

    /**
     * Genera un nuevo certificado para la entidad indicada
     *
     * @param entidad          Identificador de la entidad
     * @param newCert          Informacion del nuevo certificado
     * @throws SecurityException
     */
    public String generateCertificate(String entidad, Cert newCert)
        throws SecurityException {
        logger.info("Inicio de proceso de generacion de certificado para la entidad: " + entidad);

		// The alias is generated before the CN is modified.
		String alias = generateNewAlias(entidad);
		logger.debug("Nuevo alias generado: " + alias);

        // Generar Codigo de Seguridad
        String secCode = generateSecurityCode();

        // Adjuntar codigo de seguridad al CN (nombre comun)
        newCert.getDn().setCN(newCert.getDn().getCN() + "_" + secCode);

        // Adjuntar alias al nuevo certificado
        newCert.setAlias(alias);

		// The end date is derived from the start date, which must be in dd/MM/yyyy format.
		newCert.setFfinval(calculateValidity(newCert.getFinival()));

		// Establecer fecha de alta como la fecha actual
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		newCert.setFalta(dateFormat.format(new Date()));

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		DecimalFormat decimalFormat = new DecimalFormat("00");
		// Each field is padded to two digits. For example, 9:05:03 is written as "09:05:03".
		String horaAlta = decimalFormat.format(calendar.get(Calendar.HOUR_OF_DAY)) + ":" +
			decimalFormat.format(calendar.get(Calendar.MINUTE)) + ":" +
			decimalFormat.format(calendar.get(Calendar.SECOND));

		newCert.setHalta(horaAlta);

		KeystoreManager ksMgr = new KeystoreManager();
		// The certificate is written to the XML configuration only after the keystore reports a
		// successful generation. The alias is returned either way.
		boolean result = ksMgr.generateCertificate(newCert);

		// El certificado se ha generado, almacenar en XML
		if (result)
			storeCertificate(entidad, newCert);

        logger.info("Fin de proceso de generacion de certificado para la entidad: " + entidad);
        return alias;
    }

    /**
     * Calcula la fecha hasta la que un certificado generado el dedu&aacute;a "finival"
     * mantendr&aacute; sus validez
     *
     * @param finival          Fecha de expedicion del certificado
     * @throws SecurityException
     */
    private String calculateValidity(String finival)
    	throws SecurityException  {
        String ffinVal = null;

        try  {
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		        // The date is parsed and formatted with the same dd/MM/yyyy pattern, so the output
		        // has the same format as the input.
		        Date finiDate = formatter.parse(finival);

			// Create a calendar object.
			Calendar cal = Calendar.getInstance();
			cal.setTime(finiDate);

			// Make the calculation: 1461 days later
			cal.add(Calendar.DATE, maxVal);

			// Get the resulting date
			Date ffinDate = cal.getTime();
			ffinVal = formatter.format(ffinDate);
	    }
	    catch (ParseException pe) {
	    	log(SecurityErrorCodes.ER_CALC_VALID, pe);
	    	throw new SecurityException(pe.getMessage());
	    }
	    return ffinVal;
    }

    /**
     * Genera un fichero de configuracion XML a partir de los datos recuperados del gestor de certificados
     *
     * @param entidad          Identificador de la entidad
     * @param cert          	Datos del certificado a almacenar
     * @throws SecurityException
     */
    public void storeCertificate(String entidad, Cert cert)
        throws SecurityException {
        try {
            logger.debug("Almacenamiento de certificado en el fichero de configuracion XML. Entidad: " + entidad + "; alias: " + cert.getAlias());

			CertificateConfigDocument doc = null;
			// The whole configuration file is read, modified in memory and saved back to the same
			// path.
			String path = Config.getRelativeCommonPathParameter("keys-config");

			CertKeysConfigReader reader = new CertKeysConfigReader(path);
			doc = reader.getDocument();

			Entidad[] entidades = doc.getCertificateConfig().getEntidadArray();
			Entidad target = null;

			// Look for the required entidad (if it exist)
			for (int i = 0; i < entidades.length; i++) {
				// When several entries share the name, the last one matched is used.
				if (entidades[i].getName().equals(entidad)) {
					target = entidades[i];
				}
			}

			// If entidad was not found, create it
			if (target == null) {
				target = doc.getCertificateConfig().addNewEntidad();
				target.setName(entidad);
			}

			// A new Cert element is always appended. Certificates already stored for the entity
			// are kept, not replaced.
			Cert newCert = target.addNewCert();

			newCert.setAlias(cert.getAlias());
		    newCert.setFinival(cert.getFinival());
		   	newCert.setFfinval(cert.getFfinval());
		   	newCert.setFalta(cert.getFalta());
		    newCert.setHalta(cert.getHalta());

			// DN
			DN aDN = newCert.addNewDn();

		    aDN.setC(cert.getDn().getC());
		    aDN.setCN(cert.getDn().getCN());
			aDN.setL(cert.getDn().getL());
		    aDN.setO(cert.getDn().getO());
			
			// OU is optional and copied only when present. The other DN fields are copied
			// unconditionally.
			if (cert.getDn().getOU() != null)
		    	aDN.setOU(cert.getDn().getOU());

		    aDN.setST(cert.getDn().getST());
		    doc.save(new File(path));
		    logger.debug("Certificado almacenado correctamente en el fichero de configuracion XML");
        } catch (InvalidConfigurationException ice) {
            log(SecurityErrorCodes.ER_GUARDAR_CERT, ice);

            throw new SecurityException(ice.getMessage());
        } catch (IOException ioe) {
            log(SecurityErrorCodes.ER_GUARDAR_CERT, ioe);

            throw new SecurityException(ioe.getMessage());
        }
    }

    /**
     * Devuelve el patron de los nodos a los que se aplicar&aacute; el algoritmo de cifrado
     * @return Patron de nodos
     */
    public String getCypherPattern() {
        return cypherPattern;
    }

    /**
     * Asigna el patron de los nodos a los que se aplicar&aacute; el algoritmo de cifrado
     * @param pattern Patron de nodos
     */
    public void setCypherPattern(String pattern) {
        this.cypherPattern = pattern;
    }
}
