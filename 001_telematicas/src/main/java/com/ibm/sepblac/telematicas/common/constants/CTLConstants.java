package com.ibm.sepblac.telematicas.common.constants;

/**
 * Contiene todas las constantes necesarias.
 *
 */
public final class CTLConstants {

	/**
	 * Identificador del usuario que realiza los accesos para realizar las consultas pertinentes
	 */
	public static final String CTL_USUARIO 			= "'PRC_CTL'";
	
    /**
     * Formato de acceso a campos de Fecha
     */
	public static final  String CTL_FORMAT_FECHA	= "'dd/mm/yyyy'";

    /**
     * Formato de acceso a campos de Long (Fecha hasta el segundo)
     */
	public static final  String CTL_FORMAT_FECHA_L	= "'dd/mm/yyyy hh24:mi:ss'";

	
	/**
	 * Identificador para el tipo de persona física
	 */
	public static final String CTL_PERSONA_FISICA		= "F";

	/**
	 * Identificador para el tipo de persona jurídica
	 */
	public static final String CTL_PERSONA_JURIDICA		= "J";
	
	/**
	 * Identificador del área que procesará el barrido ( F.30 - F.19 ) 
	 */
	public static final String CTL_AREA_REGENT	= "'GEO'";
	
	/**
	 * Identificador del tipo de registro para el barrido ( F.30 - F.19 )
	 */
	public static final String CTL_REGISTRO		= "R";
	
	/**
	 * Identificador de la tarea de pendiente de registro para el barrido ( F.30 - F.19 )
	 */
	public static final int CTL_TAR_PENDI_REG		= 92;
	
	/**
	 * Identificador de la tarea de pendiente registrada para el barrido ( F.30 - F.19 )
	 */
	public static final int CTL_TAR_PENDI_REG_R	= 93;

	/**
	 * Resumen del asunto que se insertará para el envío de las respuestas a los 27
	 */
	public static final String CTL_RESUMEN27R		= "Respuesta a la Solicitud de Rastreo a";
	
	/**
	 * Identificador del documento ficticio utilizado por defecto en el proceso
	 */
	public static final Long CTL_DOC_FICTICIO 		= new Long(1);	
	
	/**
	 * Nombre del Campo donde se incluirá el documento WORD de los F19 
	 */
	public static final String CTL_F19WORD 			= "F19Word";
	
	/**
	 * Nombre del Campo donde se incluirá el documento WORD de los F1918R
	 */
	public static final String CTL_F1918RWORD		= "F1918RWord";
	
	/**
	 * Nombre del Campo donde se incluirá el documento WORD de los F27R
	 */
	public static final String CTL_F27RWORD 		= "F27RWord";

	/**
	 * Sufijo de los documentos adjuntados a las Personas
	 */
	public static final String CTL_SUFIJOGEN		= "_Anexo_Persona";

	/**
	 * Identificador de los documentos WORD de los F19 
	 */
	public static final int CTL_PLANT_F19			= 43;

	/**
	 * Identificador de los documentos WORD de los F1918R 
	 */
	public static final int CTL_PLANT_F1918R		= 44;

	/**
	 * Identificador de los documentos WORD de los F27R 
	 */
	public static final int CTL_PLANT_F27R		    = 45;
	
	/**
	 * Identificador de los formularios F19
	 */
	public static final int CTL_F19					= 19;

	/**
	 * Identificador de los formularios F1918R
	 */
	public static final int CTL_F1918R				= 1918;

	/**
	 * Identificador de los formularios F27R
	 */
	public static final int CTL_F27R				= 27;

	/**
	 * Identificador de los formularios F19
	 */
	public static final String CTL_F19_String		= "F19";

	/**
	 * Identificador de los formularios F1918R
	 */
	public static final String CTL_F1918R_String	= "F1918R";

	/**
	 * Identificador de los formularios F27R
	 */
	public static final String CTL_F27_String		= "F27R";

	/**
	 * Identificador de las respuestas a rastreo positivo
	 */
	public static final String CTL_RASTREO_POSITIVO	= "S";

	/**
	 * Identificador de las respuestas a rastreo negativo
	 */
	public static final String CTL_RASTREO_NEGATIVO	= "N";

	/**
	 * Identificador del tipo de persona para correo electrónico
	 */
	public static final String CTL_TIP_EMAIL = "00008";

	/**
	 * Constante para indicar que no se realizará una búsqueda Exhaustiva
	 */
	public static final String CTL_BUSQ_N = "'N'";
	
	/**
	 * Indica que solo se admitirán contratos.
	 */
	public static final String CTL_DOCREG = "1";

	/**
	 * Indica el tipo de Soporte del documento
	 */
	public static final String CTL_SOPORTE_REG = "8";

	/**
	 * Constante para indicar que no se admitiran personas INES o SCAN 
	 */
	public static final String CTL_INESCAN_N = "'N'";
	
	/**
	 * Constante que indica el tipo Sujeto Obligado
	 */
	public static final String CTL_SUJ_OBLI = "S";

	/**
	 * Tamaño del buffer de lectura de archivos 
	 */
	public static final int CTL_TAM_BUFFER		= 2048;

	/**
	 * Caracter que indica, en la tabla TBLCTW, si una persona física o jurídica la notificaron en 
	 * nuestro organismo como un titular real, administrador, autorizado o cualquier otro tipo de
	 * intervención, sin ser nuestro sujeto obligado.
	 */
	public static final String CTL_TIPINTERV_SI = "S";

	/**
	 * Caracter que indica que no hay intervención.
	 */
	public static final String CTL_TIPINTERV_NO = "N";	
	
	/**
	 * Codigo del tipo de intervención.
	 */
	public static final String CTL_CDTIPINTERV = "0";	
	
	/**
	 * Descripcion del tipo de intervención.
	 */
	public static final String CTL_DSTIPINTERV = "Sin intervenci\u00ben";	

	/**
	 * Identificación del valor que indica que la solicitud de informacion se ha tratado
	 */
	public static final int CTL_SOLINF_TRAMITADA = 3;
	
	/**
	 * Texto que se inserta al insertar la respuesta de una solicitud de información
	 */
	public static final String CTL_SOLINF_TEXTO = "Respuesta procesada por CTL"; 

	/**
	 * Constante para identificar la clase de un asunto en accesos a tablas.
	 */
	public static final int CTL_CLASE_ASUN = 1;	
	
	/**
	 * Código de error de base de datos por clave duplicada. 
	 */
	public static final String CTL_ORA_CLAVE_DUP = "ORA-00001";

	/**
	 * Identificación del valor que indica que un documento ha de ser el documento principal de un asunto
	 */
	public static final String CTL_DOCPRINC = "P";
	
}
