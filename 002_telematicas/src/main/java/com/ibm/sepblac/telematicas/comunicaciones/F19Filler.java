/*
 * Fills and reverts the finalisation fields of an F19 document; setDocument must be called before
 * either operation. fillDocument asks the user to pick an entity and looks up its CIF. It writes
 * that CIF into both the header and the body, along with the resolved aliases, state 1, the entity
 * name, the subject type, and the user's name and signature image. undo clears those values and
 * sets the state to 0.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.UserConfig;
import com.ibm.sepblac.telematicas.common.UsersManager;
import com.ibm.sepblac.telematicas.entidades.entidad.SeleccionEntidadesRepresentante;
import com.ibm.sepblac.telematicas.entidades.interfaz.EntidadesXMLManager;

import es.sepblac.tais.F19Body;
import es.sepblac.tais.F19Document;
import es.sepblac.tais.HEADR;
import es.sepblac.tais.TIPSUJOBENUM;

/*
 * Filler para comunicaciones F19
 */

public class F19Filler extends ComunicacionFinalFiller {

	private F19Document document;
	private NodoArbol nodoArbol;
	
	public F19Filler() {
		super();
	}

	@Override
	public ComunicacionFinalFiller copy() {
		return new F19Filler();
	}

	@Override
	public void setDocument(Object _documentObject) {
		this.document = (F19Document) _documentObject;
	}

	@Override
	public void setNodoArbol(NodoArbol _nodoArbol) {
		this.nodoArbol = _nodoArbol;
	}

	@Override
	public void fillDocument() throws Exception {
		SeleccionEntidadesRepresentante _seleccionEntidadesRepresentante = new SeleccionEntidadesRepresentante();
		_seleccionEntidadesRepresentante.initialize();
		_seleccionEntidadesRepresentante.getUserSelection();
		String _entidadString = _seleccionEntidadesRepresentante.getEntidad();
		// A null selection means the user cancelled. Throwing here leaves the document untouched
		// because no field has been written yet.
		if (_entidadString == null) {
			throw new ActionCancelledException();
		}
		EntidadesXMLManager _entidadesXMLManager = new EntidadesXMLManager();
		String _cifString = _entidadesXMLManager.getCIF(_entidadString);
				
		//Resolver alias
		setCIF(_cifString);
		AliasResolver _aliasResolver = new AliasResolver();
			_aliasResolver.resolveAliases(_cifString);
		F19Document.F19 _f19 = this.document.getF19();

		HEADR _headr = _f19.getF19Cabecera();
		_headr.setNIFSujOblig(_cifString);
		_headr.setAliasCifrado(_aliasResolver.getAliasCifrado());
		_headr.setAliasFirma(_aliasResolver.getAliasFirmado());
		
		F19Body _f19Body = _f19.getF19Body();
		_f19Body.setEstado("1");

		F19Body.DatosEntrada _datosEntrada = _f19Body.getDatosEntrada();
			_datosEntrada.setNombreSO(_entidadString);
            _datosEntrada.setTipSujOblig(TIPSUJOBENUM.S_SUJETOS_OBLIGADOS);
            _datosEntrada.setNIFSujOblig(_cifString);
		UserConfig _userConfig = UsersManager.getInstance().get();
		_datosEntrada.setNombreRepr(_userConfig.getUserRealName());
		_f19Body.setFirmaRepr(_userConfig.getFirmaGrafica());
	}

	@Override
	public void undo() throws Exception {
		F19Document.F19 _f19 = this.document.getF19();

		HEADR _headr = _f19.getF19Cabecera();
				
		// Clears the NIF in both the header and the body, as fillDocument set it in both;
		// TipSujOblig is not reset.
		_headr.setNIFSujOblig("");
		_headr.setAliasCifrado("");
		_headr.setAliasFirma("");
		
		F19Body _f19Body = _f19.getF19Body();

		_f19Body.setEstado("0");

		F19Body.DatosEntrada _datosEntrada = _f19Body.getDatosEntrada();

		_datosEntrada.setNombreSO("");
		_datosEntrada.setNIFSujOblig("");
		_datosEntrada.setNombreRepr("");
		_f19Body.setFirmaRepr(new byte[0]);
		
	}

}
