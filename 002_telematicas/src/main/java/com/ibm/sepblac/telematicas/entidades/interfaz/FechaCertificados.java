package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Builds the current date text used as the certificate start date and as the entity start date.
 */
public class FechaCertificados {
	
	
	/**
	 * Uses the default time zone and locale; for example the fifth of March 2024 gives
	 * "05/03/2024".
	 */
	public String obtieneFechaActual () {
		//obtenemos la fecha actual
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());  
		//indicamos el formato en que queremos la fecha, month (MM) en mayuscula
		//año (yyyy) en minuscula
		String DATE_FORMAT = "dd/MM/yyyy";  
		//creamos el formateador
		SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT );  
		//aplicamos el formato
		String fecha = sdf.format(calendar.getTime());  
		//fecha tendrá el formato indicado, es un string ahora.
		
		return fecha;
	}
}
