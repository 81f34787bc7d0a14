/*
 * Stand-in for com.ibm.xml.dsig.util.DOMParserNS, written from its caller
 * (seguridad/firma/DigitalSigner). Gives a namespace-aware JAXP DocumentBuilder.
 */
package com.ibm.xml.dsig.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class DOMParserNS {

    public static DocumentBuilder createBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }
}
