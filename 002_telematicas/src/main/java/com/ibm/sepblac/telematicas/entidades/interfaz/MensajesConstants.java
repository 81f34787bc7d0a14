/*
 * Groups the message codes as int constants in an interface, and each code is only a number. Any
 * class can reach them as MensajesConstants.NAME, as PanelAdminEntidades does.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

/**
 * Message codes passed to the show methods of UIMessageHandler. Values must stay unique and stable, and 23
 * and 28 are not assigned here, so a new code should not reuse them without checking what handles
 * it.
 */
public interface MensajesConstants {    
    /**
     * The codes run from 1 to 31 in declaration order. The ERROR_ and INFO_ prefixes belong to the
     * names only, since a show method receives just the int.
     */
    public static final int ERROR_LOGIN = 1;
    public static final int ERROR_ENTRADA_FICHERO = 2;
    public static final int ERROR_USUARIO_REPETIDO = 3;
    public static final int ERROR_USUARIO_VACIO = 4;
    public static final int ERROR_MAXIMO_N_ADMIN = 5;
    public static final int ERROR_MINIMO_1_ADMIN = 6;
    public static final int ERROR_USUARIO_NO_SELECCIONADO = 7;
    public static final int ERROR_ENTRADA_FICHERO_USUARIOS = 8;
    public static final int INFO_USUARIO_SIN_ENTIDADES = 9;
    public static final int INFO_RESPUESTA_FINALIZADA = 10;
    public static final int ERROR_FORMATO_FICHERO_INVALIDO = 11;
    public static final int ERROR_CARGA_DIRECTORIO_INVALIDO = 12;
    public static final int INFO_RESPUESTA_NO_FINALIZADA = 13;
    public static final int INFO_RESPUESTA_NO_VALIDADA = 14;
    public static final int INFO_SALVAR_OK = 15;
    public static final int ERROR_SALVAR = 16;
    public static final int ERROR_SALVAR_FINALIZADO_NO_PERMITIDO = 17;
    public static final int ERROR_SALVAR_SOLICITUD_NO_PERMITIDO = 18;
    public static final int INFO_SALVAR_NOMBRE_REAL = 19;
    public static final int INFO_AGREGAR_RELPERS_PARCIAL = 20;
    public static final int INFO_COMUNICACION_YA_FINALIZADA = 21;
    public static final int INFO_COMUNICACION_NO_FINALIZABLE = 22;
    /**
     * PanelAdminEntidades shows this code when Generar Cert. is pressed while the logged user has
     * no graphic signature or has an empty real name.
     */
    public static final int INFO_CARGA_FIRMA = 24;
    public static final int INFO_CERT_FINALIZADO = 25;
    public static final int INFO_CERT_IMPORTADO = 26;
    public static final int ERROR_IMPORTACION_CERT = 27;
    public static final int ERROR_ELIMINAR_PERSONA = 29;
    public static final int INFO_AYUDA_EXTERNA = 30;
    /**
     * This is the highest code in use, so the next value after it is 32.
     */
    public static final int ERROR_AMPLIACION_F27 = 31;    

}
