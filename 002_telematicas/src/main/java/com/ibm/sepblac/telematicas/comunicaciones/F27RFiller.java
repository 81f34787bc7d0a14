package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.UserConfig;
import com.ibm.sepblac.telematicas.common.UsersManager;
import com.ibm.sepblac.telematicas.entidades.entidad.UserEntityResolver;

import es.sepblac.tais.F27RBody;
import es.sepblac.tais.F27RDocument;
import es.sepblac.tais.F27RDocument.F27R;
import es.sepblac.tais.HEADR;
import es.sepblac.tais.TIPSUJOBENUM;

import java.util.Collection;
import java.util.Iterator;

/**
 * Esta clase se encarga de implementar las acciones concretas para rellenar el documento
 * F27R con los datos de finalización de una comunicación.
 */
public class F27RFiller extends ComunicacionFinalFiller {

    private F27RDocument document;
    private NodoArbol nodoArbol;

    /**
     * Returns a new filler without a document or node; the caller has to assign them again.
     */
    public ComunicacionFinalFiller copy() {
        return new F27RFiller();
    }

    /**
     * Método que asigna el documento XML de la comunicación que se va a rellenar. En este momento,
     * se compueba además el objeto que se le pasado como argumento es del tipo esperado.
     *
     * @param _documentObject el objeto que se espera que sea un documento XML del tipo F27R
     */
    public void setDocument(Object _documentObject) {
        document = (F27RDocument) _documentObject;
    }

    /**
     * Método que asigna un nodo del árbol de comunicaciones a la clase.
     *
     * @param _nodoArbol el nodo con los datos de la comunicación que se va a terminar.
     */
    public void setNodoArbol(NodoArbol _nodoArbol) {
        nodoArbol = _nodoArbol;
    }

    /**
     * Método principal que realiza todas las acciones de escritura en el documento XML
     * correspondientes a una finalizar una comunicación de tipo F27R.
     */
    public void fillDocument() throws Exception {

        F27R _f27R = document.getF27R();
        HEADR _headr = _f27R.getF27RCabecera();
        F27RBody _f27RBody = _f27R.getF27RBody();
        F27RBody.DatosEntrada _datosEntrada = _f27RBody.getDatosEntrada();
        // Extraemos el CIF de la comunicación
        String _cifString = _datosEntrada.getNIFSujOblig();
        // Primero comprobamos que el usario puede acceder a esta comunicación
        Collection _collection = UserEntityResolver.getEntityCodesForUser(UsersManager.getInstance().get().getUserID());
        Iterator _iterator = _collection.iterator();
        boolean _bFound = false;
        while ((!_bFound) && (_iterator.hasNext())) {
            String _entityCodeString = (String) _iterator.next();
            // Comparison in upper case so that a CIF typed in lower case still matches its code.
            if (_entityCodeString.toUpperCase().equals(_cifString.toUpperCase()))
                _bFound = true;
        }
        // If the user has no entity codes, or none matches, the method stops here and the document
        // is left unchanged.
        if (!_bFound)
            throw new UserCannotFinalizeException(
                    "El usuario no puede finalizar esta comunicación");
        // Marks the communication as finalized; undo() puts it back to "0".
        _f27RBody.setEstado("1");
        // Ahora obtenemos los alias asociados al CIF
        setCIF(_cifString);
        // The ciphering and signing aliases depend on the CIF, so they are resolved only after the
        // access check.
        AliasResolver _aliasResolver = new AliasResolver();
        _aliasResolver.resolveAliases(_cifString);
        _headr.setAliasCifrado(_aliasResolver.getAliasCifrado());
        _headr.setAliasFirma(_aliasResolver.getAliasFirmado());
        _datosEntrada.setTipSujOblig(TIPSUJOBENUM.S_SUJETOS_OBLIGADOS);
        // The real name and the graphic signature come from the same connected user used in the
        // check.
        UserConfig _userConfig = UsersManager.getInstance().get();
        _datosEntrada.setNombreRepr(_userConfig.getUserRealName());
        _f27RBody.setFirmaRepr(_userConfig.getFirmaGrafica());
    }

    /**
     * Método que se utiliza para restablecer  los datos rellenados en una comunicación
     * tipo F27R cuando ésta no ha llegado a prepararse para el envío.
     * Hay que borrar todos los datos de finalización que se ha utilizado para reflejar un estado final
     * en la comunicación.
     */
    public void undo() throws Exception {
        // Clears exactly the fields that fillDocument writes, except the CIF and the
        // obligated-subject type.
        F27R _f27R = document.getF27R();
        HEADR _headr = _f27R.getF27RCabecera();
        F27RBody _f27RBody = _f27R.getF27RBody();
        _f27RBody.setEstado("0");
        F27RBody.DatosEntrada _datosEntrada = _f27RBody.getDatosEntrada();
        _headr.setAliasCifrado("");
        _headr.setAliasFirma("");
        _datosEntrada.setNombreRepr("");
        // An empty array instead of null leaves the signature field empty but present.
        _f27RBody.setFirmaRepr(new byte[0]);
    }
}
