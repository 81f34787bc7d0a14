package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.entidades.relaciones.Persona;
import com.ibm.sepblac.telematicas.entidades.relaciones.Personas;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;

import es.sepblac.tais.PERSONAFIS;
import es.sepblac.tais.PERSONAFIST;
import es.sepblac.tais.PERSONAJUR;
import es.sepblac.tais.PERSONAJURT;
import es.sepblac.tais.READONLY;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.apache.xmlbeans.XmlObject;

/**
 * Contiene todos las funciones de ayuda para el juego de objetos de Swing
 */
public class InterfazUtils {
	/** Numero maximo */
	private static final int MAX_RANDOM = 1000000000;

	/**
	 * Devuelve en panel superior que cumpla con el panel padre
	 * 
	 * @param <CODE>Component</CODE>
	 *            que representa el elemento de Swing
	 * @param <CODE>Class</CODE>
	 *            panel que queremos comprobar
	 * @return <CODE>Component</CODE> con el panel encontrado o null
	 */
	public static Component getPanelJerarquia(Component componenteOrigen, Class clasePanel) {

		Component panel = null;
		Component padre = componenteOrigen.getParent();

		// Matches only the exact class, not subclasses. It climbs parent by parent and returns
		// null at the top of the hierarchy.
		if (padre != null && padre.getClass() == clasePanel) {
			panel = padre;
		}

		else if (padre != null) {
			panel = getPanelJerarquia(padre, clasePanel);
		}

		return panel;

	}

	/**
	 * Genera un identificador aleatorio para las etiquetas del XML
	 * 
	 * @param <CODE>String</CODE>
	 *            que representa el numero de caracteres del identificador
	 * @return <CODE>String</CODE> con el nombre del identificador
	 */
	public static String generaIdentificador(String caracteres) {

		StringBuffer sb = new StringBuffer();
		Random r = new Random();

		int aleatorio = r.nextInt(MAX_RANDOM);
		// The nine trailing zeros pad short random numbers, so lengths up to 10 are always
		// available.
		sb.append("A").append(aleatorio).append("000000000");

		return sb.substring(0, new Integer(caracteres).intValue());
	}

	/**
	 * Ejecuta un metodo sin parametros
	 * 
	 * @param <CODE>XmlObject</CODE>
	 *            objeto de etiqueta del XML
	 * @param <CODE>String</CODE>
	 *            nombre del metodo a ejecutar
	 * @return <CODE>Object</CODE> con el resultado del metodo ejecutado
	 */
	public static Object executeMethod(XmlObject xmlObject, String method) {

		Object objReturn = null;

		try {
			Method m = xmlObject.getClass().getMethod(method, null);
			objReturn = m.invoke(xmlObject, null);
		} catch (Exception e) {

		}

		return objReturn;
	}

	/**
	 * Ejecuta un metodo con parametros
	 * 
	 * @param <CODE>XmlObject</CODE>
	 *            objeto de etiqueta del XML
	 * @param <CODE>String</CODE>
	 *            nombre del metodo a ejecutar
	 * @return <CODE>Object</CODE> con el resultado del metodo ejecutado
	 */
	public static Object executeMethod(XmlObject xmlObject, String method, Class[] parameterTypes, Object[] parameters) {

		Object objReturn = null;

		// A null method name returns null without using reflection.
		if (method != null) {
			try {
				Method m = xmlObject.getClass().getMethod(method, parameterTypes);
				objReturn = m.invoke(xmlObject, parameters);
			} catch (Exception e) {

			}
		}

		return objReturn;

	}

	/**
	 * Recupera el valor de una etiqueta a partir de una persona de un objeto
	 * personas y una identificador de persona
	 * 
	 * @param <CODE>String</CODE>
	 *            con el identificador de persona
	 * @param <CODE>Personas</CODE>
	 *            objeto con lista de personas
	 * @return <CODE>String</CODE> con el valor de la etiqueta buscada
	 * @throws Exception
	 */
	public static String getDatosPersona(String cdPersonaRelacion, Personas personas) throws Exception {

		String datosPersona = "";

		for (int i = 0; i < personas.getNumeroPersonas(); i++) {
			Persona persona = (Persona) personas.getPersonas().get(i);
			Object cdPersona = executeMethod(persona.getTagPersona(), "getCDPERSONA");
			if (cdPersona != null && cdPersonaRelacion.equals(cdPersona)) {
				// Physical persons join the name and both surnames with spaces; a missing name
				// still leaves a leading space before the surnames.
				if (persona.getTagPersona() instanceof PERSONAFIS || persona.getTagPersona() instanceof PERSONAFIST) {
					String nombre = (String) InterfazUtils.executeMethod(persona.getTagPersona(), "getDSNOMPERSO");
					String apellido1 = (String) InterfazUtils.executeMethod(persona.getTagPersona(), "getDSAP1PERSO");
					String apellido2 = (String) InterfazUtils.executeMethod(persona.getTagPersona(), "getDSAP2PERSO");
					if (nombre != null)
						datosPersona = nombre;
					if (apellido1 != null)
						datosPersona = datosPersona + " " + apellido1;
					if (apellido2 != null)
						datosPersona = datosPersona + " " + apellido2;
				} else if (persona.getTagPersona() instanceof PERSONAJUR || persona.getTagPersona() instanceof PERSONAJURT) {
					String nombre = (String) InterfazUtils.executeMethod(persona.getTagPersona(), "getDSNOMPERSO");
					if (nombre != null)
						datosPersona = nombre;
				}
			}
		}

		return datosPersona;
	}

