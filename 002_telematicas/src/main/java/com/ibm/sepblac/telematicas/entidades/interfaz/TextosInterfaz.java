package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.Configuraciones;

import java.util.StringTokenizer;

/**
 * Reads interface texts and bean definitions from the configuration for the node's communication
 * type, splitting entries on "|" and fields on "$".
 */
public class TextosInterfaz {

	/*
	 * recupera la etiqueta del Nodo
	 * */
	public static String getEtiqueta(NodoArbol nodo) throws Exception {
		// Returns an empty string when the node has neither a label nor a tag.
		String cadena = "";

		// A label set on the node takes priority over the configured one.
		if (nodo.getEtiqueta() != null) {
			cadena = nodo.getEtiqueta();
		} else if (nodo.getTag() != null) {
			cadena = Configuraciones.getInstance().get(
					nodo.getTipoComunicacion(), nodo.getTag(), "etiqueta");
		}
		return cadena;
	}

	/*
	 * recupera el menu contextual
	 * */
	public static String getMenuContextual(NodoArbol nodo) throws Exception {
		String cadena = "";
		if (nodo.getTag() != null) {
			cadena = Configuraciones.getInstance().get(
					nodo.getTipoComunicacion(), nodo.getTag(), "menu_contextual");
		}
		return cadena;
	}

	/*
	 * recupera la propiedad
	 * */
	public static String getPropiedades(NodoArbol nodo) throws Exception {
		String cadena = "";
		if (nodo.getTag() != null) {
			cadena = Configuraciones.getInstance().get(
					nodo.getTipoComunicacion(), nodo.getTag(), "propiedades");
		}
		return cadena;
	}

	/**
	 * devuelve las entradas del menu contextual del grupo
	 * @param nodo El nodo a procesar.
	 * @param grupo Grupo de la configuración a leer.
	 * @return Formato: etiqueta$metodo$tipo$tag|etiqueta$metodo$tipo$tag
	 * */
	public static ContextMenuBean[] getContextMenuBean(NodoArbol nodo, String grupo)
			throws Exception {
		ContextMenuBean[] arrayBeans = null;
		String propstem = Configuraciones.getInstance().get(
				nodo.getTipoComunicacion(), grupo, "menu_contextual");
		if (propstem == null) {
			return arrayBeans;
		}
		// StringTokenizer drops empty tokens, so "a||b" yields two entries and empty fields
		// between "$" signs move the following values into earlier setters.
		StringTokenizer st1 = new StringTokenizer(propstem, "|");
		String[] arrParser = new String[st1.countTokens()];
		while (st1.hasMoreTokens()) {
			for (int i = 0; i < arrParser.length; i++) {
				arrParser[i] = st1.nextToken();
				// recupero todos los valores de la PROPIEDADES
			}
		}
		// si hay algo en arrParser[0] -> puedo crear un arreglo de bean
		if (arrParser.length > 0 && arrParser[0] != null) {
			arrayBeans = new ContextMenuBean[arrParser.length];
			for (int i = 0; i < arrParser.length; i++) {

				arrayBeans[i] = new ContextMenuBean();

				// Fields fill in order, so "Abrir$abrir" sets only the label and method and leaves
				// type and tag unset.
				StringTokenizer st2 = new StringTokenizer(arrParser[i], "$");
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setEtiqueta((String) st2.nextElement());
				}
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setMetodo((String) st2.nextElement());
				}
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setTipo((String) st2.nextElement());
				}

