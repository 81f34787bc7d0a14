/*
 * Finalizes the communication shown in the selected request tab. actionPerformed checks that the
 * communication can be finalized and uses comprobarAnexos to warn when the identification or
 * Norma43 attachments are missing. It then builds a ComunicacionFinal aimed at
 * generados/generado.xml in the request directory, validates the tree with DistributionValidator,
 * saves parcial.xml and generado.xml, and calls finalizar. Every failure after construir calls
 * undo on the ComunicacionFinal, and failures after validation also write parcial.xml again before
 * the outer handlers choose the message the user sees.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.comunicaciones.ActionCancelledException;
import com.ibm.sepblac.telematicas.comunicaciones.ComunicacionFinal;
import com.ibm.sepblac.telematicas.comunicaciones.ComunicacionFinalFillerFactory;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.comunicaciones.UserCannotFinalizeException;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelSolicitudes;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelTabs;
import com.ibm.sepblac.telematicas.entidades.interfaz.UIMessageHandler;
import com.ibm.sepblac.telematicas.entidades.interfaz.VentanaPrincipal;
import com.ibm.sepblac.telematicas.entidades.interfaz.WaitJDialog;
import com.ibm.sepblac.telematicas.validador.DistributionValidator;
import com.ibm.sepblac.telematicas.validador.xmlxompare.Tester;
import com.ibm.sepblac.telematicas.entidades.interfaz.MensajesConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.MenuSelectionManager;

import org.apache.log4j.Logger;

/**
 * Keeps only the tab container given at construction and reads its selected tab on each action, so
 * no state carries over between actions.
 */
public class MenuFinalizarActionListener implements ActionListener {

    private static Logger logger = Logger.getLogger(MenuFinalizarActionListener.class);
    private PanelTabs panelTabs = null;

    public MenuFinalizarActionListener(PanelTabs panelTabs) {
        this.panelTabs = panelTabs;
    }

