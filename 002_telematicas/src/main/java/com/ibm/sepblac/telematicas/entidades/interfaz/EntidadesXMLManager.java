/*
 * Reads, edits and rewrites the entity list kept in conf/entidades.xml under the
 * instalacion.common directory, and drives certificate generation for an entity. Each operation
 * loads a fresh document through generaDoc, changes it in memory and writes it back whole through
 * salvaEntidades. No document is kept between calls, so a later call sees earlier saves. Some
 * methods match entities by code and others by entity name, and representative lists hold the
 * current UsersManager user's ID. Load and save failures are logged with their stack trace, not
 * thrown.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.UsersManager;

import es.sepblac.tais.Cert;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JTable;
import javax.swing.JTextField;

import noNamespace.AtributosUsuariosDocument;
import noNamespace.EntidadesDocument;
import noNamespace.EntidadesDocument.Entidades;

import org.apache.log4j.Logger;

public class EntidadesXMLManager {
	static Logger logger = 
		Logger.getLogger (com.ibm.sepblac.telematicas.entidades.interfaz.EntidadesXMLManager.class);
	
	public EntidadesXMLManager() {
		
	}
	
	/**
	 * Builds a new entity from the seven text fields and appends it to the list; the code is
	 * stored upper-cased and the other values as typed. An empty code field only logs and leaves
	 * the file untouched, and no check for an existing entity with the same code is made here.
	 */
	public void setEntidad (JTextField CNt,JTextField nombreEntidadt,JTextField nombreUnidadt,JTextField provinciat,JTextField ciudadt,JTextField paist, JTextField desdet) {

		try {	
			// If the file cannot be loaded, doc is null and its first use below throws, which the
			// catch logs, so nothing is written.
			EntidadesDocument doc = generaDoc();
			
			if (CNt.getText().equals("")) {
				logger.info("Los datos de generación pueden estar vacios");
			}
			else {
			
			Entidades.Entidad entidad = doc.getEntidades().addNewEntidad();
			entidad.setCodigo(CNt.getText().toUpperCase());
			entidad.setNombreEntidad(nombreEntidadt.getText());
			entidad.setNombreUnidad(nombreUnidadt.getText());
			entidad.setCiudad(ciudadt.getText());
			entidad.setProvincia(provinciat.getText());
			entidad.setPais(paist.getText());
			entidad.setFechadesde(desdet.getText());
			this.salvaEntidades(doc);
			}
		}
		catch (Exception e) {
		logger.error("Ha habido errores en la creacion de fichero");
		// The stack trace is rendered into a string so it goes through the log4j logger with the
		// rest of the message.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String traza = sw.toString();
		logger.error(traza);
		}
	}
	
	
	/**
	 * Generates a certificate for each entity whose name equals seleccionada. The DN takes CN from
	 * the code, O and OU from the entity and unit names, L from the province, ST from the city and
	 * C from the country. The start of validity is today's date in dd/MM/yyyy. The new alias is
	 * then passed to FirmaManager and exported to the certificados folder.
	 */
	public void nuevoCert (String seleccionada) {
		try {	
			EntidadesDocument doc = generaDoc();
			
			Entidades.Entidad entidad[] = doc.getEntidades().getEntidadArray();
			
			int indice = 0;
			
			while (indice < entidad.length) {
				
				
				if (seleccionada.equals(entidad[indice].getNombreEntidad())) {
					
					Entidades.Entidad entidadSel = entidad[indice];
					
					// creación del certificado
					
					Cert newCert = Cert.Factory.newInstance();
					newCert.addNewDn();
					newCert.getDn().setCN(entidadSel.getCodigo());
					// Commas in the names become spaces; in the textual form of a distinguished
					// name a comma separates attributes.
					newCert.getDn().setO(entidadSel.getNombreEntidad().replace(',',' '));
					newCert.getDn().setOU(entidadSel.getNombreUnidad().replace(',',' '));
					newCert.getDn().setL(entidadSel.getProvincia());
					newCert.getDn().setST(entidadSel.getCiudad());
					newCert.getDn().setC(entidadSel.getPais());
					FechaCertificados fechac = new FechaCertificados();
					String fecha = fechac.obtieneFechaActual();
					newCert.setFinival(fecha);
					com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager mgr = new com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager ();
					UIMessageHandler.getInstance().showInfo("SE VA A GENERAR UN CERTIFICADO PARA LA ENTIDAD\n"+entidadSel.getCodigo()+"\nESTE PROCESO PUEDE DURAR UNOS MINUTOS");
					String newAlias = mgr.generateCertificate(entidadSel.getCodigo(), newCert);
					FirmaManager fm = new FirmaManager();
					fm.recuperaFirma(newAlias);
					// Ahora se guarda el certificado en un fichero en la carpeta certificados
					
					String certificados = Config.getParameter("instalacion.common");
					// The export folder is the instalacion.common value followed directly by
					// certificados/.
					certificados = certificados+"certificados/";
					
					mgr.exportCertificate(entidadSel.getCodigo(), newAlias, certificados);
				// An empty alias is reported as a failure; any other alias hands over to
				// certGenerado. The export above has already run with that alias either way.
				if (newAlias.equals("")) {
					UIMessageHandler.getInstance().showInfo("No se ha podido generar certificado");
				}
				else {
					certGenerado(seleccionada);
				}
				}
				
				
				
				indice++;
			}

		}
		catch (Exception e) {
		logger.error("Ha habido errores en la creacion de certificado");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String traza = sw.toString();
		logger.error(traza);
		}
	}
	
	
