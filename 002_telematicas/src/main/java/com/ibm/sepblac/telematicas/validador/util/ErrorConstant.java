/*
 * Holds the validator's error catalogue as compile-time constants: int codes prefixed COD_ and
 * Spanish message strings prefixed MESS_, mostly paired by the suffix after the prefix, such as
 * COD_PAIS_OBLIG with MESS_PAIS_OBLIG. The class has no methods and no state, so callers read the
 * fields directly. An ErrorObj in this package stores one code and one message side by side. Codes
 * fall into numeric bands by topic, but the declaration order does not follow numeric order and
 * some values repeat, so a code alone does not always identify one constant.
 */
package com.ibm.sepblac.telematicas.validador.util;

/**
 * Every field is a public static final primitive or string set from a constant expression, so Java
 * inlines its value into each class that reads it; after changing a value here, recompile those
 * classes or they keep the old number or text.
 */
public class ErrorConstant {

	/**
	 * 00 is an octal literal whose value is 0, which is also the code held by an ErrorObj built
	 * with its no-argument constructor, so ErrorObj.equals cannot tell such an unset error from
	 * this one.
	 */
	public static final int COD_XML_SCHEMA = 00;
	/**
	 * Codes 110 to 180 cover single checks on the account, the three kinds of address, a failed
	 * process, the PO box rule and names; 181 to 185 are declared much further down, so search the
	 * whole class before reusing a number.
	 */
	public static final int COD_CUENTA = 110;
	public static final int COD_DOM_PERSFIS = 120;
	public static final int COD_DOM_PERSJUR = 130;
	public static final int COD_DOM_PRODUCTO = 140;
	public static final int COD_SQL_FAIL = 150;
	public static final int COD_APDO_PLENTY = 160;
	public static final int COD_NOMBRE_APELLIDO = 180;

	/**
	 * Codes 190 to 210 cover rules on relations between persons, each stated by the MESS_REL_ text
	 * of the same suffix; a person related to itself, for example, gives 201.
	 */
	public static final int COD_REL_FAMILIAR_PERJUR = 190;
	public static final int COD_REL_CARGO_SOCIAL = 200;
	public static final int COD_REL_CONSIGO_MISMO = 201;
	public static final int COD_REL_ACCIONIS_PART_CONTROL = 210;

	/**
	 * Codes 220 to 244 cover identity documents: 220 to 240 for presence and format, 241 to 243
	 * for the document type, and 244 for a relation whose second person must be a company.
	 */
	public static final int COD_DOC_IDENT_OBLIGATORIO = 220;
	public static final int COD_FORMATO_DOCUMENTO_IDENT_PERSFIS_INCORRECTO = 230;
	public static final int COD_FORMATO_DOCUMENTO_IDENT_PERSJUR_INCORRECTO = 240;
	
	public static final int COD_TIPO_DOCUMENTO_IDENT_INCORRECTO = 241;
	public static final int COD_TIPO_DOCUMENTO_IDENT_OBLIGATORIO = 242;
	public static final int COD_TIPO_DOCUMENTO_IDENT_ESPANA = 243;
	public static final int COD_REL_PERJUR_INCORR = 244;
	/**
	 * 500 stands apart from the 240s around it; its message shows a slash-separated sample of the
	 * expected date layout.
	 */
	public static final int COD_FORMATO_FECHA = 500;
	
	/**
	 * 324 continues the 311 to 323 band declared near the end of the class, not the codes around
	 * it.
	 */
	public static final int COD_FORMATO_STRING_LENGHT = 324;
	
	/**
	 * Codes 260 to 272 name required address fields; as their messages state, 261 and 272 apply
	 * only when the country is Spain, and 267 flags a municipality that does not belong to the
	 * province.
	 */
	public static final int COD_PAIS_OBLIG = 260;
	public static final int COD_PROVINCIA_OBLIG = 261;
	public static final int COD_MUNICIPIO_OBLIG = 262;
	public static final int COD_TIPOVIA_OBLIG = 263;
	public static final int COD_DIRECCION_OBLIG = 264;
	public static final int COD_NUMERO_DIRECCION_OBLIG = 265;
	public static final int COD_TIPO_DOMICILIO_OBLIG = 266;
	public static final int COD_MUNICIPIO_ERROR = 267;
	public static final int COD_TELEFONO_ERRONEO = 268;

