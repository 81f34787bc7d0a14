package com.ibm.sepblac.telematicas.common;

/**
 * Contiene todas las constantes de la aplicacion para evitar tener que escribir Strings constantes
 * en ningun sitio, asi como para evitar posibles errores al tener que escribir 20 veces el mismo String
 */

public final class ComunicacionesConstants {
	 
	/**
	 * Communication type codes 1 to 6 share one number space with CONFIGURACION_PRINCIPAL, so each
	 * value must stay distinct. These are separate from the tab codes, although TIPO_PESTANA_F19
	 * also uses 1.
	 */
	public static final int TIPO_COMUNICACION_F19 = 1;
	public static final int TIPO_COMUNICACION_F1918 = 2;
	public static final int TIPO_COMUNICACION_F27 = 3;
        public static final int TIPO_COMUNICACION_F1918R = 4;
	public static final int TIPO_COMUNICACION_F27R = 5;
	public static final int CONFIGURACION_PRINCIPAL = 6;
	
	/**
	 * Key used to look up menu definitions. The MENU_* identifiers below are the values stored
	 * under it.
	 */
	public static final String TAG_MENU = "MENU";
	
	/** Identificadores de los menús */
	public static final String MENU_PRINCIPAL = "menu_principal";
	public static final String MENU_TOOLS = "menu_herramientas";
	
	/* Constantes para las pestanas */
	
	public static final int TIPO_PESTANA_F19 = 1;
	public static final int TIPO_PESTANA_CARGAR = 2;
	public static final int TIPO_PESTANA_RESPONDER = 3;
        public static final int TIPO_PESTANA_CARGAR_EXISTENTE = 4;
        public static final int TIPO_PESTANA_IMPORTAR = 5;
	
	/* Patrones para el matching de archivos */
	
	public static final String PATTERN_F1918 = "^.*<tais:F1918.*$";
	/**
	 * This prefix also matches "<tais:F27R", so a file tested against it first is taken as F27
	 * even when it is a response. Test PATTERN_F27R before this one.
	 */
	public static final String PATTERN_F27 = "^.*<tais:F27.*$";
	/**
	 * This prefix also matches "<tais:F1918" and "<tais:F1918R", so it catches all three root
	 * types. Test it last, after the F1918R and F1918 patterns, or every file is taken as F19.
	 */
	public static final String PATTERN_F19 = "^.*<tais:F19.*$";
	
	/**
	 * Each pattern is wrapped in ^.* and .*$ and uses no DOTALL flag, so "." does not cross a line
	 * break. The tag must sit on the single line being tested, not span several lines.
	 */
	public static final String PATTERN_F1918R = "^.*<tais:F1918R.*$";
	public static final String PATTERN_F27R = "^.*<tais:F27R.*$";
	
	/**
	 * These body patterns are the regex forms of the *_IMPORT_STRING values below. The same
	 * literal also serves plain substring checks, so if one is renamed, the other must be renamed
	 * to match.
	 */
	public static final String PATTERN_F1918R_BODY = "^.*F1918RBody.*$";
	public static final String PATTERN_F27R_BODY = "^.*F27RBody.*$";

	public static final String PATTERN_F19_BODY = "^.*F19Body.*$";
	
	/**
	 * This is the raw marker without regex anchors, for contains() or name lookups. It must stay
	 * equal to the text inside PATTERN_F19_BODY.
	 */
	public static final String F19_IMPORT_STRING = "F19Body";
	public static final String F27R_IMPORT_STRING = "F27RBody";
	public static final String F1918R_IMPORT_STRING = "F1918RBody";
	
	/**
	 * Marks the top element of a fragment, which an imported external form may carry instead of
	 * its real root tag.
	 */
	public static final String FRAGMENT_IMPORT_STRING = "xml-fragment";

	
	/* Constantes para las pestanas de las herramientas */
	public static final String NOMBRE_PESTANA_ADMINUSERS = "Administracion de usuarios";
	public static final String NOMBRE_PESTANA_ADMINENTIDADES = "Administracion de Entidades";
	
	// Constantes de comunicacion
	
