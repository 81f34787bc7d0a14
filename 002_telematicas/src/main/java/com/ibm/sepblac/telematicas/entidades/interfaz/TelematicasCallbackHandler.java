/*
 * Handles login callbacks by building one dialog row per name or password callback, each a label
 * plus an input field. It shows the rows in a modal OK/Cancel dialog and ends the process on
 * anything but OK. After OK, each field copies its input into its callback in the order the
 * callbacks came. A name is checked against the users document and is replaced by an empty string
 * when it fails.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.util.ArrayList;
import java.util.Iterator;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import noNamespace.ApplicationUsersDocument;

public class TelematicasCallbackHandler implements CallbackHandler {

	/**
	 * When set, these texts replace the callbacks' prompts as the row labels.
	 */
	private String textUser = null;
	private String textPassword = null;
	private ApplicationUsersDocument usuariosDocument = null;
	
	public TelematicasCallbackHandler(ApplicationUsersDocument usuariosDocument) {
		this.usuariosDocument = usuariosDocument;
	}
	
	public void handle(Callback[] callbacks)
	throws UnsupportedCallbackException
	{
		ArrayList rows = new ArrayList(3);
		ArrayList actions = new ArrayList(2);


		// An unsupported callback throws here, before any dialog is shown, so no callback is
		// filled.
		for (int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof NameCallback) {
				NameCallback nc = (NameCallback)callbacks[i];
				JLabel label = null;
				if (textUser != null) {
					label = new JLabel(textUser);

				} else {
					label = new JLabel(nc.getPrompt());
				}
				JTextFieldExtends textField = new JTextFieldExtends(this,nc);

				String defaultName = nc.getDefaultName();
				if (defaultName != null) {
					textField.setText(defaultName);
				}
				Box nameRow = Box.createHorizontalBox();
				nameRow.add(label);
				nameRow.add(textField);
				rows.add(nameRow);
				actions.add(textField);
			} else if (callbacks[i] instanceof PasswordCallback) {
				PasswordCallback pc = (PasswordCallback)callbacks[i];
				JLabel passwordLabel = null;
				if (textPassword != null) {
					passwordLabel = new JLabel(textPassword);
				} else {
					passwordLabel = new JLabel(pc.getPrompt());
				}
				JLabel label = new JLabel(pc.getPrompt());
				
				JPasswordFieldExtends passwordField = new JPasswordFieldExtends(this,pc);
				// The '*' echo character is only set when the callback asks for echo off.
				if (!pc.isEchoOn()) {
					passwordField.setEchoChar('*');
				}

				Box passwordRow = Box.createHorizontalBox();
				passwordRow.add(passwordLabel);
				passwordRow.add(passwordField);
				rows.add(passwordRow);
				actions.add(passwordField);
			} else {
				throw new UnsupportedCallbackException(
						callbacks[i], "Unrecognized Callback");
			}
		}

		// The array of row boxes is the dialog's message, so the rows appear stacked.
		int option = JOptionPane.showOptionDialog(null,
			rows.toArray(), "Confirmation",
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.QUESTION_MESSAGE,
			null, null, null);
		if (option == JOptionPane.OK_OPTION) {

		} else {
			// Cancel or closing the dialog ends the JVM with status 0 and does not fill the
			// callbacks.
			System.exit(0);
		}
		
		// The actions list holds the fields in callback order, so each callback is filled by the
		// field built for it.
		for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
			System.out.println(iterator);
			Action action = (Action) iterator.next();
			action.perform();
		}
	}

	private interface Action {
		public void perform();
	}

	private static class JTextFieldExtends extends JTextField implements Action {

		private NameCallback nc = null;
		/**
		 * Gives perform access to the handler's users document.
		 */
		final TelematicasCallbackHandler owner;

		JTextFieldExtends(TelematicasCallbackHandler handler, NameCallback nc) {
			super();
			owner = handler;
			this.nc = nc;
		}

		/**
		 * An exception from the check is only printed, which leaves the callback's name unset
		 * rather than empty.
		 */
		public void perform() {
			try {
				CargaUsuarios uno = new CargaUsuarios();
				if(uno.validaUsuario(owner.usuariosDocument,this.getText()))
					nc.setName(this.getText());
				else
					nc.setName("");
			} catch (Exception e) {
				// TODO -- llevar esto al log
				e.printStackTrace();
			}
		}
	}

	private static class JPasswordFieldExtends extends JPasswordField implements Action {
		
		private PasswordCallback pc = null;
		final TelematicasCallbackHandler owner;
		
		JPasswordFieldExtends(TelematicasCallbackHandler handler,PasswordCallback pc) {
			super();
			owner = handler;
			this.pc = pc;
		}

		public void perform() {
			// Copies the typed characters straight into the callback.
			pc.setPassword(this.getPassword());
			
			String temp = new String(pc.getPassword());
		}
	}

	/* Getters */
	public String getTextPassword() {
		return textPassword;
	}

	public String getTextUser() {
		return textUser;
	}

	/* Setters */
	public void setTextPassword(String password) {
		this.textPassword = password;
	}

	public void setTextUser(String user) {
		this.textUser = user;
	}
}
