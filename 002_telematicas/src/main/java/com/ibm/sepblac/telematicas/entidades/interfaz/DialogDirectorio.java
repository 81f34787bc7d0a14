/*
 * Builds a small modal dialog owned by the VentanaPrincipal instance. It lays out, in a row, a
 * "Comunicacion" label, a 20-column text field, an Aceptar button and an initially empty message
 * label. Pressing Enter in the text field only moves focus to the button. No action is attached to
 * the button here; callers reach the button and the message label through the getters. The text
 * field is kept only in a local variable, so no method here returns its text.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogDirectorio extends JDialog {

	private JButton boton = null;
	private JLabel mensaje = null;
	
	public DialogDirectorio() {
		super(VentanaPrincipal.getInstance());
		initialize();
	}
	
	private void initialize() {
		
		this.setSize(400,85);
		this.setLocation(100,100);
		this.setContentPane(new JPanel());
		boton = new JButton("Aceptar");
		JLabel etiqueta = new JLabel("Comunicacion: ");
		final JTextField textField = new JTextField(20);
		mensaje = new JLabel();
		
		textField.addActionListener(
			    
			    new ActionListener() {
			        public void actionPerformed(ActionEvent _actionEvent) {
			        	boton.requestFocus();
			        }
			    });
		
		this.getContentPane().setLayout(new FlowLayout());
		this.getContentPane().add(etiqueta);
		this.getContentPane().add(textField);
		this.getContentPane().add(boton);
		this.getContentPane().add(mensaje);
		this.setModal(true);
	}

	public JButton getBoton() {
		return boton;
	}

	/**
	 * Replacing this field does not swap the button already added to the content pane.
	 */
	public void setBoton(JButton boton) {
		this.boton = boton;
	}

	public JLabel getMensaje() {
		return mensaje;
	}

	public void setMensaje(JLabel mensaje) {
		this.mensaje = mensaje;
	}

}