	/** Tag BODY de la comunicacion */
	public static final String TAG_BODY = "BODY";
	
	/** Tags de nivel de comunicacion (datos de entrada) */
	public static final String TAG_DATOS_ENTRADA = "DATOS_ENTRADA";
	public static final String TAG_NUM_ASUNTO = "NUMERO_ASUNTO";
	public static final String TAG_REG_SALIDA = "REGISTRO_SALIDA";
	public static final String TAG_PERSONAS_FISICAS = "PERSONAS_FISICAS";
	public static final String TAG_PERSONA_FISICA = "PERSONA_FISICA";
	public static final String TAG_PERSONA_FISICA_TAIS = "PERSONA_FISICA_TAIS";
	public static final String TAG_PERSONAS_JURIDICAS = "PERSONAS_JURIDICAS";
	public static final String TAG_PERSONA_JURIDICA = "PERSONA_JURIDICA";
	public static final String TAG_PERSONA_JURIDICA_TAIS = "PERSONA_JURIDICA_TAIS";
	public static final String TAG_PRODUCTOS = "PRODUCTOS";
	/**
	 * This has the same value as TAG_PERSONAS_RELACION. A string comparison cannot tell the two
	 * constants apart, so a tag read back maps to whichever is checked first.
	 */
	public static final String TAG_RELACIONES_PERSONAS = "PERSONAS_RELACIONES";
	
	/** Tags de nivel de persona */
	public static final String TAG_CUENTAS_RELACIONES = "CUENTAS_RELACIONES";
	public static final String TAG_CUENTA_RELACION = "CUENTA_RELACION";
	public static final String TAG_ALIASES = "ALIASES";
	public static final String TAG_ALIAS = "ALIAS";
	public static final String TAG_DOCS_IDENT_PERSONAFIS = "DOCUMENTOS_IDENTIFICATIVOS_PERSONAFIS";
	public static final String TAG_DOC_IDENT_PERSONAFIS = "DOCUMENTO_IDENTIFICATIVO_PERSONAFIS";
	public static final String TAG_DOCS_IDENT_PERSONAJUR = "DOCUMENTOS_IDENTIFICATIVOS_PERSONAJUR";
	public static final String TAG_DOC_IDENT_PERSONAJUR = "DOCUMENTO_IDENTIFICATIVO_PERSONAJUR";
	public static final String TAG_DOMICILIO_PRODUCTO = "DOMICILIO_PRODUCTO";
	public static final String TAG_DOMICILIO_PERSONASFIS = "DOMICILIO_PERSONAFIS";
	public static final String TAG_DOMICILIO_PERSONASFIST = "DOMICILIO_PERSONAFIS_TAIS";
	public static final String TAG_DOMICILIO_PERSONASJUR = "DOMICILIO_PERSONAJUR";
	public static final String TAG_DOMICILIO_PERSONASJURT = "DOMICILIO_PERSONAJUR_TAIS";
	public static final String TAG_DOMICILIOS_PERSONASFIS = "DOMICILIOS_PERSONAFIS";
	public static final String TAG_DOMICILIOS_PERSONASFIST = "DOMICILIOS_PERSONAFIS_TAIS";
	public static final String TAG_DOMICILIOS_PERSONASJUR = "DOMICILIOS_PERSONAJUR";
	public static final String TAG_DOMICILIOS_PERSONASJURT = "DOMICILIOS_PERSONAJUR_TAIS";
	public static final String TAG_TELEFONOS = "TELEFONOS";
	public static final String TAG_TELEFONO = "TELEFONO";
	
