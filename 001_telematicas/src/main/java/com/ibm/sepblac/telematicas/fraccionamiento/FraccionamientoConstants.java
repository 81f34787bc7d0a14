/*
 * Holds the regex patterns and tag literals that Fraccionamiento uses to find the header of a
 * source XML and to build each fragment file. A fragment is the prolog, then <fragmento>, then
 * <cabeceraFragmento> holding the copied header plus <identificador>, <numero_fragmento> and
 * <total_fragmentos>, then <bodyFragmento> with the encoded content, then the closing tags. Each
 * TAG_ constant for those three fields and for the body reuses the matching *_PATTERN_CADENA
 * literal, so the strings written into fragments are the same ones searched for.
 */
package com.ibm.sepblac.telematicas.fraccionamiento;

public class FraccionamientoConstants {

	/**
	 * The alternation accepts the header tags F19Cabecera, F1918Cabecera, F1918RCabecera,
	 * F27Cabecera and F27RCabecera, each in angle brackets.
	 */
	public static final String FRACCIONAMIENTO_FIRST_PATTERN_CADENA = "<F(19|1918|1918R|27|27R)Cabecera>";
	public static final String FRACCIONAMIENTO_LAST_PATTERN_CADENA = "</F(19|1918|1918R|27|27R)Cabecera>";
	public static final String IDENTIFICADOR_FIRST_PATTERN_CADENA = "<identificador>";
	public static final String IDENTIFICADOR_LAST_PATTERN_CADENA = "</identificador>";
	public static final String NUMERO_FRAGMENTO_FIRST_PATTERN_CADENA = "<numero_fragmento>";
	public static final String NUMERO_FRAGMENTO_LAST_PATTERN_CADENA = "</numero_fragmento>";
	public static final String TOTAL_FRAGMENTOS_FIRST_PATTERN_CADENA = "<total_fragmentos>";
	public static final String TOTAL_FRAGMENTOS_LAST_PATTERN_CADENA = "</total_fragmentos>";
	public static final String BODY_FRAGMENTO_FIRST_PATTERN_CADENA = "<bodyFragmento>"; 
	public static final String BODY_FRAGMENTO_LAST_PATTERN_CADENA = "</bodyFragmento>";
	/**
	 * The .* is greedy, so a match runs on to the last closing header tag.
	 */
	public static final String PATTERN_CABECERA = "<F(19|1918|1918R|27|27R)Cabecera>.*</F(19|1918|1918R|27|27R)Cabecera>";

	public static final String TAG_PROLOGO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	public static final String TAG_FRAGMENTO = "<fragmento>";
	public static final String TAG_CIERRE_FRAGMENTO = "</fragmento>";
	public static final String TAG_CABECERA_FRAGMENTO = "<cabeceraFragmento>";	
	public static final String TAG_CIERRE_CABECERA_FRAGMENTO = "</cabeceraFragmento>";
	public static final String TAG_NUMERO_FRAGMENTO = NUMERO_FRAGMENTO_FIRST_PATTERN_CADENA;
	public static final String TAG_CIERRE_NUMERO_FRAGMENTO = NUMERO_FRAGMENTO_LAST_PATTERN_CADENA;
	public static final String TAG_TOTAL_FRAGMENTOS = TOTAL_FRAGMENTOS_FIRST_PATTERN_CADENA;
	public static final String TAG_CIERRE_TOTAL_FRAGMENTOS = TOTAL_FRAGMENTOS_LAST_PATTERN_CADENA;
	public static final String TAG_BODY_FRAGMENTO = BODY_FRAGMENTO_FIRST_PATTERN_CADENA;
	public static final String TAG_CIERRE_BODY_FRAGMENTO = BODY_FRAGMENTO_LAST_PATTERN_CADENA;
	/** 
	 * Se agrega <identificador> </identificador> al nivel de 
	 * <cabeceraFragmento></cabeceraFragmento> a fin de identificar los fragmentos del archivo 
	 * completo para una posterior reconstrucción	*/
	public static final String TAG_IDENTIFICACION_FRAGMENTO = IDENTIFICADOR_FIRST_PATTERN_CADENA;
	public static final String TAG_CIERRE_IDENTIFICACION_FRAGMENTO = IDENTIFICADOR_LAST_PATTERN_CADENA;
	/**
	 * Fragment files are named path/prefix + this + _number_total.xml, e.g.
	 * prefijo_fraccion_1_5.xml.
	 */
	public static final String NOMBRE_ARCHIVO_FRACCIONADO = "fraccion";
}
