/*
 * String helpers. One extracts the text between two regex markers; the other pair converts text to
 * and from Base64 through its UTF-8 bytes.
 */
package com.ibm.sepblac.telematicas.common;

import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.BASE64Encoder;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	public static String getRegexContent(String cadena, String comienzoPatron, String finPatron) throws Exception {
		String cabeceraStringAux;
		String cabecera = null;
		String patternString;
		// The greedy .* with DOTALL makes a match run from the first start marker to the last end
		// marker, across line breaks. Both markers are treated as regular expressions.
		patternString = new StringBuffer(String.valueOf(comienzoPatron)).append(".*").append(finPatron).toString();
		
		Pattern pattern = Pattern.compile(patternString, Pattern.DOTALL);
		Matcher matcher = pattern.matcher(cadena);
		// Without a match the method returns null.
		if (matcher.find()) {
			cabeceraStringAux = matcher.group();

			// Example: <h>a</h><h>b</h> with markers <h> and </h> gives a<h>b</h>, because each
			// replaceFirst removes only the first occurrence of its marker.
			cabecera = cabeceraStringAux.replaceFirst(comienzoPatron, "").replaceFirst(
					finPatron, "");
		}
		return cabecera;
	}
	
	
	/** Encodes and decodes the text in UTF-8, whatever the platform default charset. */
	public static String encodeTags(String cadena){
		BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(cadena.getBytes(StandardCharsets.UTF_8));
	}

	public static String decodeTags(String cadena) throws Exception{
		BASE64Decoder decoder = new BASE64Decoder();
	    return new String(decoder.decodeBuffer(cadena), StandardCharsets.UTF_8);
	}
}
