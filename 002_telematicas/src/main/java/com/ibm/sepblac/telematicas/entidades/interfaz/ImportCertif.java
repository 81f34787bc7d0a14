/*
 * Panel that shows the alias and start date of the current certificate obtained from
 * SecurityManager, plus a button that lets the user pick a file and import it as a certificate.
 * The no-argument constructor builds the contents. The layout/double-buffer constructor only
 * passes its arguments to JPanel and adds no components.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.seguridad.managers.DuplicateCertificateSecurityException;

import es.sepblac.tais.Cert;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class ImportCertif extends JPanel
{
	public ImportCertif(LayoutManager layout, boolean isDoubleBuffered)
	{
		super(layout, isDoubleBuffered);
	}


	private void generaLayout()
	{
		JLabel etiqueta = new JLabel("Certificado");
		etiqueta.setFont(new Font(getFont().getName(),Font.BOLD,11));
		JPanel panelsuperior = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelsuperior.add(etiqueta);
		
		// If the lookup throws, the stack trace is printed and both values stay empty strings, so
		// the panel still renders with blank fields.
		Cert cc;
		String  aliasS = "";
		String fechaF = "";
		try{
			com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager sm = new  com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager();
			cc = sm.getCurrentCert("G11111119", "CTL");
			aliasS = cc.getAlias();
			fechaF = cc.getFinival();
		}catch(Exception e){
			e.printStackTrace();
		}

		JPanel panelmedio1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JPanel panelmedio2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JPanel panelabajo = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel contienepanelmedio = new JPanel(new GridLayout(2,1));
		JLabel alias = new JLabel("Alias Último Cert.");
		JLabel fecha = new JLabel("Fecha Último Cert.");
		JTextField aliastext = new JTextField(20);
		JTextField fechatext = new JTextField(20);
		// Both fields are display-only; they show the values read once when the panel is built and
		// are not refreshed after an import.
		aliastext.setEditable(false);
		fechatext.setEditable(false);
		aliastext.setText(aliasS);
		fechatext.setText(fechaF);
		panelmedio1.add(alias);
		panelmedio1.add(aliastext);
		panelmedio2.add(fecha);
		panelmedio2.add(fechatext);
		contienepanelmedio.add(panelmedio1);
		contienepanelmedio.add(panelmedio2);
		JButton boton = new JButton("Carga Certificado");
		panelabajo.add(boton);
		
	
		
		this.setLayout(new BorderLayout());
		this.add(panelsuperior, BorderLayout.NORTH);
		this.add(contienepanelmedio, BorderLayout.CENTER);
		this.add(panelabajo, BorderLayout.SOUTH);
		this.setBorder(BorderFactory.createEtchedBorder());	

		// The listener is attached last, once the button is already placed in the south panel.
		manejoEventos(boton);		
	
	}
	
	/**
	 * The listener acts only when the event source is the given button.
	 */
	public void manejoEventos(JButton boton)
	{
		ActionListener al = new ActionListener(){
			public void actionPerformed (ActionEvent evento)
			{
				Object obj = evento.getSource();
				if(obj == boton){	
					try{
		        		cargarCert();                		
	        	}catch	(Exception e ) {
	        		 
	            
	        	}                		
				}
			}
		};
		boton.addActionListener(al);
	}
	
	/**
	 * Does nothing unless the user confirms a file; cancelling or closing the chooser returns
	 * without importing.
	 */
	public final void cargarCert() throws IOException
	{
		JFileChooser chooser = new JFileChooser();

		// abrir dialogo de seleccion de archivo
		int returnVal = chooser.showOpenDialog(this);

		if(returnVal == JFileChooser.APPROVE_OPTION) 
		{
			File fc = chooser.getSelectedFile();
			String nombre = chooser.getName();
			// The absolute path of the chosen file is what is passed to the import.
			String ruta = fc.getAbsolutePath();
			System.out.println(ruta);

			
			com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager mng = new com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager();
			// Success shows the imported-certificate notice. A duplicate shows an error built from
			// that exception. Any other failure logs the full stack trace through InterfazUtils
			// and shows the generic import error.
			try{	            			                
					//TODO: hay que obtener el CIF de la entidad actual
					mng.importCertificate("G11111119", ruta);
					UIMessageHandler.getInstance().showInfo(MensajesConstants.INFO_CERT_IMPORTADO);		            						      					            			
			}
			catch (DuplicateCertificateSecurityException duplicate)
			{
				UIMessageHandler.getInstance().showError(duplicate);
			}
			catch (Exception e)
			{
				Logger.getLogger(ImportCertif.class).error(InterfazUtils.getStackTrace(e));
				UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_IMPORTACION_CERT);
			}	
			
			
		}
	}
	/**
	 * Building this way lays out the whole panel and reads the current certificate at construction
	 * time.
	 */
	public ImportCertif()
	{
		generaLayout();
	}
}