	public static final int COD_APDO_CORREOS_OBLIG = 269;
	public static final int COD_ALIAS_OBLIG = 270;
	public static final int COD_DOCUMENTO_OBLIG = 271;
	public static final int COD_PROVINCIA_CODPOSTAL_OBLIG = 272;


	/**
	 * The messages paired with 300 and 310 quote limits of 80 and 20 characters; those numbers
	 * exist only inside the message text, so this class holds no numeric limit to change alongside
	 * them.
	 */
	public static final int COD_STRING_ALIAS = 300;
	public static final int COD_STRING_TELEFONO = 310;


	/**
	 * 320 and 321 are reused further down by COD_RESUMEN_OBLIG and COD_TARJETA_ERROR; since
	 * ErrorObj compares only codes, an error built with one constant of a pair equals one built
	 * with the other.
	 */
	public static final int COD_DATOS_ENTRADA = 320;
	public static final int COD_DATOS_ENTRADA_RESUMEN = 321;
	

	/**
	 * 330 is the combined PO box conflict; 400 to 450 each name the single field that may not hold
	 * a value when the PO box is filled.
	 */
	public static final int COD_APARTADO_CORREOS = 330;
	public static final int COD_APARTADO_CORREOS_DIR = 400;
	public static final int COD_APARTADO_CORREOS_PUERTA = 410;
	public static final int COD_APARTADO_CORREOS_PISO = 420;
	public static final int COD_APARTADO_CORREOS_ESCALERA = 430;
	public static final int COD_APARTADO_CORREOS_NOMVIA = 440;
	public static final int COD_APARTADO_CORREOS_NUMERO = 450;
	


	/**
	 * Codes 600 to 640 report products: 600 to 620 for whole lists, 630 to 639 one per product
	 * family, and 640 for an invalid account number, per its message.
	 */
	public static final int COD_PRODUCTOS = 600;
	public static final int COD_ALIASES = 610;
	public static final int COD_TELEFONOS = 620;


	public static final int COD_CUENTAS_PLAZO = 630;
	public static final int COD_CUENTAS_VISTA = 631;
	public static final int COD_CUENTAS_VALORES = 632;
	public static final int COD_FONDOS_INVERSION = 633;
	public static final int COD_FONDOS_PENSIONES = 634;
	public static final int COD_TARJETAS = 635;
	public static final int COD_PRESTAMOS = 636;
	public static final int COD_CAJAS_SEGURIDAD = 637;
	public static final int COD_SEGUROS = 638;
	public static final int COD_OTROS_PRODUCTOS = 639;
	
	public static final int COD_PROD_DIG_CONTROL = 640;
	
	/**
	 * Codes 700 to 860 report identity documents, persons and companies, their addresses,
	 * relations with products, the company name and the postcode.
	 */
	public static final int COD_DOCS_IDENT_PERSONASF = 700;
	public static final int COD_DOCS_IDENT_PERSONASJ = 710;
	public static final int COD_PERSONASFISISCAS = 720;
	public static final int COD_PERSONASJURIDICAS = 730;
	public static final int COD_DOMIC_PERSONASFISICAS = 800;
	public static final int COD_DOMIC_PERSONAFISICAS_TAIS = 801;
	public static final int COD_DOMIC_PERSONASJURIDICAS = 810;
	public static final int COD_DOMIC_PERSONAJURIDICAS_TAIS = 811;
	public static final int COD_REL_PRODUCTOS = 820;
	public static final int COD_REL_PRODUCTO = 830;
	public static final int COD_REL_PERPRODUCTO = 840;
	public static final int COD_REL_PERPROD_EXISTE = 841;
	