    public void actionPerformed(ActionEvent _actionEvent) {
        // The dialog is created before the try so the finally block can dispose it on every path,
        // including the paths that end before it is shown at the validation step.
        WaitJDialog _waitJDialog = new WaitJDialog("Finalizando comunicación");

        try {
            // Only a PanelSolicitudes tab can be finalized; with any other tab selected, or none,
            // the action only clears the menu selection.
            if (panelTabs.getSelectedComponent() != null && panelTabs.getSelectedComponent() instanceof PanelSolicitudes) {
                PanelSolicitudes panelSolicitud = (PanelSolicitudes) panelTabs.getSelectedComponent();
                if (panelSolicitud != null) {
                    // Ends any edit still open in the right-hand panel so that its value is in the
                    // communication tree before the tree is checked and written.
                    panelSolicitud.getPanelDerecha().terminarEdicion();

                    Comunicaciones comunicacion = panelSolicitud.getComunicacion();
                    // When canFinalize is false nothing is built; the else branch shows
                    // INFO_COMUNICACION_YA_FINALIZADA if saveAllowed is true and
                    // INFO_COMUNICACION_NO_FINALIZABLE otherwise.
                    if (comunicacion.canFinalize()) {

                        //Comprobar si se ha anexado documento identificación y Norma43
                        int opcion = 0;
                        // The question is asked only when comprobarAnexos returns false, and that
                        // can happen only for F19 and F1918R communications.
                        if(!comprobarAnexos(comunicacion)){
                            opcion = JOptionPane.showOptionDialog(VentanaPrincipal.getInstance(),
                                    "No ha introducido ningún documento anexo de identificación, o de Norma43.\n¿Desea continuar con la finalización de la comunicación?",
                                    "Aviso",
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.PLAIN_MESSAGE,null,null,null);
                            // Closing the dialog returns -1, so the action carries on as if YES
                            // had been chosen.
                            if(opcion==JOptionPane.NO_OPTION){
                                // Caught below by an empty handler, so choosing NO ends the action
                                // silently before any file is built or written.
                                throw new ActionCancelledException();
                            }
                        }

                        // The target is the request directory plus generados/generado.xml; for
                        // example, the directory "/datos/sol1" gives
                        // "/datos/sol1/generados/generado.xml" where File.separator is "/".
                        // String.valueOf turns a null directory into the text "null" rather than
                        // throwing.
                        ComunicacionFinal _comunicacionFinal = new ComunicacionFinal(
                                new StringBuffer(String.valueOf(panelSolicitud.getDirectorio())).append(File.separator).append("generados").append(File.separator).append("generado.xml").toString(),
                                ComunicacionFinalFillerFactory.getFiller(comunicacion));

                        // If construir fails, undo runs before the exception is rethrown, and the
                        // outer handler then shows INFO_RESPUESTA_NO_VALIDADA.
                        try{
                            _comunicacionFinal.construir();
                        }catch(Exception _exception){
                            _comunicacionFinal.undo();
                            throw _exception;
                        }
                        
                         // The wait dialog appears only after construir has succeeded; its message
                         // is then changed at each later stage.
                         _waitJDialog.show();
                        _waitJDialog.setMessage("Validando datos...");
                        
                        // Se valida el objeto con la clase DistributionValidator
                        ArrayList arrayError = DistributionValidator.validate(comunicacion.getNodoPrincipal());
                         
                        // An empty error list is the only path that saves and finalizes; any
                        // validation error leads to the else branch, which undoes and writes an
                        // error report.
                        if (arrayError.size() == 0 ){
                            
                            //Guardar primero
                            try{
                                comunicacion.salvar(new StringBuffer(String.valueOf(panelSolicitud.getDirectorio())).append(File.separator).append("parcial.xml").toString());
                            }catch(Exception _exception){
                                // If saving parcial.xml fails, undo runs and the same save is
                                // tried once more before the first exception is rethrown; if that
                                // second save also fails, its exception replaces the first.
                                _comunicacionFinal.undo();
                                comunicacion.salvar(new StringBuffer(String.valueOf(panelSolicitud.getDirectorio())).append(File.separator).append("parcial.xml").toString());
                                throw _exception;
                            }
                        
                            //Y ahora cifrar
                            try{
                                // Para los tipos 4 y 5 comprobamos que sigan siendo válidos los datos
                                // de la solicitud original
                               if ((comunicacion.getTipoComunicacion() == ComunicacionesConstants.TIPO_COMUNICACION_F1918R) || (comunicacion.getTipoComunicacion() == ComunicacionesConstants.TIPO_COMUNICACION_F27R)) {
                                   // For F1918R and F27R communications, generado.xml is written
                                   // only if Tester.MenuFinalizarFormularioAdapter accepts the
                                   // panel. Otherwise UserCannotFinalizeException passes through
                                   // the catch below, which undoes and resaves parcial.xml, and
                                   // then reaches the outer handler that shows it as an error.
                                   if(Tester.MenuFinalizarFormularioAdapter(panelSolicitud)){
                                       comunicacion.salvar(new StringBuffer(String.valueOf(panelSolicitud.getDirectorio())).append(File.separator).append("generados").append(File.separator).append("generado.xml").toString());
                                   }else { 
                                       throw new UserCannotFinalizeException("La solicitud original ha sido modificada. Es posible que la solicitud \nhaya sido modificada fuera de la aplicación."); 
                                   }
                               } else {
                                   comunicacion.salvar(new StringBuffer(String.valueOf(panelSolicitud.getDirectorio())).append(File.separator).append("generados").append(File.separator).append("generado.xml").toString());
                               }

                            // The message changes just before finalizar, the step this dialog
                            // labels as encrypting; the success message is shown only after
                            // finalizar returns.
                            _waitJDialog.setMessage("Cifrando comunicación...");
                            _comunicacionFinal.finalizar();
                            UIMessageHandler.getInstance().showInfo(MensajesConstants.INFO_RESPUESTA_FINALIZADA);

                            }catch(Exception _exception){
                                // A failure while writing generado.xml, while checking the
                                // original request, or while finalizing undoes the
                                // ComunicacionFinal and writes parcial.xml again so the edited
                                // data is kept.
                                _comunicacionFinal.undo();
                                comunicacion.salvar(new StringBuffer(String.valueOf(panelSolicitud.getDirectorio())).append(File.separator).append("parcial.xml").toString());
                                throw _exception;
                            }
                        } 
                        else {  //Finalizada con errores

                            // On validation errors the ComunicacionFinal is undone first, and then
                            // the error list is written to a file in the request directory.
                            _comunicacionFinal.undo();
                            String fichero = Tester.newFicheroError(arrayError,panelSolicitud.getDirectorio());
                            // A null file name from newFicheroError leads to the generic
                            // not-validated message without a path; otherwise the path is shown in
                            // a second message.
                            if (fichero!=null){
                                logger.info("no se ha finalizado:VALIDACION tiene errores");
                                UIMessageHandler.getInstance().showInfo(MensajesConstants.INFO_RESPUESTA_NO_VALIDADA);
                                UIMessageHandler.getInstance().showInfo("Error de validación del formulario. Más información en : "+fichero);                               
                            }
                            else {
                                logger.info("no se ha finalizado:VALIDACION tiene errores");
                                UIMessageHandler.getInstance().showInfo(MensajesConstants.INFO_RESPUESTA_NO_VALIDADA);
                            }
                        }
                        
                    }
                    else {
                        if (comunicacion.saveAllowed()){
                            UIMessageHandler.getInstance().showInfo(MensajesConstants.INFO_COMUNICACION_YA_FINALIZADA);
                        }
                        else {
                            UIMessageHandler.getInstance().showInfo(MensajesConstants.INFO_COMUNICACION_NO_FINALIZABLE);
                        }
                        
                    }
                }
            }
            // Reached only when no exception was thrown; on the error paths the menu selection is
            // left as it is.
            MenuSelectionManager.defaultManager().clearSelectedPath();
        } catch (UserCannotFinalizeException u){
            // UserCannotFinalizeException and SecurityException are shown as errors; any other
            // exception gets INFO_RESPUESTA_NO_VALIDADA, a printed stack trace and a log entry.
            UIMessageHandler.getInstance().showError(u);
        } catch (ActionCancelledException e){
            // el usuario ha cancelado la finalización
        } catch (com.ibm.sepblac.telematicas.seguridad.SecurityException _securityException){
            UIMessageHandler.getInstance().showError(_securityException);
        } catch (Exception ex) {
            UIMessageHandler.getInstance().showInfo(MensajesConstants.INFO_RESPUESTA_NO_VALIDADA);
            ex.printStackTrace();
            logger.error(ex);
        } finally {
            // Runs on every path, including when the dialog was never shown.
            _waitJDialog.dispose();
        }
    }
    
