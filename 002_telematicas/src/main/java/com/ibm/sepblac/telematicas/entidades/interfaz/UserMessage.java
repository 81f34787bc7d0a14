/*
 * A message text with its type (ERROR 0, WARNING 1, INFO 2, INFO by default), plus a title that no
 * shown code sets.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

/**
 * 
 * Interface con el usuario
 * 
 */

public class UserMessage {

	public static int ERROR = 0;
	public static int WARNING = 1;
	public static int INFO = 2;

	private int iMessageType = INFO;
	private String messageString;
	private String titleString;

	public UserMessage() {
	}

	public void setMessageType(int _iMessageType) {
		iMessageType = _iMessageType;
	}

	public int getMessageType() {
		return iMessageType;
	}

	public void setMessage(String _messageString) {
		messageString = _messageString;
	}

	public String getMessage() {
		return messageString;
	}

	/**
	 * Returns the fallback only when no text is set; an empty string is still returned as is.
	 */
	public String getMessage(String _optionalMessage) {
		if (getMessage() == null) {
			return _optionalMessage;
		}
		return getMessage();
	}

	public String getTitle() {
		return titleString;
	}

}
