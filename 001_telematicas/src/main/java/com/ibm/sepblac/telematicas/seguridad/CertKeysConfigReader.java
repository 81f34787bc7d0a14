/*
 * Loads a certificate configuration XML file into an XMLBeans document and looks up the
 * certificates listed for a named entity. The constructor parses the file at once, so a bad path
 * or malformed XML makes construction fail with InvalidConfigurationException, after the error
 * code and full stack trace are logged. Every accessor then reads the parsed document held in the
 * doc field.
 */
package com.ibm.sepblac.telematicas.seguridad;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.InvalidConfigurationException;

import es.sepblac.tais.Cert;
import es.sepblac.tais.CertificateConfigDocument;
import es.sepblac.tais.CertificateConfigDocument.CertificateConfig;
import es.sepblac.tais.Entidad;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

/**
 * Interfaz de acceso al fichero de configuracion con los certificados.
 */
public class CertKeysConfigReader
{
    protected CertificateConfigDocument doc = null;
    protected String entidad = "";
    Logger logger = Logger.getLogger(CertKeysConfigReader.class);

    public CertKeysConfigReader(String nombreFichero) throws InvalidConfigurationException {
        loadDocument(nombreFichero);
    }

    /**
     * Assigns doc only when parsing succeeds. The thrown exception carries just the cause's
     * message text, while the full trace goes to the log.
     */
    private void loadDocument(String nombreFichero) throws InvalidConfigurationException {
        try {
            logger.debug("CertKeysConfigReader.loadDocument: "+nombreFichero);
            doc = CertificateConfigDocument.Factory.parse(new File(nombreFichero));
        } catch (XmlException xmle) {
            log(SecurityErrorCodes.ER_LEER_CERT, xmle);
            throw new InvalidConfigurationException(xmle.getMessage());
        } catch (IOException ioe) {
            log(SecurityErrorCodes.ER_LEER_CERT, ioe);
            throw new InvalidConfigurationException(ioe.getMessage());
        }
    }

    private void logStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        logger.error(sw.toString());
    }

    /**
     * Logs the code and the exception summary as one error line, then the full stack trace as a
     * separate entry.
     */
    private void log(String erCode, Throwable t) {
        logger.error(erCode + ": " + t.toString());
        logStackTrace(t);
    }

    public String toString() {
        return doc.toString();
    }

    public CertificateConfig getConfiguration() {
        return doc.getCertificateConfig();
    }

    public CertificateConfigDocument getDocument() {
        return doc;
    }

    /**
     * When no document is held, it is loaded from the common keys-config path first. The loop has
     * no break, so if several entities share the name, the last one's certificates are returned.
     * With no match the result is null.
     */
    public Cert[] getConfiguration(String entidad) throws InvalidConfigurationException {
        Cert[] result = null;
        if(doc==null) {
            // Get the path configuration.
                loadDocument(Config.getRelativeCommonPathParameter("keys-config"));
        }
        Entidad[] entidades =  doc.getCertificateConfig().getEntidadArray();
        for(int i = 0; i < entidades.length; i++) {
            if(entidades[i].getName().equals(entidad)) {
                result = entidades[i].getCertArray();
            }
        }
        return result;
    }

}
