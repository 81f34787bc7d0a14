/*
 * Checks a user name against the users of an application users document. On the first match it
 * stores that name and its roles text in the shared UsersManager instance. A match needs equal,
 * non-null usernames; no match returns false and leaves UsersManager unchanged, and any exception
 * is rethrown.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.UsersManager;

import noNamespace.ApplicationUsersDocument;
import noNamespace.ApplicationUsersDocument.ApplicationUsers;
import noNamespace.UserType;

public class LoginManejador {
	public LoginManejador() {
	}

	public static void  setUserConfig(String user,String role){
			
		UsersManager usersManager = UsersManager.getInstance();
		usersManager.get().setUserName(user);
		usersManager.get().setUserRoles(role);
	}


	public static boolean validaUsuario(ApplicationUsersDocument document, String nombreUsuario) throws Exception {
		
		boolean usuarioValido = false;
		
		try {
			
			ApplicationUsers usuarios = document.getApplicationUsers();
			UserType[] arrayUsuarios = usuarios.getUserArray();
			
			// The flag ends the loop at the first match.
			for(int i=0; i<arrayUsuarios.length && !usuarioValido; i++) {
				if(arrayUsuarios[i].getUsername() != null &&
					arrayUsuarios[i].getUsername().equals(nombreUsuario)){
					
					usuarioValido = true;					
					
					System.out.println("Usuario validado ");
					
					setUserConfig(arrayUsuarios[i].getUsername(),
						      arrayUsuarios[i].getRoles ().toString ());
				}
			}
			
		} catch(Exception e) {
			
			throw e;
		}
		
		return usuarioValido;
	}

}
