/*
 * Stand-in for com.ibm.dom.util.XPathCanonicalizer, written from its caller
 * (seguridad/firma/DigitalSigner). Writes a document in Canonical XML (W3C xml-c14n), using the
 * canonicalizer of Apache Santuario (org.apache.xml.security.c14n).
 */
package com.ibm.dom.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;
import org.w3c.dom.Document;

public class XPathCanonicalizer {

    static {
        Init.init();
    }

    /** Writes the whole document in canonical form, with its comments when withComments is true. */
    public static void serializeAll(Document doc, boolean withComments, Writer writer) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Canonicalizer.getInstance(withComments ? Canonicalizer.ALGO_ID_C14N_WITH_COMMENTS
                                                   : Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS)
                         .canonicalizeSubtree(doc, out);
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
        writer.write(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }
}
