package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.fraccionamiento.Fraccionamiento;
import com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager;

import java.util.Iterator;
import java.util.List;

/**
 * Test-side helper in the authority's role: makes of an F1918 or F27 form the request the authority
 * sends, as ComunicacionFinal.finalizar makes a reply: split with Fraccionamiento, each fragment
 * encrypted for the entity named in the header (NIFSujOblig: its current certificate in keys-config)
 * and signed with the authority's key (a keystore alias made by keytool). Run in the installation
 * folder:  SolicitudSepblac formulario.xml carpeta [alias de la clave] [caracteres por fragmento]
 */
public class SolicitudSepblac {

	public static List crear(String formulario, String carpeta, String aliasClave, int tamano) throws Exception {
		ComunicacionXMLInfo cabecera = new ComunicacionXMLInfo();
		// Read for the CIF in the header, which chooses the certificate each fragment is encrypted
		// for.
		cabecera.load(formulario);
		Fraccionamiento fraccionamiento = new Fraccionamiento(formulario, tamano);
		fraccionamiento.fraccionar(carpeta, "");
		SecurityManager securityManager = new SecurityManager();
		for (Iterator i = fraccionamiento.getFragmentList().iterator(); i.hasNext();) {
			// cypher must come first: the signature is applied to the file it just produced
			// (getCurrentFile).
			securityManager.cypher((String) i.next(), carpeta + "/", cabecera.getCIF());
			securityManager.applySignature(securityManager.getCurrentFile(), carpeta + "/", aliasClave, Config.getParameter("key-pw"));
		}
		return fraccionamiento.getFragmentList();
	}

	public static void main(String[] args) throws Exception {
		Config.reload("config/configuracion.xml");
		// Defaults: key alias "sepblac" and 3000 characters per fragment.
		crear(args[0], args[1], args.length > 2 ? args[2] : "sepblac", args.length > 3 ? Integer.parseInt(args[3]) : 3000);
	}
}
