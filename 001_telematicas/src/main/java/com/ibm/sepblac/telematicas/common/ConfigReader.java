/*
 * A SAX handler that parses the configuration XML with validation on and reduces it to a flat
 * table from element name to the element's text. Parsing happens entirely in the constructor, and
 * getConfiguration then hands out the table that Config keeps as its settings. Nesting is ignored,
 * so only the element name matters. The only attributes kept are those named mode in any letter
 * case, stored under the name as written. Parser errors and warnings are rethrown, so any of them
 * aborts the parse and reaches the caller as InvalidConfigurationException.
 */
package com.ibm.sepblac.telematicas.common;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigReader extends DefaultHandler
{
    /**
     * Name of the most recently opened element; text is stored under this name.
     */
    protected String current;
    protected Hashtable valores = new Hashtable();
    protected Vector vectorElementos;
    protected Vector poolNombre = new Vector();
    protected String sesionNombre=null;
    protected Vector enlaza_aNombre = new Vector();
    /**
     * Text gathered for the current element, cleared at each start tag.
     */
    protected StringBuffer texto = new StringBuffer();

    public ConfigReader(String nombreFichero) throws InvalidConfigurationException
    {
        vectorElementos = new Vector(50, 10);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Validation problems reach error() and warning() below, which rethrow them, so an invalid
        // file fails the constructor.
        spf.setValidating(true);
        try
        {
            SAXParser parser = spf.newSAXParser();
            parser.parse(new File(nombreFichero), this);
        }
        catch (SAXParseException spe)
        {
            throw new InvalidConfigurationException(spe);
        }
        catch (SAXException spe)
        {
            throw new InvalidConfigurationException(spe);
        }
        catch (ParserConfigurationException tce)
        {
            throw new InvalidConfigurationException(tce);
        }
        catch (IOException ioe)
        {
            throw new InvalidConfigurationException(ioe);
        }
    }

    public void setDocumentLocator(Locator l)
    {}

    public void startDocument()  throws  SAXException
    {}

    public void endDocument()  throws SAXException
    {}

    public String toString()
    {
        int i;
        StringBuffer sb = new StringBuffer();
        Enumeration enumer = valores.keys();
        // Counts by the table size while walking the key enumeration. The lines follow the
        // Hashtable's key order, not the order in the file.
        for (i = 0; i < valores.size(); i++)
        {
            String s = (String) enumer.nextElement();
            sb.append(s).append(": ").append(valores.get(s)).append("\n");
        }

        return sb.toString();
    }

    public void startElement(String uri, String name, String qname, Attributes attributeList) throws SAXException
    {
        if (qname != null)
        {
            current = qname;
            // Text is reset only here, not in endElement, so non-newline text after a child's end
            // tag is appended to that child's value under the child's name.
            texto.setLength(0);
        }

        if (attributeList != null)
        {
            for (int i = 0; i < attributeList.getLength(); i++)
            {
                if (attributeList.getQName(i).equalsIgnoreCase(Config.APP_MODE))
                {
                    valores.put(attributeList.getQName(i),attributeList.getValue(i));
                }
            }
        }
    }

    public void endElement(String uri, String name, String qname) throws SAXException
    {}

    /**
     * A text run that does not start with a newline is added to the text of the current element,
     * which then overwrites its value. Text split across several calls (an entity reference, the
     * parser's buffer) is joined, and a repeated element keeps the last value.
     */
    public void characters(char[] buf, int offset, int len) throws SAXException
    {
        String s = new String(buf, offset, len);

        // Example: <b>12</b> delivered as the runs 1 and 2 stores 1 and then 12 under b.
        if ( s.length() > 0 && !s.startsWith("\n"))
        {
            valores.put(current, texto.append(s).toString()) ;
        }
    }

    /**
     * Rethrowing turns recoverable validation errors into fatal ones that the constructor's
     * catches report.
     */
    public void error (SAXParseException ex) throws SAXParseException
    {
        throw ex;
    }

    public void warning (SAXParseException ex) throws SAXParseException
    {
        throw ex;
    }

    /**
     * Returns the live table, not a copy; Config adds its path keys to this same object.
     */
    public Hashtable getConfiguration()
    {
        return valores;
    }
}
