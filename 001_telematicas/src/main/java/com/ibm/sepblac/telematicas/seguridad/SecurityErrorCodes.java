/*
 * Fixed error codes that security operations put in front of their log messages, as
 * CertKeysConfigReader does with ER_LEER_CERT when the certificate file cannot be read. The codes
 * are grouped by hundreds: 990xx for ciphering and deciphering, 991xx for signing and
 * verification, 992xx for validity calculation, certificate generation and exports, 993xx for
 * import, and 994xx for storing, finding, loading and reading certificates.
 */
package com.ibm.sepblac.telematicas.seguridad;

/**
 * C'odigos de error propios de la operativa de seguridad.
 */
public class SecurityErrorCodes {


    public static final String ER_CIFRADO = "99001";

    public static final String ER_CIFRADO_API = "99002";

    public static final String ER_DESCIFRADO = "99003";

    public static final String ER_DESCIFR_API = "99004";

    public static final String ER_FIRMA = "99101";

    public static final String ER_FIRMA_API = "99102";

    public static final String ER_VERIFICACION = "99103";

    public static final String ER_VERIF_API = "99104";

    public static final String ER_CALC_VALID = "99201";

    public static final String ER_GEN_CERTIF = "99202";

    public static final String ER_EXPORT_PK = "99203";

    public static final String ER_EXPORT_DOC = "99204";

    public static final String ER_IMPORT_CERT = "99301";

    public static final String ER_GUARDAR_CERT = "99401";

    public static final String ER_BUSCAR_CURRCERT = "99402";

    public static final String ER_GUARDAR_CERTXML = "99403";

    public static final String ER_GET_CERT = "99404";

    public static final String ER_CARGAR_KS = "99405";

    public static final String ER_DESCARGA_CERT = "99406";
    
    public static final String ER_LEER_CERT = "99407";	

} // Fin clase
