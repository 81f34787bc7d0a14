/*
 * A checked exception that turns the different failures of loading the configuration into one
 * three-line report of line number, document and error text, built in getMessage. Each constructor
 * fills these fields from its cause. The line is -1 when unknown and 0 for a plain message. The
 * cause is not chained through super. Only the SAX parse form records a document; the others keep
 * the default document text.
 */
package com.ibm.sepblac.telematicas.common;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class InvalidConfigurationException extends Exception
{
    private int numeroLinea = -1;
    private String mensaje = "";
    private String documento = "Documento desconocido";

    public InvalidConfigurationException(String message)
    {
        super();
        numeroLinea = 0;
        mensaje = message;
    }

    public InvalidConfigurationException(IOException ioException)
    {
        super();
        numeroLinea = -1;
        mensaje = new StringBuffer("IOException: ").append(ioException.getMessage()).toString();

    }

    /**
     * FileNotFoundException is a subclass of IOException. This overload is chosen only where the
     * argument's static type is FileNotFoundException; ConfigReader catches IOException and so
     * uses the form above.
     */
    public InvalidConfigurationException(FileNotFoundException fileNotFoundException)
    {
        super();
        numeroLinea = -1;
        mensaje = new StringBuffer("FileNotFoundException: ").append(fileNotFoundException.getMessage()).toString();

    }

    public InvalidConfigurationException(ClassNotFoundException classNotFoundException)
    {
        super();
        numeroLinea = -1;
        mensaje = new StringBuffer("Error interno: clase no encontrada (compruebe classpath): ").append(classNotFoundException.getMessage()).toString();
    }

    public InvalidConfigurationException(SAXParseException saxParseException)
    {
        super();
        numeroLinea = saxParseException.getLineNumber();
        // getSystemId can be null, and the report then shows the document as null.
        documento = saxParseException.getSystemId();
        Exception e = saxParseException;
        // A parse error that wraps another exception reports the inner exception's message.
        if (saxParseException.getException() != null)
        {
            e = saxParseException.getException();
        }
        // mensaje starts empty, so it becomes a space followed by the message.
        mensaje += new StringBuffer(" ").append(e.getMessage()).toString();
    }

    public InvalidConfigurationException(SAXException saxException)
    {
        super();
        numeroLinea = -1;
        Exception e = saxException;
        if (saxException.getException() != null)
        {
            e = saxException.getException();
        }
        mensaje = e.getMessage();
    }

    public InvalidConfigurationException(ParserConfigurationException parserConfigurationException)
    {
        super();
        numeroLinea = -1;
        mensaje = parserConfigurationException.getMessage();
    }

    public int getNumeroLinea()
    {
        return numeroLinea;
    }

    public String getMessage()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\nLinea: ").append(numeroLinea).append("\n");
        sb.append("Documento: ").append(documento).append("\n");
        sb.append("Error: ").append(mensaje).append("\n");

        return sb.toString();
    }

}
