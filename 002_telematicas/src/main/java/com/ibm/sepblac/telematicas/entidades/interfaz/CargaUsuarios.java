package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.UsersManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import noNamespace.ApplicationUsersDocument;
import noNamespace.AtributosUsuariosDocument;
import noNamespace.FirmasUsuariosDocument;
import noNamespace.UserType;

import org.apache.log4j.Logger;

/**
 * Carga y administra los usuarios de la aplicaci&oacute;n.
 * 
 */
public class CargaUsuarios {

	/**	Datos de configuraci&oacute;n propios de log4j ver {@link Logger}	*/
	static Logger logger = Logger.getLogger(CargaUsuarios.class);

	
	/**
	 * Carga el tama&ntilde;o de correo, la firma gr&aacute;fica y el nombre real
	 * del usuario logado.
	 */
	private void cargaDatos(){
		FileManager man = new FileManager();
		ApplicationUsersDocument docUser = man.getDocumentoUsuarios();
		FirmasUsuariosDocument firmas = this.generaXMLfirmas();
		AtributosUsuariosDocument docAtr = man.cargaFicheroAtributos();
		// This result is not used.
		docUser.getApplicationUsers().getUserArray();
		UsersManager user = UsersManager.getInstance();
		
		SetMailSize ms = new SetMailSize();		
		// Assumes the users and attributes documents above were read; generaXMLfirmas returns null
		// when parsing fails, and then no graphic signature is loaded.
		user.get().setSizeMail(ms.getSizeMail());
		
		long id= user.get().getUserID();
		// The user ID is narrowed to int to compare with the XML ids, so ids beyond the int range
		// would not match.
		int in = (int)id;
		// Every matching entry is applied, so when ids repeat the last non-null signature wins;
		// the same holds for the name below.
		for(int indice = 0; firmas != null && indice <firmas.getFirmasUsuarios().getUsuarioArray().length ; indice++){
				if(firmas.getFirmasUsuarios().getUsuarioArray(indice).getId()==in){
					if (firmas.getFirmasUsuarios().getUsuarioArray(indice).getFirma()!=null){
						user.get().setFirmaGrafica(firmas.getFirmasUsuarios().getUsuarioArray(indice).getFirma());					
					}
				}
		}
		for(int indice = 0; indice <docAtr.getAtributosUsuarios().getUsuarioArray().length ; indice++){
				if(docAtr.getAtributosUsuarios().getUsuarioArray(indice).getID()==in){
					if (docAtr.getAtributosUsuarios().getUsuarioArray(indice).getNombre()!=null){
						user.get().setUserRealName(docAtr.getAtributosUsuarios().getUsuarioArray(indice).getNombre());
					}
				}
		}
	}
	
	/**
	 * Comprueba si el usuario logado y seleccionado es v&aacute;lido.
	 * 
	 * @param document el documento XML de los usuarios de la aplicaci&oacute;n
	 * @param nombreUsuario el nombre del usuario logado
	 * @return <code>true</code> si el usuario es v&aacute;lido
	 * <code>false</code> en caso contrario
	 */
	public boolean validaUsuario(ApplicationUsersDocument document, String nombreUsuario) throws Exception
	{
		boolean usuarioValido = false;
		
		try {
			ApplicationUsersDocument.ApplicationUsers  usuarios= document.getApplicationUsers();
			UserType[] arrayUsuarios = usuarios.getUserArray();
			if(arrayUsuarios.length>0){
				for(int i = 0; i < arrayUsuarios.length && !usuarioValido ; i++)
				{
						if (arrayUsuarios[i].getUsername()!=null)
						{
								// The user name comparison ignores case; the first match stops the
								// loop.
								if(arrayUsuarios[i].getUsername().toUpperCase().equals(nombreUsuario.toUpperCase()))
								{
										usuarioValido = true;
										// carga el usuario logado 
										UsersManager user = UsersManager.getInstance();
										user.get().setUserName(arrayUsuarios[i].getUsername());
										user.get().setUserID(arrayUsuarios[i].getUserID());
										// The stored roles are the enum's toString form.
										user.get().setUserRoles(arrayUsuarios[i].getRoles().toString());
										//Carga los datos
										cargaDatos();									
								}			
						}
				}
			}else{
				// An empty users file accepts any logged-in user as administrator with ID 0 and
				// marks them as the first user.
				usuarioValido = true;
				// carga el usuario logado 			 
				UsersManager user = UsersManager.getInstance();
				user.get().setUserName(nombreUsuario);
				user.get().setUserID(0);
				user.get().setUserRoles("Administrador");
				user.get().setFirstUser(true);
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String traza =sw.toString();
			logger.error(traza);
			 // The exception is logged and then rethrown, so the caller sees both.
			 throw e;
		}
		return usuarioValido;
	}

	
	/**
	 * Genera el XML de los usuarios y roles de la aplicaci&oacute;n.
	 * 
	 * @return el documento XML con la informaci&oacute;n de los usuarios y sus roles
	 */
	public ApplicationUsersDocument generaXMLadministracion()
	{
		try 
		{
			// Each generaXML method returns null when parsing fails, so callers must check for
			// null.
			ApplicationUsersDocument usuariosDocument = ApplicationUsersDocument.Factory.parse(new File(Config.getParameter("instalacion.common") + "/conf/users.xml"));

			return usuariosDocument;
		}
		catch (Exception e) 
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String traza =sw.toString();
			logger.error(traza);
			 return null;
		}
	}
	
	/**
	 * Genera el XML de los usuarios y firmas.
	 * 
	 * @return el documento XML con la informaci&oacute;n de los usuarios y su firma
	 */
	public FirmasUsuariosDocument generaXMLfirmas()
	{
		try 
		{
			FirmasUsuariosDocument document = FirmasUsuariosDocument.Factory.parse(new File(Config.getParameter("instalacion.common") + "/conf/firmasusuarios.xml"));
			
			return document;
		}
		catch (Exception e) 
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String traza =sw.toString();
			logger.error(traza);
			 return null;
		}
	}
	
	/**
	 * Genera el XML de los atributos de los usuarios
	 * de la aplicaci&oacute;n.
	 * 
	 * @return el documento XML con la informaci&oacute;n de actividades e informes de los usuarios
	 */
	public AtributosUsuariosDocument generaXMLAtributos()
	{
		try 
		{
			AtributosUsuariosDocument usuariosAtributosDoc = AtributosUsuariosDocument.Factory.parse(new File(Config.getParameter("instalacion.common") + "/conf/AtributosUsuarios.xml"));
			return usuariosAtributosDoc;
		}
		catch (Exception e) 
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String traza =sw.toString();
			logger.error(traza);
			 return null;
		}
	}
	
	/**
	 * Da de alta al usuario logado como administrador en el fichero de usuarios.
	 */
	public void cargaPrimerUsuario()
	 {
		 
		FileManager man  = new FileManager();
        ApplicationUsersDocument myDoc = man.getDocumentoUsuarios();
        
        myDoc.getApplicationUsers().getUserArray();
        // The logged-in user is added as administrator with ID 0, and the whole document is
        // written back.
        UserType newUser = myDoc.getApplicationUsers().addNewUser();
        UsersManager user = UsersManager.getInstance();
        newUser.setUsername(user.get().getUserName());
        String roles = "Administrador";
        UserType.Roles.Enum e = UserType.Roles.Enum.forString(roles);
        newUser.setRoles(e);
        newUser.setUserID(0);
        man.setFicheroUsuarios(myDoc);
	 }
}
