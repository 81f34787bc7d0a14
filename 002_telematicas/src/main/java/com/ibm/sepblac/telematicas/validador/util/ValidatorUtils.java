/*
 * Static checks on text fields and on the parsed tree: digit strings, amounts with at most 13
 * integer characters and 2 decimals, alphanumeric document numbers and dd/MM/yyyy dates from
 * 01/01/1900. isFecha parses a date leniently, then re-checks day, month and leap year by hand
 * through vali. isFechaNacimConstit accepts whatever isFecha accepts, plus a 00/00/yyyy form. The
 * tree helpers validate a node's XMLBeans root against its schema, build an ErrorObj labelled by
 * getEtiquetaFull, and filter a node's direct children by tag.
 */
package com.ibm.sepblac.telematicas.validador.util;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.xmlbeans.XmlObject;

public class ValidatorUtils {

	
	/**
	 * Metodo para validar si el numero pasado contiene solo digitos.
	 */
	public static boolean isNumero(String numeroTarjeta){
		
		int i = 0;
		
		// The loop stops at the first non-digit, so the string is all digits exactly when i
		// reaches its length; an empty string therefore returns true, and null throws.
		while( (i<(numeroTarjeta).length()) && (Character.isDigit( (numeroTarjeta).charAt(i) )) ){
			i++;
		}
		
		if (i==numeroTarjeta.length())
			return true;
		else
			return false;
		
	}
	
	public static boolean isImporteValido(String importe)
	{
		if(null==importe || importe.length()==0)
			return false;
		
		for(int i=0; i<importe.length(); ++i)
		{
			// Only digits and char code 46, '.', pass; signs, commas and spaces are rejected.
			if(!Character.isDigit(importe.charAt(i)) && importe.charAt(i)!=(char)46)
				return false;
		}
			
		int punto = importe.indexOf('.');
			
		// With no point, the whole value is the integer part and may have at most 13 digits. With
		// a point, it may sit at index 13 at most and leave at most two characters after it:
		// "123.456" has punto 3, and 7-3=4>3 fails, while "123.45" passes.
		if(punto<0)
		{
			if(importe.length()>13)
				return false;
		}
		else
		{
			if(punto>13)
				return false;
			
			if(importe.length()-punto>3)
				return false;
		}
		
		return true;
	}	
	
	public static boolean isDocIdenValido(String numero){		
		
		for(int i=0; i<numero.length(); ++i)
		{
			// Any Unicode letter counts, and an empty string passes.
			if(!Character.isLetterOrDigit(numero.charAt(i)) )
				return false;
		}		
		
		return true;
	}		
	
	public static boolean isImporteValidoSaldo(String importe)
	{
		if(null==importe || importe.length()==0)
			return false;
		
		for(int i=0; i<importe.length(); ++i)
		{
			// The same rules as isImporteValido, except that char code 45, '-', is also allowed
			// and counts toward the 13-character limit.
			if(!Character.isDigit(importe.charAt(i)) && importe.charAt(i)!=(char)46 && importe.charAt(i)!=(char)45)
				return false;
		}
			
		int punto = importe.indexOf('.');
			
		if(punto<0)
		{
			if(importe.length()>13 )
				return false;
		}
		else
		{
			if(punto>13)
				return false;
			
			if(importe.length()-punto>3)
				return false;
		}
		
		return true;
	}	
	
	
	public static boolean isFechaNacimConstit(String fecha){
				
		// Any date isFecha accepts passes at once; the code below handles only strings it
		// rejected.
		if (isFecha(fecha))
			return true;  // si es una fecha valida ponemos el ñapa de retornar correcto.
		StringTokenizer st = new StringTokenizer(fecha,"//");
		int c=1;
		int sd=0,sm=0,sy=0;
		
		while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (c==1)
            {
            		if (token.trim().length()!=2 || !isNumero(token))
            			return false;
            		else sd=Integer.valueOf(token).intValue();
            }
            if (c==2) 
            {
  	            if (token.trim().length()!=2 || !isNumero(token)) 
  	            		return false;
  			    else sm=Integer.valueOf(token).intValue();
            }
            if (c==3) {
            		if (token.trim().length()!=4 || !isNumero(token))
            			return false;
        			else sy=Integer.valueOf(token).intValue();
            }
            c++;
        }
		// The only way to reach true here is a day and month of 00 with a four-digit year, e.g.
		// "00/00/1975", which isFecha rejects because month 0 is out of range.
		if (sd==0 && sm==0)  // Permitimos 00/00/aaaa como valido
			return true;
		
