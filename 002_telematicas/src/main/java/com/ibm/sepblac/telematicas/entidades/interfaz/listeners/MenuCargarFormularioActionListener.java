/*
 * Imports a form from an XML file chosen anywhere on disk into a new working folder and tab.
 * ComunicacionOriginal rebuilds the request into a temporary file, and getTipoComunicacion scans
 * that file to pick the communication type. A DialogDirectorio, whose button is wired to a
 * BotonDirectorioAdapter for that type, then supplies the target folder. The tab is opened and the
 * files are copied only when the adapter reports a folder. Once the chooser has been accepted, the
 * temporary files are deleted in every case.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.common.TelematicasFileFilter;
import com.ibm.sepblac.telematicas.comunicaciones.ComunicacionOriginal;
import com.ibm.sepblac.telematicas.comunicaciones.FormatoSolicitudInvalidoException;
import com.ibm.sepblac.telematicas.entidades.interfaz.DialogDirectorio;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelTabs;
import com.ibm.sepblac.telematicas.entidades.interfaz.UIMessageHandler;
import com.ibm.sepblac.telematicas.entidades.interfaz.WaitJDialog;
import com.ibm.sepblac.telematicas.entidades.interfaz.MensajesConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.MenuSelectionManager;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

/**
 * Carga un archivo XML que contiene un formulario en una nueva
 * ventana del gestor de comunicaciones
 * @see com.ibm.sepblac.telematicas.comunicaciones.ComunicacionOriginal
 */
public class MenuCargarFormularioActionListener
implements ActionListener
{
/************************** ATRIBUTOS PRIVADOS *******************************/
private PanelTabs panelTabs = null;

/***************************** MÉTODOS PÚBLICOS ******************************/

/*****************************************************************************
 * Constructor
 * @param panelTabs Panel de pestañas de la ventana principal
 *****************************************************************************/
public MenuCargarFormularioActionListener(PanelTabs panelTabs)
{
	this.panelTabs = panelTabs;
}

/*****************************************************************************
 * actionPerformed
 *****************************************************************************/
public void actionPerformed(ActionEvent _actionEvent)
{
	JFileChooser fileChooser = null;
	TelematicasFileFilter _filtroFicheros = null;
	ComunicacionOriginal _comunicacionOriginal = null;
	String _nombreFicheroTemporal = null;
	int tipoComunicacion = -1;
	WaitJDialog _waitJDialog = new WaitJDialog("Cargando comunicación");

	try
	{
		// With no PanelTabs, nothing is shown and only the menu selection is cleared.
		if (panelTabs != null)
		{
			fileChooser = new JFileChooser();
			_filtroFicheros = new TelematicasFileFilter();
			_filtroFicheros.addExtension("xml");
			fileChooser.setFileFilter(_filtroFicheros);

			if (fileChooser.showOpenDialog(((JComponent)_actionEvent.getSource()).getParent()) == JFileChooser.APPROVE_OPTION)
			{
				File _selectedFile = fileChooser.getSelectedFile();

				_waitJDialog.show();
				_waitJDialog.setMessage("Cargando datos...");

				_comunicacionOriginal = new ComunicacionOriginal(_selectedFile);

				try
				{
					// recomponer must run before nombreFicheroTemporal is read. The inner finally
					// deletes the temporary files whether the rest succeeds or throws, and it runs
					// before any outer catch reports the error.
					_comunicacionOriginal.recomponer();

					// The wait dialog is closed here, before the folder dialog appears; the outer
					// finally disposes it again on every path.
					_waitJDialog.dispose();

					_nombreFicheroTemporal = _comunicacionOriginal.nombreFicheroTemporal();
					tipoComunicacion = this.getTipoComunicacion(_nombreFicheroTemporal);

					// A form that contains neither <tais:F1918 nor <tais:F27 gives -1, and the
					// import ends silently with no tab and no message.
					if (tipoComunicacion != -1)
					{
						DialogDirectorio _dialogDirectorio = new DialogDirectorio();
						BotonDirectorioAdapter _botonDirectorioAdapter = new BotonDirectorioAdapter(tipoComunicacion);

						_dialogDirectorio.getBoton().addActionListener(_botonDirectorioAdapter);
						_dialogDirectorio.show();

						// Solo se carga la comunicación si se creó el directorio
						if (_botonDirectorioAdapter.getDirectorio() != null)
						{
							// The tab is opened from the temporary file, before the copies below,
							// and uses TIPO_PESTANA_CARGAR whatever type was detected.
							this.panelTabs.addTabComunicacion
							(
								ComunicacionesConstants.TIPO_PESTANA_CARGAR,
								_nombreFicheroTemporal,
								_botonDirectorioAdapter.getDirectorio()
							);

							// These copies must run before the inner finally deletes the temporary
							// files. The original is copied into the new folder, and the rebuilt
							// temporary file is saved there as solicitud.xml.
							_comunicacionOriginal.copiar(_botonDirectorioAdapter.getDirectorio());
							this.copiarArchivo(_nombreFicheroTemporal, _botonDirectorioAdapter.getDirectorio() + File.separator + "solicitud.xml");
						}
					}
				}
				finally
				{
					_comunicacionOriginal.borrarTemporal(); // Borra archivos temporales de la comunicación
				}
			}
		}

		// Deselecciona el menú una vez que se ha cerrado la ventana del fileChooser
		MenuSelectionManager.defaultManager().clearSelectedPath();
	}
	catch (FormatoSolicitudInvalidoException _formatoSolicitudInvalidoException)
	{
		// The exception is shown as it is; an XmlException instead gets the generic invalid-format
		// message.
		UIMessageHandler.getInstance().showError(_formatoSolicitudInvalidoException);
	}
	catch (XmlException _xmlException)
	{
		UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_FORMATO_FICHERO_INVALIDO);
	}
	catch (Exception ex)
	{
		// Any other failure, for example an I/O error while reading or copying, is shown only as a
		// warning, and its stack trace is logged.
		UIMessageHandler.getInstance().showWarning(MensajesConstants.ERROR_ENTRADA_FICHERO);
		logger.error(InterfazUtils.getStackTrace(ex));
	}	
	finally 
	{
		_waitJDialog.dispose();
	}
}

