package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.Table;
import com.ibm.sepblac.telematicas.entidades.interfaz.UIMessageHandler;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/** 
 *BotonAceptarPanelAdapter se encarga de procesar el evento que ocurre al pulsar el botón "Aceptar" en la 
 *cabecera de un panel desplegable (para cada uno de los datos asociados a la entidad), por lo que
 *llevará a cabo una validación de los datos y mostrará los mensajes de errores resultantes 
 *(si los hubiera)
 */
public class BotonAceptarPanelAdapter implements ActionListener {
	boolean validar = true;

	/**
	 * Validates the whole node behind the clicked button; errors are only shown, never block
	 * anything, so the table is refocused even when validation fails.
	 */
	public void actionPerformed(ActionEvent e) {
		CTLButton button = (CTLButton)e.getSource();
		NodoArbol nodo = button.getNodo();
		ArrayList erroresOld = nodo.validate();
		if(erroresOld != null && erroresOld.size() > 0)
			UIMessageHandler.getInstance().showInfo(InterfazUtils.formatearErrores(erroresOld));
		Table tabla = (Table)button.getParent();
		tabla.requestFocus();
		// Puts the cursor on row 0, column 1 of the panel table after every accept.
		tabla.selectCell(0, 1);
	}
	
}
