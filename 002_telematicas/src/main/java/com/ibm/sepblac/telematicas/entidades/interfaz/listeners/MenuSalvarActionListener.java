/*
 * Saves the communication of the selected request tab as parcial.xml in the request directory
 * after validating its main sections. Pending edits are committed first. While the communication
 * is still finalizable, the top-level nodes tagged PERSONAS_FISICAS, PERSONAS_JURIDICAS,
 * PERSONAS_RELACIONES, PRODUCTOS or DOCUMENTOS_ANEXOS are validated and their errors gathered into
 * one list. An empty list leads to the save; otherwise the errors are written to an error file and
 * nothing is saved.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelSolicitudes;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelTabs;
import com.ibm.sepblac.telematicas.entidades.interfaz.UIMessageHandler;
import com.ibm.sepblac.telematicas.validador.xmlxompare.Tester;
import com.ibm.sepblac.telematicas.entidades.interfaz.MensajesConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.MenuSelectionManager;

import org.apache.log4j.Logger;

public class MenuSalvarActionListener implements ActionListener {

    private static Logger logger = Logger.getLogger(MenuSalvarActionListener.class);
    private PanelTabs panelTabs = null;

    public MenuSalvarActionListener(PanelTabs panelTabs) {
        this.panelTabs = panelTabs;


    }

    public void actionPerformed(ActionEvent _actionEvent) {
        try {
            // Collects the validation errors of all checked sections; it stays empty when
            // canFinalize is false.
            ArrayList arr = new ArrayList();

            if (panelTabs.getSelectedComponent() != null && panelTabs.getSelectedComponent() instanceof PanelSolicitudes) {
                PanelSolicitudes panelSolicitud = (PanelSolicitudes) panelTabs.getSelectedComponent();

                if (panelSolicitud != null) {
                    // Ends any edit still open in the right-hand panel so that the value being
                    // typed is included in the validation and the save.
                    panelSolicitud.getPanelDerecha().terminarEdicion();
                    Comunicaciones comunicacion = panelSolicitud.getComunicacion();
                    // When saveAllowed is false, no validation, save or message happens here; only
                    // the menu selection is cleared.
                    if (comunicacion.saveAllowed()) {

                    // Se valida el objeto por nodos principales
                    boolean canFinalize = comunicacion.canFinalize();

                    // A communication that can no longer be finalized is neither validated nor
                    // saved; the user gets ERROR_SALVAR_FINALIZADO_NO_PERMITIDO instead.
                    if (canFinalize) {
                        ArrayList childs = comunicacion.getNodoPrincipal().getChilds();
                        for (int i = 0; i < childs.size(); i++) {
                            NodoArbol nodo = (NodoArbol)childs.get(i);

                            // Top-level nodes with any other tag are not validated.
                            if (   nodo.getTag().equals("PERSONAS_FISICAS")
                                || nodo.getTag().equals("PERSONAS_JURIDICAS")
                                || nodo.getTag().equals("PERSONAS_RELACIONES")
                                || nodo.getTag().equals("PRODUCTOS")
                                || nodo.getTag().equals("DOCUMENTOS_ANEXOS")) {
                                // A null result adds nothing; for example, two errors from
                                // PRODUCTOS and none from the other sections leave arr with two
                                // entries, so the save is skipped.
                                ArrayList arrTemp = nodo.validate();
                                if (arrTemp != null)
                                    arr.addAll(arrTemp);
                            }
                        }
                    }
                    else {
                        // No es finalizable
                        UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_SALVAR_FINALIZADO_NO_PERMITIDO);
                    }

                    // Both branches require canFinalize, so the earlier error message for a
                    // non-finalizable communication is the only feedback in that case.
                    if (arr.size() == 0 && canFinalize) {
                        comunicacion.salvar(new StringBuffer(String.valueOf(panelSolicitud.getDirectorio())).append(File.separator).append("parcial.xml").toString());
                        UIMessageHandler.getInstance().showInfo(MensajesConstants.INFO_SALVAR_OK);
                    } else if (canFinalize) {
                        // hay errores de validación
                        String fichero = Tester.newFicheroError(arr,panelSolicitud.getDirectorio());
                        // The error file is written before these messages, and its path is
                        // appended to the second one.
                        UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_FORMATO_FICHERO_INVALIDO);
                        UIMessageHandler.getInstance().showInfo("Error de validación del formulario. Más información en : "+fichero);
                        }
                    }
                } else {
                    // Reached only when the selected panel is null after the cast.
                    UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_SALVAR_SOLICITUD_NO_PERMITIDO);
                }
            }
            // Reached only when no exception was thrown.
            MenuSelectionManager.defaultManager().clearSelectedPath();
        } catch (Exception ex) {
            // Any exception, including a failed save, gives ERROR_SALVAR, and the stack trace is
            // logged.
            UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_SALVAR);
            logger.error(InterfazUtils.getStackTrace(ex));
        }
    }
}