	/** Tags de nivel de producto */
	public static final String TAG_PRODUCTO_RELACIONES = "RELACIONES";
	public static final String TAG_PRODUCTO_RELACION = "RELACION";
	public static final String TAG_CUENTAS_PLAZO = "CUENTAS_PLAZO";
	public static final String TAG_CUENTA_PLAZO = "CUENTA_PLAZO";
	public static final String TAG_CUENTAS_VISTA = "CUENTAS_VISTA";
	public static final String TAG_CUENTA_VISTA = "CUENTA_VISTA";
	public static final String TAG_CUENTAS_VALORES = "CUENTAS_VALORES";
	public static final String TAG_CUENTA_VALORES = "CUENTA_VALORES";
	public static final String TAG_FONDOS_INVERSION = "FONDOS_INVERSION";
	public static final String TAG_FONDO_INVERSION = "FONDO_INVERSION";
	public static final String TAG_FONDOS_PENSIONES = "FONDOS_PENSIONES";
	public static final String TAG_FONDO_PENSION = "FONDO_PENSION";
	public static final String TAG_PRESTAMOS = "PRESTAMOS";
	public static final String TAG_PRESTAMO = "PRESTAMO";
	public static final String TAG_CAJAS_SEGURIDAD = "CAJAS_SEGURIDAD";
	public static final String TAG_CAJA_SEGURIDAD = "CAJA_SEGURIDAD";
	public static final String TAG_TARJETAS = "TARJETAS";
	public static final String TAG_TARJETA = "TARJETA";
	public static final String TAG_SEGUROS = "SEGUROS";
	public static final String TAG_SEGURO = "SEGURO";
	public static final String TAG_OTROS_PRODUCTOS = "OTROS_PRODUCTOS";
	public static final String TAG_OTRO_PRODUCTO = "OTRO_PRODUCTO";
	/**
	 * Same value as TAG_RELACIONES_PERSONAS, so either constant finds the same element.
	 */
	public static final String TAG_PERSONAS_RELACION = "PERSONAS_RELACIONES";
	public static final String TAG_PERSONA_RELACION = "PERSONA_RELACION";
	public static final String TAG_DOCS_ANEXOS = "DOCUMENTOS_ANEXOS";
	public static final String TAG_DOC_ANEXO = "DOCUMENTO_ANEXO";
	
	/** Constantes para el tipo de producto */
	public static final int PROD_CUENTA_VISTA = 1;
	public static final int PROD_CUENTA_PLAZO = 2;
	public static final int PROD_CUENTA_VALORES = 3;
	public static final int PROD_FONDO_INVERSION = 4;
	public static final int PROD_FONDO_PENSIONES = 5;
	public static final int PROD_PRESTAMO_CREDITO = 6;
	public static final int PROD_SEGURO = 7;
	public static final int PROD_CAJA_SEGURIDAD = 8;
	public static final int PROD_TARJETA = 9;
	public static final int PROD_OTRO_PRODUCTO = 10;
	
	/** Constantes para las propiedades de los elementos del interfaz */
	
	/** Etiqueta de cada uno de los campos o componentes de la comunicacion */
	public static final String PROPIEDAD_ETIQUETA = "etiqueta";
	/** Nombre del metodo de nivel (si lo hubiera) */
	public static final String PROPIEDAD_METODOS_NIVEL = "metodos_nivel";
	/** Menu contextual de la tabla (en caso de que lo tenga) */
	public static final String PROPIEDAD_CONTEXT_MENU = "menu_contextual";
	/** Tag propiedades de la propiedad del elemento */
	public static final String PROPIEDAD_PROPIEDADES = "propiedades";
	/** Tag atributos de la propiedad del elemento */
	public final static String PROPIEDAD_ATRIBUTOS = "atributos";
	/** Tag para extraer el nombre de la columna de la tabla */
	public final static String PROPIEDAD_MOMBRE_COLUMNA_TABLA = "nombre_columna_tabla";
	/** Indicador de submenus y su nombre en el caso de tenerlos */
	public final static String PROPIEDAD_SUBMENUS = "submenus";
        /** Indica si es un campo TAIS o no */
	public final static String PROPIEDAD_FLAG_TAIS = "flag_tais";
        /** Propiedad que indica que metodo llamar para que se pueda leer la etiqueta cuando esta cambie*/
        public final static String PROPIEDAD_METODO_ETIQUETA = "metodo_etiqueta";
        /**Propiedad para identificar dependencias entre paises y provincias*/
        public final static String PROPIEDAD_DEPENDENCIAS_PAIS = "dependencias_pais";
        /**Propiedad para identificar dependencias entre el tipo de domicilio y las provincias*/
        public final static String PROPIEDAD_DEPENDENCIAS_TIPO_VIA = "dependencias_tipo_via";
        /** Propiedad que indica la seccion donde se va a poner el componente en el panel*/
        public final static String PROPIEDAD_MAIN = "main";
	