    /**
     * Returns true when the communication has both an identification attachment and a Norma43
     * movement attachment, judged by the names of the children of top-level DOCUMENTOS_ANEXOS
     * nodes; communication types other than F19 and F1918R always return true.
     */
    private boolean comprobarAnexos(Comunicaciones comunicacion){
        boolean validoIdentificacion = false;
        boolean validoNorma43 = false;
        
        NodoArbol nodoPrincipal = comunicacion.getNodoPrincipal();
        
        //Sólo se comprueban los anexos en las comunicaciones de tipo 1 y 4
        if(comunicacion.getTipoComunicacion()==ComunicacionesConstants.TIPO_COMUNICACION_F19 || comunicacion.getTipoComunicacion()==ComunicacionesConstants.TIPO_COMUNICACION_F1918R){
            // Any exception while reading the tree is logged and swallowed, and the flags keep
            // what was already found; a failure before a match therefore makes the method return
            // false, and the user is asked whether to continue.
            try{
                //Obtenemos nodos principales: CABECERA, PERSONAS_FISICAS, etc
                ArrayList arrayNodosPrincipales = nodoPrincipal.getChilds();

                // Every top-level child tagged DOCUMENTOS_ANEXOS is scanned, so attachments spread
                // over several such nodes all count.
                for ( int i = 0; i < arrayNodosPrincipales.size(); i++ ) {
                    NodoArbol nodoaux = (NodoArbol)arrayNodosPrincipales.get( i );
                    //1.- Buscamos el nodo DOCUMENTOS_ANEXOS
                    if(  nodoaux.getTag() != null && nodoaux.getTag().equals( "DOCUMENTOS_ANEXOS" ) ) {
                        NodoArbol nodoDocsAnexos = nodoaux;
                            //En documentos anexos obtenemos los documentos anexos
                            ArrayList arrayNodosDocumentosAnexos =  nodoDocsAnexos.getChilds();

                            for ( int j = 0; j < arrayNodosDocumentosAnexos.size(); j++ ) {
                                // The name comes from calling getNombreAnexo on the child's root
                                // object through InterfazUtils.executeMethod; a null name matches
                                // neither check.
                                NodoArbol nodoAuxDocAnexo = (NodoArbol)arrayNodosDocumentosAnexos.get( j );

                                //Comprobar si el nombre contiene identificacio o Norma43
                                String nombreAnexo =(String) InterfazUtils.executeMethod(nodoAuxDocAnexo.getRoot(), "getNombreAnexo");
                                // The name is lower-cased for each check.
                                if(nombreAnexo!=null && nombreAnexo.toLowerCase().indexOf("identificacion")!=-1)
                                    validoIdentificacion=true;
                                // After lower-casing, a name counts as Norma43 if it contains
                                // movn43, or f1918rmov without f1918rmovop, or f19mov without
                                // f19movop; for example "F19MOV_cuentas.txt" matches, while
                                // "F19MOVOP_cuentas.txt" does not.
                                if(nombreAnexo!=null && (nombreAnexo.toLowerCase().indexOf("movn43")!=-1 ||
                                        (nombreAnexo.toLowerCase().indexOf("f1918rmov")!=-1 && nombreAnexo.toLowerCase().indexOf("f1918rmovop")==-1) ||
                                        (nombreAnexo.toLowerCase().indexOf("f19mov")!=-1 && nombreAnexo.toLowerCase().indexOf("f19movop")==-1)))
                                    validoNorma43=true;
                            }
                    }
                }
            }catch(Exception e){
                logger.error(InterfazUtils.getStackTrace(e));
            }
        }
        else{
            // Other communication types need no attachments, so both flags are set and the method
            // returns true.
            validoIdentificacion=true;
            validoNorma43=true;
        }
        
        // Both flags must be true; finding only one kind of attachment still returns false.
        if(validoIdentificacion && validoNorma43){
            return true;
        }else{
            return false;
        }
    }


}
