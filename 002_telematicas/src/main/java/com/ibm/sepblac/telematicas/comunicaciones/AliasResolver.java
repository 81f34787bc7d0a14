package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.seguridad.SecurityException;

import es.sepblac.tais.Cert;

import org.apache.log4j.Logger;

/**********************************************************************************
	* Objetivo: Permitir recuperar los alias de certificados asociados a la comunicación.</br>
	*
**********************************************************************************/

public class AliasResolver{

		/**	Alias de cifrado*/
		private String aliasCifradoString;
		/**	Alias de firma*/
		private String aliasFirmadoString;
		
		
		/**
		 * Obtención de alias de los certificados de la aplicación CTL.</br>
		 * <ul>
		 * <li>Alias de cifrado del certificado asociado al CIF G11111119.</li>
		 * <li>Alias de firmado de la entidad indicada en @_cifString.</li>
		 * </ul> 
		 * 
		 * @param _cifString
		 *        CIF de la entidad cuyo certificado de firma se busca.
		 *
		 * @throws SecurityException
		 */
		public void resolveAliases(String _cifString) throws SecurityException{
			// The encryption certificate is always the one for the fixed CIF below, whatever
			// entity is passed.
			com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager _securityManager = new com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager();
			// A failure here throws directly, before the signing certificate is looked up.
			Cert _certCifrado = _securityManager.getCurrentCert("G11111119", "CTL");
			aliasCifradoString = _certCifrado.getAlias();
			// Certificado de firma de la entidad para la aplicación CTL.
			Cert _certFirmado = null;
			try{
				// Any failure is wrapped in a SecurityException that names the entity, so callers
				// see only that exception type.
				_certFirmado = _securityManager.getCurrentCert(_cifString, "CTL");
			}catch(Exception _exception){
				Logger.getLogger(AliasResolver.class).error(InterfazUtils.getStackTrace(_exception));
				throw new SecurityException("Error al obtener certificado para la entidad "+_cifString);
			}
			// If this throws, aliasFirmadoString keeps its previous value, but aliasCifradoString
			// has already been updated.
			if (_certFirmado == null) throw new SecurityException("No existe certificado para la entidad "+_cifString);
				aliasFirmadoString = _certFirmado.getAlias();
		}
		
		public String getAliasCifrado(){
			return aliasCifradoString;
		}
		
		public String getAliasFirmado(){
			return aliasFirmadoString;
		}
}
