/*
 * Lets the user view and change the mail size stored in conf/mailSize.xml under the
 * "instalacion.common" directory, showing the stored value in a text field beside a Kb label and a
 * Configurar button. Each read parses that file again through SizeDoc. Each accepted change is
 * saved to the file and then copied into the object UsersManager returns, so after a successful
 * save the field, the file and UsersManager all hold the same number.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.Config;
import com.ibm.sepblac.telematicas.common.UsersManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import noNamespace.MailSizeDocument;

import org.apache.log4j.Logger;

/**
 * Clase dedicada a la configuración del tamaño de los correos electronicos
 * */
public class SetMailSize extends JPanel {

	static Logger logger = Logger.getLogger (SetMailSize.class);
	
	/**
	 * The button handler checks this upper bound with a strict greater-than, so 15360 is accepted
	 * and 15361 is refused.
	 */
	static long MAX_MAIL_SIZE = 15360;
	
	/**
	 * constructor por defecto
	 *
	 */
	public SetMailSize() {
		super();
		
		this.initialize();
	}
	
	private void initialize(){
		
		this.creaInterfaz();
	}
	
	private void creaInterfaz(){
		
	    this.setLayout(new BorderLayout()); 
	    
	    JLabel gmail=new JLabel("Tama\u00f1o de Correo"); 
	    gmail.setFont(new Font(this.getFont().getName(),Font.BOLD,11));
	    JTextField texto=new JTextField(7); 
	    // A stored size of zero or less leaves the field blank and UsersManager unchanged. This
	    // includes the 0 that getSizeMail returns when the file cannot be read.
	    if(this.getSizeMail() <= 0){
	    	
	    }
	    else{
	    	UsersManager usersManager = UsersManager.getInstance(); 
	    	// Each getSizeMail call parses the XML file again.
	    	usersManager.get().setSizeMail(this.getSizeMail());
		    texto.setText(Long.toString(usersManager.get().getSizeMail())) ;
		    
	    }
	    JButton boton = new JButton("Configurar");
	    JLabel kb = new JLabel("Kb");
	    
	    JPanel panel = new JPanel(new BorderLayout());
	    panel.setMaximumSize(new Dimension (5,5));
	    panel.setMinimumSize(new Dimension (5,5));
	    panel.setPreferredSize(new Dimension (5,5));
	    JPanel panelsuperior = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    panelsuperior.add(gmail,BorderLayout.WEST);
	    this.add(panelsuperior, BorderLayout.NORTH);
	    
	    JPanel panelcentro = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    JPanel panelinferior = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    
	    // añadir al panel	
		
		panelcentro.add(texto);
		panelcentro.add(kb);
		this.add(panelcentro,BorderLayout.CENTER);
		
		panelinferior.add(boton);
		this.add(panelinferior,BorderLayout.SOUTH);
		this.setBorder(BorderFactory.createEtchedBorder());

		
		// manejo de eventos
		
		this.manejoEventos(boton,texto);
	}
	
	/**
	 * Metodo dedicado a la gestión de eventos de la clase
	 * @param boton
	 * @param texto
	 * */
	
	private void manejoEventos(JButton boton, final JTextField texto){

		ActionListener al = new ActionListener(){
			
			public void actionPerformed(ActionEvent evento){
				
				String sizeString = texto.getText();
				
				try{
					
				// Text that is not a whole number makes parseLong throw, and the catch below logs
				// it without saving anything. Values of zero or below are not refused here and go
				// on to setSize.
				long textoLong = Long.parseLong(sizeString);
				if(textoLong > MAX_MAIL_SIZE){
					UsersManager  usersManager = UsersManager.getInstance();
					UIMessageHandler.getInstance()
							.showInfo("El tama\u00f1o m\u00e1ximo es: "
									+MAX_MAIL_SIZE);
					// After a refused value such as 20000, the field is reset to the size
					// UsersManager currently holds instead of keeping what was typed.
					texto.setText(Long.toString(usersManager.get().getSizeMail()));
				}
				else
					setSize(textoLong);
				}
				catch(Exception e){
					// The full stack trace is written into a string so that it reaches the log as
					// a single error entry.
					StringWriter sw = new StringWriter();
				    PrintWriter pw = new PrintWriter(sw);
				    e.printStackTrace(pw);
				    String traza = sw.toString();
				    logger.error(traza);
				}
				
			}
		};
		
		boton.addActionListener(al);
	}
	
	/**
	 * Metodo que se encarga de generar el 
	 * documento xml de la configuración.
	 * */
	
	public MailSizeDocument SizeDoc(){
		MailSizeDocument sizeDoc;
		
		// A parse failure, such as a missing or malformed file, is logged and ends in a null
		// return, which getSizeMail maps to 0.
		try {
			sizeDoc = MailSizeDocument.Factory.parse(
	                new File(Config.getParameter("instalacion.common")+"/conf/mailSize.xml"));
			
			return sizeDoc;
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
		    PrintWriter pw = new PrintWriter(sw);
		    e.printStackTrace(pw);
		    String traza = sw.toString();
		    logger.error(traza);
		}
		return null;
	}
	
	/**
	 * Metodo que configura el tamaño.
	 * @param textoLong número introducido por el usuario.
	 * */
	public void setSize(long textoLong){
		
		MailSizeDocument doc = this.SizeDoc();
		doc.setMailSize(textoLong);
		try {
			// The document is written back to the path it was read from. getSizeMail then re-reads
			// that file, so UsersManager receives the value as saved.
			doc.save(new File(Config.getParameter("instalacion.common")+"/conf/mailSize.xml"));
			UsersManager usersManager = UsersManager.getInstance(); 
			usersManager.get().setSizeMail(this.getSizeMail());
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
		    PrintWriter pw = new PrintWriter(sw);
		    e.printStackTrace(pw);
		    String traza = sw.toString();
		    logger.error(traza);
		    logger.error("no ha salvado");
		}
	}
	
	/**
	 * Metodo que obtiene el tamaño de los correos electronicos
	 * @return long que contiene el valor del tamaño, 0 si el fichero no se puede leer.
	 * */
	public long getSizeMail(){
		MailSizeDocument doc = this.SizeDoc();
		if (doc == null) return 0;
		long mailsize = doc.getMailSize();
		return mailsize;
	}
}
