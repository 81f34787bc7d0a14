/*
 * Builds UserMessage objects by looking numeric IDs up as keys in the def_mensajes resource
 * bundle.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 
 * Interface con el usuario
 * 
 */

public class UserMessageResolver {

	public static final int UNKNOWN_MESSAGE_ID = -1;
	public static final String UNKNOWN_MESSAGE = "Error interno de la aplicación.";
	public static final String MESSAGES_FILE = "def_mensajes";
	private static ResourceBundle messagesResourceBundle;

	public static UserMessage resolveError(int _iID) {
		return resolve(_iID, UserMessage.ERROR);
	}

	public static UserMessage resolveWarning(int _iID) {
		return resolve(_iID, UserMessage.WARNING);
	}

	public static UserMessage resolveInfo(int _iID) {
		return resolve(_iID, UserMessage.INFO);
	}

	/**
	 * The bundle is loaded on the first call and then reused. The key is the decimal text of the
	 * ID, so 15 reads key "15" and -1 reads "-1".
	 */
	private static UserMessage resolve(int _iID, int _iType) {

		if (messagesResourceBundle == null) {
			messagesResourceBundle = ResourceBundle.getBundle(MESSAGES_FILE);
		}

		String _messageString = "";

		try {
			_messageString = messagesResourceBundle.getString(Integer.toString(_iID));
		} catch (MissingResourceException _missingResourceException) {
			// A missing key leaves the text null, so UIMessageHandler's fallback string is shown
			// instead.
			_messageString = null;
		} // The user will then show the DEFAULT MESSAGE

		UserMessage _userMessage = new UserMessage();
		_userMessage.setMessage(_messageString);
		_userMessage.setMessageType(_iType);

		return _userMessage;

	}

}
