package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLButton;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLComponentInterface;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLFileChooser;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLItem;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLTextArea;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLTextField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

/**
 * Genera el contenido del panel derecho de una comunicación a partir de la opción "propiedades"
 * del fichero ini para el tag del nodo seleccionado: el resumen de sus campos y la tabla de
 * componentes con la que se editan.
 */
public class GeneradorPropiedades {

	/**
	 * Escribe en el panel de resumen cada campo del nodo con su valor actual en el XML.
	 * 
	 * @param nodo nodo del árbol seleccionado
	 * @param panelResumen panel donde se escribe el resumen
	 */
	public static void crearResumen(NodoArbol nodo, PanelResumen panelResumen) throws Exception {

		// Null when the tag has no properties option; the loop then adds nothing to the summary.
		PropiedadesBean[] propiedadesBean = TextosInterfaz.getPropiedadesBean(nodo, nodo.getTag());

		for (int i = 0; propiedadesBean != null && i < propiedadesBean.length; i++) {
			// Values are read by getter name from the root object of the node.
			Object valor = InterfazUtils.executeMethod(nodo.getRoot(), propiedadesBean[i].getMetodoGet());

			panelResumen.addCampo(propiedadesBean[i].getEtiqueta());

			// File fields show only whether a file has been loaded, whatever the value holds.
			if (ComunicacionesConstants.CAMPO_FILE_CHOOSER.equals(propiedadesBean[i].getTipo())) {
				if (valor == null)
					panelResumen.addValor(ComunicacionesConstants.TEXTO_ARCHIVO_NO_CARGADO);
				else
					panelResumen.addValor(ComunicacionesConstants.TEXTO_ARCHIVO_CARGADO);
			}
			else if (valor != null && ComunicacionesConstants.CAMPO_DESPLEGABLE.equals(propiedadesBean[i].getTipo())) {
				// Los valores de los combos se muestran como en el combo, sin el código
				panelResumen.addValor(new CTLItem(valor.toString()).toString());
			}
			else
				panelResumen.addValor(getTexto(valor));
		}
	}

	/**
	 * Crea en el panel de propiedades la tabla con un componente por cada campo del nodo, y en
	 * la última fila el botón Aceptar que valida el nodo.
	 * 
	 * @param nodo nodo del árbol seleccionado
	 * @param panelPropiedades panel donde se coloca la tabla
	 * @param comunicacion comunicación a la que pertenece el nodo
	 */
	public static void crearPropiedades(NodoArbol nodo, PanelPropiedades panelPropiedades, Comunicaciones comunicacion) throws Exception {

		PropiedadesBean[] propiedadesBean = TextosInterfaz.getPropiedadesBean(nodo, nodo.getTag());

		if (propiedadesBean != null) {

			CTLComponentInterface[] componentes = new CTLComponentInterface[propiedadesBean.length];
			// One row per field plus one extra at the end for the Aceptar button.
			Table tabla = new Table(propiedadesBean.length + 1, 2, nodo);

			for (int i = 0; i < propiedadesBean.length; i++) {
				// An unknown field type gives null here, so the later loops check each entry for
				// null.
				componentes[i] = crearComponente(nodo, propiedadesBean[i]);
				tabla.addRow(componentes[i], i);
			}

			// Runs only after every component exists, because dependencies find components by
			// their getter.
			establecerDependencias(nodo, componentes, comunicacion);

			// Los campos de solo lectura se deshabilitan al final, para que las dependencias no
			// los vuelvan a habilitar
			for (int i = 0; i < componentes.length; i++) {
				if (componentes[i] != null && InterfazUtils.comprobarReadOnly(nodo.getRoot(), propiedadesBean[i].getMetodoGet()))
					componentes[i].disable();
			}

			// The last row, index propiedadesBean.length, holds an empty label and the button that
			// validates the node.
			tabla.setValueAt(new JLabel(""), propiedadesBean.length, 0);
			tabla.setValueAt(new CTLButton(nodo, true), propiedadesBean.length, 1);

			panelPropiedades.add(tabla.getJScrollPane());
		}

		// Runs even when the tag has no properties, so the panel is redrawn with whatever it
		// already holds.
		panelPropiedades.revalidate();
		panelPropiedades.repaint();
	}

	/**
	 * Crea el componente que corresponde al tipo del campo, con el valor que devuelve su getter.
	 * Un tipo desconocido no genera componente.
	 */
	private static CTLComponentInterface crearComponente(NodoArbol nodo, PropiedadesBean propiedadesBean) throws Exception {

		CTLComponentInterface componente = null;
		String tipo = propiedadesBean.getTipo();
		Object valor = InterfazUtils.executeMethod(nodo.getRoot(), propiedadesBean.getMetodoGet());

		// Text and date fields both use a text field, filled with the value as text or null.
		if (ComunicacionesConstants.CAMPO_TEXTO.equals(tipo) || ComunicacionesConstants.CAMPO_FECHA.equals(tipo))
			componente = new CTLTextField(propiedadesBean, nodo, getTexto(valor));

		else if (ComunicacionesConstants.CAMPO_DESPLEGABLE.equals(tipo))
			componente = new CTLCombo(propiedadesBean, nodo, valor);

		else if (ComunicacionesConstants.CAMPO_FILE_CHOOSER.equals(tipo))
			componente = new CTLFileChooser(propiedadesBean, nodo, valor);

		else if (ComunicacionesConstants.CAMPO_TEXT_AREA.equals(tipo))
			componente = new CTLTextArea(propiedadesBean, nodo, getTexto(valor));

		return componente;
	}