/**
 * Sets today's date as the start date of the matching entity and saves the file.
 */
public void certGenerado (String seleccionada) {
	
	// Shows the success message first, then, for each entity whose name matches, records the
	// current user's real name as its Certificado value and sets today's date. The document is
	// saved even when no name matches, which rewrites it unchanged.
	try {	
		UIMessageHandler.getInstance().showInfo("El certificado se ha generado correctamente");
		EntidadesDocument doc = generaDoc();
		
		Entidades.Entidad entidad[] = doc.getEntidades().getEntidadArray();
		
	
		int indice = 0;
		
		while (indice < entidad.length) {
		
		
			if (seleccionada.equals(entidad[indice].getNombreEntidad())) {
			
				Entidades.Entidad entidadSel = doc.getEntidades().getEntidadArray(indice);
			
			UsersManager um = UsersManager.getInstance();
			
			String nombreUsuario = um.get().getUserRealName();
			
			// An empty real name leaves any earlier Certificado value in place.
			if (!nombreUsuario.equalsIgnoreCase("")) {
				entidadSel.setCertificado(nombreUsuario);;
			}
			
			FechaCertificados fechac = new FechaCertificados();
			String fecha = fechac.obtieneFechaActual();
			entidadSel.setFechadesde(fecha);
			
			
		}
		indice++;
	}
	this.salvaEntidades(doc);
	
}
catch (Exception e) {
logger.error("Ha habido errores en la creacion de fichero");
StringWriter sw = new StringWriter();
PrintWriter pw = new PrintWriter(sw);
e.printStackTrace(pw);
String traza = sw.toString();
logger.error(traza);
}

}
	
/**
 * Deletes the entity whose code is in column 0 of the selected table row, from both the file and
 * the table model. A value of "red" in column 5 marks the entity as assigned; it is kept and the
 * user is told. With no row selected, getSelectedRow returns -1 and nothing happens.
 */