/***************************** MÉTODOS PRIVADOS ******************************/

/*****************************************************************************
 * copiarArchivo
 *****************************************************************************/
private void copiarArchivo(String origen, String destino)
throws Exception
{
	// Reads the whole source with one read call into an array sized from the file's length, then
	// writes it to destino, which FileOutputStream creates or truncates.
	File fileOrigen = new File(origen);
	FileInputStream fis = new FileInputStream(origen);
	BufferedInputStream bis = new BufferedInputStream(fis);
	FileOutputStream fos = new FileOutputStream(destino);
	byte[] bytesOrigen = new byte[(int)fileOrigen.length()];

	bis.read(bytesOrigen);
	fos.write(bytesOrigen);

	fis.close();
	bis.close();
	fos.close();
}

/*****************************************************************************
 * getTipoComunicacion
 * @param ruta Ruta completa.
 * @return Tipo de la comunicación
 *****************************************************************************/
private int getTipoComunicacion(String ruta)
throws Exception
{
	// The result is only ever TIPO_COMUNICACION_F1918, TIPO_COMUNICACION_F27 or -1; the R variants
	// are never produced here.
	int tipoComunicacion = -1;
	FileReader fr = new FileReader(new File(ruta));
	BufferedReader br = new BufferedReader(fr);
	String xmlAux = "";
	StringBuffer xml = new StringBuffer();

	// Se lee el archivo completo y se identifica el tipo por el elemento del formulario
	while ((xmlAux = br.readLine()) != null)
	{
		// Lines are joined with no separator, so the text becomes a single line. Pattern.matches
		// with '.*' does not cross line breaks by default, so without this join a tag on an inner
		// line would never match.
		xml.append(xmlAux);
	}

	br.close();

	// F1918 is tested first, so a file containing both <tais:F1918 and <tais:F27 is taken as
	// F1918. The whole text must match, which is why the pattern has a leading and a trailing
	// '.*'.
	if (Pattern.matches("^.*<tais:F1918.*$", xml.toString()))
	{
		tipoComunicacion = ComunicacionesConstants.TIPO_COMUNICACION_F1918;
	}
	else if (Pattern.matches("^.*<tais:F27.*$", xml.toString()))
	{
		tipoComunicacion = ComunicacionesConstants.TIPO_COMUNICACION_F27;
	}

	return tipoComunicacion;
}

/**************************** VARIABLES PRIVADAS *****************************/

/** Logger de la clase */
private static Logger logger =
	Logger.getLogger(MenuCargarFormularioActionListener.class); 
}
