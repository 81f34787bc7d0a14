/*
 * Stand-in for com.ibm.misc.BASE64Decoder, written from its caller (common/RegexUtils). Base64 on
 * java.util.Base64.
 */
package com.ibm.misc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    /**
     * Decodes Base64 text, skipping whitespace. The text may be several separately encoded pieces
     * joined together (the fragments of a split communication), so padding may come in the middle:
     * each run up to a padded group of four is decoded on its own.
     */
    public byte[] decodeBuffer(String text) throws IOException {
        StringBuilder clean = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                clean.append(text.charAt(i));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int start = 0;
            for (int end = 4; end <= clean.length(); end += 4) {
                if (clean.charAt(end - 1) == '=' || end == clean.length()) {
                    out.write(Base64.getDecoder().decode(clean.substring(start, end)));
                    start = end;
                }
            }
            if (start != clean.length()) {
                throw new IOException("Base64 text does not end on a group of four characters");
            }
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
        return out.toByteArray();
    }
}
