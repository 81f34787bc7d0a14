/*
 * A fixed 200x100 dialog owned by the main window, centred on the default screen, with an empty
 * row above a text field. It ignores the close button, so the code that shows it must also hide or
 * dispose of it.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WaitJDialog extends JDialog {

	private static final int WINDOW_HEIGHT = 100;
	private static final int WINDOW_WIDTH = 200;

	private JTextField messageJTextField = new JTextField();

	public WaitJDialog(String _titleString) {

		super(VentanaPrincipal.getInstance());

		GraphicsEnvironment _graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice _graphicsDevice = _graphicsEnvironment.getDefaultScreenDevice();
		DisplayMode _displayMode = _graphicsDevice.getDisplayMode();

		// The dialog is centred on the default screen's display mode; for example, 1280x1024 gives
		// top (1024-100)/2 = 462 and left (1280-200)/2 = 540.
		int _iTop = (_displayMode.getHeight() - WINDOW_HEIGHT) / 2;
		int _iLeft = (_displayMode.getWidth() - WINDOW_WIDTH) / 2;

		setSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
		setLocation(new Point(_iLeft, _iTop));
		setTitle(_titleString);

		getContentPane().setLayout(new GridLayout(2, 1));
		getContentPane().add(new JPanel());
		getContentPane().add(messageJTextField);

		setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);

	}

	/**
	 * Writes the text into the dialog title; the text field is left unchanged.
	 */
	public void setMessage(String _messageString) {
		setTitle(_messageString);
	}

}
