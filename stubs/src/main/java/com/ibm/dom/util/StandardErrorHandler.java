/*
 * Stand-in for com.ibm.dom.util.StandardErrorHandler, written from its caller
 * (seguridad/firma/DigitalSigner). A SAX ErrorHandler that reports warnings and errors on standard
 * error and stops the parse on a fatal error.
 */
package com.ibm.dom.util;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class StandardErrorHandler implements ErrorHandler {

    public void warning(SAXParseException exception) {
        report("Warning", exception);
    }

    public void error(SAXParseException exception) {
        report("Error", exception);
    }

    public void fatalError(SAXParseException exception) throws SAXException {
        report("Fatal error", exception);
        throw exception;
    }

    private static void report(String kind, SAXParseException e) {
        System.err.println("[" + kind + "] " + e.getSystemId() + ":" + e.getLineNumber() + ":"
                           + e.getColumnNumber() + ": " + e.getMessage());
    }
}