	/**
	 * Enlaza los componentes que dependen unos de otros: el combo de municipios con el de
	 * provincias, los campos que dependen del país o del tipo de vía (reglas dependencias_pais y
	 * dependencias_tipo_via del nodo), el combo del resultado del rastreo con la comunicación y
	 * el selector del documento anexo con el campo de su nombre.
	 */
	private static void establecerDependencias(NodoArbol nodo, CTLComponentInterface[] componentes, Comunicaciones comunicacion) throws Exception {

		DependenciasBean[] dependenciasPais = TextosInterfaz.getDependenciasBean(nodo, nodo.getTag(), ComunicacionesConstants.PROPIEDAD_DEPENDENCIAS_PAIS);
		DependenciasBean[] dependenciasTipoVia = TextosInterfaz.getDependenciasBean(nodo, nodo.getTag(), ComunicacionesConstants.PROPIEDAD_DEPENDENCIAS_TIPO_VIA);

		for (int i = 0; i < componentes.length; i++) {

			if (componentes[i] instanceof CTLCombo) {
				CTLCombo combo = (CTLCombo) componentes[i];

				// A provincia combo is linked only when a municipio combo is found; otherwise it
				// is left unlinked.
				if (ComunicacionesConstants.INI_GET_PROVINCIA.equals(combo.getReadMethod())) {
					CTLComponentInterface municipio = buscarComponente(componentes, ComunicacionesConstants.INI_GET_MUNICIPIO);
					if (municipio instanceof CTLCombo) {
						CTLCombo comboMunicipios = (CTLCombo) municipio;
						combo.setComboHijo(comboMunicipios);
						// Se cargan los municipios de la provincia guardada sin borrar el
						// municipio del XML
						if (combo.getSelectedItem() != null) {
							Object valorMunicipio = comboMunicipios.getValorXML();
							comboMunicipios.setValorXML(null);
							comboMunicipios.inicializaComboMunicipios((String) combo.getSelectedItem());
							// The saved municipio is restored only after the list is loaded, so
							// the load cannot clear it.
							comboMunicipios.setValorXML(valorMunicipio);
						}
					}
				}
				else if (ComunicacionesConstants.INI_GET_PAIS.equals(combo.getReadMethod())) {
					anadirDependientes(combo, componentes, dependenciasPais);
				}
				else if (ComunicacionesConstants.INI_GET_CD_TIPO_VIA.equals(combo.getReadMethod())) {
					anadirDependientes(combo, componentes, dependenciasTipoVia);
				}
				else if (ComunicacionesConstants.INI_GET_RESULT_RASTREO.equals(combo.getReadMethod())) {
					comunicacion.setComboResultRastreo(combo);
					// Sin relación con la entidad no hay información relevante que dar; la
					// referencia, la fecha y el resumen se piden siempre (DatosEntradaValidator)
					CTLComponentInterface infoRelevante = buscarComponente(componentes, ComunicacionesConstants.INI_GET_INFO_RELEVANTE);
					// Without an información relevante field the rastreo combo gets no dependent.
					if (infoRelevante != null)
						combo.addComponenteDependiente(infoRelevante);
				}
				
				// El estado inicial de los dependientes es el que corresponde al valor guardado
				if (combo.getArrayComponentesDependientes().size() > 0 && combo.getSelectedItem() != null) {
					// The event goes straight to each listener, without changing the selection, so
					// dependents take the state of the saved value.
					ItemEvent evento = new ItemEvent(combo, ItemEvent.ITEM_STATE_CHANGED, combo.getModel().getSelectedItem(), ItemEvent.SELECTED);
					ItemListener[] listeners = combo.getItemListeners();
					for (int j = 0; j < listeners.length; j++)
						listeners[j].itemStateChanged(evento);
				}
			}
			else if (componentes[i] instanceof CTLFileChooser) {
				// Every file chooser is linked to the first text field whose getter is the nombre
				// anexo one.
				CTLComponentInterface nombreAnexo = buscarComponente(componentes, ComunicacionesConstants.INI_GET_NOMBRE_ANEXO);
				if (nombreAnexo instanceof CTLTextField)
					((CTLFileChooser) componentes[i]).setTextNombreDocumento((CTLTextField) nombreAnexo);
			}
		}
	}

	/**
	 * Añade al combo los componentes cuyo getter aparece en las reglas de dependencia.
	 */
	private static void anadirDependientes(CTLCombo combo, CTLComponentInterface[] componentes, DependenciasBean[] dependencias) {

		// Null rules, or a rule whose getter matches no component, add nothing.
		for (int j = 0; dependencias != null && j < dependencias.length; j++) {
			CTLComponentInterface dependiente = buscarComponente(componentes, dependencias[j].getMetodoGet());
			if (dependiente != null)
				combo.addComponenteDependiente(dependiente);
		}
	}

	/**
	 * Devuelve el componente cuyo getter es el indicado, o null si no hay ninguno.
	 */
	private static CTLComponentInterface buscarComponente(CTLComponentInterface[] componentes, String metodoGet) {

		CTLComponentInterface componente = null;

		// Stops at the first match; null components and components without a getter are skipped.
		for (int i = 0; componente == null && i < componentes.length; i++) {
			if (componentes[i] != null && componentes[i].getReadMethod() != null && componentes[i].getReadMethod().equals(metodoGet))
				componente = componentes[i];
		}
		return componente;
	}

	/**
	 * Texto con el que se muestra un valor del XML; null si no tiene valor.
	 */
	private static String getTexto(Object valor) {

		String texto = null;

		// A null value stays null instead of becoming the text "null".
		if (valor != null)
			texto = valor.toString();

		return texto;
	}
}