	public static final int COD_PERJUR_NOMRE = 850;
	public static final int COD_CODPOST_PROV = 860;
	/**
	 * 181 to 185 continue the 180 band from the top of the class, for the company name and the
	 * required product type, currency, date and balance.
	 */
	public static final int COD_NOMBRE_SOCIEDAD = 181;

	public static final int COD_TIPO_PRODUCTO = 182;
	public static final int COD_DIVISA_OBLIG = 183;
	public static final int COD_FECHA_OBLIG = 184;
	public static final int COD_SALDO_OBLIG = 185;
	
	/**
	 * Codes 900 to 911 cover attached documents: 900 the document name, 910 the list, 911 the file
	 * extension.
	 */
	public static final int COD_DOCANEXO = 900;
	public static final int COD_DOCS_ANEXOS = 910;
	public static final int COD_DOCS_ANEXOS_EXTENSION = 911;

	//código agrupado
	public static final int COD_CAMPOS_PERSONAFISICA = 311;
	/**
	 * With 311 on the line above, 312 to 317 each name one record type holding a field error, and
	 * 318 marks repeated data.
	 */
	public static final int COD_DOCS_CAMPOS_DOCUMENTOIDENTIF = 312;
	public static final int COD_CAMPOS_PERSONAJURIDICA = 313;
	public static final int COD_CAMPOS_DOMICILIOS = 314;

	public static final int COD_CAMPOS_PRODUCTOS = 315;
	public static final int COD_CAMPOS_RELACION = 316;
	public static final int COD_CAMPOS_DOCANAXO = 317;
	public static final int COD_REPETIDO = 318;
	
	public static final int COD_REF_ENTIDAD_COMUNICANTE = 319; 	
	/**
	 * Same value 320 as COD_DATOS_ENTRADA, so a search by number finds both constants.
	 */
	public static final int COD_RESUMEN_OBLIG = 320;	
	
	/**
	 * Same value 321 as COD_DATOS_ENTRADA_RESUMEN.
	 */
	public static final int COD_TARJETA_ERROR = 321;
	public static final int COD_NUMERO_DOCUMENTO_IDENT_OBLIGATORIO = 322;
	public static final int COD_FORMATO_IMPORTE = 323;

	//Mensajes de error
	public static final String MESS_ERR_XML_SCHEMA = "Datos incompletos o no válidos ";
	/**
	 * The texts carry accented Spanish letters, so the source must be compiled with the encoding
	 * it was saved in, or those letters change in every message.
	 */
	public static final String MESS_CUENTA = "La cuenta es incorrecta";
	
	public static final String MESS_DOM_PERSFIS =
		"El campo domicilio de persona física es incorrecto";
	public static final String MESS_DOM_PERSJUR =
		"El campo domicilio de sociedad es incorrecto";
	public static final String MESS_DOM_PRODUCTO =
		"El campo domicilio de producto es incorrecto";
	public static final String MESS_SQL_FAIL =
		"Proceso fallido. Intentelo de nuevo.";
	/**
	 * The + between literals is folded at compile time into one constant string, so splitting a
	 * message over lines costs nothing at run time; the space kept before a closing quote stops
	 * words running together.
	 */
	public static final String MESS_APDO_PLENTY =
		"Apartado de correos anula estos campos: "+
		"Nombre de vía, Número, Escalera, Piso y Puerta";
	public static final String MESS_NOMBRE_APELLIDO =
		"Rellene el campo Nombre y Apellido, ó al menos uno de los dos";


	public static final String MESS_REL_FAMILIAR_PERJUR =
		"Ninguna sociedad puede estar relacionada mediante relación familiar";

	/**
	 * The \t escape puts a tab character between "a" and "persona" in the finished message.
	 */
	public static final String MESS_REL_CARGO_SOCIAL =
		"Cargo social, comercial o profesional tiene que "+
		"relacionar exclusivamente a\tpersona física (A) con sociedad (B).";
	
	public static final String MESS_REL_CONSIGO_MISMO =
		"Ninguna persona puede estar relacionada consigo misma";
	
