package com.ibm.sepblac.telematicas.validador.xmlxompare;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.comunicaciones.ComunicacionF1918R;
import com.ibm.sepblac.telematicas.comunicaciones.ComunicacionF27R;
import com.ibm.sepblac.telematicas.comunicaciones.ComunicacionOriginal;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.comunicaciones.ComunicacionesFactory;
import com.ibm.sepblac.telematicas.comunicaciones.support.TemporaryFileQueue;
import com.ibm.sepblac.telematicas.correo.XMLFileLister;
import com.ibm.sepblac.telematicas.entidades.interfaz.PanelSolicitudes;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;

import es.sepblac.tais.F1918RDocument;
import es.sepblac.tais.F27RDocument;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class Tester {

	private static Logger logger = Logger.getLogger(Tester.class);

	/**
	 * A partir de los documentos xml pasados de entrada compara una comunicacion XML inicial y
	 * final y determina si hay errores (boolean de salida). 
	 * Genera un fichero con las modificaciones hechas
	 * @param urlDocInterno, URL del documento con el formulario inicial
	 * @param urlDocExterno, URL del documento con el formulario final
	 * @param rutaSalida, URL donde se guarda el fichero con los anotaciones de la comparacion
	 * @return resultado, true:OK, false:modificaciones incorrectas
	 */
	public static boolean validaFormularioXML(String urlDocInterno, String urlDocExterno, String rutaSalida) {
		// A new checker is created for each call because its output buffer accumulates across
		// calls and is never cleared.
		XMLResponseChecker check = new XMLResponseChecker();	
		// When any modification is reported, the result is always false. The two marker checks
		// below only choose the console message, and the output file is written before either
		// check because both read it.
		if(check.checkForModifications(urlDocInterno, urlDocExterno)){
			saveFichero(check, rutaSalida);
			// isElementDelete returns false when the marker is present in the first line of the
			// file, so the negation reads as "the first line contains the marker".
			if(!isElementDelete(rutaSalida,"--- BORRADO")){
				System.out.println("SI borrado");
				return false;
			}
			else if(!isElementDelete(rutaSalida,"--- MODIFICADO")){
				System.out.println("SI modificado");
				return false;
			}
			else{
				return false;
			}
		}
		else{
			// Only when both pieces match are the two inputs queued for deletion. When they
			// differ, the files stay on disk.
			System.out.println("NO modificado");
			removeFichero(urlDocInterno);
			removeFichero(urlDocExterno);
			return true;
		}
	}
	/**
	 * Deletion is deferred to TemporaryFileQueue rather than done here. A missing path is silently
	 * ignored.
	 */
	public static void removeFichero(String urlDoc) {
		File file = new File (urlDoc);
		if(file.exists())
			TemporaryFileQueue.getInstance().push(file.getAbsolutePath()); 
	}
	
	/**
	 * Overwrites rutaGuardar with the whole dumped difference tree, encoded with the platform
	 * default charset. IO errors are swallowed, so a later read of the file may hit a missing or
	 * stale file.
	 */
	public static void saveFichero(XMLResponseChecker check, String rutaGuardar) {
		try{
			FileOutputStream file = new FileOutputStream(rutaGuardar);
			String contenido = check.getOutput().toString();
			file.write(contenido.getBytes());
			file.flush();
			file.close();
		}catch(IOException e){
			e.getStackTrace();
		}
		
	}
	/**
	 * Valida la comunicacion F1918R o F27R de respuesta con la inicial
	 * @param panelSolicitud, panel que tiene informacion de la comunicacion.
	 * @return respuesta true si ha pasado correctamente la prueba, false si ha habido errores
	 * @throws Exception 
	 */
	public static boolean MenuFinalizarFormularioAdapter( PanelSolicitudes panelSolicitud) throws Exception{
		// The communication directory is the parent of the response directory.
		String directorioRespuesta =  panelSolicitud.getDirectorio();
		/*obtener fichero de respuesta*/
		int i = directorioRespuesta.lastIndexOf(File.separator);
		String directorioComunicacion = directorioRespuesta.substring(0, i);
		String ficherodir = null;
		
		XMLFileLister xmlFileListener = new XMLFileLister(directorioComunicacion);
		List lista =  xmlFileListener.list(directorioComunicacion);
		Iterator iterator = lista.iterator();
		// Takes the first listed file. If that file is solicitud.xml, it takes the next one
		// instead, or none when there is no other. The loop always exits after the first pass.
		while (iterator.hasNext()) {
			ficherodir = (String) iterator.next();
			if(ficherodir.equals("solicitud.xml")){
				ficherodir = iterator.hasNext() ? (String) iterator.next() : null;
			}
			break;
		}
	
		// With no file found in the directory, the communication is treated as failed.
		if(ficherodir != null){
			File f = new File(directorioComunicacion + File.separator + ficherodir);
	
			ComunicacionOriginal ficheroRespuesta = new ComunicacionOriginal(f);
			ficheroRespuesta.recomponer();
			String archivo = ficheroRespuesta.nombreFicheroTemporal();
			// The empty directory argument is not used by addNewComunicacion. The result is null
			// when the temporary file name has neither the F1918_ nor the F27_ marker, or when
			// loading fails.
			Comunicaciones comunicacionRespuesta = addNewComunicacion(archivo,"");
			boolean sonIguales  =  comparatorComunication(comunicacionRespuesta, directorioRespuesta , panelSolicitud );
			// The temporary file is deleted on both outcomes. If comparatorComunication throws, it
			// is not deleted.
			if(sonIguales){
				/*borramos ya el archivo temporal*/
				ficheroRespuesta.borrarTemporal();
				return true;
			}
			else{
				ficheroRespuesta.borrarTemporal();
				return false;
			}
		}
		else{
			return false;
		}
	}
	/**
	 * Comparar comunicacion
	 * @param comunicacionRespuesta, comunicacion respuesta
	 * @param directorioRespuesta, direccion donde se encuentra la comunicacion respuesta
	 * @param panelSolicitud, comunicacion Inicial
	 * @return true si la comunicacion inicial y respuesta son iguales, excepto en las modificaciones permitidas, false si no
	 */
	public static boolean comparatorComunication(Comunicaciones comunicacionRespuesta, String directorioRespuesta, PanelSolicitudes panelSolicitud) throws Exception{
		// A reply that could not be loaded (null) never matches. Type 4 is handled as F1918R and
		// type 5 as F27R. Any other type is accepted without comparison.
		if(comunicacionRespuesta == null)
			return false;
		Object obj = comunicacionRespuesta.getDocumento();
		/*comparamos los diversos bloques de la comunicacion respuesta con los bloques del formulario final*/
		if(comunicacionRespuesta.getTipoComunicacion() == ComunicacionesConstants.TIPO_COMUNICACION_F1918R){
			F1918RDocument documentoRespuesta = (F1918RDocument) obj;
			ComunicacionF1918R comunicacion = (ComunicacionF1918R)panelSolicitud.getComunicacion();
			Object documento = comunicacion.getDocumento();
			F1918RDocument documentoFinalizar = (F1918RDocument) documento;
			// k numbers the saved block pairs consecutively, starting at 1, and only for blocks
			// that are non-empty in the response. For example, non-empty physical persons and
			// loans give files 1 and 2. The check loop relies on this gap-free numbering.
			int k=0;
			// Emptiness is judged on the response document only. The matching block of the final
			// form is saved whatever it contains.
			if(documentoRespuesta.getF1918R().getF1918RBody().getPersonasFisicas().getPersonaFisicaTArray().length>0){
				k++;
				documentoRespuesta.getF1918R().getF1918RBody().getPersonasFisicas().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF1918R().getF1918RBody().getPersonasFisicas().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));

			}
			if(documentoRespuesta.getF1918R().getF1918RBody().getPersonasJuridicas().getPersonaJuridicaTArray().length>0){
				k++;
				documentoRespuesta.getF1918R().getF1918RBody().getPersonasJuridicas().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF1918R().getF1918RBody().getPersonasJuridicas().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));
				
			}
			if(documentoRespuesta.getF1918R().getF1918RBody().getPersRel().getRelacionArray().length>0){
				k++;
				documentoRespuesta.getF1918R().getF1918RBody().getPersRel().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF1918R().getF1918RBody().getPersRel().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));
				
			}

			if(documentoRespuesta.getF1918R().getF1918RBody().getProductos().getCajasSeguridad().getCajaSeguridadArray().length>0){
				k++;
				documentoRespuesta.getF1918R().getF1918RBody().getProductos().getCajasSeguridad().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF1918R().getF1918RBody().getProductos().getCajasSeguridad().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));
			}
			if(documentoRespuesta.getF1918R().getF1918RBody().getProductos().getCuentasPlazo().getCuentaPlazoArray().length>0){
				k++;
				documentoRespuesta.getF1918R().getF1918RBody().getProductos().getCuentasPlazo().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF1918R().getF1918RBody().getProductos().getCuentasPlazo().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));
			}
			if(documentoRespuesta.getF1918R().getF1918RBody().getProductos().getCuentasValores().getCuentaValoresArray().length>0){
				k++;
				documentoRespuesta.getF1918R().getF1918RBody().getProductos().getCuentasValores().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF1918R().getF1918RBody().getProductos().getCuentasValores().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));
			}
			if(documentoRespuesta.getF1918R().getF1918RBody().getProductos().getCuentasVista().getCuentaVistaArray().length>0){
				k++;
				documentoRespuesta.getF1918R().getF1918RBody().getProductos().getCuentasVista().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF1918R().getF1918RBody().getProductos().getCuentasVista().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));
			}
			if(documentoRespuesta.getF1918R().getF1918RBody().getProductos().getFondosInversion().getFondoInversionArray().length>0){
				k++;
				documentoRespuesta.getF1918R().getF1918RBody().getProductos().getFondosInversion().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF1918R().getF1918RBody().getProductos().getFondosInversion().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));
			}
			if(documentoRespuesta.getF1918R().getF1918RBody().getProductos().getOtrosProductos().getOtroProductoArray().length>0){
				k++;
				documentoRespuesta.getF1918R().getF1918RBody().getProductos().getOtrosProductos().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF1918R().getF1918RBody().getProductos().getOtrosProductos().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));
			}
			if(documentoRespuesta.getF1918R().getF1918RBody().getProductos().getPrestamos().getPrestamoArray().length>0){
				k++;
				documentoRespuesta.getF1918R().getF1918RBody().getProductos().getPrestamos().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF1918R().getF1918RBody().getProductos().getPrestamos().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));
			}
			if(documentoRespuesta.getF1918R().getF1918RBody().getProductos().getSeguros().getSeguroArray().length>0){
				k++;
				documentoRespuesta.getF1918R().getF1918RBody().getProductos().getSeguros().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF1918R().getF1918RBody().getProductos().getSeguros().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));
			}
			if(documentoRespuesta.getF1918R().getF1918RBody().getProductos().getTarjetas().getTarjetaArray().length>0){
				k++;
				documentoRespuesta.getF1918R().getF1918RBody().getProductos().getTarjetas().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF1918R().getF1918RBody().getProductos().getTarjetas().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));
			}
			/*ahora empezamos a validar los pedazos de formularios correspondientes al 1918 que hemos generado*/
			boolean resultado;
			// All blocks share one output path, computed once. Each compared pair overwrites the
			// file, so after a failure it holds the failing pair's differences.
			String rutaSalida = directorioRespuesta + File.separator + "Logs" + File.separator +  "salida" + getFechaHora()+".xml";

			// Stops at the first block that differs. Later blocks are left unchecked, and their
			// files are not queued for deletion.
			for (int j=1; j<=k;j++) {
				resultado = Tester.validaFormularioXML(directorioRespuesta + File.separator + "comunicacionRespuesta"+j+".xml", directorioRespuesta + File.separator + "comunicacionFinalizar"+j+".xml", rutaSalida);
				if(!resultado){
					return false;
				}
			}
				return true;
		}
		else if(comunicacionRespuesta.getTipoComunicacion() == ComunicacionesConstants.TIPO_COMUNICACION_F27R){
			F27RDocument documentoRespuesta = (F27RDocument) obj;
			ComunicacionF27R comunicacion = (ComunicacionF27R)panelSolicitud.getComunicacion();
			Object documento = comunicacion.getDocumento();
			F27RDocument documentoFinalizar = (F27RDocument) documento;
			// Same numbering scheme as the F1918R branch, with only the two person blocks
			// compared.
			int k=0;
			if(documentoRespuesta.getF27R().getF27RBody().getPersonasFisicas().getPersonaFisicaArray().length>0){
				k++;
				documentoRespuesta.getF27R().getF27RBody().getPersonasFisicas().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF27R().getF27RBody().getPersonasFisicas().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));

			}
			if(documentoRespuesta.getF27R().getF27RBody().getPersonasJuridicas().getPersonaJuridicaArray().length>0){
				k++;
				documentoRespuesta.getF27R().getF27RBody().getPersonasJuridicas().save(new File(directorioRespuesta + File.separator+"comunicacionRespuesta"+k+".xml"));
				documentoFinalizar.getF27R().getF27RBody().getPersonasJuridicas().save(new File(directorioRespuesta + File.separator+"comunicacionFinalizar"+k+".xml"));
				
			}
			/*ahora empezamos a validar los pedazos de formularios correspondientes al F27 que hemos generado*/
			boolean resultado;
			String rutaSalida = directorioRespuesta + File.separator + "Logs" + File.separator +  "salida" + getFechaHora()+".xml";

			for (int j=1; j<=k;j++) {
				resultado = Tester.validaFormularioXML(directorioRespuesta + File.separator + "comunicacionRespuesta"+j+".xml", directorioRespuesta + File.separator + "comunicacionFinalizar"+j+".xml", rutaSalida);
				if(!resultado){
					return false;
				}
			}
				return true;
		}
	else
		return true;
	}
	/**
	 * rutaSalida must hold at least two separator-separated levels. The file is looked for in its
	 * own directory, and temporary pieces are cleared from the directory one level above.
	 */
	public static boolean isDelete(String directorioBorrarTem, String rutaSalida){	
	int  endoffile = rutaSalida.lastIndexOf(File.separator);
	String name = rutaSalida.substring(endoffile +1, rutaSalida.length()); 
	String directorioRespuestaNombre = rutaSalida.substring(0, endoffile);
	
	endoffile = directorioRespuestaNombre.lastIndexOf(File.separator);
	String directorioFichTemp = directorioRespuestaNombre.substring(0, endoffile);
	
	XMLFileLister xmlFileListener = new XMLFileLister(directorioRespuestaNombre);
	List lista =  xmlFileListener.list(directorioRespuestaNombre);
	Iterator iterator = lista.iterator();
	int nElementosBorrados = 0;
	
	while (iterator.hasNext()) {
		String nombreiterator = (String) iterator.next();
		// Only the listed file whose name equals the output file name is inspected, and at most
		// one deletion is counted.
		if ( nombreiterator.equals(name)){
			if(!isElementDelete(directorioRespuestaNombre + File.separator + name, "--- BORRADO")){
				nElementosBorrados++;
				break;
			}
		}
	}
	// Pieces are queued for deletion before the result is returned, whatever the outcome.
	borrarTemp(directorioFichTemp);
	if(nElementosBorrados==0){
		return true;
	}
	else
		return false;
	}
	/**
	 * Eliminar los ficheros temporales
	 * @param directorio, direccion donde se encuentra los archivos temporales
	 */
	public static void borrarTemp(String directorio){
		XMLFileLister xmlFileListener = new XMLFileLister(directorio);
		List lista =  xmlFileListener.list(directorio);
		Iterator iterator = lista.iterator();
		iterator = lista.iterator();
		while (iterator.hasNext()) {
			String nombre = (String) iterator.next();
			// Matches the piece files written by comparatorComunication, whatever their number.
			if (nombre.startsWith("comunicacionFinalizar") || nombre.startsWith("comunicacionRespuesta"))
				removeFichero(directorio+File.separator+nombre);
		}
	}
	/**
	 * Obtener la fecha y la hora actual
	 * @return fecha y hora en formato DD_MM_YYYY[hh.mm.ss]
	 */
	public static String getFechaHora(){
		// Calendar months are zero-based, hence the +1. Day and month are padded to two digits;
		// hour, minute and second are not. Day 5, month index 2 and 9:07:03 give
		// 05_03_<year>[9.7.3]. Two calls within the same second produce the same name.
		Calendar calendar = Calendar.getInstance();
		DecimalFormat formato = new DecimalFormat("00");
		String cadena = formato.format(calendar.get(Calendar.DATE)) + "_" +
						formato.format(calendar.get(Calendar.MONTH) + 1)+ "_"+
						Integer.toString(calendar.get(Calendar.YEAR))+"["+
						Integer.toString(calendar.get(Calendar.HOUR_OF_DAY))+"."+
						Integer.toString(calendar.get(Calendar.MINUTE))+"."+
						Integer.toString(calendar.get(Calendar.SECOND))+"]";
		return cadena;
	}
	
	/**
	 * Reads only the first line, so a marker on a later line is not seen. Returns true when the
	 * word is absent from that line, and false when it is present or the file cannot be read.
	 */
	public static boolean isElementDelete(String ruta, String palabraBuscar){		
		try {
			FileInputStream fis = new FileInputStream(ruta);
			DataInputStream dis = new DataInputStream(fis);
			String linea;
			try {
				// DataInputStream.readLine turns each byte into one char without charset decoding.
				linea = dis.readLine();
			} finally {
				dis.close();
			}
			System.out.println(linea);
			int i=linea.indexOf(palabraBuscar);
			if(i==-1) 
				return true;
			else
				return false;
			
		} catch (FileNotFoundException e) {
				e.printStackTrace();
		} catch (IOException e) {
				e.printStackTrace();
		}
		return false;
	}
	/**
	 * Leer la solicitud que nos llega
	 * @param ruta, direccion donde se halle el archivo para leer
	 * @param directorio, directorio donde se guarda el fichero resultante
	 * @return comunicacion que se ha leido
	 */
	public static Comunicaciones addNewComunicacion(String ruta, String directorio){
		
		Comunicaciones comunicacionSolicitud = null , comuniciacionRespuesta = null;
		// The path must contain F1918_ or F27_. Otherwise null is returned without loading
		// anything.
		if (ruta.indexOf("F1918_") != -1 || ruta.indexOf("F27_") != -1){
			try {
				// The second argument is passed as false to cargarComunicacion.
				comunicacionSolicitud = ComunicacionesFactory.cargarComunicacion(ruta,false);            		
				comunicacionSolicitud.getDocumento();
				comuniciacionRespuesta = ComunicacionesFactory.responderComunicacion(comunicacionSolicitud);
				comuniciacionRespuesta.getDocumento();
			} catch (Exception e) {
				e.printStackTrace();
			}							
			
		}
		return comuniciacionRespuesta;
	}
	/**
	 * Crear el fichero de errores con el formato <codigoError>--<Nombre de la etiqueta donde se produce el error>--<Mensaje Error>
	 * @param errores, tabla de errores con todos los errores
	 * @param rutaGuardar, URL donde se quiere guardar el fichero
	 */
	public static String newFicheroError(ArrayList errores, String rutaGuardar) {
		try{
			ErrorObj error;
			NodoArbol nodo;
			String nombreFichero = getFechaHora();
			// The Logs subdirectory must already exist, since FileOutputStream does not create
			// directories. The name comes from getFechaHora, so two calls in the same second write
			// to the same file.
			FileOutputStream file = new FileOutputStream(rutaGuardar + File.separator + "Logs" + File.separator + nombreFichero + ".doc");
			String contenido ="";
			for (int i = 0; i < errores.size(); i++) {
					error = (ErrorObj)errores.get(i);
					nodo = error.getNodoError();
					// BODY nodes are written without a parent tag because the other branch
					// dereferences the parent node. Each entry is followed by a blank line.
					if(nodo.getTag().equalsIgnoreCase("BODY")){
						contenido = contenido + Integer.toString(error.getCodigoError()) + "--"+ error.getEtiquetaError()+ "--" + error.getMensajeError()+'\n'+'\n';
					}
					else{
						contenido = contenido + Integer.toString(error.getCodigoError()) + "--" + nodo.getNodoPadre().getEtiquetaNodo() +"--"+ error.getEtiquetaError() + "--" + error.getMensajeError()+'\n'+'\n';
					}
			}
			if (contenido != null) {
				file.write(contenido.getBytes());
				logger.info("fichero salvado");
			}
			file.flush();
			file.close();
			return nombreFichero+".doc";
		} catch (IOException e) {
			e.getStackTrace();
			return null;
		}
	}
	
	
}
