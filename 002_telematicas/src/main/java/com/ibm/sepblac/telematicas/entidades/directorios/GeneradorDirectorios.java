package com.ibm.sepblac.telematicas.entidades.directorios;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.common.Config;

import java.io.File;

public class GeneradorDirectorios 
{
	/**
	 * Este metodo generará un directorio de la forma 
	 * instalacion.common + comunicaciones + f19(f1918, f27) + f19_ + nombreDirectorio
	 */
	public static String generarDirectorio(int tipoComunicacion, String nombreDirectorio) throws Exception
	{
		String rutaDirectorio = null;
		String directorioRaizComunicaciones = null;
		
		// String.valueOf turns a missing parameter into the text "null", so this root is never
		// null and the null check below always passes.
		directorioRaizComunicaciones = new StringBuffer(String.valueOf(Config.getParameter("instalacion.common"))).append(File.separator)
		.append("comunicaciones").append(File.separator).toString();
		
		/**
		 * Si el directorio al que apunta la propiedad que contienen el directorio donde irá alojado 
		 * un directorio por cada comunicación es nulo, no se realiza ninguna acción
		 */
		if(directorioRaizComunicaciones != null)
		{
			/**
			 * Se crea un directorio para la nueva comunicacion englobado bajo el directorio correspondiente
			 */
			String nombreDirectorioCrear =
			new StringBuffer(directorioRaizComunicaciones)
			.append(getDirectorioComunicacion(tipoComunicacion)).append(File.separator)
			.append(getPrefijoDirectorio(tipoComunicacion)).append(nombreDirectorio).toString();
			
			File fileDirectorioCrear = new File(nombreDirectorioCrear);
			// An existing directory is left untouched and the method returns null. Callers can
			// tell "already existed" from "created" only by that null.
			if(!fileDirectorioCrear.exists())
			{
				// mkdir creates only the last path element and its result is ignored. If the F19,
				// F1918 or F27 parent is missing, the path is still returned even though nothing
				// was created.
				crearDirectorio(fileDirectorioCrear);
				rutaDirectorio = nombreDirectorioCrear;
				
				/**
				 * Ahora se generan los subdirectorios
				 */
				generarSubdirectorios(tipoComunicacion, nombreDirectorioCrear);
			}
		}	
		
		return rutaDirectorio;
	}
	
	/**
	 * Este metodo crea un directorio en la ruta indicada en el parametro
	 * @param fileDirectorioCrear Ruta al directorio a crear
	 */
	private static void crearDirectorio(File fileDirectorioCrear)
	{
		fileDirectorioCrear.mkdir();
	}
	
	/**
	 * Maps communication type 1, 2 and 3 to the folder prefix. Any other value yields null.
	 */
	private static String getPrefijoDirectorio(int tipoComunicacion)
	{
		String prefijo = null;
		
		switch(tipoComunicacion)
		{
			case ComunicacionesConstants.TIPO_COMUNICACION_F19:
			{
				prefijo = "F19_";
				
				break;
			}
			case ComunicacionesConstants.TIPO_COMUNICACION_F1918:
			{
				prefijo = "F1918_";
				
				break;
			}
			case ComunicacionesConstants.TIPO_COMUNICACION_F27:
			{
				prefijo = "F27_";
				
				break;
			}
		}
		
		return prefijo;
	}
	
	/**
	 * Maps communication type 1, 2 and 3 to the subfolder name under comunicaciones. Any other
	 * value yields null.
	 */
	public static String getDirectorioComunicacion(int tipoComunicacion)
	{
		String directorio = null;
		
		switch(tipoComunicacion)
		{
			case ComunicacionesConstants.TIPO_COMUNICACION_F19:
			{
				directorio = "F19";
				
				break;
			}
			case ComunicacionesConstants.TIPO_COMUNICACION_F1918:
			{
				directorio = "F1918";
				
				break;
			}
			case ComunicacionesConstants.TIPO_COMUNICACION_F27:
			{
				directorio = "F27";
				
				break;
			}
		}
		
		return directorio;
	}
	
	/**
	 * Este metodo nos genera dentro del directorio base los directorios de generados y de logs
	 * @param tipoComunicacion Comunicacion con la que estamos trabajando
	 * @param nombreDirectorioBase Directorio base
	 */
	private static void generarSubdirectorios(int tipoComunicacion, String nombreDirectorioBase)
	{
		// Only type 1 gets the generados and Logs subfolders. Types 2 and 3 get just the bare
		// directory.
		switch(tipoComunicacion)
		{
			case ComunicacionesConstants.TIPO_COMUNICACION_F19:
			{
				/**
				 * Generamos el directorio de generados
				 */
				crearDirectorio(new File(new StringBuffer(String.valueOf(nombreDirectorioBase)).append(File.separator)
						.append("generados").toString()));
				
				/**
				 * Generamos el directorio de Logs
				 */
				crearDirectorio(new File(new StringBuffer(String.valueOf(nombreDirectorioBase)).append(File.separator).
						append("Logs").toString()));
				 
				break;
			}
		}		
	}
	
