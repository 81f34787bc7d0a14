/*
 * Stand-in for com.ibm.xml.dsig.Validity, written from its caller (seguridad/firma/DigitalSigner).
 * The result of SignatureContext.verify.
 */
package com.ibm.xml.dsig;

public class Validity {

    private final boolean coreValidity;

    Validity(boolean coreValidity) {
        this.coreValidity = coreValidity;
    }

    /** True when the SignatureValue and the digest of every reference are valid. */
    public boolean getCoreValidity() {
        return coreValidity;
    }
}