	/**
	 * The four literals join, with the spaces kept at their ends, into one sentence.
	 */
	public static final String MESS_REL_ACCIONIS_PART_CONTROL =
		"Accionista/partícipe de control no puede tener "+
		"a ninguna persona física como interviniente B "+
		"(lo mismo para la relación Accionista/partícipe "+
		"minoritario.";
	
	public static final String MESS_DOC_IDENT_OBLIGATORIO =
		"Es obligatorio introducir al menos un documento identificativo";
	
	public static final String MESS_FORMATO_DOCUMENTO_IDENT_PERSFIS_INCORRECTO =
		"El documento identificativo de persona física es incorrecto";
	public static final String MESS_FORMATO_DOCUMENTO_IDENT_PERSJUR_INCORRECTO =
		"El documento identificativo de sociedad es incorrecto";

	public static final String MESS_TIPO_DOCUMENTO_IDENT_INCORRECTO =
		"Tipo de documento de identificación incorrecto";
	public static final String MESS_TIPO_DOCUMENTO_IDENT_OBLIGATORIO =
		"Tipo de documento de identificación obligatorio";
	public static final String MESS_TIPO_DOCUMENTO_IDENT_ESPANA =
		"Tipo de documento de identificación sólo es válido para España";
	
	public static final String MESS_TIPO_DOCUMENTO_IDENT_ESPANA_CIF =
		"Tipo de documento de identificación CIF sólo es válido para España";

	
	public static final String MESS_REL_PERJUR_INCORR =
		"Para este tipo de relación la segunda persona debe ser sociedad";
	
	public static final String MESS_NUMERO_DOCUMENTO_IDENT_OBLIGATORIO =
		"El número de documento de identificación obligatorio";
	
	
	public static final String MESS_PAIS_OBLIG = "El país es obligatorio.";
	public static final String MESS_PROVINCIA_OBLIG =
		"Si el país es España, la provincia es obligatoria.";
	public static final String MESS_MUNICIPIO_OBLIG =
		"El municipio/ciudad es obligatorio.";

	public static final String MESS_TIPOVIA_OBLIG = "El tipo de vía es obligatorio.";
	public static final String MESS_DIRECCION_OBLIG = "El nombre de vía es obligatorio.";
	public static final String MESS_NUMERO_DIRECCION_OBLIG = "El número es obligatorio.";
	public static final String MESS_TIPO_DOMICILIO_OBLIG = "La clase de domicilio es obligatoria.";
	public static final String MESS_MUNICIPIO_ERROR =
		"El municipio/ciudad no corresponde a la provincia.";
	
	/**
	 * The text states the accepted phone format, digits only with no spaces and an optional
	 * leading + sign, so "+123456" matches the description and "12 34" does not.
	 */
	public static final String MESS_TELEFONO_ERRONEO =
		"El teléfono es incorrecto. "+
		"El formato es numérico sin espacios, con o sin signo +";

	public static final String MESS_APDO_CORREOS_OBLIG =
		"Debe introducir el apartado de correos";
	public static final String MESS_ALIAS_OBLIG = "El alias es obligatorio";
	public static final String MESS_DOCUMENTO_OBLIG = "Debe adjuntar el documento";
	/**
	 * Unlike the rule behind MESS_PROVINCIA_OBLIG, this one applies only when a postcode has been
	 * entered as well as Spain as the country.
	 */
	public static final String MESS_PROVINCIA_CODPOSTAL_OBLIG =
		"Si el país es España y ha introducido el código postal, "+
		"la provincia es obligatoria.";
	
	
	public static final String MESS_FORMATO_FECHA =
		"Fecha o formato incorrecto. Ejemplo: 01/03/2004";
	public static final String MESS_FORMATO_STRING_LENGHT =
		"El dato supera el número de caracteres máximo.";
	
	public static final String MESS_STRING_ALIAS = "El campo alias solo permite 80 caracteres.";
	public static final String MESS_STRING_TELEFONO = "El campo telefono solo permite 20 caracteres.";
	
	
	public static final String MESS_DATOS_ENTRADA = "Los datos de entrada no son correctos.";
	public static final String MESS_DATOS_ENTRADA_RESUMEN = "El campo resumen no es correcto.";
	
