/*
 * Shows a 600 by 70 pixel message window at screen position 100,100 holding one read-only, bold,
 * 20-point text field that tells the user a certificate is being generated. Only the no-argument
 * constructor builds and shows this content; the other constructors leave the frame empty.
 * setTexto replaces the message and repaints, and acabar disposes the window.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelAvisos extends JFrame{

	
	JPanel pn=new JPanel();
	JTextField lb=new JTextField();
	
	
	
	public PanelAvisos() throws HeadlessException {
	
		super();
		
		
		this.creaInterfaz();
	}

	public PanelAvisos(GraphicsConfiguration gc) {
		super(gc);
	
	}

	public PanelAvisos(String title) throws HeadlessException {
		super(title);
		
		
	}

	public PanelAvisos(String title, GraphicsConfiguration gc) {
		super(title, gc);
		
		
	}
	


	
	private void creaInterfaz(){
		


			lb.setEditable(false);
			// Keeps the field's current font family and changes only its style and size.
			lb.setFont(new Font(lb.getFont().getName(),Font.BOLD,20));
			lb.setText("Se está generando un certificado, espere por favor");
			pn.setBorder(BorderFactory.createEtchedBorder());
			lb.setBorder(BorderFactory.createEtchedBorder());
			pn.setSize(600,70);
			pn.add(lb);
			this.setSize(600,70);
			this.setLocation(100, 100);
			this.getContentPane().add(pn);
			this.setVisible(true);
	}
	
	public void setTexto(String texto){
	
			lb.setText(texto);
			this.repaint();
	}
	public void acabar(){
		this.dispose();
	}

}
