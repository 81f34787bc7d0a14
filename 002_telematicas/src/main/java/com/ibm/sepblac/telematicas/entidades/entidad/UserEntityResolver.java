/*
 * Resolves which entities a user ID is linked to by reading documents loaded through FileManager.
 * getEntitiesForUser returns the entity strings listed under the first matching user in the
 * user-attributes file. getEntityCodesForUser scans the entities file and returns the code of each
 * entity that lists the user among its representatives. Each call reloads its file and returns a
 * new Vector, which is empty when nothing matches.
 */
package com.ibm.sepblac.telematicas.entidades.entidad;

import com.ibm.sepblac.telematicas.entidades.interfaz.FileManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import noNamespace.AtributosUsuariosDocument;
import noNamespace.EntidadesDocument;

public class UserEntityResolver
{
public UserEntityResolver()
{
	super();
}

    public static Collection getEntitiesForUser(long _lUserID)
	{
    	Vector _vector;

    	_vector = new Vector();
        FileManager _fileManager = new FileManager();
        AtributosUsuariosDocument usuariosAtributosDoc = _fileManager.cargaFicheroAtributos();
        AtributosUsuariosDocument.AtributosUsuarios.Usuario[] _aUsuario;
        _aUsuario = usuariosAtributosDoc.getAtributosUsuarios().getUsuarioArray();
        boolean _bFound = false;
        int _iIndex = 0;
        // The search stops at the first user whose ID matches, so any later entry with the same ID
        // is ignored.
        while(!_bFound && _iIndex < _aUsuario.length)
        {
            if(_lUserID == _aUsuario[_iIndex].getID())
            {
                _bFound = true;
                String [] _aEntidadString = _aUsuario[_iIndex].getEntidadesArray();
    			int _iIndexEntidad = 0;
        		// Entity strings are copied in document order, duplicates included.
        		while (_iIndexEntidad < _aEntidadString.length)
        		{
        			_vector.add(_aEntidadString[_iIndexEntidad]);
        			_iIndexEntidad++;
        		}
            }
            _iIndex++;
        }
        
		return _vector;
	}
    
    public static Collection getEntityCodesForUser(long _lUserID)
	{
    	Vector _vector;

    	_vector = new Vector();
        FileManager _fileManager = new FileManager();
        EntidadesDocument _entidadesDocument = _fileManager.cargaFicheroEntidades();
        // The array is only wrapped as a list so it can be walked with an iterator.
        List _list = Arrays.asList(_entidadesDocument.getEntidades().getEntidadArray());
        Iterator _iterator = _list.iterator();
        EntidadesDocument.Entidades.Entidad _entidad;
        long[] _alUserID;
 
        while (_iterator.hasNext())
        {
        	_entidad = (EntidadesDocument.Entidades.Entidad)_iterator.next();
        	_alUserID = _entidad.getIDrepresentanteArray();
            boolean _bFound = false;
            int _iIndex = 0;
            // The found flag ends the inner scan at the first match, so an entity listing the user
            // twice adds its code once; e.g. representatives {5, 7, 5} with user 5 add the code a
            // single time.
            while(!_bFound && _iIndex < _alUserID.length)
            {
                if (_alUserID[_iIndex] == _lUserID)
                {
                    _bFound = true;
                    _vector.add(_entidad.getCodigo());
                }
                _iIndex++;
            }
        }        
 		return _vector;
	}
}
