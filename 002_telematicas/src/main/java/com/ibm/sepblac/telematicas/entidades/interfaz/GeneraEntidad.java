/*
 * Builds a "Nueva Entidad" window where the user types a new entity's CIF, name, acronym, province
 * and city, with the country fixed to ES and the start date set to today. The accept button checks
 * that the CIF is non-empty, is not already in column 0 of the given table and passes a
 * control-character check. If all checks pass, it adds a row to the table model, records the
 * entity through EntidadesXMLManager and closes the window; cancel only closes it. Callers
 * construct the frame and then call inicia, because the constructor adds nothing.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import es.sepblac.tais.Cert;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class GeneraEntidad extends JFrame
{
  
	/**
	 * Shared by the static CIF check and the instance methods, so validation messages and button
	 * events go to the same log.
	 */
	static Logger logger = Logger.getLogger(GeneraEntidad.class); 
  
    public GeneraEntidad()
	{
		
  	}
  
  	/**
  	 * Entry point after construction; the layout set here is set again inside creaInterfaz, which
  	 * also makes the frame visible.
  	 */
  	public void inicia(ModeloTabla_AdministracionEntidades model, JTable table)
  	{
  		this.getContentPane().setLayout(new BorderLayout());
  		creaInterfaz(model, table);
  	}
   
  	public void creaInterfaz(ModeloTabla_AdministracionEntidades model, JTable table)
  	{
		JPanel btn = new JPanel(new FlowLayout());
		// Ten rows: two empty spacer panels first, then one label-plus-field row each for CIF,
		// name, acronym, province, city and country.
		JPanel fields = new JPanel(new GridLayout(10,1));
		JPanel datos1 = new JPanel(new GridLayout(7,1));
		JPanel datos2 = new JPanel(new GridLayout(7,1));
		JPanel mamposteria1 = new JPanel();
		JPanel mamposteria10 = new JPanel();
		JPanel mamposteria11 = new JPanel();
		mamposteria1.setSize(40,40);
		JPanel mamposteria2 = new JPanel();
		mamposteria2.setSize(40,40);
		JPanel mamposteria3 = new JPanel();
		mamposteria2.setSize(40,40);
		JLabel CN = new JLabel ("CIF");
		JLabel nombreEntidad = new JLabel ("Nombre Entidad");
		JLabel nombreUnidad = new JLabel("Acrónimo");
		JLabel provincia = new JLabel ("Provincia");
		JLabel ciudad = new JLabel ("Ciudad");
		JLabel pais = new JLabel ("Pais");
		JLabel desde = new JLabel ("Fecha de Inicio de Validez");
		JTextField CNt = new JTextField(10);
		JTextField nombreEntidadt = new JTextField(20);
		JTextField nombreUnidadt= new JTextField(20);
		JTextField provinciat = new JTextField(20);
		JTextField ciudadt = new JTextField(20);
		// Country is fixed to "ES" and read-only, so every entity created from this window gets
		// that value.
		JTextField paist = new JTextField(5);
		paist.setEditable(false);
		paist.setMaximumSize(new Dimension(5,1));
		paist.setText("ES");
		paist.setPreferredSize(new Dimension(5,1));
		// The start date is read-only and taken when the window opens; comportamientoGenera
		// refreshes it on accept, so the saved date is the moment of acceptance.
		FechaCertificados fechac = new FechaCertificados();
		String fecha = fechac.obtieneFechaActual();
		JTextField desdet = new JTextField(fecha);
		desdet.setEditable(false);
		fields.add(mamposteria10);
		fields.add(mamposteria11);
		JPanel panelCN = new JPanel(new GridLayout(1,2));
		CN.setHorizontalAlignment(SwingConstants.LEFT);
		CNt.setHorizontalAlignment(SwingConstants.LEFT);
		panelCN.add(CN);
		panelCN.add(CNt);
		fields.add(panelCN);
		JPanel ne = new JPanel(new GridLayout(1,2));
		nombreEntidad.setHorizontalAlignment(SwingConstants.LEFT);
		nombreEntidadt.setHorizontalAlignment(SwingConstants.LEFT);
		ne.add(nombreEntidad);
		ne.add(nombreEntidadt);
		fields.add(ne);
		JPanel nu = new JPanel(new GridLayout(1,2));
		nombreUnidad.setHorizontalAlignment(SwingConstants.LEFT);
		nombreUnidadt.setHorizontalAlignment(SwingConstants.LEFT);
		nu.add(nombreUnidad);
		nu.add(nombreUnidadt);
		fields.add(nu);
		JPanel pr = new JPanel(new GridLayout(1,2));
		provinciat.setHorizontalAlignment(SwingConstants.LEFT);
		pr.add(provincia);
		pr.add(provinciat);
		fields.add(pr);
		JPanel cd = new JPanel(new GridLayout(1,2));
		cd.add(ciudad);
		cd.add(ciudadt);
		fields.add(cd);
		JPanel ps = new JPanel(new GridLayout(1,2));
		ps.add(pais);
		ps.add(paist);
		fields.add(ps);
		JPanel fd = new JPanel(new GridLayout(1,2));
		fd.add(desde);
		fd.add(desdet);
		fields.setBorder(BorderFactory.createEtchedBorder());
		JButton boton = new JButton("ACEPTAR");
		JButton boton2 = new JButton("CANCELAR");
		btn.add(boton);
		btn.add(boton2);
		// Both buttons are wired before the frame is shown, so they react from the first click.
		manejoEventos(boton, boton2, CNt, nombreEntidadt, nombreUnidadt, provinciat, ciudadt, paist, desdet, model, table);
		getContentPane().setSize(375,230);
		getContentPane().setLayout(new BorderLayout());
  		getContentPane().add(fields,BorderLayout.CENTER);
		getContentPane().add(btn,BorderLayout.SOUTH);
		// Empty panels on the west, east and north sides leave margins around the field grid.
		getContentPane().add(mamposteria1,BorderLayout.WEST);
		getContentPane().add(mamposteria2,BorderLayout.EAST);
		getContentPane().add(mamposteria3,BorderLayout.NORTH);
		setSize(new Dimension(400,240));
		setTitle("Nueva Entidad");
		show();
	}
  	
  	/**
  	 * One listener serves both buttons and chooses the action by comparing the event source by
  	 * reference with each button.
  	 */
  	public void manejoEventos(JButton botonA, JButton botonB, JTextField CNt, JTextField nombreEntidadt, JTextField nombreUnidadt, JTextField provinciat, JTextField ciudadt, JTextField paist, JTextField desdet, ModeloTabla_AdministracionEntidades model, JTable table)
	{	
		ActionListener al = new ActionListener(){
			public void actionPerformed (ActionEvent evento)
			{
				Object obj = evento.getSource();
				if (obj == botonA) 
				{
					// The log line follows the attempt, so it is written whether or not the entity
					// was accepted.
					comportamientoGenera(CNt, nombreEntidadt, nombreUnidadt, provinciat, ciudadt, paist, desdet, model, table);
					logger.info("Pulsado el boton que genera nueva entidad");
				}
				if (obj == botonB)
				{
					eliminate();
				}
			}
		};
		botonA.addActionListener(al);
		botonB.addActionListener(al);
	}
   					
  	/**
  	 * An empty CIF is rejected before either check runs. Both checks then use the upper-cased CIF,
  	 * so "b12345674" and "B12345674" count as the same entity.
  	 */
  	public void comportamientoGenera(JTextField CNt, JTextField nombreEntidadt, JTextField nombreUnidadt, JTextField provinciat, JTextField ciudadt, JTextField paist, JTextField desdet, ModeloTabla_AdministracionEntidades model, JTable table)
  	{ 
		if (CNt.getText().equals("")) {
			UIMessageHandler.getInstance().showInfo("CIF NO ES VALIDO");
		} else {
				// Both checks are evaluated before the combined test, so an entry that is both
				// repeated and malformed can show two messages.
				boolean noRepetido = compruebaCIFrepetido(CNt.getText().toUpperCase(), table);
				boolean valido = validaDocPersonaJur(CNt.getText().toUpperCase());

				if (valido && noRepetido) {
					// Table columns are CIF, name, city, province, country and an empty last cell;
					// the acronym does not appear in the table.
					Object [] dataRow = {CNt.getText().toUpperCase(),nombreEntidadt.getText(),ciudadt.getText(),provinciat.getText(),paist.getText(),""};
					model.addRow(dataRow);
					Cert newCert = Cert.Factory.newInstance();
					newCert.addNewDn();
					newCert.getDn().setCN(CNt.getText().toUpperCase());
					newCert.getDn().setOU(nombreEntidadt.getText());
					newCert.getDn().setO(nombreUnidadt.getText());
					newCert.getDn().setL(provinciat.getText());
					newCert.getDn().setST(ciudadt.getText());
					newCert.getDn().setC(paist.getText());
					FechaCertificados fechac = new FechaCertificados();
					String fecha = fechac.obtieneFechaActual();
					desdet.setText(fecha);
					System.out.println(fecha);
					newCert.setFinival(desdet.getText());
					EntidadesXMLManager addFile = new EntidadesXMLManager();
					// The entity is stored from the text fields themselves, including desdet just
					// refreshed above.
					addFile.setEntidad(CNt, nombreEntidadt, nombreUnidadt, provinciat, ciudadt, paist, desdet);
					eliminate();
				}
		}
  	}

	/**
	 * Used both by cancel and after a successful creation to close this window.
	 */
	public void eliminate()
	{
		this.dispose();
		this.setVisible(false);
		
	
	}
	
	/**
	 * Accepts a 9-character string: a leading letter, seven digits, and a final control character
	 * that may be a digit or a letter A to J. Any failure shows a message, or error 23 when a
	 * middle character is not a digit, and returns false.
	 */
	public static boolean validaDocPersonaJur( String cif ) {

		try {
			String[] digitoControl = {"A", "B", "C", "D", "E", "F", "G", "H", "I","J"};
			if( cif == null || cif.length() != 9 || !Character.isLetter( cif.charAt(0) ) ) {
				logger.info("Documento no valido");
				UIMessageHandler.getInstance().showInfo("CIF NO ES VALIDO");
				return false;
			}
			
			String cif_sin_letra_ni_digcontrol = cif.substring(1, cif.length() - 1);
			String digito_control =	cif.substring(cif.length() - 1, cif.length());
		
			int r1 = 0;
			int r2 = 0;
			int[] digitos = new int[(cif.length() - 2)];
			
			// A non-digit here throws NumberFormatException, which the first catch handles.
			for (int i = 0; i < digitos.length; i++) {
				digitos[i] = Integer.parseInt(cif_sin_letra_ni_digcontrol.substring(i, i+1));
			}

			// Digits at even positions are doubled and, when above 9, replaced by the sum of their
			// two digits; digits at odd positions are added unchanged. Example: middle digits
			// 1234567 give r1 = 2+4+6 = 12 and r2 = 2+6+(1+0)+(1+4) = 14.
			for( int i = 0; i < cif_sin_letra_ni_digcontrol.length(); i++ ) {			
				
				if(( i  % 2 ) != 0 ) { // indices impares: 1, 3, 5, etc.
					r1 += digitos[i];
				}			
				
				else { // indices pares: 0, 2, 4, etc.
					int num_mult = ( digitos[i])* 2;
					if( num_mult > 9 ) {
						String num = num_mult+"";
						int num1 = Integer.parseInt(num.substring(0,1));
						int num2 = Integer.parseInt(num.substring(1,2));
						num_mult = (num1 + num2);			
					}
					r2 += num_mult;
				}
			} 

			int r = r1 + r2;
			// Continuing the example, r = 26 and digcon = 10 - 6 = 4; when r is a multiple of 10,
			// digcon is 10.
			int digcon = (10 - (r % 10));
			
			// Si el caracter de control es un digito, se compara con el digito calculado
			if ( Character.isDigit( digito_control.charAt(0) ) ) {
				// A digit control maps 10 to 0, so the example accepts "B12345674".
				if( digcon == 10 ) digcon = 0;
				
				if( digcon == Integer.parseInt( digito_control ) ) {
					logger.info("Documento valido");
					return true;
				} else {
					logger.info("Documento no valido");
					UIMessageHandler.getInstance().showInfo("CIF NO ES VALIDO");
					return false;
				}
				
			}
			// Si el caracter de control es una letra, se compara con la letra correspondiente
			else {
				// A letter control maps 1..10 to A..J, ignoring case, so digcon 4 accepts
				// "B1234567D" and digcon 10 expects "J".
				if( digito_control.equalsIgnoreCase( digitoControl[digcon-1] ) ) {
					logger.info("Documento valido");
					return true;
				} else {
					logger.info("Documento no valido");
					UIMessageHandler.getInstance().showInfo("CIF NO ES VALIDO");
					return false;
				}
				
			}

		} catch (NumberFormatException nfe) {
			UIMessageHandler.getInstance().showError(23);
			return false;
		} catch (Exception e) {
			logger.error("El CIF no tenía el formato adecuado");
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String traza = sw.toString();
			logger.error(traza);
			return false;
		}
		
	}    
	
	/**
	 * Returns false if any row's first column equals the code exactly; each matching row shows its
	 * own message, and an empty table returns true.
	 */
	public boolean compruebaCIFrepetido(String codigo, JTable table)
	{
		int indice = table.getRowCount();
		boolean noRepetido = true;
		
		for(int ind=0;ind<indice;ind++){	
			if(table.getValueAt(ind, 0).equals(codigo)){
				noRepetido = false;
				UIMessageHandler.getInstance().showInfo("Entidad "+table.getValueAt(ind, 0).toString()+" ya se encuentra creada");
			}
		}
		return noRepetido;
		
	}
}