	/** Tipos de campo con su valor correspondiente */
	
	public static final String CAMPO_TEXTO = "1";
	public static final String CAMPO_FECHA = "2";
	public static final String CAMPO_DESPLEGABLE = "4";
	public static final String CAMPO_FILE_CHOOSER = "5";
	public static final String CAMPO_TEXT_AREA = "6";
	
	/** Metodos a los que se llama desde los menus */
	public static final String METODO_ANADIR = "1";
	public static final String METODO_BORRAR = "2";
        public static final String METODO_COPIAR_DOMICILIO = "3";
        public static final String METODO_UNSET_DOMICILIO = "4";
  	
	/** Tipos de componentes */
	
	public static final String TIPO_STRING = "STRING";
	public static final String TIPO_INT = "INT";
	public static final String TIPO_FLOAT = "FLOAT";
        public static final String TIPO_LONG = "LONG";
        public static final String TIPO_BIGDECIMAL = "BIGDECIMAL";
        public static final String TIPO_FILE = "BYTE[]";
        
	/** Tipos enumerados */
	
	public static final String TIPO_PAISENUM = "PAISENUM.Enum";
	public static final String TIPO_TIPRELPPENUM = "TIPRELPPENUM.Enum";
	public static final String TIPO_TIPDIPFENUM = "TIPDIPFENUM.Enum";
	public static final String TIPO_TIPDIPJ = "TIPDIPJENUM.Enum";
	public static final String TIPO_TIPRELPRENUM = "TIPRELPRENUM.Enum";
	public static final String TIPO_TIPDOMPFENUM = "TIPDOMPFENUM.Enum";
	public static final String TIPO_TIPDOMTAISENUM = "TIPDOMTAISENUM.Enum";
	public static final String TIPO_TIPDOMPJENUM = "TIPDOMPJENUM.Enum";
	public static final String TIPO_TIPDOMPRENUM = "TIPDOMPRENUM.Enum";
	public static final String TIPO_TIPPRODENUM = "TIPPRODENUM.Enum";
	public static final String TIPO_TIPVIAENUM = "TIPVIAENUM.Enum";
	public static final String TIPO_TIPDOCENUM = "TIPDOCENUM.Enum";
	public static final String TIPO_DIVISAENUM = "DIVISAENUM.Enum";
	public static final String TIPO_PROVENUM = "PROVENUM.Enum";
	public static final String TIPO_MUNENUM = "MUNENUM.Enum";
	/**
	 * The value reads "TIPSUJOBENUM", not "TIPSUBJOB" as in the constant name. The value is what
	 * gets matched.
	 */
	public static final String TIPO_TIPSUBJOB = "TIPSUJOBENUM.Enum";
	public static final String TIPO_TIPRESRASTREOENUM = "TIPRESRASTREOENUM.Enum";
	
	//Textos para el selector de archivos
	
	public static final String TEXTO_ARCHIVO_CARGADO = "Archivo cargado"; 
	public static final String TEXTO_ARCHIVO_NO_CARGADO = "Archivo no cargado";
	public static final String TEXTO_BOTON_ABRIR_ARCHIVO = "ver";
	public static final String TEXTO_BOTON_ADJUNTAR_ARCHIVO = "adjuntar";
	/**
	 * The trailing space is required because the file path is appended right after "/C". This
	 * command only exists on Windows.
	 */
	public static final String COMANDO_LANZADOR_ARCHIVOS = "cmd.exe /C ";
	public static final String ARCHIVO_TEMPORAL_LANZADOR_ARCHIVOS = "temp";
	
	
	/********************************************************************************
	 ********************************************************************************
	 * Metodos existentes en los elementos del interfaz
	 *
	 */
	
	/** Getters */
	
