/*
 * Fills and reverts the finalisation fields of an F1918R reply document; setDocument must be
 * called first. fillDocument checks that the current user may act for the body's NIFSujOblig. It
 * then sets the body state to 1, resolves the cipher and signature aliases into the header, and
 * stamps the user's name and signature image. undo sets the state back to 0 and blanks those
 * aliases and representative fields.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.UserConfig;
import com.ibm.sepblac.telematicas.common.UsersManager;
import com.ibm.sepblac.telematicas.entidades.entidad.UserEntityResolver;

import es.sepblac.tais.F1918RBody;
import es.sepblac.tais.F1918RDocument;
import es.sepblac.tais.HEADR;
import es.sepblac.tais.TIPSUJOBENUM;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.xmlbeans.XmlException;

/*
 * Filler de comunicaciones F1918R
 */

public class F1918RFiller extends ComunicacionFinalFiller {

	/**
	 * Set by setDocument; an argument that is not an F1918RDocument fails there with
	 * ClassCastException.
	 */
	private F1918RDocument document;
	private NodoArbol nodoArbol;
	
	public F1918RFiller() {
		super();
	}

	@Override
	public ComunicacionFinalFiller copy() {
		// Returns a fresh filler with no document or node; setDocument must be called on it before
		// filling.
		return new F1918RFiller();
	}

	@Override
	public void setDocument(Object _documentObject) {
		this.document = (F1918RDocument)_documentObject;
	}

	@Override
	public void setNodoArbol(NodoArbol _nodoArbol) {
		this.nodoArbol = _nodoArbol;
	}

	@Override
	public void fillDocument() throws XmlException, IOException, com.ibm.sepblac.telematicas.seguridad.SecurityException, UserCannotFinalizeException {
		F1918RDocument.F1918R _f1918R = this.document.getF1918R();

		HEADR _headr = _f1918R.getF1918RCabecera();

		F1918RBody _f1918RBody = _f1918R.getF1918RBody();

		F1918RBody.DatosEntrada _datosEntrada = _f1918RBody.getDatosEntrada();
			
		//Resolver alias
		String _cifString = _datosEntrada.getNIFSujOblig();
			//Verificamos que este usuario está autorizado a asociar documentación a esa entidad.
		Collection _collection = UserEntityResolver.getEntityCodesForUser(UsersManager.getInstance().get().getUserID());
		Iterator _iterator = _collection.iterator();
		boolean _bFound = false;
		// The comparison ignores case and stops at the first match: entity code "a12" matches NIF
		// "A12". An empty code list, or no match, throws before any field of the document is
		// changed.
		while (!_bFound && _iterator.hasNext()) {
			String _entityCodeString = (String) _iterator.next();
			
			if (_entityCodeString.toUpperCase().equals(_cifString.toUpperCase())) {
				_bFound = true;
			}
		}
		if (!_bFound) {
			throw new UserCannotFinalizeException("El usuario no puede finalizar esta comunicación");
		}
		_f1918RBody.setEstado("1");
		
		setCIF(_cifString);
		AliasResolver _aliasResolver = new AliasResolver();
			_aliasResolver.resolveAliases(_cifString);
			_headr.setAliasCifrado(_aliasResolver.getAliasCifrado());
			_headr.setAliasFirma(_aliasResolver.getAliasFirmado());
		
		// undo does not restore TipSujOblig, so it stays set after a revert.
		_datosEntrada.setTipSujOblig(TIPSUJOBENUM.S_SUJETOS_OBLIGADOS);
		UserConfig _userConfig = UsersManager.getInstance().get();
		_datosEntrada.setNombreRepr(_userConfig.getUserRealName());
		_f1918RBody.setFirmaRepr(_userConfig.getFirmaGrafica());
	}

	@Override
	public void undo() throws Exception {
		F1918RDocument.F1918R _f1918R = this.document.getF1918R();

		HEADR _headr = _f1918R.getF1918RCabecera();

		F1918RBody _f1918RBody = _f1918R.getF1918RBody();
		_f1918RBody.setEstado("0");

		F1918RBody.DatosEntrada _datosEntrada = _f1918RBody.getDatosEntrada();

		_headr.setAliasCifrado("");
		_headr.setAliasFirma("");
		_datosEntrada.setNombreRepr("");
		_f1918RBody.setFirmaRepr(new byte[0]);
		
	}

}
