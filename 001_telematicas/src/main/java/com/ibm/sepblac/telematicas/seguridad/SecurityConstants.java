package com.ibm.sepblac.telematicas.seguridad;

import com.ibm.sepblac.telematicas.common.Config;

/**
 * Constantes v'alidas para las operaciones de cifrado/firma/validaci'on.
 */
public class SecurityConstants {



    /** Constante que indica modo de firma. */
    public static final String SIGN_MODE = "S";

    /** Constante que indica modo de verificaci'on. */
    public static final String VERIFY_MODE = "V";

    /** Constante que indica modo de cifrado. */
    public static final String CYPHER_MODE = "C";

    /** Constante que indica modo de descifrado. */
    public static final String DECYPHER_MODE = "D";

    /** Constante que indica modo de validacion. */
    public static final String CTL_MODE = "CTL";

    /** Constante que indica modo TAIS. */
    public static final String TAIS_MODE = "TAIS";

    /** Constante que indica que el fichero a firmar/verificar no est' fragmentado en chunks. */
    public static final int NO_CHUNKS = -1;

  /** Patron de nodo a utilizar al cifrar un fichero. */
  public static final String CYPHER_NODE_PATTERN = "//*[name()='"+Config.getParameter("cypher-pattern")+"']";

  /** Patron de nodo a utilizar al descifrar un fichero. */
  public static final String DECYPHER_NODE_PATTERN = "//*[name()='"+Config.getParameter("decypher-pattern")+"']";

  /** Patron de nodo a utilizar al cifrar los usuarios. */
  public static final String USERS_NODE_PATTERN = "//*[name()='"+Config.getParameter("users-pattern")+"']";

  /** Patron de nodo a utilizar al cifrar los atributos de los usuarios. */
  public static final String USERSATT_NODE_PATTERN = "//*[name()='"+Config.getParameter("usersatt-pattern")+"']";

} // Fin clase