		return false;
	}
	
	
	
	public static boolean isFecha(String fecha)
	{
		
		// SimpleDateFormat is lenient by default, so "31/02/2001" parses and rolls into March. The
		// parse only screens out unparsable text and dates before 1900; the field checks below
		// catch rolled-over values.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Date date = null;
		Date init=null;
		boolean b = true;
				
		try {
			date = df.parse(fecha);
			init = df.parse("01/01/1900");
		} catch (Exception e) {
			return false;
		}
				
		if (date.before(init)){ //la fecha debe ser desde 01/01/1900
			return false;
		}
		
		StringTokenizer st = new StringTokenizer(fecha,"//");
		int c=1;
		int sd=0,sm=0,sy=0;
		
		while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (c==1){
            		if (token.trim().length()!=2 || !isNumero(token)){
            			return false;
            		}
            		else{
            			sd=Integer.valueOf(token).intValue();
            		}
            }
            if (c==2){
            		if (token.trim().length()!=2 || !isNumero(token)){
            			return false;
            		}
            		else{
            			sm=Integer.valueOf(token).intValue();
            		}
            }
            if (c==3){
            		if (token.trim().length()!=4 || !isNumero(token)){
            			return false;
            		}
            		else{
            			sy=Integer.valueOf(token).intValue();
            		}
            }
                
            c++;
        }
		
		
		// Gregorian leap rule: 2000 is a leap year and 1900 is not, so "29/02/1900" fails because
		// sd 29 > 28.
		if (((sy % 4 == 0) && (sy % 100 != 0)) || (sy % 400 == 0)) {
			// año bisiesto
			if (sm < 1 || sm > 12)
				return false;
			else if (sm == 2) {
				if (sd < 1 || sd > 29)
					return false;
			} else {
				b = vali(sm, sd);
			}
		} else {
			// año no bisiesto
			if (sm < 1 || sm > 12)
				return false;
			else if (sm == 2) {
				if (sd < 1 || sd > 28)
					return false;
			} else {
				b = vali(sm, sd);
			}
		}
		return b;
	}
	
	/**
	 * Months 1, 3, 5, 7, 8, 10 and 12 allow days 1 to 31; every other month allows 1 to 30.
	 * February would fall into the 30-day branch, so callers check it themselves.
	 */
	public static boolean vali(int sm, int sd){
		if (sm == 1 || sm == 3 || sm == 5 || sm == 7 || sm == 8 || sm == 10
				|| sm == 12) {
			if (sd < 1 || sd > 31)
				return false;
		} else {
			if (sd < 1 || sd > 30)
				return false;
		}
		return true;
	}
	
	
	/**
	 * Metodo para la validacion del Schema que llamara a los validadores propios de XMLBeans
	 * @param nodo nodo cuyo XML raiz se valida
	 * @return el error encontrado, o null si el XML es valido
	 */
	public static ErrorObj validateXMLSchema(NodoArbol nodo){
		ErrorObj error = null;
		
		XmlObject target = nodo.getRoot();
        
        // Only the pass or fail result of the XMLBeans check is kept, so the error does not say
        // which field failed.
        boolean isValid = target.validate();
        
        if (!isValid){
        	error = new ErrorObj();
			error.setCodigoError(ErrorConstant.COD_XML_SCHEMA);
			error.setMensajeError("Datos incompletos o no válidos ");
			error.setEtiquetaError(getEtiquetaFull(nodo));
			error.setNodoError(nodo);
			return error;
        }
        
        return error;
	}
	
	/**
	 * Metodo para obtener la etiqueta de este nodo, o la del padre si el nodo no tiene etiqueta
	 * @param nodo
	 * @return la etiqueta del nodo o la de su padre
	 */
	public static String getEtiquetaFull(NodoArbol nodo){
		String etiquetaFull = null;
		
		// Falls back one level only: if the parent has no label either, null is returned.
		if (nodo.getEtiquetaNodo() == null)
			etiquetaFull = nodo.getNodoPadre().getEtiquetaNodo();
		else
			etiquetaFull = nodo.getEtiquetaNodo();
		
		return etiquetaFull;
	}
	
	public static ArrayList getChildrenByType(NodoArbol padre, String type){
		ArrayList children = new ArrayList();
		
		ArrayList hijos = padre.getChilds();
		
		for (int i=0; i<hijos.size(); i++){
			NodoArbol hijo = (NodoArbol) hijos.get(i);
			
			// Tags are compared exactly and matches keep their original order; if nothing matches,
			// an empty list is returned.
			if (hijo.getTag().equals(type))
				children.add(hijo);
		}
		
		return children;
	}
}