	/** Getter de la propiedad READONLY de un elemento */
	public static final String INI_GET_READ_ONLY = "getREADONLY";
	
	/** Get provincia */
	public static final String INI_GET_PROVINCIA = "getCDPROVINCI";
	/** Get municipio */
	public static final String INI_GET_MUNICIPIO = "getCDMUNICIPI";
	/** Get pais */
	public static final String INI_GET_PAIS = "getCDPAIS";
	/** Get codigo postal tais */
	public static final String INI_GET_COD_POSTAL = "getGNCODPOSTA";
	/** Get Confregbs provincia */
	public static final String INI_GET_COD_PROV_EX = "getGNPROVEX";
	/** Get Confregbs municipio */
	public static final String INI_GET_COD_MUNI_EX = "getGNMUNIEX";
	/** Get Confregbs Cod postal */
	public static final String INI_GET_COD_POSTAL_EX = "getGNCODPOSTALEX";
	/** Get codigo de entidad */
	public static final String INI_GET_ENTIDAD = "getCDENTIDAD";
	/** Get codigo de oficina */
	public static final String INI_GET_OFICINA = "getCDOFICINA";
	/** Get digito de control */
	public static final String INI_GET_DIGCONTR = "getGNDIGCONTR";
	/** Get cuenta relacion */
	public static final String INI_GET_GN_PRODUCTO = "getGNPRODUCTO";
	
	/** Susceptibles de cargar */
	
	/** Get entidad asociada */
	public static final String INI_GET_ENTIDAD_ASO = "getCDENTIASO";
	/** Get oficina asociada */
	public static final String INI_GET_OFICINA_ASO = "getCDOFICASO";
	/** Get digito control asociado */
	public static final String INI_GET_DIGCONTR_ASO = "getGNDIGCOASO";
	/** Get gn producto asociado */
	public static final String INI_GET_GN_PRODUCTO_ASO = "getGNNUMCUASO";
	/** Get gn producto asociado codificado conf regbs*/
	public static final String INI_GET_GN_PRODUCTO_ASO_EX = "getGNNUMCOASOEX";
	/** Get gn producto codificado conf regbs*/
	public static final String INI_GET_GN_PRODUCTO_EX = "getGNPRODUCTOEX";
	/** Get el cdpersona de la persona del nivel */
	public static final String INI_GET_CD_PERSONA = "getCDPERSONA";
	/** Get el cdpersona de la persona para personas relacionadas con personas*/
	public static final String INI_GET_CD_PERSONA_A = "getCDPERSONAA";
	/** Get el cdpersona de la persona para personas relacionadas con productos */
	public static final String INI_GET_CD_PERSONA_B = "getCDPERSONAB";
        /** Getters de campos genericos de las personas */
        /** Get nombre de la persona */
        public static final String INI_GET_DS_NOMPERSO = "getDSNOMPERSO";
        /** Get Apellido 1 de la persona */
        public static final String INI_GET_DS_AP1PERSO = "getDSAP1PERSO";
        /** Get Apellido 2 de la persona */
        public static final String INI_GET_DS_AP2PERSO = "getDSAP2PERSO";
        /** Get direccion */
        public static final String INI_GET_GN_DIRECCIO = "getGNDIRECCIO";
        /** Get numero */
	public static final String INI_GET_GN_NUMERO = "getGNNUMERO";
        /** Get escalera */
        public static final String INI_GET_GN_ESCALERA = "getGNESCALERA";
        /** Get piso */
        public static final String INI_GET_GN_PISO = "getGNPISO";
        /** Get puerta */
        public static final String INI_GET_GN_PUERTA = "getGNPUERTA";       
	
	/** Setters */
	
	/** Set cdtipprodu */
	public static final String INI_SET_CD_TIPO_PRODUCTO = "setCDTIPPRODU";
	/** Set cdtipdomic */
	public static final String INI_SET_CDTIPDOMIC = "setCDTIPDOMIC";        
	/** Set pais */
	public static final String INI_SET_CDPAIS = "setCDPAIS";
	
