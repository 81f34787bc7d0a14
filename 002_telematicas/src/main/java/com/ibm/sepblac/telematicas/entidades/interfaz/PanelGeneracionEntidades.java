/*
 * Shows the entities read from the entities file in a table, with "Nueva Entidad" and "Elimina
 * Entidad" buttons beneath it. The constructor sets a BorderLayout, then createTable builds the
 * model, columns, spacer panels and buttons, fills the rows through cargaTablaEntidades and wires
 * the buttons last. Both buttons share one listener that passes the table and its model to
 * GeneraEntidad for creation or to EntidadesXMLManager for deletion.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import noNamespace.EntidadesDocument;

import org.apache.log4j.Logger;

public class PanelGeneracionEntidades extends JPanel {

	
	private static Logger logger = Logger.getLogger(PanelGeneracionEntidades.class);	

	private void initialize() {
	
	this.setLayout(new BorderLayout());
		
	this.createTable();
	
	}

	
	
	
/**
 * Reads the entities document afresh through FileManager on each call and returns its root
 * Entidades element.
 */
public EntidadesDocument.Entidades cargaInicio(){
	
	FileManager man=new FileManager();
	
	EntidadesDocument.Entidades listaentidades=man.cargaFicheroEntidades().getEntidades();
	
	System.out.println( "lista entidades "+ listaentidades);
	
	
	return listaentidades;
	
}


/**
 * Adds one row per entity, in file order; an empty entity list adds no rows. The sixth value is
 * "red" when compruebaAsignaciones returns true for the entity's code, and "" otherwise.
 */
