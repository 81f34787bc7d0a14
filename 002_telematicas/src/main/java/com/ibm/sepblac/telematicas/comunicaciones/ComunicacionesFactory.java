/*
 * Builds Comunicaciones objects for each tab type. getComunicacion dispatches to creating an F19,
 * loading a saved file, answering a request, or importing a body-only file. Loading and importing
 * read the whole file into one string and choose the concrete class by regular-expression tests on
 * element names, so the order of the tests decides the type. Any path can return null when no case
 * applies, and callers must check for it.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;

import es.sepblac.tais.F1918RBody;
import es.sepblac.tais.F1918RDocument;
import es.sepblac.tais.F19Body;
import es.sepblac.tais.F19Document;
import es.sepblac.tais.F27RBody;
import es.sepblac.tais.F27RDocument;
import es.sepblac.tais.HEADR;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ComunicacionesFactory {

    private static Logger      logger       = Logger.getLogger(ComunicacionesFactory.class);
	
	/**
	 * Builds an F19 whose getDocumento receives neither a file name nor an originating request.
	 */
	private static Comunicaciones crearF19() throws Exception{
		Comunicaciones comunicacion = null;
		comunicacion = new ComunicacionF19();
		comunicacion.getDocumento(null, null);
		return comunicacion;
	}
	
	public static Comunicaciones cargarComunicacion(String ruta, boolean parcial) throws Exception{
		Comunicaciones comunicacion = null;
		FileReader fr = new FileReader(new File(ruta));
		BufferedReader br= new BufferedReader(fr);
		StringBuffer xml = new StringBuffer();
		String xmlAux = "";
		// Lines are appended without their line breaks, so the "^.*...$" patterns below can match
		// anywhere in the file. If the breaks were kept, "." would not cross them and a multi-line
		// file would never match.
		while ((xmlAux = br.readLine()) != null)
			xml.append(xmlAux);
		// R variants are tested before their base forms because "<tais:F1918" is a prefix of
		// "<tais:F1918R". With parcial false, an F1918R file falls through to the F1918 test and
		// loads as ComunicacionF1918; an F27R file likewise loads as ComunicacionF27.
		if (parcial && Pattern.matches("^.*<tais:F1918R.*$", xml.toString())){
			comunicacion = new ComunicacionF1918R();
			comunicacion.getDocumento(ruta, null);
		}
		else{
			 if (Pattern.matches("^.*<tais:F1918.*$", xml.toString())){
				comunicacion = new ComunicacionF1918();
				comunicacion.getDocumento(ruta, null);
			 }
			 else if (parcial && Pattern.matches("^.*<tais:F27R.*$", xml.toString())){
					 comunicacion = new ComunicacionF27R();
					 comunicacion.getDocumento(ruta, null);
			 }
				 else if (Pattern.matches("^.*<tais:F27.*$", xml.toString())){
						comunicacion = new ComunicacionF27();
						comunicacion.getDocumento(ruta, null);
					 }
				 else if (parcial && Pattern.matches("^.*<tais:F19.*$", xml.toString())){
					comunicacion = new ComunicacionF19();
					comunicacion.getDocumento(ruta, null);
				 }
		 }
		return comunicacion;
	}

	/**
	 * Maps a request to its reply class: F1918 gives F1918R and F27 gives F27R, each built with no
	 * file name and the request as origin. Any other type returns null.
	 */
	public static Comunicaciones responderComunicacion(Comunicaciones solicitudOrigen) throws Exception{
		Comunicaciones comunicacion = null;
		if (solicitudOrigen.getTipoComunicacion() == ComunicacionesConstants.TIPO_COMUNICACION_F1918){
			comunicacion = new ComunicacionF1918R();
			comunicacion.getDocumento(null, solicitudOrigen);
		}
		else if (solicitudOrigen.getTipoComunicacion() == ComunicacionesConstants.TIPO_COMUNICACION_F27){
			comunicacion = new ComunicacionF27R();
			comunicacion.getDocumento(null, solicitudOrigen);
		}
		return comunicacion;
	}
	
	/**
	 * Imports a file that holds only a body element. The first marker found, checked in the order
	 * F1918RBody, F27RBody, F19Body, selects the branch, and that branch wraps the body in a new
	 * document with a fresh header.
	 */
	public static Comunicaciones importarComunicacion(String _filenameString) throws Exception{
		Comunicaciones comunicacion = null;
		FileReader fr = new FileReader(new File(_filenameString));
		BufferedReader br= new BufferedReader(fr);
		StringBuffer xml = new StringBuffer();
		String xmlAux = "";
		while ((xmlAux = br.readLine()) != null)
			xml.append(xmlAux);
		if (Pattern.matches("^.*F1918RBody.*$", xml.toString())){
			F1918RBody _f1918RBody = F1918RBody.Factory.parse(new File(_filenameString));
			StringWriter _stringWriter = new StringWriter();
			_f1918RBody.save(_stringWriter);
			String _fragmentString = _stringWriter.toString();
			
			// Renaming the root to xml-fragment lets the reparse below give an object whose
			// content is the body's children, so setF1918RBody does not get a nested F1918RBody
			// element.
			_fragmentString = _fragmentString.replaceAll("<F1918RBody", "<xml-fragment");
			_fragmentString = _fragmentString.replaceAll("</F1918RBody>", "</xml-fragment>");

			F1918RDocument _f1918RDocument = F1918RDocument.Factory.newInstance();
			F1918RDocument.F1918R _f1918R = _f1918RDocument.addNewF1918R();

			HEADR f1918RCabecera = _f1918R.addNewF1918RCabecera();

			_f1918RBody = F1918RBody.Factory.parse(new StringReader(_fragmentString));
			_f1918R.setF1918RBody(_f1918RBody);

			// An imported body has no header, so the header's NIFSujOblig is copied from the
			// body's DatosEntrada.
			f1918RCabecera.setNIFSujOblig(_f1918RBody.getDatosEntrada().getNIFSujOblig());
			
			comunicacion = new ComunicacionF1918R();
			comunicacion.setDocumento(_f1918RDocument);
		}
		else if (Pattern.matches("^.*F27RBody.*$", xml.toString())){
			F27RBody _f27RBody = F27RBody.Factory.parse(new File(_filenameString));
			StringWriter _stringWriter = new StringWriter();
			_f27RBody.save(_stringWriter);
			String _fragmentString = _stringWriter.toString();
			
			_fragmentString = _fragmentString.replaceAll("<F27RBody", "<xml-fragment");
			_fragmentString = _fragmentString.replaceAll("</F27RBody>", "</xml-fragment>");

			F27RDocument _f27RDocument = F27RDocument.Factory.newInstance();
			F27RDocument.F27R _f27R = _f27RDocument.addNewF27R();

			HEADR f27RCabecera = _f27R.addNewF27RCabecera();

			_f27RBody = F27RBody.Factory.parse(new StringReader(_fragmentString));
			_f27R.setF27RBody(_f27RBody);

			f27RCabecera.setNIFSujOblig(_f27RBody.getDatosEntrada().getNIFSujOblig());
			
			comunicacion = new ComunicacionF27R();
			comunicacion.setDocumento(_f27RDocument);
		}
		else if (Pattern.matches("^.*F19Body.*$", xml.toString())){
			F19Body _f19Body = F19Body.Factory.parse(new File(_filenameString));
			StringWriter _stringWriter = new StringWriter();
			_f19Body.save(_stringWriter);
			String _fragmentString = _stringWriter.toString();
			
			_fragmentString = _fragmentString.replaceAll("<F19Body", "<xml-fragment");
			_fragmentString = _fragmentString.replaceAll("</F19Body>", "</xml-fragment>");

			F19Document _f19Document = F19Document.Factory.newInstance();
			F19Document.F19 _f19 = _f19Document.addNewF19();

			// This branch only adds an empty header; unlike the two R branches, it copies no NIF
			// into it.
			_f19.addNewF19Cabecera();

			_f19Body = F19Body.Factory.parse(new StringReader(_fragmentString));
			_f19.setF19Body(_f19Body);

			comunicacion = new ComunicacionF19();
			comunicacion.setDocumento(_f19Document);
		}
		
		return comunicacion;
	}
	
	/**
	 * A tab type with no case leaves the result null. CARGAR passes parcial false and
	 * CARGAR_EXISTENTE passes true, which changes how R files and F19 files are classified.
	 */
	public static Comunicaciones getComunicacion(int tipoPestana, String ruta, Comunicaciones solicitudOrigen) throws Exception{
		
		Comunicaciones comunicacion = null;
        switch(tipoPestana) {
            case ComunicacionesConstants.TIPO_PESTANA_F19:
            	comunicacion = crearF19();
                break;
            case ComunicacionesConstants.TIPO_PESTANA_CARGAR:
            	comunicacion = cargarComunicacion(ruta, false);
                break;
            case ComunicacionesConstants.TIPO_PESTANA_RESPONDER:
               	comunicacion = responderComunicacion(solicitudOrigen);
                break;
            case ComunicacionesConstants.TIPO_PESTANA_CARGAR_EXISTENTE:
           		comunicacion = cargarComunicacion(ruta, true);
            	break;
            case ComunicacionesConstants.TIPO_PESTANA_IMPORTAR:
           		comunicacion = importarComunicacion(ruta);
            	break;
        }
		return comunicacion;
		
	}

}
