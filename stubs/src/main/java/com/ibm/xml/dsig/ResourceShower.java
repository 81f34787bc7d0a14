/*
 * Stand-in for com.ibm.xml.dsig.ResourceShower, written from its caller (seguridad/firma/DigitalSigner).
 * Receives the bytes that were digested for each reference of a signature; the program's ShowerImpl
 * implements it, but signs with no shower (setResourceShower(null)), so the stand-in never calls it.
 */
package com.ibm.xml.dsig;

import org.w3c.dom.Element;

public interface ResourceShower {

    /**
     * owner is the Signature element, count the position of the reference (from 0), uri and type
     * its attributes, content the digested bytes and encoding their character encoding.
     */
    void showSignedResource(Element owner, int count, String uri, String type, byte[] content, String encoding);
}
