package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.directorios.GeneradorDirectorios;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelSolicitudes;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelTabs;
import com.ibm.sepblac.telematicas.entidades.interfaz.UIMessageHandler;
import com.ibm.sepblac.telematicas.entidades.interfaz.MensajesConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.MenuSelectionManager;

import org.apache.log4j.Logger;

/**
 * Creates a reply tab for a type 2 or 3 communication in a new reply subdirectory, and saves an
 * initial parcial.xml there.
 */
public class MenuResponderFormularioActionListener implements ActionListener {

    private static Logger logger = Logger.getLogger(MenuResponderFormularioActionListener.class);
    private PanelTabs panelTabs = null;

    public MenuResponderFormularioActionListener(PanelTabs panelTabs) {
        this.panelTabs = panelTabs;
    }

    public void actionPerformed(ActionEvent _actionEvent) {
        try {
            // A null panelTabs throws here and is handled below, like any failure to save the reply.
            if (panelTabs.getSelectedComponent() != null && panelTabs.getSelectedComponent() instanceof PanelSolicitudes) {
                PanelSolicitudes panelSolicitud = (PanelSolicitudes) panelTabs.getSelectedComponent();
                Comunicaciones comunicacion = panelSolicitud.getComunicacion();
                //Comprobamos si la comunicación seleccionada puede contestarse
                if(comunicacion.getTipoComunicacion() == ComunicacionesConstants.TIPO_COMUNICACION_F1918 || comunicacion.getTipoComunicacion() == ComunicacionesConstants.TIPO_COMUNICACION_F27 ) {
                    //Obtenemos el nombre del fichero
                    String _path = panelSolicitud.getDirectorio();
                    //para el tipo 3, comprobar si ya existe una respuesta en el directorio
                    if(comunicacion.getTipoComunicacion() == ComunicacionesConstants.TIPO_COMUNICACION_F27 && GeneradorDirectorios.existeRespuesta(panelSolicitud.getDirectorio())  ){ 
                        // Type 3 allows a single reply. When one already exists, error 31 is shown
                        // and nothing is created.
                        UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_AMPLIACION_F27);
                    } else {
                    
                        //Generamos el subdirectorio de la respuesta
                        String directorio = GeneradorDirectorios.generaSubdirectoriosRespuesta(panelSolicitud.getDirectorio());

                        //Generamos una nueva tab para la respuesta
                        if(panelTabs!=null && directorio!=null){
                            // The reply tab type is the same for F1918 and F27 requests; the reply
                            // form follows the selected request.
                            Comunicaciones comunicacionRespuesta=panelTabs.addTabComunicacion(ComunicacionesConstants.TIPO_PESTANA_RESPONDER,directorio);
                            //Guardamos la comunicación respuesta
                            comunicacionRespuesta.salvar(new StringBuffer(directorio).append(File.separator).append("parcial.xml").toString());
                        }
                    }    
                }
                
             // The menu is cleared only when a request tab is selected.
             MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        } catch(Exception ex) {
            UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_SALVAR);
            logger.error(InterfazUtils.getStackTrace(ex));
        }
    }
}
