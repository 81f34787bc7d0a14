/*
 * Manages a JKS keystore whose path and passwords come from Config. The export, import and lookup
 * operations first reload the store into the shared ks field through loadKeyStore, then read or
 * change it. Certificates are exported as DER files, imported from X.509 files and written back to
 * disk, or returned as Cert objects holding their validity dates. New key pairs and self-signed
 * certificates are made by running keytool twice as child processes, whose output StreamGobbler
 * threads drain into the log. Failures are logged with a SecurityErrorCodes value and rethrown as
 * SecurityException.
 */
package com.ibm.sepblac.telematicas.seguridad.managers;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.seguridad.SecurityErrorCodes;
import com.ibm.sepblac.telematicas.seguridad.SecurityException;
import com.ibm.sepblac.telematicas.seguridad.keystore.CTLKeyStore;

import es.sepblac.tais.Cert;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class KeystoreManager extends GenericManager {
	/**
	 * Shared with StreamGobbler, which writes child process output here.
	 */
	static Logger logger=Logger.getLogger(KeystoreManager.class);
	/**
	 * Replaced on every loadKeyStore call, so each operation works on a fresh copy read from disk
	 * rather than on earlier in-memory changes.
	 */
	private CTLKeyStore ks=null;
	
	private Connection con=null;
  
	
	
	/**
	 * Reads a child process stream until end of stream on its own thread, so keytool cannot block
	 * on a full output pipe while the caller waits in waitFor.
	 */
	static class StreamGobbler extends Thread
	{
	    InputStream is;
	    String type;
	    
	    StreamGobbler(InputStream is, String type)
	    {
	        this.is = is;
	        this.type = type;
	    }
	    
	    public void run()
	    {
	        try
	        {
	            InputStreamReader isr = new InputStreamReader(is);
	            BufferedReader br = new BufferedReader(isr);
	            String line=null;
	            // Every line, from stdout as well as stderr, is logged at error level, prefixed
	            // with the type label, for example "OUTPUT>text".
	            while ( (line = br.readLine()) != null)
	                logger.error(type + ">" + line);    
	            } catch (IOException ioe)
	              {
	                logger.error(ioe);  
	              }
	    }
	}
	/**
	 * Any failure, whether a missing file, a wrong password or a bad class name, is logged as
	 * ER_CARGAR_KS and rethrown with only the cause's message.
	 */
	public void loadKeyStore(String file) throws SecurityException {
		try {
			ks = CTLKeyStore.getInstance("com.ibm.sepblac.telematicas.seguridad.keystore.JKSStore");
			ks.load(file, Config.getParameter("keystore-pw"));
		}catch(FileNotFoundException fnfe) {
				log(SecurityErrorCodes.ER_CARGAR_KS,fnfe);
				throw new SecurityException(fnfe.getMessage());	
		}catch(Exception ex) {
				log(SecurityErrorCodes.ER_CARGAR_KS,ex);
				throw new SecurityException(ex.getMessage());	
			}
	}
	
	public String exportPublicKey(String entidad,String alias,String output_path)throws SecurityException {
		
		try {
			
			logger.debug("Exportando clave publica: "+alias);
			loadKeyStore(Config.getRelativeCommonPathParameter("keystore-path")+Config.getParameter("keystore-name"));
			Certificate cert=ks.getCertificate(alias);
			cert.getPublicKey();
			// output_path is joined directly to the alias, so it must end with a path separator;
			// for example "out/" and alias "a1" give "out/a1.der".
			String filename=output_path+alias+".der";
			FileOutputStream fos = new FileOutputStream(filename);
			// getEncoded returns the certificate's DER bytes, which are written to the file as is.
			fos.write(cert.getEncoded());
			fos.close();
			return filename;
		}catch(FileNotFoundException fnfe) {
			log(SecurityErrorCodes.ER_EXPORT_PK,fnfe);
			throw new SecurityException(fnfe.getMessage());
		}catch(IOException ioe) {
			log(SecurityErrorCodes.ER_EXPORT_PK,ioe);
			throw new SecurityException(ioe.getMessage());
		}catch(CertificateEncodingException cee) {
			log(SecurityErrorCodes.ER_EXPORT_PK,cee);
			throw new SecurityException(cee.getMessage());
		}
	}
	
	
	
  
	public boolean importCertificate(String alias,String file)throws SecurityException {
		boolean result=false;
		try {
			loadKeyStore(Config.getRelativeCommonPathParameter("keystore-path")+Config.getParameter("keystore-name"));
		
			InputStream inStream = new FileInputStream(file);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate[] cert = new X509Certificate[1];
			//Generate the X509Certificate with the content of the input stream
			cert[0] = (X509Certificate)cf.generateCertificate(inStream);
			inStream.close();
		
			//Set the Public Key Entry with the generated certificate
			ks.setPublicKeyEntry(alias, cert[0]);
		
			//Check if the public key has been set in the keyStore (a certificate entry, not a key entry)
			if (ks.getStore().isCertificateEntry(alias)){
				// Result is true only if the alias ended up as a certificate entry, not a key
				// entry.
				result=true;
			}
		
			//Store the keyStore. Be careful to do it with the correct password
			OutputStream ksos = new FileOutputStream(Config.getRelativeCommonPathParameter("keystore-path")+Config.getParameter("keystore-name"), false);
			ks.store(ksos, Config.getParameter("keystore-pw"));
			ksos.close();
		}catch(Throwable t) {
			log(SecurityErrorCodes.ER_IMPORT_CERT,t);
			throw new SecurityException(t.getMessage());
		}
		return result;
	}
	
	/*
	 *  Calcular la validez en dias del certificado en funcion de la fecha final de validez y la fecha
	 *  inicial de validez. Se devuelve siempre una validez fija de 20 anyos.
	 */
	private int calculateValidity(Cert cert)throws SecurityException {
		long result=0;
		try {
			String finival=cert.getFinival();
			String ffinval=cert.getFfinval();
			SimpleDateFormat formatter=new SimpleDateFormat("dd/MM/yyyy");
			long finiDate=formatter.parse(finival).getTime();
			long ffinDate=formatter.parse(ffinval).getTime();
			// 1000*24*60*60 = 86,400,000 ms, which fits in an int. For 01/01/2020 to 01/01/2021
			// the division gives 366 days.
			long msPerDay=1000*24*60*60;
			result=(ffinDate-finiDate)/msPerDay;
		}catch(ParseException pe) {
			log(SecurityErrorCodes.ER_CALC_VALID,pe);
			throw new SecurityException(pe.getMessage());
		}finally {
			// Returns 7300 whatever the dates give.
			return 20*365;
		}
		
	}
	
	public boolean generateCertificate(Cert newCert)throws SecurityException {
		boolean result=false;
		int exitVal;
		try {
		logger.debug("Generacion de certificado para alias: "+newCert.getAlias());
		Runtime rt=Runtime.getRuntime();
		
		// Passing an array keeps the distinguished name, which contains spaces, as one keytool
		// argument. When OU is null its part is left out, giving "CN= x, O=..., L=..., ST=...,
		// C=...".
		String[] command=new String[] {
      	Config.getRelativeLocalPathParameter("jre-path")+"keytool", "-genkey",
      	"-alias", newCert.getAlias(),
      	"-keyalg", "RSA",
      	"-dname", "CN= " + newCert.getDn().getCN()+
      	(newCert.getDn().getOU()!=null?", OU="+newCert.getDn().getOU():"")+
      	", O="+newCert.getDn().getO()+
      	", L="+newCert.getDn().getL()+
      	", ST="+newCert.getDn().getST()+
      	", C="+newCert.getDn().getC(),
      	"-validity", String.valueOf(20*365),
      	"-keypass", Config.getParameter("key-pw"),
      	"-keystore", Config.getRelativeCommonPathParameter("keystore-path")+Config.getParameter("keystore-name"),
      	"-storepass", Config.getParameter("keystore-pw"),
      	"-storetype", "JKS"};
		
		// Las contrasenyas no se escriben en el log
		logger.debug(describeCommand(command));
		Process proc = rt.exec(command);
		StreamGobbler errorGobbler=new StreamGobbler(proc.getErrorStream(),"ERROR");
		StreamGobbler outputGobbler=new StreamGobbler(proc.getInputStream(),"OUTPUT");
		// Both gobblers start before waitFor, so neither output stream can fill and stall keytool.
		errorGobbler.start();
		outputGobbler.start();
		exitVal=proc.waitFor();
		if (exitVal!=0) {
			throw new SecurityException("No ha podido generarse la clave para el certificado autofirmado");
		}
		
		logger.debug("Certificado generado correctamente");
		
		logger.debug("Generacion de certificado autofirmado para alias: "+newCert.getAlias());
		// The -selfcert step needs the key entry that -genkey just created under the same alias,
		// so the order matters.
		command=new String[] {
      	Config.getRelativeLocalPathParameter("jre-path")+"keytool", "-selfcert",
      	"-alias", newCert.getAlias(),
      	"-validity", String.valueOf(4*365+1),
      	"-keypass", Config.getParameter("key-pw"),
      	"-keystore", Config.getRelativeCommonPathParameter("keystore-path")+Config.getParameter("keystore-name"),
      	"-storepass", Config.getParameter("keystore-pw"),
      	"-storetype", "JKS"};
		logger.debug(describeCommand(command));
		proc = rt.exec(command);
		errorGobbler=new StreamGobbler(proc.getErrorStream(),"ERROR");
		outputGobbler=new StreamGobbler(proc.getInputStream(),"OUTPUT");
		errorGobbler.start();
		outputGobbler.start();
		exitVal=proc.waitFor();
		if (exitVal!=0) {
			throw new SecurityException("No ha podido generarse el certificado autofirmado");
		}
		logger.info("Certificado autofirmado generado correctamente");
		result=true;
		}catch(Throwable t) {
			log(SecurityErrorCodes.ER_GEN_CERTIF,t);
			throw new SecurityException(t.getMessage());
		}finally {
			// El error queda registrado y se devuelve el resultado obtenido
			return result;
		}
	}
	
	/**
	 * Builds a loggable command line by replacing the argument after -keypass or -storepass with
	 * "****"; for example keytool -keypass abc gives "keytool -keypass ****".
	 */
	private static String describeCommand(String[] command) {
		StringBuilder sb=new StringBuilder();
		for (int i=0; i<command.length; i++) {
			if (i>0) sb.append(' ');
			boolean hidden=i>0 && ("-keypass".equals(command[i-1]) || "-storepass".equals(command[i-1]));
			sb.append(hidden?"****":command[i]);
		}
		return sb.toString();
	}
	
	/*
	 * Se usa para cargar la keystore y luego con el alias (se supone que la cadena de texto correspondiente
	 * ya se habra asociado) se sacara el certificado para mandar las fechas de validez.
	 */
	public Cert getCertificate(String alias)throws SecurityException {
		loadKeyStore(Config.getRelativeCommonPathParameter("keystore-path")+Config.getParameter("keystore-name"));
		// Cast to X509Certificate so the notBefore and notAfter dates can be read.
		X509Certificate cert=(X509Certificate)ks.getCertificate(alias);
		cert.getPublicKey();
	 	Cert aCert;
		aCert=Cert.Factory.newInstance();
		aCert.setAlias(alias);
		SimpleDateFormat formatter=new SimpleDateFormat("dd/MM/yyyy");
		// Dates are written as dd/MM/yyyy, the same format calculateValidity parses.
		aCert.setFinival(formatter.format(cert.getNotBefore()));
		aCert.setFfinval(formatter.format(cert.getNotAfter()));
		// Adds an empty Dn element; the issuer name is not copied into it.
		aCert.addNewDn();
		cert.getIssuerDN().toString();
	
		return aCert;
	}
	/**
	 * Same as getCertificate, except that an alias with no certificate raises
	 * InvalidAliasException before any field is read.
	 */
	public Cert getCertificateForAlias(String alias)throws Exception {
		loadKeyStore(Config.getRelativeCommonPathParameter("keystore-path")+Config.getParameter("keystore-name"));
		X509Certificate cert=(X509Certificate)ks.getCertificate(alias);
		if(cert==null) throw new InvalidAliasException(alias);
		cert.getPublicKey();
	 	Cert aCert;
		aCert=Cert.Factory.newInstance();
		aCert.setAlias(alias);
		SimpleDateFormat formatter=new SimpleDateFormat("dd/MM/yyyy");
		aCert.setFinival(formatter.format(cert.getNotBefore()));
		aCert.setFfinval(formatter.format(cert.getNotAfter()));
		aCert.addNewDn();
		cert.getIssuerDN().toString();
		return aCert;
	}
	
	
	
		  
}