	/**
	 * Este metodo comprueba si existe un directorio respuesta bajo el directorio que nos pasan como 
	 * parametro
	 * @param nombreDirectorioBase Directorio base donde comprobar si existe directorio respuesta
	 * @return true, si existe un directorio respuesta bajo el base
	 * 		   false, en caso contrario
	 */
	public static boolean existeRespuesta(String nombreDirectorioBase)
	{
		boolean existe = false;
		String directorio = new StringBuffer(String.valueOf(nombreDirectorioBase)).
		append(File.separator).append("respuesta").toString();
		
		File fileRespuesta = new File(directorio);
		if(fileRespuesta.exists())
		{
			existe = true;
		}
		
		return existe;
	}
	
	/**
	 * Este metodo toma como referencia un directorio nombreDirectorioBase, cuelga bajo este la carpeta
	 * respuesta y bajo esta, los directorios de generados y de logs.
	 * En caso de que ya exista una carpeta respuesta nos genera bajo el directorio base un subdirectorio
	 * de nombre ampliacion +  1, y aqui ya genera los subdirectorios generados y logs, si estos ya existen nos 
	 * los deja tal y como estan
	 * @param nombreDirectorioBase Es el nombre del directorio raiz a partir del cual se generan los subdirectorios
	 */
	public static String generaSubdirectoriosRespuesta(String nombreDirectorioBase)
	{
		String directorio = null;
		directorio = new StringBuffer(String.valueOf(nombreDirectorioBase)).
		append(File.separator).append("respuesta").toString();
		
		File fileRespuesta = new File(directorio);
		/**
		 * Si ya existe una carpeta respuesta colgando del directorio base, se crea un directorio base/ampliacionX,
		 * donde X es un número mayor o igual que 1, en caso de que el directorio base/ampliacionX ya exista, se vuelve
		 * a repetir la operación hasta encontrar un X para el cual base/ampliacionX no existe
		 */
		if(fileRespuesta.exists())
		{	
			int indice = 0;
			directorio = new StringBuffer(String.valueOf(nombreDirectorioBase)).
			append(File.separator).append("ampliacion").append(++indice).toString();
			
			File fileAmpliacion = new File(directorio);
			
			while(fileAmpliacion.exists())
			{
				directorio = new StringBuffer(String.valueOf(nombreDirectorioBase)).
				append(File.separator).append("ampliacion").append(++indice).toString();
				fileAmpliacion = new File(directorio);
			}
			
			/**
			 * Se crea el directorio base/ampliacionX y colgando de este los subdirectorios
			 * generados y logs
			 */
			crearDirectorio(fileAmpliacion);
			
			/**
			 * Creamos el directorio generados colgando del directorio ampliacionX
			 */
			crearDirectorio(new File(new StringBuffer(String.valueOf(nombreDirectorioBase)).
					append(File.separator).append("ampliacion").append(indice).
					append(File.separator).append("generados").toString()));
			
			/**
			 * Creamos el directorio logs colgando del directorio ampliacionX
			 */
			crearDirectorio(new File(new StringBuffer(String.valueOf(nombreDirectorioBase)).
					append(File.separator).append("ampliacion").append(indice).
					append(File.separator).append("Logs").toString()));			
		}
		else
		{
			/**
			 * Si no existe directorio respuesta bajo el directorio base, se crea
			 */
			crearDirectorio(fileRespuesta);
			
			/**
			 * Creamos el directorio GENERADOS colgando del directorio RESPUESTA
			 */
			crearDirectorio(new File(new StringBuffer(String.valueOf(nombreDirectorioBase)).append(File.separator).
					append("respuesta").append(File.separator).
					append("generados").toString()));
			
			/**
			 * Creamos el directorio logs colgando del directorio RESPUESTA
			 */
			crearDirectorio(new File(new StringBuffer(String.valueOf(nombreDirectorioBase)).
					append(File.separator).append("respuesta").
					append(File.separator).append("Logs").toString()));
		}
		
		// Returns the respuesta or ampliacionN path whether or not the mkdir calls succeeded.
		return directorio;
	}
}