public void deleteEntidad (ModeloTabla_AdministracionEntidades model, JTable tabla) {
		
		int borrar=-1;
		boolean erase = false;
		
		int selected = tabla.getSelectedRow();
		if (selected >= 0) {
		
		try {	
			EntidadesDocument doc = generaDoc();
			
			Entidades entidad = doc.getEntidades();
			
			FileManager man = new FileManager();
			// The attributes file is loaded here and written back after the entities file.
			AtributosUsuariosDocument ad = man.cargaFicheroAtributos();
			
			System.out.println(tabla.getValueAt(selected,0));
			
			int indice = 0;
			
			while (indice < entidad.sizeOfEntidadArray()) {
				
				if (tabla.getValueAt(selected,0).equals(entidad.getEntidadArray(indice).getCodigo())) {
					System.out.println("NO LE DA LA GANA DE BORRARSE");
					if (tabla.getValueAt(selected, 5).equals("red")) {
						
						UIMessageHandler.getInstance().showInfo("Entidad "+tabla.getValueAt(selected,0).toString()+" se encuentra asignada");
						
					} 
					else {
						System.out.println("entidad cif "+entidad.getEntidadArray(indice).getCodigo()+"  "+tabla.getValueAt(selected,0));
						
						// If several entities share the code, only the index of the last match is
						// kept and removed.
						borrar = indice;
						erase = true;
						
					}
				}
			indice++;	
			}
		
		// Removal waits until the scan ends, so the indices compared in the loop stay valid.
		if (erase) {
			entidad.removeEntidad(borrar);
		}
		
		if (erase) {
			// The table row goes only when the file entry went, keeping table and file aligned.
			model.removeRow(selected);
		}
		// Both files are saved even when nothing was erased.
		this.salvaEntidades(doc);
		man.salvaFicheroAtributos(ad);
		
		}
		catch (Exception e) {
		logger.error("Ha habido errores en la creacion de fichero");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String traza = sw.toString();
		logger.error(traza);
		}
	}

}
	
	/**
	 * Returns null, after logging, when the file is missing or cannot be parsed; callers then
	 * change nothing.
	 */
	public EntidadesDocument generaDoc() {
		
		try {
			EntidadesDocument doc = EntidadesDocument.Factory.parse(new File(Config.getParameter("instalacion.common")+"/conf/entidades.xml"));
			return doc;
		}
		catch (Exception e) {
			logger.error("Ha fallado la carga del fichero de ENTIDADES");
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String traza = sw.toString();
			logger.error(traza);
			return null;
		}
	}
	
	/**
	 * Overwrites the whole file with doc. A null doc makes the call throw, and that is caught and
	 * logged here.
	 */
	public void salvaEntidades (EntidadesDocument doc) {
		
		try {
		doc.save(new File(Config.getParameter("instalacion.common")+"/conf/entidades.xml"));
		
		}
		catch (Exception e) {
			logger.error("Ha fallado la grabación de fichero ENTIDADES");
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String traza = sw.toString();
			logger.error(traza);
		}
	}
	
	/**
	 * Sets Certificado to nu on every entity whose code equals entidad; the file is saved even
	 * when none matches.
	 */
	public void salvaUsuarioGen (String entidad, String nu){
		EntidadesDocument doc = generaDoc();
		if (doc == null) return;
		
		int indice = 0;
		
		while (indice < doc.getEntidades().getEntidadArray().length) {
			
			if (entidad.equals(doc.getEntidades().getEntidadArray(indice).getCodigo())) {
				doc.getEntidades().getEntidadArray(indice).setCertificado(nu);
			}
			indice++;
		}
		
		this.salvaEntidades(doc);
	}
	
	/**
	 * Counts the representative IDs of the last entity whose code equals cif and returns true only
	 * above two. For example, 3 IDs gives true and 2 gives false; no match or no file gives false.
	 */
	public boolean compruebaAsignacionesEntidad (String cif) {
		EntidadesDocument doc = generaDoc();
		if (doc == null) return false;
		
		UsersManager.getInstance();
		
		int indice = 0;
		
		boolean asignada = false;
		
		int total = 0;
		
		while (indice<doc.getEntidades().getEntidadArray().length) {
			
			if (cif.equals(doc.getEntidades().getEntidadArray(indice).getCodigo())) {
				
				total=doc.getEntidades().getEntidadArray(indice).getIDrepresentanteArray().length;
									
			}
			indice++;
		}
		
		if (total > 2) {
			asignada = true;
		}
		
		return asignada;
		
	}
	
	/**
	 * Same count as compruebaAsignacionesEntidad, but any ID is enough: 1 gives true and 0 gives
	 * false.
	 */
	public boolean compruebaAsignaciones (String cif) {
		EntidadesDocument doc = generaDoc();
		if (doc == null) return false;
		
		UsersManager.getInstance();
		
		int indice = 0;
		
		boolean asignada = false;
		
		int total = 0;
		
		while (indice<doc.getEntidades().getEntidadArray().length) {
			
			if (cif.equals(doc.getEntidades().getEntidadArray(indice).getCodigo())) {
				
				total=doc.getEntidades().getEntidadArray(indice).getIDrepresentanteArray().length;
									
			}
			indice++;
		}
		
		if (total > 0) {
			asignada = true;
		}
		
		return asignada;
		
	}

	/**
	 * Matches entities by name and returns true when the current user's ID appears among the
	 * representatives of any matching entity.
	 */
	public boolean compruebaAsignacionesEntidadUser (String nom) {
		EntidadesDocument doc = generaDoc();
		if (doc == null) return false;
		
		UsersManager um = UsersManager.getInstance();
		
		int indice = 0;
		
		boolean asignada = false;
		
		int total = 0;
		
		while (indice<doc.getEntidades().getEntidadArray().length) {
			
			if (nom.equals(doc.getEntidades().getEntidadArray(indice).getNombreEntidad())) {
				
				int ind=0;
					
					while (ind<doc.getEntidades().getEntidadArray(indice).getIDrepresentanteArray().length) {
					
					if (doc.getEntidades().getEntidadArray(indice).getIDrepresentanteArray(ind)==um.get().getUserID()) {
						asignada=true;
					}
					ind++;
					}
				}
			indice++;
		}
		
		return asignada;
		
	}
	
	/**
	 * Adds the current user's ID to the representatives of the entity whose code equals cif,
	 * unless it is already there, so repeated calls do not duplicate it. The file is saved whether
	 * or not anything changed.
	 */
	public void grabaId (String cif) {
		EntidadesDocument doc = generaDoc();
		if (doc == null) return;
		
		UsersManager um = UsersManager.getInstance();
		
		int indice = 0;
		
		boolean esta = false;
		
		while (indice<doc.getEntidades().getEntidadArray().length) {
			
			if (cif.equals(doc.getEntidades().getEntidadArray(indice).getCodigo())) {
				
				int indice_id = 0;
				
				
						while (indice_id<doc.getEntidades().getEntidadArray(indice).sizeOfIDrepresentanteArray()) {
							
							if (um.get().getUserID()==doc.getEntidades().getEntidadArray(indice).getIDrepresentanteArray(indice_id)) {
								esta = true;
							}
							indice_id++;
						}
						
						if (!esta) {
							doc.getEntidades().getEntidadArray(indice).addIDrepresentante(um.get().getUserID());
						}		
			}
			indice++;
		}

		this.salvaEntidades(doc);
	}
	
	
	/**
	 * Removes entries equal to the current user's ID from the representatives of entities whose
	 * name matches nom, then saves.
	 */
	public void borraId (String nom) {
		EntidadesDocument doc = generaDoc();
		if (doc == null) return;
		
		UsersManager um = UsersManager.getInstance();
		
		int indice = 0;
		
		while (indice<doc.getEntidades().getEntidadArray().length) {
			
			if (nom.equals(doc.getEntidades().getEntidadArray(indice).getNombreEntidad())) {
				
				int ind = 0;
						
						while (ind<doc.getEntidades().getEntidadArray(indice).getIDrepresentanteArray().length) {
							
							if (um.get().getUserID()==doc.getEntidades().getEntidadArray(indice).getIDrepresentanteArray(ind)) {
								doc.getEntidades().getEntidadArray(indice).removeIDrepresentante(ind);
							}
							
							ind++;
						}
			}
			
			indice++;
		}
		
		this.salvaEntidades(doc);
	}
	
	/**
	 * Returns the code of the last entity whose name equals nombre exactly. Both "no match" and
	 * "file not loaded" give "", so callers must read "" as not found.
	 */
	public String getCIF (String nombre) {
		
		EntidadesDocument doc = generaDoc();
		if (doc == null) return "";
		
		UsersManager.getInstance();
		
		int indice=0;
		
		String cif="";
		
		while (indice<doc.getEntidades().getEntidadArray().length) {
			
			if (nombre.equals(doc.getEntidades().getEntidadArray(indice).getNombreEntidad())) {
				cif = doc.getEntidades().getEntidadArray(indice).getCodigo();
			}
			indice++;
		}
				
		
		return cif;
	}
}