	/**
	 * This message and the six after it describe one rule: a filled PO box excludes street name,
	 * number, staircase, floor and door. The combined text goes with 330, the single-field texts
	 * with 400 to 450, and both DIR and NOMVIA name the street name.
	 */
	public static final String MESS_APARTADO_CORREOS =
		"Si el campo Apdo. de Correos tiene valor los campos "+
		"Nombre de vía, Número, Escalera, Piso y Puerta no "+
		"pueden tener valor.";

	public static final String MESS_APARTADO_CORREOS_DIR =
		"Si el campo Apdo. de Correos tiene valor el campo "+
		"Nombre de vía no puede tener valor.";
	public static final String MESS_APARTADO_CORREOS_PUERTA =
		"Si el campo Apdo. de Correos tiene valor el campo Puerta no puede tener valor.";
	public static final String MESS_APARTADO_CORREOS_PISO =
		"Si el campo Apdo. de Correos tiene valor el campo Piso no puede tener valor.";
	public static final String MESS_APARTADO_CORREOS_ESCALERA =
		"Si el campo Apdo. de Correos tiene valor el campo Escalera no puede tener valor.";
	public static final String MESS_APARTADO_CORREOS_NOMVIA =
		"Si el campo Apdo. de Correos tiene valor el campo Nombre de via no puede tener valor.";
	public static final String MESS_APARTADO_CORREOS_NUMERO =
		"Si el campo Apdo. de Correos tiene valor el campo Numero no puede tener valor.";
	/**
	 * From here to MESS_OTROS_PRODUCTOS each text is a list-level summary that names a category in
	 * capitals and asks the user to review it.
	 */
	public static final String MESS_PRODUCTOS =
		"Alguno de los PRODUCTOS es incorrecto, reviselos.";
	public static final String MESS_ALIASES =
		"Alguno de los ALIASES es incorrecto, reviselos.";
	public static final String MESS_TELEFONOS =
		"Alguno de los TELÉFONOS es incorrecto, reviselos.";
	public static final String MESS_CUENTAS_PLAZO =
		"Alguna de las CUENTAS A PLAZO es incorrecta, reviselas.";
	public static final String MESS_CUENTAS_VISTA =
		"Alguna de las CUENTAS VISTA es incorrecta, reviselas.";
	public static final String MESS_CUENTAS_VALORES =
		"Alguna de las CUENTAS VALORES es incorrecta, reviselas.";
	public static final String MESS_FONDOS_INVERSION =
		"Alguno de los FONDOS DE INVERSIÓN es incorrecto, reviselos.";
	public static final String MESS_FONDOS_PENSIONES =
		"Alguno de los FONDOS DE PENSIÓN es incorrecto, reviselos.";
	public static final String MESS_TARJETAS =
		"Alguna de las TARJETAS es incorrecta, reviselas.";
	public static final String MESS_PRESTAMOS =
		"Alguno de los PRESTAMOS es incorrecto, reviselos.";
	public static final String MESS_CAJAS_SEGURIDAD =
		"Alguna de las CAJAS DE SEGURIDAD es incorrecta, reviselas.";
	public static final String MESS_SEGUROS =
		"Alguno de los SEGUROS es incorrecto, reviselos.";
	public static final String MESS_OTROS_PRODUCTOS =
		"Alguno de los OTROS PRODUCTOS es incorrecto, reviselos.";
	public static final String MESS_PROD_DIG_CONTROL =
		"El número de cuenta no es válido";
	public static final String MESS_DOCS_IDENT_PERSONASF =
		"Alguno de los DOCUMENTOS IDENTIFICATIVOS de personas fisicas "+
		"es incorrecto, reviselos.";
	public static final String MESS_DOCS_IDENT_PERSONASJ =
		"Alguno de los DOCUMENTOS IDENTIFICATIVOS de sociedades es incorrecto, reviselos.";
	public static final String MESS_PERSONASFISISCAS =
		"Alguna de las PERSONAS FISICAS es incorrecta, reviselas.";
	public static final String MESS_PERSONASJURIDICAS =
		"Alguna de las SOCIEDADES es incorrecta, reviselas.";
	/**
	 * These four strings are identical, so a caller that shows only the message cannot tell codes
	 * 800, 801, 810 and 811 apart.
	 */
	public static final String MESS_DOMIC_PERSONASFISICAS =
		"Alguno de los DOMICILIOS es incorrecto, reviselos.";
	public static final String MESS_DOMIC_PERSONAFISICAS_TAIS =
		"Alguno de los DOMICILIOS es incorrecto, reviselos.";
	public static final String MESS_DOMIC_PERSONASJURIDICAS =
		"Alguno de los DOMICILIOS es incorrecto, reviselos.";
	public static final String MESS_DOMIC_PERSONAJURIDICAS_TAIS =
		"Alguno de los DOMICILIOS es incorrecto, reviselos.";
	public static final String MESS_REL_PRODUCTOS =
		"Alguna de las RELACIONES es incorrecta, reviselas.";
	public static final String MESS_REL_PRODUCTO =
		"La relación es incorrecta, reviselas.";
	public static final String MESS_REL_PERPRODUCTO =
		"La relación es incorrecta, revisela.";
	
