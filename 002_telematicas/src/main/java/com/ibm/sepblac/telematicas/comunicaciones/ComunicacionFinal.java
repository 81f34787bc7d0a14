/*
 * Prepares a final communication file and turns it into ciphered, signed fragments. construir must
 * run first: it resolves the fragment size, lets the filler complete the document and takes the
 * CIF from the filler. finalizar then splits the file into fragments of that size in the file's
 * own directory and, for each fragment, ciphers it and signs the resulting file with that CIF.
 * undo hands back to the filler to reverse its filling.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.comunicaciones.support.FragmentSizeResolver;
import com.ibm.sepblac.telematicas.fraccionamiento.Fraccionamiento;
import com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ComunicacionFinal {

	private String filenameString;
	private int iBlockSize;
	private String entidadString;
	private String cifString;
	private ComunicacionFinalFiller comunicacionFinalFiller;
	
	/**
	 * 
	 * @param _filenameString
	 * @param _comunicacionFinalFiller
	 * @throws SecurityException
	 */
	public ComunicacionFinal(String _filenameString, ComunicacionFinalFiller _comunicacionFinalFiller) throws SecurityException{
		filenameString = _filenameString;
		comunicacionFinalFiller = _comunicacionFinalFiller;
	}


	/**
	 * getFilename
	 */
	public String getFilename() {
		return filenameString;
	}


	/**
	 * 
	 * @throws Exception
	 */
	public void construir() throws Exception{
		// finalizar relies on these values; before construir runs, iBlockSize is 0 and cifString
		// is null.
		iBlockSize = FragmentSizeResolver.resolve();
		comunicacionFinalFiller.fillDocument();
		cifString = comunicacionFinalFiller.getCIF();
	}

	/**
	 * 
	 * @throws Exception
	 */
	public void undo() throws Exception{
		comunicacionFinalFiller.undo();
	}
	

	/**
	 * 
	 * @throws Exception
	 */
	public void finalizar() throws Exception{		
		Fraccionamiento fraccionamiento = new Fraccionamiento(filenameString, iBlockSize);
		int _iIndexOf = filenameString.lastIndexOf('.');
		if (_iIndexOf == -1)
			_iIndexOf = filenameString.length();
        StringBuffer filenameFragString = new StringBuffer(filenameString.substring(0,_iIndexOf)).append("_");			
        File _file = new File(filenameString);
        // Fragments are written beside the original file, in its parent directory.
        fraccionamiento.fraccionar(_file.getParent(), "");
		SecurityManager _securityManager = new SecurityManager();

		// cifrar y firmar cada fragmento
		List _list = fraccionamiento.getFragmentList();
		for (Iterator li = _list.iterator(); li.hasNext(); ) {
			String _fullpathFilenameString = (String)li.next();
			File _dirFile = new File(_fullpathFilenameString);
			
			// Cipher and signature output go to the fragment's own folder, with a trailing slash
			// added.
			String _dirString = new StringBuffer(String.valueOf(_dirFile.getParent())).append("/").toString();
			_securityManager.cypher(_fullpathFilenameString, _dirString, "G11111119");		
			// The signature is applied to the file the security manager reports as current after
			// cyphering, not to the plain fragment.
			_securityManager.applySignature(_securityManager.getCurrentFile(), _dirString, cifString);
		}
	}

}
