/*
 * Reads a communication name from the dialog's text field and asks GeneradorDirectorios to create
 * a directory for it under the communication type given at construction. A rejected name keeps the
 * dialog open with a message, and an accepted one closes it. The resulting directory, and whether
 * a name was submitted, stay in fields for reading through getDirectorio and wasPressed.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.entidades.directorios.GeneradorDirectorios;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/** 
 *BotonDirectorioAdapter es el adaptador que se encarga de procesar el evento que ocurre al pulsar el 
 *botón "Aceptar", el cual se corresponde con el nombre de la nueva comunicación que desea darse de alta.
 */
public class BotonDirectorioAdapter implements ActionListener {
	
	private static Logger logger = Logger.getLogger(MenuCrearFormularioActionListener.class);
	
	private String directorio = null;
	private int tipoComunicacion = 0;
	private boolean bPressed = false;
	
	public BotonDirectorioAdapter(final int tipoComunicacion) {
		this.tipoComunicacion = tipoComunicacion;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			JButton boton = (JButton)e.getSource();
			JPanel panel = (JPanel)boton.getParent();
			// The panel layout is fixed: the text field is child 1 and the message label is child
			// 3.
			JTextField textField = (JTextField)panel.getComponent(1);
			
			// An empty field does nothing and leaves bPressed false.
			if(textField.getText() != null && !textField.getText().equals("")) {
				String nombreDirectorio = textField.getText();
				directorio = GeneradorDirectorios.generarDirectorio(tipoComunicacion, nombreDirectorio);
				// A null result means the name already exists; directorio then stays null and the
				// dialog stays open.
				if(directorio == null) {
					JLabel mensaje =(JLabel)panel.getComponent(3);
					mensaje.setText("El nombre de la comunicacion introducida ya existe. Introduzca otro nombre.");
					panel.repaint();
				}
				else
					panel.getRootPane().getParent().setVisible(false);
				// This is set after any non-empty submission, including a rejected one.
				bPressed = true;
			}
		} catch(Exception ex) {
			logger.error(InterfazUtils.getStackTrace(ex));
		}
	}

	public String getDirectorio() {
		return directorio;
	}

	public void setDirectorio(final String directorio) {
		this.directorio = directorio;
	}

	public int getTipoComunicacion() {
		return tipoComunicacion;
	}

	public void setTipoComunicacion(final int tipoComunicacion) {
		this.tipoComunicacion = tipoComunicacion;
	}
	
	public boolean wasPressed() {
		return bPressed;
	} 
	
}