	public static final String MESS_REL_PERPROD_EXISTE =
		"Debe incluir al menos un persona relacionada con el producto";

	public static final String MESS_PERJUR_NOMRE =
		"El nombre de la sociedad debe tener valor.";
	public static final String MESS_CODPOST_PROV =
		"El código postal no es valido";
	public static final String MESS_NOMBRE_SOCIEDAD =
		"El nombre de la sociedad no puede estar vacio.";
	public static final String MESS_TIPO_PRODUCTO=
		"El tipo de producto debe tener valor.";
	public static final String MESS_DIVISA_OBLIG= "Debe informar la divisa.";
	public static final String MESS_FECHA_OBLIG= "Debe informar la fecha.";
	public static final String MESS_SALDO_OBLIG= "Debe informar el saldo.";
	public static final String MESS_DOCANEXO =
		"El nombre del documento no es valido.";
	public static final String MESS_DOCS_ANEXOS =
		"Alguno de los documentos no es válido.";
	public static final String MESS_DOCS_ANEXOS_EXTENSION =
		"Extension incorrecta.";
	
	public static final String MESS_CAMPOS_PERSONAFISICA =
		"Alguno de los campos de Persona física no es correcto.";
	public static final String MESS_DOCS_CAMPOS_DOCUMENTOIDENTIF =
		"Alguno de los campos del documento no es correcto.";
	public static final String MESS_CAMPOS_PERSONAJURIDICA =
		"Alguno de los campos de Sociedad no es correcto.";
	public static final String MESS_CAMPOS_DOMICILIOS =
		"Alguno de los datos del domicilios no es correcto.";
	public static final String MESS_CAMPOS_PRODUCTOS =
		"Alguno de los datos del producto no es correcto.";
	public static final String MESS_CAMPOS_RELACION =
		"Alguno de los datos de la relacion no es correcto.";
	public static final String MESS_CAMPOS_DOCANAXO =
		"Alguno de los datos del documento anexo no es correcto.";
	public static final String MESS_REPETIDO =
		"Datos repetidos.";
	
	public static final String MESS_REF_ENTIDAD_COMUNICANTE =
		"La referencia de la entidad comunicante es obligatoria";
	
	public static final String MESS_RESUMEN_OBLIG =
		"El resumen es obligatorio";
	
	public static final String MESS_TARJETA_ERROR =
		"La tarjeta es incorrecta";
	
	/**
	 * A value fits when it has at most 12 digits before the decimal point and at most 2 after, so
	 * 123456789012.34 fits while 1234567890123 and 1.234 do not; the limit lives only in this
	 * text.
	 */
	public static final String MESS_FORMATO_IMPORTE =
		"El formato del importe es incorrecto. Se admite un máximo de 12 enteros y un máximo de 2 decimales";
}