				if (st2.hasMoreTokens()) {
					arrayBeans[i].setTag((String) st2.nextElement());
				}

			}
		}
		return arrayBeans;
	}

	/*
	 * devuelve información de los submenues,
	 * con formato: metodo$etiqueta|metodo$etiqueta
	 * */
	public static SubmenuBean[] getSubmenuBean(NodoArbol nodo, String grupo)
			throws Exception {
		SubmenuBean[] arrayBeans = null;
		String propstem = Configuraciones.getInstance().get(
				nodo.getTipoComunicacion(), grupo, "submenus");
		if (propstem == null) {
			return arrayBeans;
		}
		StringTokenizer st1 = new StringTokenizer(propstem, "|");
		String[] arrParser = new String[st1.countTokens()];
		while (st1.hasMoreTokens()) {
			for (int i = 0; i < arrParser.length; i++) {
				arrParser[i] = st1.nextToken();
				// recupero todos los valores de la PROPIEDADES
			}
		}
		// si hay algo en arrParser[0] -> puedo crear un arreglo de bean
		if (arrParser.length > 0 && arrParser[0] != null) {
			arrayBeans = new SubmenuBean[arrParser.length];
			for (int i = 0; i < arrParser.length; i++) {

				arrayBeans[i] = new SubmenuBean();

				// The order here is method then label, the reverse of the context menu entries.
				StringTokenizer st2 = new StringTokenizer(arrParser[i], "$");
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setMetodo((String) st2.nextElement());
				}
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setEtiqueta((String) st2.nextElement());
				}
			}
		}
		return arrayBeans;
	}

	/**
	 * devuelve información de los getter y los setter
	 * @param nodo El nodo a procesar.
	 * @param grupo Grupo de la configuración a leer.
	 * @return Formato: etiqueta$metodoGet$metodoSet$tipo$parametroMetodoSet$maxLength|...
	 * */
	public static PropiedadesBean[] getPropiedadesBean(NodoArbol nodo,
			String grupo) throws Exception {
		PropiedadesBean[] arrayBeans = null;
		String propstem = Configuraciones.getInstance().get(
				nodo.getTipoComunicacion(), grupo, "propiedades");
		if (propstem == null) {
			return arrayBeans;
		}
		StringTokenizer st1 = new StringTokenizer(propstem, "|");
		String[] arrParser = new String[st1.countTokens()];
		while (st1.hasMoreTokens()) {
			for (int i = 0; i < arrParser.length; i++) {
				arrParser[i] = st1.nextToken();
				// recupero todos los valores de la PROPIEDADES
			}
		}
		// si hay algo en arrParser[0] -> puedo crear un arreglo de bean
		if (arrParser.length > 0 && arrParser[0] != null) {
			arrayBeans = new PropiedadesBean[arrParser.length];
			for (int i = 0; i < arrParser.length; i++) {

				arrayBeans[i] = new PropiedadesBean();

				// Up to six fields; any missing trailing fields leave their setters uncalled, so
				// for example maxLength stays unset.
				StringTokenizer st2 = new StringTokenizer(arrParser[i], "$");
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setEtiqueta((String) st2.nextElement());
				}
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setMetodoGet((String) st2.nextElement());
				}
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setMetodoSet((String) st2.nextElement());
				}
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setTipo((String) st2.nextElement());
				}
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setParametroMetodoSet((String) st2
							.nextElement());
				}
				
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setMaxLength((String) st2
							.nextElement());
				}
				
			}
		}
		return arrayBeans;
	}

	/**
	 * @param nodo El nodo a procesar.
	 * @param propiedad Propiedad del grupo BODY a leer en las configuraciones.
	 * */
	public static NivelesBean[] getNivelesBean(NodoArbol nodo, String propiedad)
			throws Exception {
		// The levels are always read from the BODY group, whatever the node's tag.
		NivelesBean[] arrayBeans = null;
		String propstem = Configuraciones.getInstance().get(
				nodo.getTipoComunicacion(), "BODY", propiedad);
		if (propstem == null) {
			return arrayBeans;
		}
		StringTokenizer st1 = new StringTokenizer(propstem, "|");
		String[] arrParser = new String[st1.countTokens()];
		while (st1.hasMoreTokens()) {
			for (int i = 0; i < arrParser.length; i++) {
				arrParser[i] = st1.nextToken();
				// recupero todos los valores de la PROPIEDADES
			}
		}
		// si hay algo en arrParser[0] -> puedo crear un arreglo de bean
		if (arrParser.length > 0 && arrParser[0] != null) {
			arrayBeans = new NivelesBean[arrParser.length];
			for (int i = 0; i < arrParser.length; i++) {

				arrayBeans[i] = new NivelesBean();

				StringTokenizer st2 = new StringTokenizer(arrParser[i], "$");
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setEtiqueta((String) st2.nextElement());
				}
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setMetodo((String) st2.nextElement());
				}
			}
		}
		return arrayBeans;
	}

	/**
	 * recupera los atributos del grupo
	 * @param nodo El nodo a procesar.
	 * @param grupo Grupo de la configuración a leer.
	 * */
	public static AtributosBean getAtributosBean(NodoArbol nodo, String grupo)
			throws Exception {

		AtributosBean bean = null;
		String propstem = Configuraciones.getInstance().get(
				nodo.getTipoComunicacion(), grupo, "atributos");
		if (propstem == null) {
			return bean;
		}

		bean = new AtributosBean();

		// Only the first three "$" fields are used, as get method, set method and character count;
		// any more are ignored.
		StringTokenizer st1 = new StringTokenizer(propstem, "$");
		if (st1.hasMoreTokens()) {
			if (st1.hasMoreTokens()) {
				bean.setMetodoGet((String) st1.nextElement());
			}
			if (st1.hasMoreTokens()) {
				bean.setMetodoSet((String) st1.nextElement());
			}
			if (st1.hasMoreTokens()) {
				bean.setNumero_caracteres((String) st1.nextElement());
			}
		}
		return bean;
	}

	/**
	 * metodo para recuperar los metodos del get que se usan como etiqueta
	 * @param nodo El nodo a procesar.
	 * @param grupo Grupo de la configuración a leer.
	 * */
	public static String[] getMetodoEtiqueta(NodoArbol nodo, String grupo)
			throws Exception {
		String[] metodoEtiqueta = null;
		String propstem = Configuraciones.getInstance().get(
				nodo.getTipoComunicacion(), grupo, "metodo_etiqueta");
		if (propstem == null) {
			return metodoEtiqueta;
		}
		StringTokenizer st1 = new StringTokenizer(propstem, "|");
		// A value made only of "|" gives an empty array rather than null.
		metodoEtiqueta = new String[st1.countTokens()];
		while (st1.hasMoreTokens()) {
			for (int i = 0; i < metodoEtiqueta.length; i++) {
				metodoEtiqueta[i] = st1.nextToken();
			}
		}
		return metodoEtiqueta;
	}

	/**
	 * devuelve información de dependencia, con formato:
	 * metodoGet$dependencia|metodoGet$dependencia
	 * 
	 * @param nodo El nodo a procesar.
	 * @param grupo Grupo de la configuración que tiene la dependencia. 
	 * @param propiedad indica cuál propiedad se está leyendo 
	 * en las configuraciones.
	 * */
	public static DependenciasBean[] getDependenciasBean(NodoArbol nodo,
			String grupo, String propiedad) throws Exception {
		DependenciasBean[] arrayBeans = null;
		String propstem = Configuraciones.getInstance().get(
				nodo.getTipoComunicacion(), grupo, propiedad);
		if (propstem == null) {
			return arrayBeans;
		}
		StringTokenizer st1 = new StringTokenizer(propstem, "|");
		String[] arrParser = new String[st1.countTokens()];
		while (st1.hasMoreTokens()) {
			for (int i = 0; i < arrParser.length; i++) {
				arrParser[i] = st1.nextToken();
				// recupero todos los valores de la PROPIEDADES
			}
		}
		// si hay algo en arrParser[0] -> puedo crear un arreglo de bean
		if (arrParser.length > 0 && arrParser[0] != null) {
			arrayBeans = new DependenciasBean[arrParser.length];
			for (int i = 0; i < arrParser.length; i++) {

				arrayBeans[i] = new DependenciasBean();

				StringTokenizer st2 = new StringTokenizer(arrParser[i], "$");
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setMetodoGet((String) st2.nextElement());
				}
				if (st2.hasMoreTokens()) {
					arrayBeans[i].setDependencia((String) st2.nextElement());
				}
			}
		}
		return arrayBeans;
	}

	/**
	 * @param nodo El nodo a ser procesado. 
	 * */
	public static boolean isMain(NodoArbol nodo) throws Exception {
		boolean main = false;
		String propstem = Configuraciones.getInstance().get(
				nodo.getTipoComunicacion(), nodo.getTag(), "main");
		if (propstem == null) {
			return main;
		} else if (propstem.equals("1")) {
			main = true;
		}
		return main;
	}
}
