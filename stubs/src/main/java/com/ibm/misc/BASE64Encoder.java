/*
 * Stand-in for com.ibm.misc.BASE64Encoder, written from its caller (common/RegexUtils). Base64 on
 * java.util.Base64.
 */
package com.ibm.misc;

import java.util.Base64;

public class BASE64Encoder {

    /** The Base64 text of the bytes, on one line. */
    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
