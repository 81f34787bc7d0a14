/*
 * Looks up certificates for an entity, either from an in-memory configuration tree or from a
 * source chosen by the application mode: the keys configuration file for "CTL" or the certificado
 * table for "TAIS". getCertificate and the CTL current-certificate lookup search allKeys when it
 * is set; otherwise each call reloads from the file or the database. Database loads also write
 * each row's certificate blob to the keystore file through storeCertificateTAIS, so that file
 * holds the blob of the last row read. Choosing the current certificate means keeping those whose
 * validity dates cover now and then taking the one with the latest registration time. Public
 * lookups given any other mode string return null.
 */
package com.ibm.sepblac.telematicas.seguridad.managers;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.InvalidConfigurationException;
import com.ibm.sepblac.telematicas.seguridad.CertKeysConfigReader;
import com.ibm.sepblac.telematicas.seguridad.SecurityErrorCodes;

import es.sepblac.tais.Cert;
import es.sepblac.tais.CertificateConfigDocument;
import es.sepblac.tais.Entidad;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CertificateManager extends GenericManager {

	Logger logger = Logger.getLogger(CertificateManager.class);
	/**
	 * Cached configuration tree. While it is non-null, getCertificate and the CTL current lookup
	 * search it instead of reading the keys file. It is filled by setAllCertificates or
	 * loadCertificatesCTL.
	 */
	private CertificateConfigDocument.CertificateConfig allKeys;
	/**
	 * Reader for the keys file, replaced on every file load.
	 */
	private CertKeysConfigReader reader;
	/**
	 * Connection of the most recent single-query TAIS load. Each such method reassigns it and
	 * closes it in its finally block.
	 */
	private Connection con;
	
	public CertificateManager() {
		this.allKeys = null;
		this.reader = null;
		this.con = null;
	}
	
	public CertificateConfigDocument.CertificateConfig getAllCertificates() {
		return allKeys;
	}
	
	public void setAllCertificates(CertificateConfigDocument.CertificateConfig newCerts) {
		allKeys = newCerts;
	}

	/**
	 * Returns the certificate with the given alias for an entity. With a cache, the alias must
	 * match exactly. Without one, CTL compares case-insensitively and TAIS queries the uppercased
	 * alias, so cached and fresh lookups can differ on case. No match, or an unrecognised mode,
	 * gives null. Load failures are logged and rethrown.
	 */
	public Cert getCertificate(String entidad, String alias, String appMode) throws InvalidConfigurationException {
		Cert cert = null;
		if (allKeys != null) {
			cert = this.findCertificate(entidad, alias);
		}
		else {
			try {
				if (appMode.equals("CTL"))
					cert = this.loadCertificateCTL(entidad, alias);
				else {
					if (appMode.equals("TAIS"))
						cert = this.loadCertificateTAIS(entidad, alias);
				}
			}
			catch (InvalidConfigurationException e) {
				log(SecurityErrorCodes.ER_DESCARGA_CERT, e);
				throw e;
			}
		}
		return cert;
	}
	
	/**
	 * Returns the certificate in force now. CTL returns null when none qualifies, whereas TAIS
	 * throws CertificateNotFoundException. The TAIS path always queries the database and ignores
	 * the cache.
	 */
	public Cert getCurrentCertificate(String entidad, String appMode) throws InvalidConfigurationException, CertificateNotFoundException {
		Cert cert = null;
		if (appMode.equals("CTL")) {
			cert = getCurrentCertCTL(entidad);
		}
		else {
			if (appMode.equals("TAIS")) {
				try {
					cert = this.loadCurrentCertificateTAIS(entidad);
				} catch (InvalidConfigurationException e) {
					log(SecurityErrorCodes.ER_DESCARGA_CERT, e);
					throw e;
				}
			}
		}
		return cert;
	}

	/**
	 * Uses the cache when present, else rereads the keys file. Only this path logs file failures
	 * under ER_LEER_CERT.
	 */
	private Cert getCurrentCertCTL(String entidad) throws InvalidConfigurationException {
		Cert cert = null;
		if (allKeys == null)
			try {
				cert = this.loadCurrentCertificateCTL(entidad);
			} catch (InvalidConfigurationException e) {
				log(SecurityErrorCodes.ER_LEER_CERT, e);
				throw e;
			}
		else
			cert = findCurrentCertificate(entidad);
		return cert;
	}

	/**
	 * Scans every entity without stopping early, so with duplicate names the last match wins.
	 * Returns null when none matches.
	 */
	private Entidad findEntidad(String entidad) {
		Entidad result = null;
		for (int i = 0; i < allKeys.getEntidadArray().length; i++) {
			if (allKeys.getEntidadArray(i).getName().equals(entidad)) {
				result = allKeys.getEntidadArray(i);
			}
		}
		return result;
	}
	
	private Cert[] findCertificates(String entidad) {
		Entidad result = findEntidad(entidad);
		return result.getCertArray();		
	}
	
	/**
	 * Works in two passes: first keep certificates whose dd/MM/yyyy validity range covers the
	 * current instant, then among those pick the latest registration time. Parsed dates fall at
	 * midnight, so a start date of today qualifies, while an end date of today has already passed
	 * once the day has begun. An unparseable validity date aborts with
	 * InvalidConfigurationException.
	 */
	private Cert findCurrentCertificate(Cert[] certs) throws InvalidConfigurationException {
		Cert aCert = null;
		Vector currentCerts = new Vector();
		String finival = null, ffinval = null;
		for (int i = 0; i < certs.length; i++) {
			finival = certs[i].getFinival();
			ffinval = certs[i].getFfinval();
			Date today = new Date();
			try {
				DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				Date fini_date = df.parse(finival);
				Date ffin_date = df.parse(ffinval);
				if ((fini_date.before(today) || fini_date.equals(today)) && (ffin_date.equals(today) || ffin_date.after(today))) {
					currentCerts.addElement(certs[i]);
				}
			} catch (ParseException pe) {
				log(SecurityErrorCodes.ER_BUSCAR_CURRCERT, pe);
				throw new InvalidConfigurationException(pe.getMessage());
			}
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			Date maxDIni = null, maxDTemp = null;
			// Registration moment is falta plus halta, falling back to the validity start and to
			// 00:00:00 when either is blank. Example: same-day registrations at 09:00:00 and
			// 14:30:00 select the second. Only a strictly later time replaces the leader, so ties
			// keep the earlier entry.
			if (currentCerts.size() > 1) {
				String _maxDateString = ((Cert)currentCerts.get(0)).getFalta();
				String _maxHourString = ((Cert)currentCerts.get(0)).getHalta();
				if (_maxDateString == null || _maxDateString.equals("")) {
					_maxDateString = ((Cert)currentCerts.get(0)).getFinival();
				}
				if (_maxHourString ==null || _maxHourString.equals("")) {
					_maxHourString = "00:00:00";
				}
				_maxDateString = _maxDateString + " " + _maxHourString;
				aCert = (Cert) currentCerts.get(0);
				for (int j = 1; j < currentCerts.size(); j++) {
					// Reparsed on each round because only the leading string is kept, not its
					// Date.
					maxDIni = sdf.parse(_maxDateString);
					String _maxDateTempString = ((Cert)currentCerts.get(j)).getFalta();
					String _maxHourTempString = ((Cert)currentCerts.get(j)).getHalta();
					if (_maxDateTempString == null || _maxDateTempString.equals("")) {
						_maxDateTempString = ((Cert)currentCerts.get(j)).getFinival();
					}
					if (_maxHourTempString ==null || _maxHourTempString.equals("")) {
						_maxHourTempString = "00:00:00";
					}
					_maxDateTempString = _maxDateTempString + " " + _maxHourTempString;
					maxDTemp = sdf.parse(_maxDateTempString);
					if (maxDTemp.after(maxDIni)) {
						_maxDateString = _maxDateTempString;
						aCert = (Cert) currentCerts.get(j);
					}
				}
			}
			else {
				if (currentCerts.size() == 1) {
					aCert = (Cert) currentCerts.get(0);
				}
			}
		}
		catch (Exception ex) {
			log(SecurityErrorCodes.ER_BUSCAR_CURRCERT, ex);
			throw new SecurityException(ex.getMessage());
		}
		// Null when no certificate is currently valid.
		return aCert;
	}
	
	private Cert findCurrentCertificate(String entidad) throws InvalidConfigurationException {
		Cert aCert = null;
		Cert[] certs = findCertificates(entidad);
		if (certs != null && certs.length > 0) {
			aCert = findCurrentCertificate(certs);
		}
		return aCert;
	}
	
	/**
	 * Exact, case-sensitive alias comparison over the cached entity; the last matching entry wins.
	 */
	private Cert findCertificate(String entidad, String alias) {
		Cert aCert = null;
		Cert[] certs = findCertificates(entidad);
		for (int i = 0; i < certs.length; i++) {
			if (certs[i].getAlias().equals(alias))
				aCert = certs[i];
		}
		return aCert;
	}
	
	/**
	 * Dispatches a full load by mode. CTL fills allKeys, while the TAIS branch leaves allKeys
	 * unchanged.
	 */
	private void loadAllCertificates(String appMode) throws InvalidConfigurationException {
		if (appMode.equals("CTL")) {
			loadCertificatesCTL();
		}
		else {
			if (appMode.equals("TAIS")) {
				try {
					loadCertificatesTAIS();
				} catch (InvalidConfigurationException e) {
					logger.error(e);
					throw e;
				}
			}
		}
	}
	
	/**
	 * Reads the whole keys file into the cache, replacing whatever allKeys held.
	 */
	private void loadCertificatesCTL() throws InvalidConfigurationException {
		String cert_config = Config.getRelativeCommonPathParameter("keys-config");
		reader = new CertKeysConfigReader(cert_config);
		allKeys = reader.getConfiguration();
	}

	/**
	 * Builds one Entidad per distinct entity that has non-removed certificates, loading each
	 * entity's certificates with a separate query on its own connection.
	 */
	private Entidad[] loadCertificatesTAIS() throws InvalidConfigurationException {	
		Vector entidades = new Vector();
		String entidadName = null;
		// Own connection: the per-entity query below replaces and closes the con field.
		Connection con = null;
		try {
			con = getConnection();
			StringBuffer sb = new StringBuffer();
			sb.append("select distinct c.cdnudoiden as entidad");
			sb.append(" from certificado c ");
			sb.append(" where c.fcfecbaja is null");
			logger.debug(sb.toString());
			PreparedStatement st = con.prepareStatement(sb.toString());
			ResultSet result = st.executeQuery();
			while (result.next()) {
				entidadName = result.getString(1);
				// Each nested call rewrites the keystore file, so after the loop the file holds
				// the last certificate read.
				Cert[] certs = loadCertificatesTAIS(entidadName);
				Entidad entidad = Entidad.Factory.newInstance();
				entidad.setName(entidadName);
				entidad.setCertArray(certs);
				entidades.addElement(entidad);
			}
		}
		catch (SQLException sqle) {				
			log(SecurityErrorCodes.ER_DESCARGA_CERT, sqle);
			throw new InvalidConfigurationException(sqle.getMessage());
		}
		catch (Exception e) {				
			log(SecurityErrorCodes.ER_DESCARGA_CERT, e);
			throw new InvalidConfigurationException(e.getMessage());
		}
		finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				log(SecurityErrorCodes.ER_DESCARGA_CERT, e);
				throw new InvalidConfigurationException(e.getMessage());
			}
	
		}
		return (Entidad[]) entidades.toArray(new Entidad[entidades.size()]);
	}
	
	/**
	 * Rereads the keys file on every call and returns only the given entity's certificates.
	 */
	private Cert[] loadCertificatesCTL(String entidad) throws InvalidConfigurationException {
		String certs_config = Config.getRelativeCommonPathParameter("keys-config");
		logger.debug("Fichero de claves: " + certs_config);
		reader = new CertKeysConfigReader(certs_config);
		Cert[] certs = reader.getConfiguration(entidad);
		logger.debug("Configuracion de certificados obtenida: " + certs.length + "\n");
		for (int i = 0; i < certs.length; i++)
			logger.debug(certs[i].toString());
		return certs;
	}
	
	/**
	 * Returns the non-removed certificates of one entity, or of all entities when entidad is null.
	 * Only the alias and the two validity dates are copied into each Cert, and each row's blob is
	 * written to the keystore file in turn. Any failure, including writing the file, becomes
	 * InvalidConfigurationException.
	 */
	private Cert[] loadCertificatesTAIS(String entidad) throws InvalidConfigurationException {	
		Vector certs = new Vector();
		try {
			con = getConnection();
			StringBuffer sb = new StringBuffer();
			sb.append("select c.dsalias as alias, c.dspasswd as passwd, ");
			sb.append(" c.fcfecinival as fecinival, c.fcfecfinval as fecfinval, c.gncertif as cert ");
			sb.append(" from certificado c ");
			if (entidad != null) {
				sb.append(" where c.cdnudoiden = ?");
				sb.append(" and c.fcfecbaja is null");
			}
			else {
				sb.append(" where c.fcfecbaja is null");
			}
			logger.debug(sb.toString());
			PreparedStatement st = con.prepareStatement(sb.toString());
			if (entidad != null) {
				st.setString(1, entidad);
			}
			ResultSet result = st.executeQuery();
			while (result.next()) {
				Cert aCert = Cert.Factory.newInstance();
				aCert.setAlias(result.getString(1));
				DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				aCert.setFinival(df.format(result.getDate(3)));
				aCert.setFfinval(df.format(result.getDate(4)));			
				storeCertificateTAIS(result.getBlob(5));
				certs.addElement(aCert);
			}
		}
		catch (SQLException sqle) {			
			log(SecurityErrorCodes.ER_DESCARGA_CERT, sqle);
			throw new InvalidConfigurationException(sqle.getMessage());
		}
		catch (Exception e) {			
			log(SecurityErrorCodes.ER_DESCARGA_CERT, e);
			throw new InvalidConfigurationException(e.getMessage());
		}
		finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				log(SecurityErrorCodes.ER_DESCARGA_CERT, e);
				throw new InvalidConfigurationException(e.getMessage());
			}
	
		}
		return (Cert[]) certs.toArray(new Cert[certs.size()]);
	}
	
	/**
	 * Case-insensitive alias match; with several matches the last one is returned.
	 */
	private Cert loadCertificateCTL(String entidad, String alias) throws InvalidConfigurationException {
		Cert cert = null;
		Cert[] certs = loadCertificatesCTL(entidad);
		for (int i = 0; i < certs.length; i++) {
			if (certs[i].getAlias().toUpperCase().equals(alias.toUpperCase())) {
				cert = certs[i];
			}
		}
		return cert;
	}
	
	/**
	 * Reads at most the first row for the entity and the uppercased alias, and returns null when
	 * there is none. That row's blob overwrites the keystore file.
	 */
	private Cert loadCertificateTAIS(String entidad, String alias) throws InvalidConfigurationException {
		Cert cert = null;
		try {
			con = getConnection();
			StringBuffer sb = new StringBuffer();
			sb.append("select c.dsalias as alias, c.dspasswd as passwd, ");
			sb.append(" c.fcfecinival as fecinival, c.fcfecfinval as fecfinval, c.gncertif as cert ");
			sb.append(" from certificado c ");
			sb.append(" where c.cdnudoiden = ?");
			sb.append(" and c.dsalias = ?");
			sb.append(" and c.fcfecbaja is null");
			logger.debug(sb.toString());
			PreparedStatement st = con.prepareStatement(sb.toString());
			st.setString(1, entidad);
			st.setString(2, alias.toUpperCase());
			ResultSet result = st.executeQuery();
			if (result.next()) {
				cert = Cert.Factory.newInstance();
				cert.setAlias(result.getString(1));
				DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				cert.setFinival(df.format(result.getDate(3)));
				cert.setFfinval(df.format(result.getDate(4)));			
				storeCertificateTAIS(result.getBlob(5));
			}
		}
		catch (SQLException sqle) {			
			log(SecurityErrorCodes.ER_DESCARGA_CERT, sqle);
			throw new InvalidConfigurationException(sqle.getMessage());
		}
		catch (Exception e) {			
			log(SecurityErrorCodes.ER_DESCARGA_CERT, e);
			throw new InvalidConfigurationException(e.getMessage());
		}
		finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				log(SecurityErrorCodes.ER_DESCARGA_CERT, e);
				throw new InvalidConfigurationException(e.getMessage());
			}
	
		}
		return cert;
	}
	
	/**
	 * Loads the entity from the keys file without touching the cache, then applies the in-memory
	 * date selection.
	 */
	private Cert loadCurrentCertificateCTL(String entidad) throws InvalidConfigurationException {
		Cert cert = null;
		Cert[] certs = loadCertificatesCTL(entidad);
		if (certs != null && certs.length > 0) {
			cert = findCurrentCertificate(certs);
		}
		return cert;
	}
	
	/**
	 * Lets the database choose: rows valid now and already in force by fcfecvigen, newest
	 * fcfecvigen first, then newest fcfecalta. Only the first row is read, and its blob is written
	 * to the keystore file.
	 */
	private Cert loadCurrentCertificateTAIS(String entidad) throws InvalidConfigurationException, CertificateNotFoundException {
		Cert aCert = null;
		try {
			con = getConnection();
			StringBuffer sb = new StringBuffer();
			sb.append("select c.dsalias as alias, c.dspasswd as passwd, ");
			sb.append(" c.fcfecinival as fecinival, c.fcfecfinval as fecfinval, c.gncertif as cert ");
			sb.append(" from certificado c ");
			if (entidad != null) {
				sb.append(" where c.cdnudoiden = ?");
			}
			sb.append(" and c.fcfecinival <= SYSDATE ");
			sb.append(" and c.fcfecfinval >= SYSDATE ");
			sb.append(" and c.fcfecvigen <= SYSDATE ");
			sb.append(" and c.fcfecbaja is null");
			sb.append(" order by c.fcfecvigen desc, c.fcfecalta desc");
			logger.debug(sb.toString());
			PreparedStatement st = con.prepareStatement(sb.toString());
			if (entidad != null) {
				st.setString(1, entidad);
			}
			ResultSet result = st.executeQuery();
			if (result.next()) {
				aCert = Cert.Factory.newInstance();
				aCert.setAlias(result.getString(1));
				DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				aCert.setFinival(df.format(result.getDate(3)));
				aCert.setFfinval(df.format(result.getDate(4)));			
				storeCertificateTAIS(result.getBlob(5));
			}
		}
		catch (Exception ex) {
			log(SecurityErrorCodes.ER_DESCARGA_CERT, ex);
			throw new InvalidConfigurationException(ex.getMessage());
		}
		finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				log(SecurityErrorCodes.ER_DESCARGA_CERT, e);
				throw new InvalidConfigurationException(e.getMessage());
			}
	
		}
		
		// Checked after the try, so this exception escapes unwrapped instead of becoming
		// InvalidConfigurationException.
		if (aCert == null) {
			throw new CertificateNotFoundException(entidad);
		}
		return aCert;
	}
}