	/**
	 * Visualiza un mensaje de tipo informativo por pantalla
	 * 
	 * @param <CODE>String</CODE>
	 *            mensaje informativo a mostrar
	 */
	public static void showAlert(String mensaje) {
		UIMessageHandler.getInstance().showInfo(mensaje);
	}

	public static String getStackTrace(Exception e) {

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String traza = sw.toString();

		return traza;
	}

	/**
	 * Keeps the first occurrence and the original order, using ErrorObj.equals. The cost is
	 * quadratic in the list size.
	 */
	public static ArrayList eliminarDuplicados(ArrayList errores) {
		ArrayList lista = new ArrayList();
		Iterator it = errores.iterator();
		while (it.hasNext()) {
			ErrorObj error = (ErrorObj) it.next();
			if (!lista.contains(error)) {
				lista.add(error);
			}
		}
		return lista;
	}

	/**
	 * Shows at most five distinct errors. A label is printed only when it differs from the
	 * previous error's label, so errors must come grouped by label for the grouping to hold.
	 */
	public static String formatearErrores(ArrayList errors) {
		ArrayList errores = eliminarDuplicados(errors);
		ErrorObj errorTemp = null;
		String cadena = "";
		String cadenaFinal = "";
		if (errores.size() > 5) {
			for (int i = 0; i < 5; i++) {
				errorTemp = (ErrorObj) errores.get(i);
				String tempString;
				if (i > 0)
					tempString = ((ErrorObj) errores.get(i - 1)).getEtiquetaError();
				else
					tempString = errorTemp.getEtiquetaError();
				if (i > 0 && tempString.equals(errorTemp.getEtiquetaError())) {
					cadena = "· " + errorTemp.getMensajeError() + "\n";
				} else {
					cadena = errorTemp.getEtiquetaError() + "\n" + "· " + errorTemp.getMensajeError() + "\n";
				}
				cadenaFinal += cadena;
			}
			return cadenaFinal;
		} else {
			for (int i = 0; i < errores.size(); i++) {
				errorTemp = (ErrorObj) errores.get(i);
				String tempString;
				if (i > 0)
					tempString = ((ErrorObj) errores.get(i - 1)).getEtiquetaError();
				else
					tempString = errorTemp.getEtiquetaError();
				if (i > 0 && tempString.equals(errorTemp.getEtiquetaError())) {
					cadena = "· " + errorTemp.getMensajeError() + "\n";
				} else {
					cadena = errorTemp.getEtiquetaError() + "\n" + "· " + errorTemp.getMensajeError() + "\n";
				}
				cadenaFinal += cadena;
			}
			return cadenaFinal;
		}
	}

	/**
	 * True if the tag declares at least one read-only field name; tags without getREADONLY count
	 * as not read-only.
	 */
	public static boolean comprobarReadOnly(XmlObject tag) {
		boolean readOnly = false;

		try {
			READONLY tagReadOnly = (READONLY) InterfazUtils.executeMethod(tag, "getREADONLY");
			if (tagReadOnly != null && tagReadOnly.getNAMEArray().length > 0)
				readOnly = true;
		} catch (Exception e) {

		}

		return readOnly;
	}

	/**
	 * True only if metodoGet equals "get" plus one of the listed names; for example, NAME
	 * "DSNOMPERSO" matches "getDSNOMPERSO".
	 */
	public static boolean comprobarReadOnly(XmlObject tag, String metodoGet) {
		boolean readOnly = false;

		try {
			READONLY tagReadOnly = (READONLY) InterfazUtils.executeMethod(tag, "getREADONLY");
			if (tagReadOnly != null) {
				String[] arrayCampos = tagReadOnly.getNAMEArray();
				for (int i = 0; !readOnly && i < arrayCampos.length; i++) {
					if (metodoGet.equals("get" + arrayCampos[i]))
						readOnly = true;
				}
			}

		} catch (Exception e) {

		}

		return readOnly;
	}
}
