/*
 * Stand-in for com.ibm.xml.dsig.ResourceShower, written from its caller (seguridad/firma/DigitalSigner).
 * The type of a receiver of the bytes digested for each reference of a signature. The program only
 * names it (its ShowerImpl, which it never makes, and SignatureContext.setResourceShower(null)),
 * so the stand-in shows nothing and declares no method.
 */
package com.ibm.xml.dsig;

public interface ResourceShower {
}
