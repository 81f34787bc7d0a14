/*
 * Splits one INI option of a communication type into a table: entries separated by | become rows,
 * and the fields of each row, separated by $, fill up to three columns.
 */
package com.ibm.sepblac.telematicas.common;

import java.util.StringTokenizer;

public class IniParser {
  	public static String[][] parseDoble(int tipoComunicacion, String grupo, String propiedad) throws Exception {
		String[][] arrParserFinal = null;
		String[] arrParser = null;
		StringTokenizer strToken1 = null;
		StringTokenizer strToken2 = null;
		String propstem = null;

		// A missing option leaves the result null rather than an empty table.
		propstem = Configuraciones.getInstance().get(tipoComunicacion, grupo, propiedad);

		if (propstem != null) {
			strToken1 = new StringTokenizer(propstem, "|");
			arrParser = new String[strToken1.countTokens()];

			while (strToken1.hasMoreTokens()) {
				for (int i = 0; i < arrParser.length; i++) {
					arrParser[i] = strToken1.nextToken();
				}
			}

			// Example: a$b$c|d$e gives {a,b,c} and {d,e,null}, and a fourth field in a row is
			// dropped. Empty entries vanish because StringTokenizer skips consecutive delimiters.
			arrParserFinal = new String[arrParser.length][3];
			for (int i = 0; i < arrParser.length; i++) {
				strToken2 = new StringTokenizer(arrParser[i], "$");
				for (int j = 0; strToken2.hasMoreTokens() && j < arrParserFinal[i].length; j++) {
					arrParserFinal[i][j] = strToken2.nextToken();
				}
			}
		}
		return arrParserFinal;
	}
}
