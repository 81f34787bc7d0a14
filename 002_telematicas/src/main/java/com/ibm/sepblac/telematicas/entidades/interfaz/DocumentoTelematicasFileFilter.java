/*
 * File filter that lets every directory through and accepts a plain file only when its name starts
 * with one of the prefixes in ComunicacionesConstants.f19Names or f1918RNames.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.common.TelematicasFileFilter;

import java.io.File;

public class DocumentoTelematicasFileFilter extends TelematicasFileFilter{
	
		public boolean accept(File _file) {
			if (_file.isDirectory()) {
				return true;
			} else {
				return acceptName(_file);
			}
		}
		
		
		
		/** 
		 * Acepta los ficheros cuyo nombre empieza por alguno de los prefijos conocidos.
		 */
		private boolean acceptName(File _file) {
			// Both the name and each prefix are upper-cased, so the test ignores case. The second
			// array is searched only when the first gives no match, and each loop stops at the
			// first hit.
			int _iLength = ComunicacionesConstants.f19Names.length;
			String _filenameString = _file.getName().toUpperCase();
			int _iIndex = 0;
			boolean _bFound = false;
			while (!_bFound && _iIndex < _iLength) {
				if ( _filenameString.startsWith(ComunicacionesConstants.f19Names[_iIndex].toUpperCase())) {
						_bFound = true;
				}
				_iIndex++;
			}

			_iIndex = 0;
			

			while (!_bFound && _iIndex < _iLength) {				
				if (_filenameString.startsWith(ComunicacionesConstants.f1918RNames[_iIndex].toUpperCase())) {
						_bFound = true;
				}
				_iIndex++;
			}

			return _bFound;
		}
		
		public String getDescription() {
			return ("Archivos validos ");
		}

}
