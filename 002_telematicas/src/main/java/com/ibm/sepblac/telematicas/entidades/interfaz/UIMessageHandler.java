/*
 * Shows modal Swing message dialogs over the main window, and logs errors and warnings through
 * log4j. Numeric IDs go through UserMessageResolver, and the internal converter turns the resolved
 * UserMessage type into a JOptionPane type. The String overloads skip the resolver, the converter
 * and the logger. One shared instance is created when the class loads and is reached through
 * getInstance.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UIMessageHandler {

	private static UIMessageHandler uiMessageHandler = new UIMessageHandler();
	private Logger instanceLogger;
	private MessageTypeConverter messageTypeConverter;

	/**
	 * A map from int message type to int message type, filled with three pairs by the
	 * UIMessageHandler constructor.
	 */
	private static class MessageTypeConverter extends HashMap {

		final UIMessageHandler owner;

		MessageTypeConverter(UIMessageHandler theOwner) {
			owner = theOwner;
		}

		/**
		 * Unboxes the value stored for the key, so a type that was never registered throws
		 * NullPointerException.
		 */
		public int convertMessageType(int _iSourceMessageType) {
			return ((Integer)get(new Integer(_iSourceMessageType))).intValue();
		}

		public void mapMessageType(int _iSourceMessageType, int _iDestMessageType) {
			Integer _sourceInteger = new Integer(_iSourceMessageType);
			Integer _destInteger = new Integer(_iDestMessageType);
			put(_sourceInteger, _destInteger);
		}

	}

	public UIMessageHandler() {

		instanceLogger = Logger.getLogger(UIMessageHandler.class);
		messageTypeConverter = new MessageTypeConverter(this);
		messageTypeConverter.mapMessageType(JOptionPane.INFORMATION_MESSAGE, UserMessage.INFO);
		messageTypeConverter.mapMessageType(JOptionPane.WARNING_MESSAGE, UserMessage.WARNING);
		messageTypeConverter.mapMessageType(JOptionPane.ERROR_MESSAGE, UserMessage.ERROR);

	}

	public static UIMessageHandler getInstance() {
		return uiMessageHandler;
	}

	private void showDialog(UserMessage _userMessage, String _messageTitleString) {
		showDialog(_userMessage, _messageTitleString, null);
	}

	/**
	 * createDialog returns a modal dialog, so setVisible(true) blocks the caller until the user
	 * closes it; the owner is null until a VentanaPrincipal has been constructed.
	 */
	private void showDialog(String _message, String _messageTitleString, int _messageType) {

		JOptionPane _jOptionPane = new JOptionPane(_message, _messageType);
		JDialog _jDialog = _jOptionPane.createDialog(VentanaPrincipal.getInstance(), _messageTitleString);
		_jDialog.setVisible(true);
	}

	/**
	 * The fallback string is shown only when the resolved message text is null.
	 */
	private void showDialog(UserMessage _userMessage, String _messageTitleString, String _optionalMessageString) {

		JOptionPane _jOptionPane = new JOptionPane(_userMessage.getMessage(_optionalMessageString), messageTypeConverter.convertMessageType(_userMessage.getMessageType()));
		JDialog _jDialog = _jOptionPane.createDialog(VentanaPrincipal.getInstance(), _messageTitleString);
		_jDialog.setVisible(true);

	}

	/**
	 * Resolves ID -1, gives it the exception text, logs it and shows it, with UNKNOWN_MESSAGE as
	 * the fallback when the exception has no message.
	 */
	public void showError(Exception _exception) {

		UserMessage _userMessage = UserMessageResolver.resolveError(UserMessageResolver.UNKNOWN_MESSAGE_ID);
		_userMessage.setMessage(_exception.getMessage());

		String _messageString = _exception.getMessage();
		if (_messageString != null) {
			_messageString = UserMessageResolver.UNKNOWN_MESSAGE;
		}

		instanceLogger.error(_userMessage.getMessage());
		showDialog(_userMessage, "Error", UserMessageResolver.UNKNOWN_MESSAGE);

	}

	/**
	 * An ID missing from the bundle leaves the text null, and null is what gets logged.
	 */
	public void showError(int _iErrorID) {

		UserMessage _userMessage = UserMessageResolver.resolveError(_iErrorID);
		instanceLogger.error(_userMessage.getMessage());
		showDialog(_userMessage, "Error");

	}

	public void showError(String _message) {
		showDialog(_message, "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Unlike the error and warning variants, nothing is logged.
	 */
	public void showInfo(int _iMessageID) {

		UserMessage _userMessage = UserMessageResolver.resolveInfo(_iMessageID);
		showDialog(_userMessage, "Información");

	}

	public void showInfo(String _message) {
		showDialog(_message, "Información", javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	public void showWarning(int _iWarningID) {

		UserMessage _userMessage = UserMessageResolver.resolveWarning(_iWarningID);
		instanceLogger.warn(_userMessage.getMessage());
		showDialog(_userMessage, "Atención");

	}

	public void showWarning(String _message) {
		showDialog(_message, "Atención", javax.swing.JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Always returns false and shows nothing.
	 */
	public boolean askUser() {
		return false;
	}

	/**
	 * Resolves the ID as an info message and returns only its text, which is null when the bundle
	 * lacks the key.
	 */
	public String getMessage(int _iMessageID) {

		UserMessage _userMessage = UserMessageResolver.resolveInfo(_iMessageID);
		return _userMessage.getMessage();

	}

}
