/*
 * Lets the user pick an external XML form file and opens it in a new import tab. The file chooser
 * is parented to the parent of the component that fired the event. The communication type is read
 * from the chosen file, and the importer that the factory builds for that type asks for a
 * destination directory. PanelTabs.addTabComunicacion then receives the file path and that
 * directory. Any exception along the way is reported to the user as an invalid file format.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.common.TelematicasFileFilter;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicacion;
import com.ibm.sepblac.telematicas.comunicaciones.importer.ComunicacionImporter;
import com.ibm.sepblac.telematicas.comunicaciones.importer.ComunicacionImporterFactory;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelTabs;
import com.ibm.sepblac.telematicas.entidades.interfaz.UIMessageHandler;
import com.ibm.sepblac.telematicas.entidades.interfaz.MensajesConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

public class MenuImportarFormularioActionListener implements ActionListener {

    private static Logger logger = Logger.getLogger(MenuCargarFormularioActionListener.class);
    private PanelTabs panelTabs = null;

    public MenuImportarFormularioActionListener(PanelTabs panelTabs) {
        this.panelTabs = panelTabs;
    }

    public void actionPerformed(ActionEvent _actionEvent) {
        
        try{
            // With a null panelTabs the action does nothing and shows no message.
            if(panelTabs!=null){
                JFileChooser _jFileChooser = new JFileChooser();
                TelematicasFileFilter filter = new TelematicasFileFilter();
                // Only the "xml" extension is added to the filter shown in the chooser.
                filter.addExtension("xml");
                _jFileChooser.setFileFilter(filter);
                _jFileChooser.setDialogTitle("Importar formulario externo");
                // Any result other than APPROVE_OPTION, such as cancelling, ends the action with
                // no further calls.
                int _iResult = _jFileChooser.showOpenDialog(((JComponent)_actionEvent.getSource()).getParent());
                //Si ha seleccionado el fichero a cargar
                if(_iResult==JFileChooser.APPROVE_OPTION){
                    File _selectedFile = _jFileChooser.getSelectedFile();
                    String _filenameString = _selectedFile.getAbsolutePath();
                    int _iTipoComunicacion = Comunicacion.getTipoComunicacionImportacion(_filenameString);

                    //Selecciona el directorio donde guardar el fichero
                    ComunicacionImporter _comunicacionImporter = ComunicacionImporterFactory.newInstance(_iTipoComunicacion);
                    _comunicacionImporter.setParentComponent(((JComponent)_actionEvent.getSource()).getParent());
                    // A null directory means that no destination was chosen, and no tab is opened.
                    String _directoryString = _comunicacionImporter.getDestinationDirectory();
                    if(_directoryString!=null){
                        panelTabs.addTabComunicacion(ComunicacionesConstants.TIPO_PESTANA_IMPORTAR,_selectedFile.getPath(),_directoryString);                             
                    }
                }
            }
        }catch(Exception _exception){
            // Every exception, from reading the type through to opening the tab, gives this same
            // message, and its stack trace is printed.
            UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_FORMATO_FICHERO_INVALIDO);
            _exception.printStackTrace();
        }
    }
    
}