        /** Getters tipos de via */
        /** Get el tipo de via */
        public static final String INI_GET_CD_TIPO_VIA = "getCDTIPVIA";
        /** Get el numero de apartado para el tipo de via correo*/
        public static final String INI_GET_GN_APDO = "getGNNUMEROAPDO";
        
	
	/** Interface TiposDocs */
	
	/** Get nombre anexo */
	public static final String INI_GET_NOMBRE_ANEXO = "getNombreAnexo";
	
        /** Remover una relacion entre personas */
	public static final String INI_REMOVE_RELACION_PERSONA = "removeRelacion";
        
        /** Metodos especificos de los productos */
        /** Remover una cuenta relacion */
	public static final String INI_REMOVE_RELACION_PRODUCTO = "removePersonaRel";
        
        /** Metodos especificos de las personas */
        /** Comprobar si hay algún domicilio de producto registrado */
        public static final String INI_IS_SET_DOMICILIO_PRODUCTO = "isSetDomicilioProducto";
         
        /** Generar el resultado de la comunicacion */
        public static final String INI_GET_RESULT_RASTREO = "getResultRastreo";
        /** Generar la razon resuelta */
        public static final String INI_GET_INFO_RELEVANTE = "getInfoRelevante";
        /** Generar la referencia comunicante */
        public static final String INI_GET_REF_COMUNICANTE = "getRefSujOblig";
        /** Generar la fecha de la comunicacion */
        public static final String INI_GET_FECHA_COMUNICACION = "getFechaCom";
        /** Generar el resumen de la comunicacion */
        public static final String INI_GET_RESUMEN = "getResumen";

        /** Constantes que establecen el pais España*/
	public static final String PAIS_ESPANA = "724-España";
	/** Constante que indica que pueden existir dependencias con España */
	public static final String PROP_PAIS_ESPANA = "E";
        /** Constante que indica (por exclusion) direcciones que no pueden estar en España */
	public static final String PROP_PAIS_NO_ESPANA = "NE";
        /** Tipo de via apartado de correos **/
        public static final String TIPO_VIA_APARTADO_CORREOS = "32-Apartado de Correos";
        /** Constante que indica que pueden existir dependencias con el apartado de correo*/
	public static final String PROP_APDO_CORREOS = "AC";
        /** Constante que indica (por exclusion) direcciones que no estan en apartado de correos */
	public static final String PROP_NO_APDO_CORREOS = "NAC";
        /** Resultado de rastreo negativo */
        public static final String RES_RASTREO_NEGATIVO = "N-No tiene/n relación con nuestra entidad o grupo";
        /** Tipo de domicilio del producto que debe validarse */
        public final static String TIPO_DOMICILIO_PRODUCTO = "3-Domicilio de correspondencia";
        /********************************************************************************
	 ********************************************************************************
	 * Constantes para las etiquetas del menú
	 * 
	 */
	
        public static final String TEXTO_MENU_ARCHIVO = "Archivo";
	public static final String TEXTO_MENU_FORMULARIOS = "Formularios";
	public static final String TEXTO_MENU_ADMINISTRACION = "Administración";
	public static final String TEXTO_MENU_AYUDA = "Ayuda";

	public static final String TEXTO_SUBMENU_SALVAR = "Guardar comunicación/respuesta";
	public static final String TEXTO_SUBMENU_ABRIR = "Abrir comunicación/respuesta";
        public static final String TEXTO_SUBMENU_CERRAR = "Cerrar pestaña";
        public static final String TEXTO_SUBMENU_FINALIZAR = "Finalizar comunicación/respuesta";
        public static final String TEXTO_SUBMENU_SALIR = "Salir";
	
        public static final String TEXTO_SUBMENU_CREAR_FORMULARIO = "Nueva comunicación Operativa Sospechosa";
	public static final String TEXTO_SUBMENU_CARGAR_FORMULARIO = "Importar solicitud SEPBLAC";
	public static final String TEXTO_SUBMENU_IMPORTAR_FORMULARIO = "Importar formulario externo";
	public static final String TEXTO_SUBMENU_RESPONDER_FORMULARIO = "Responder solicitud SEPBLAC";
        