public void cargaTablaEntidades(ModeloTabla_AdministracionEntidades model, JTable tabla){
	
	EntidadesDocument.Entidades listaentidades=cargaInicio();
	
	EntidadesDocument.Entidades.Entidad[] entidadArray = listaentidades.getEntidadArray();
	
	EntidadesXMLManager mn=new EntidadesXMLManager();
	
	TablasCellRendererGeneracionEntidades rend=new TablasCellRendererGeneracionEntidades();
	
	 String na=null;
	
	 // The renderer applies to every column whose class is Object; any exception while installing
	 // it is ignored, and the rows still load.
	 try{
	 tabla.setDefaultRenderer(Object.class, rend);
	 }
	 catch (Exception e){
	 }
	
	
	
	for(int ind1=0;ind1<entidadArray.length;ind1++){
		
	    // na holds the certificate's text, or "N/A" when there is none, and is only printed to
	    // standard output.
	    if (listaentidades.getEntidadArray(ind1).getCertificado()!=null){
	    
      na=(listaentidades.getEntidadArray(ind1).getCertificado().toString());	    }
	    else {
	    	na="N/A";
	    }
		
		System.out.println(na);
		
		if (mn.compruebaAsignaciones(entidadArray[ind1].getCodigo())){
			
			
	      model.addRow(new Object[]{entidadArray[ind1].getCodigo(),listaentidades.getEntidadArray(ind1).getNombreEntidad(),listaentidades.getEntidadArray(ind1).getCiudad(),listaentidades.getEntidadArray(ind1).getProvincia(),listaentidades.getEntidadArray(ind1).getPais(),"red"});
			
		}
		
		else{
		 model.addRow(new Object[]{entidadArray[ind1].getCodigo(),listaentidades.getEntidadArray(ind1).getNombreEntidad(),listaentidades.getEntidadArray(ind1).getCiudad(),listaentidades.getEntidadArray(ind1).getProvincia(),listaentidades.getEntidadArray(ind1).getPais(),""});
		}
		
	}
	
}
	
	/**
	 * The columns must be added to the model before the column model can be indexed from 0 to 5.
	 */
	private void createTable(){
		
		 ModeloTabla_AdministracionEntidades model =new ModeloTabla_AdministracionEntidades();
		 JTable tablaEntidades = new JTable(model);
		
		 tablaEntidades.getTableHeader().setReorderingAllowed(false);
		
		 
		 
		 JScrollPane tablePane = new JScrollPane(tablaEntidades);
        
		 JPanel mamposteria=new JPanel(new BorderLayout());
		 JPanel mamposteria2=new JPanel(new BorderLayout());
		 JPanel mamposteria3=new JPanel(new BorderLayout());
		 
		 
	   
		mamposteria.setMaximumSize(new Dimension(70, 100));
		mamposteria.setMinimumSize(new Dimension(70, 100));
		mamposteria.setPreferredSize(new Dimension(70, 100));
		mamposteria2.setMaximumSize(new Dimension(15, 100));
		mamposteria2.setMinimumSize(new Dimension(15, 100));
		mamposteria2.setPreferredSize(new Dimension(15, 100));
		mamposteria3.setMaximumSize(new Dimension(15, 100));
		mamposteria3.setMinimumSize(new Dimension(15, 100));
		mamposteria3.setPreferredSize(new Dimension(15, 100));
		
		
		model.addColumn("CIF");
		model.addColumn("Entidad");
		model.addColumn("Ciudad");
		model.addColumn("Provincia");
		model.addColumn("Pais");
		model.addColumn("userID");
		
		// Column 5 (userID) is given zero width, so its marker stays in the model without being
		// shown.
		tablaEntidades.getColumnModel().getColumn(5).setMaxWidth(0);
		tablaEntidades.getColumnModel().getColumn(5).setMinWidth(0);
		tablaEntidades.getColumnModel().getColumn(5).setPreferredWidth(0);
		tablaEntidades.getColumnModel().getColumn(0).setMaxWidth(50);
		
		tablaEntidades.getColumnModel().getColumn(4).setMaxWidth(60);
		
		tablaEntidades.getColumnModel().getColumn(5).setMaxWidth(0);
		FileManager man=new FileManager();
		
		
		EntidadesDocument documento=man.cargaFicheroEntidades();
		
	    documento.getEntidades().getEntidadArray();
			    	    
	    // These replace the earlier maximum of 50 for column 0, so its final width is fixed at 70
	    // pixels.
	    tablaEntidades.getColumnModel().getColumn(0).setMaxWidth(70);
		tablaEntidades.getColumnModel().getColumn(0).setMinWidth(70);
		tablaEntidades.getColumnModel().getColumn(2).setMaxWidth(220);
		tablaEntidades.getColumnModel().getColumn(3).setMaxWidth(220);
		
		tablaEntidades.getColumnModel().getColumn(5).setResizable(false);
		tablaEntidades.getColumnModel().getColumn(4).setResizable(false);
		
		
		tablePane.setMaximumSize(new Dimension(300, 200));
		tablePane.setMinimumSize(new Dimension(300, 200));
		tablePane.setPreferredSize(new Dimension(300, 200));
		
		
		JPanel panelBotones = new JPanel (new FlowLayout());
		
		JButton nuevaEntidad = new JButton("Nueva Entidad");
		JButton eliminaEntidad = new JButton("Elimina Entidad");
		
		// Under BorderLayout the north panel takes its preferred height of 100 px and the west and
		// east panels their preferred width of 15 px, giving fixed margins around the table.
		this.add(mamposteria, BorderLayout.NORTH);
		this.add(mamposteria2, BorderLayout.WEST);
		this.add(mamposteria3, BorderLayout.EAST);
		
		tablePane.setBorder( BorderFactory.createEtchedBorder() );
		// Added with no constraint, so it takes BorderLayout's centre and stretches over the
		// remaining space regardless of its 300 by 200 size hints.
		this.add(tablePane);
		
		panelBotones.add(nuevaEntidad);	
		panelBotones.add(eliminaEntidad);
		panelBotones.setMaximumSize(new Dimension(70, 100));
		panelBotones.setMinimumSize(new Dimension(70, 100));
		panelBotones.setPreferredSize(new Dimension(70, 100));
		// In the south slot the button row keeps its preferred height of 100 px.
		this.add(panelBotones, BorderLayout.SOUTH);
		
		
		
		// Rows load only after the six columns exist, because each row supplies exactly six
		// values.
		this.cargaTablaEntidades(model, tablaEntidades);
	
	
		this.manejoEventos(nuevaEntidad,eliminaEntidad,tablaEntidades,model);	
   }
	
	
	private void manejoEventos(final  JButton botonA, final JButton botonB, final JTable tabla1,final ModeloTabla_AdministracionEntidades model){

		
		
		
		 ActionListener al =new ActionListener(){
			 public void actionPerformed(ActionEvent evento){
				
			
				
				 Object obj=evento.getSource();
				 		 
				 // Dispatches by source identity, so each press runs exactly one of the two
				 // branches.
				 if (obj==botonA){
					
					GeneraEntidad generaEntidad=new GeneraEntidad();
					 
					generaEntidad.inicia(model,tabla1);
					
					
					logger.info("Pulsado el botón que solicita la creación de una entidad");
				 }
				
				
				 if (obj==botonB){
					 
					 
					EntidadesXMLManager em=new EntidadesXMLManager();
				 
					em.deleteEntidad(model,tabla1);
					
					 
					 logger.info("Pulsado el botón que solicita la eliminación de una entidad");
				
				
				 }
				
				
				
			 }
			 
		 };
		 
		 botonA.addActionListener(al);
		 botonB.addActionListener(al);
		 
	}

	
	public PanelGeneracionEntidades() {
		super();
		
		initialize();
		
		
	}

}