        public static final String TEXTO_SUBMENU_ADMIN_USUARIOS = "Administración de usuarios";
	public static final String TEXTO_SUBMENU_ADMIN_ENTIDADES = "Administración de entidades";
		
        public static final String TEXTO_SUBMENU_ACERCA_CTL = "Acerca de CTL";
	public static final String TEXTO_SUBMENU_AYUDA_CTL = "Ayuda CTL";
        
        public static final String TEXTO_SUBMENU_GEN_ENTIDADES = "Generación de entidades";


	/********************************************************************************
	 ********************************************************************************
	 * Constantes para las etiquetas de los botones
	 * 
	 */
	public static final String TEXTO_BOTON_ACEPTAR = "Aceptar";
	public static final String TEXTO_BOTON_LIMPIAR = "Limpiar";
	
	/********************************************************************************
	 ********************************************************************************
	 * Constantes para las etiquetas del generador de directorios
	 * 
	 */
	public static final String TEXTO_ETIQUETA_DIRECTORIO = "Comunicacion: ";
	public static final String TEXTO_MENSAJE_ERROR_DIRECTORIOS = "El nombre de la comunicacion introducida ya existe. Introduzca otro nombre.";
	/**
	 * Directory prefixes are the directory name plus this separator, e.g. "F19" + "_" gives
	 * "F19_". Changing the separator means changing the PREFIJO_* values as well.
	 */
	public static final String SEPARADOR_PREFIJO_DIRECTORIO = "_";
	public static final String PREFIJO_DIRECTORIO_F19 = "F19_";
	public static final String PREFIJO_DIRECTORIO_F1918 = "F1918_";
	public static final String PREFIJO_DIRECTORIO_F27 = "F27_";
	public static final String NOMBRE_DIRECTORIO_F19 = "F19";
	public static final String NOMBRE_DIRECTORIO_F1918 = "F1918";
	public static final String NOMBRE_DIRECTORIO_F27 = "F27";
	public static final String NOMBRE_DIRECTORIO_COMUNICACIONES = "comunicaciones";
	public static final String NOMBRE_DIRECTORIO_RESPUESTA = "respuesta";
	public static final String NOMBRE_DIRECTORIO_GENERADOS = "generados";
	public static final String NOMBRE_DIRECTORIO_AMPLIACION = "ampliacion";
	public static final String NOMBRE_ARCHIVO_COPIADO = "solicitud.xml";
	public static final String NOMBRE_ARCHIVO_GENERADO_PARCIAL= "parcial.xml";
	public static final String NOMBRE_ARCHIVO_GENERADO = "generado.xml";
	/** Nombre del archivo en donde se salvan las modificaciones en una copia de una respuesta (para que la copia original se mantenga intacta) */
	public static final String NOMBRE_ARCHIVO_CAMBIADO_SALIDA = "salida";
	public static final String NOMBRE_ARCHIVO_TEMPRESP = "comunicacionRespuesta";
	public static final String NOMBRE_ARCHIVO_TEMPFIN = "comunicacionFinalizar";
	public static final String NOMBRE_ARCHIVO_EXTEN_XML = ".xml";
	public static final String NOMBRE_DIRECTORIO_LOGS = "Logs";
        public static final String NOMBRE_ARCHIVO_AYUDA = "indice_ayuda.htm";
        public static final String TEXTO_CERRAR_TAB = "Va a cerrar la pesta\u00f1a seleccionada. Se perdera toda la informaci\u00f3n que no haya sido guardada.\n\u00bFDesea continuar?";
        public static final String TEXTO_CERRAR_TAB_COMUNICACION = "Va a cerrar la pestaña seleccionada.\n\u00bFDesea salvar la comunicacion?";
	public static final String TEXTO_TITULO_CERRAR_TAB = "Aviso";
        public static final String TEXTO_ERROR_PROPIEDAD = "El valor introducido no es correcto";
        public static final String TEXTO_DOCUMENTOS_ANEXOS = "No ha introducido ningún documento anexo de identificación, o de Norma43.\n\u00bFDesea continuar con la finalización de la comunicación?";

	/********************************************************************************
	 ********************************************************************************
	 * Constantes para los métodos de nivel (tanto añadir como borrar)
	 * 
	 */
	
	/** Métodos para añadir elementos a los diferentes niveles */
	
	public static final String METODO_ANADIR_RELACION_PERSONA = "addNewRelacion";
        public static final String METODO_ANADIR_RELACION_PRODUCTO = "addNewPersonaRel";
	public static final String METODO_ANADIR_DOMICILIO_PF = "addNewDomicilioPF";
	public static final String METODO_ANADIR_DOMICILIO_PF_TAIS = "addNewDomicilioPFTAIS";
	public static final String METODO_ANADIR_DOMICILIO_PJ = "addNewDomicilioPJ";
	public static final String METODO_ANADIR_DOMICILIO_PJ_TAIS = "addNewDomicilioPJTAIS";
        public static final String METODO_ANADIR_DOMICILIO_PRODUCTO = "addNewDomicilioProducto";
        
        /** Métodos para borrar elementos a los diferentes niveles */
       
	public static final String METODO_BORRAR_RELACION_PERSONA = "removeRelacion";
        
        
        
        /********************************************************************************
	 ********************************************************************************
	 * Constantes para otros aspectos
	 *
	 */
        
        // Tipos de comunicación
	
	public static final String TEXTO_RESUMEN_F19 = "Comunicación de operativa sospechosa sobre ";
	public static final String TEXTO_RESUMEN_F1918R = "Respuesta a solicitud de información sobre ";
	public static final String TEXTO_RESUMEN_F27R = "Respuesta a solicitud de rastreo sobre ";
        
        
        /**
         * The same "code-description" form as the enumeration values, compared as whole text.
         */
        public static final String TIPO_SUJETO_OBLIGADO = "S-Sujetos Obligados";
        
        /**
         * Indica el CIF del SEPBLAC.
         */
        
        public static final String CIF_SEPBLAC = "G11111119";
        
        /**
         * Constantes que se usan para las comunicaciones de respuesta 
         */
        
        public final static String ESTADO_VALIDA_ESQUEMA  = "1";
        public final static String ESTADO_VALIDA_ESPECIFICAS = "0";
        
	/**
	 * Valor que indica que la comunicacion esta finalizada
	 */
	public final static String COMUNICACION_FINALIZADA  = "1";
        /**
         * Lista con los diferentes tipos de documentos identificativos de personas fisicas,
         * usado para los documentos adjuntos a la comunicacion
         */
        public static final int TIPO_DOC_IDEN_NIF      = 1; 
        public static final int TIPO_DOC_IDEN_NIE      = 2;
        public static final int TIPO_DOC_IDEN_PASAPORTE= 4;
        public static final int TIPO_DOC_IDEN_OTROS    = 98;
        
        /**
         * Shown text, not read from any build data, so it must be edited by hand.
         */
        public final static String CTL_VERSION = "CTL Version 1.0";
        /**
         * Textos para cuando esta vacia la lista de domicilios y de relaciones
         */
        public final static String TEXTO_DOMICILIOS_VACIO = "No hay ningun domicilio que se pueda replicar";
        public final static String TEXTO_RELACIONES_VACIO = "No hay ninguna persona que se pueda asociar";
        
        /**
         * F19 names and F1918R names
         */
        public final static String[] f19Names = {"F19identificacion","F19mov","F19movn43","F19movop","F19otros"};
        public final static String[] f1918RNames = {"F1918Ridentificacion","F1918Rmov","F1918Rmovn43","F1918Rmovop","F1918Rotros"};
        
	// Constantes de error del validador

		/** Error en la comunicacion que se cargo o recibio. */
	public final static String ERROR_VALIDACION_FORMULARIO_INFORMACION  = "Error de validación del formulario. Más información en : ";
	public final static String ERROR_MODIFICACIONES_EN_COM_ORIGINAL  = "La solicitud original ha sido modificada. Es posible que la solicitud \nhaya sido modificada fuera de la aplicación.";
    
}
