/*
 * Swing panel where the logged-in user manages the entities they represent. On construction it
 * lays out two tables and fills them. One table lists every entity from the entities file with
 * CIF, name, date, last certifier and a hidden marker column. The other lists the user's own
 * entities from the user-attributes file. Five buttons share one listener. Adding or removing an
 * entity updates the right-hand table, rewrites the user's list in the attributes file through
 * saveEntidadesRepresentante and calls grabaId or borraId on EntidadesXMLManager. Rows marked
 * "red" cannot be added, and the logged user always comes from UsersManager.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.UsersManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import noNamespace.AtributosUsuariosDocument;
import noNamespace.AtributosUsuariosDocument.AtributosUsuarios.Usuario;
import noNamespace.EntidadesDocument;
import noNamespace.EntidadesDocument.Entidades;
import noNamespace.EntidadesDocument.Entidades.Entidad;

import org.apache.log4j.Logger;

public class PanelAdminEntidades extends JPanel {
	
	/**
	 * Shared panel returned by getInstance. It is set on the first call and then reused.
	 */
	private static PanelAdminEntidades instance = null;
	static Logger logger = Logger.getLogger(PanelAdminEntidades.class);
	
	
	
	/**
	 * Model for the all-entities table, with columns CIF, Entidad, Fecha, Ultimo Cert. Por: and
	 * userID. The last column holds "red" or an empty string for each row.
	 */
	ModeloTabla_AdministracionEntidades model = new ModeloTabla_AdministracionEntidades();
	/**
	 * Model for the representative table, a single column of entity names. Its row order is what
	 * saveEntidadesRepresentante writes to the attributes file.
	 */
	ModeloTabla_AdministracionEntidades model2 = new ModeloTabla_AdministracionEntidades();
		
	
	/**
	 * Reads the entities file fresh on every call, so a table filled later sees whatever the file
	 * holds at that moment.
	 */
	public Entidades cargaInicio(){
		FileManager man = new FileManager();
		Entidades listaentidades = man.cargaFicheroEntidades().getEntidades();
		System.out.println("lista entidades "+listaentidades);
		return listaentidades;
	}

	public void cargaTablaEntidades(ModeloTabla_AdministracionEntidades model, JTable tabla){
		String na;
		Entidades listaentidades = cargaInicio();
		Entidad[] entidadArray = listaentidades.getEntidadArray();
		EntidadesXMLManager mn = new EntidadesXMLManager();
		TablasCellRenderer rend = new TablasCellRenderer();
		try {
			// DefaultTableModel reports Object as every column's class, so this renderer covers
			// all five columns. A failure to install it is ignored and the table keeps its default
			// rendering.
			tabla.setDefaultRenderer(Object.class, rend);
		} catch (Exception e) {
		}
		
		for(int ind1=0; ind1<entidadArray.length; ind1++){
			// A missing certificate is shown as "N/A" in the Ultimo Cert. Por: column.
			if(listaentidades.getEntidadArray(ind1).getCertificado()!=null) 
			{
				na = listaentidades.getEntidadArray(ind1).getCertificado().toString();
			}
			else{
				na = "N/A";
			}
			System.out.println(na);
			// Entities for which compruebaAsignacionesEntidad returns true get "red" in column 4,
			// which makes comportamientoAdd and comportamientoAddAll refuse them. Their empty
			// start date is replaced by a note so the cell is not blank.
			if(mn.compruebaAsignacionesEntidad(entidadArray[ind1].getCodigo())){
				String fecha = listaentidades.getEntidadArray(ind1).getFechadesde();
				if(fecha.equals(""))fecha = "no hay cert disp.";
				model.addRow ( new Object [] {entidadArray[ind1].getCodigo(),listaentidades.getEntidadArray(ind1).getNombreEntidad(), fecha, na, "red"});	
			}		
			else {
				// Other entities keep their raw start date, even an empty one, and an empty
				// marker.
				model.addRow ( new Object [] {entidadArray[ind1].getCodigo(),listaentidades.getEntidadArray(ind1).getNombreEntidad(), listaentidades.getEntidadArray(ind1).getFechadesde(), na, ""});
			}
		}
	}
	

	/**
	 * Fills model2 with the logged user's entities as stored in the attributes file. Records with
	 * other IDs are skipped, and if no record matches, the table stays empty.
	 */
	public void cargaTablaUsuario(ModeloTabla_AdministracionEntidades model2){
		FileManager man = new FileManager();
       	AtributosUsuariosDocument usuariosAtributosDoc = man.cargaFicheroAtributos();
       	Usuario[] usuarioArray = usuariosAtributosDoc.getAtributosUsuarios().getUsuarioArray();
		for(int ind1 = 0; ind1<usuarioArray.length; ind1++ ){
			
			UsersManager userLogado = UsersManager.getInstance();
			long mio = userLogado.get().getUserID();
			System.out.println("id = "+usuariosAtributosDoc.getAtributosUsuarios().getUsuarioArray(ind1).getID() );
			if (mio == usuariosAtributosDoc.getAtributosUsuarios().getUsuarioArray(ind1).getID()){
				String[] usuarios = usuariosAtributosDoc.getAtributosUsuarios().getUsuarioArray(ind1).getEntidadesArray();
				for(int ind=0; ind<usuarios.length; ind++ ){
					model2.addRow(new Object [] {usuariosAtributosDoc.getAtributosUsuarios().getUsuarioArray(ind1).getEntidadesArray(ind)});			
				}	
			}
		}
		
	}
	
	private void createTable() {
		
		JPanel mamposteria = new JPanel();
		JPanel mamposteria2 = new JPanel();
		mamposteria.setMaximumSize(new Dimension(350, 50));
		mamposteria.setMinimumSize(new Dimension(350, 50));
		mamposteria.setPreferredSize(new Dimension(350, 50));
		mamposteria2.setMaximumSize(new Dimension(350, 50));
		mamposteria2.setMinimumSize(new Dimension(350, 50));
		mamposteria2.setPreferredSize(new Dimension(350, 50));
		
	
		// Column reordering is turned off in both tables because the handlers read fixed indexes:
		// 0 is CIF, 1 is name, 2 is date, 3 is certifier and 4 is marker.
		JTable tablaEntidadesRepresentante = new JTable(model2);
		tablaEntidadesRepresentante.getTableHeader().setReorderingAllowed(false);

		JScrollPane tablePaneRepresentante = new JScrollPane(tablaEntidadesRepresentante);
		
		JTable tablaEntidades = new JTable(model);
		tablaEntidades.getTableHeader().setReorderingAllowed(false);

		JScrollPane tablePane = new JScrollPane(tablaEntidades);

		// Columns must exist before widths are set and before rows load. JTable creates its
		// TableColumns only when the model gains columns, so getColumn(0) needs them.
		// DefaultTableModel also trims each added row to the current column count, so a five-value
		// row added to a model with no columns would keep nothing.
		model.addColumn("CIF");
		model.addColumn("Entidad");
		model.addColumn("Fecha");
		model.addColumn("Ultimo Cert. Por:");
		model.addColumn("userID");

		tablaEntidades.getColumnModel().getColumn(0).setMaxWidth(90);
		tablaEntidades.getColumnModel().getColumn(0).setMinWidth(90);
		tablaEntidades.getColumnModel().getColumn(0).setPreferredWidth(90);

		tablePaneRepresentante.setMinimumSize(new Dimension(200, 150));
		tablePaneRepresentante.setPreferredSize(new Dimension(200, 150));
		tablePane.setMaximumSize(new Dimension(390, 150));
		tablePane.setMinimumSize(new Dimension(390, 150));
		tablePane.setPreferredSize(new Dimension(390, 150));

		tablaEntidades.getColumnModel().getColumn(1).setMinWidth(150);
		tablaEntidades.getColumnModel().getColumn(1).setPreferredWidth(150);
		tablaEntidades.getColumnModel().getColumn(2).setMinWidth(70);
		tablaEntidades.getColumnModel().getColumn(2).setPreferredWidth(70);
		// Asks for the marker column to be as narrow as possible while its values stay in the
		// model for the handlers.
		tablaEntidades.getColumnModel().getColumn(4).setMinWidth(0);
		tablaEntidades.getColumnModel().getColumn(4).setPreferredWidth(0);

		tablaEntidades.getColumnModel().getColumn(1).setResizable(true);
		tablaEntidades.getColumnModel().getColumn(0).setResizable(true);
		tablaEntidades.getColumnModel().getColumn(2).setResizable(true);
		tablaEntidades.getColumnModel().getColumn(3).setResizable(false);
		tablaEntidades.getColumnModel().getColumn(4).setResizable(false);
		
		
		
		FileManager man = new FileManager();
		EntidadesDocument documento = man.cargaFicheroEntidades();
		Entidad[] entidadArray = documento.getEntidades().getEntidadArray();
		
		
		// The representative table has one column, and every row added to model2 is a one-element
		// array holding an entity name.
		model2.addColumn("ENTIDADES del REPRESENTANTE");
		JPanel panelBotones = new JPanel();
		panelBotones.setLayout(new GridLayout(0, 1));
		
		JButton botonAdd = new JButton("Añadir");
		JButton botonThrow = new JButton("Quitar");
		
        JButton cargarFirma = new JButton("Cargar Firma");
        
        JButton nuevaEntidad = new JButton("Añadir Todas");
        JButton generarCert = new JButton("Generar Cert.");

		panelBotones.add(botonAdd);
		panelBotones.add(botonThrow);
        panelBotones.add(nuevaEntidad);
        panelBotones.add(generarCert);        

		// Both tables and the button column sit side by side in a centred flow. The wrapper adds a
		// fixed-height spacer above them and an etched border, and UserDataShown sits above that.
		JPanel superior = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JPanel supmamp = new JPanel(new BorderLayout());
		JPanel inferior = new JPanel(new FlowLayout());	
		
		superior.add(tablePane);
		superior.add(tablePaneRepresentante);
		superior.add(panelBotones);		
				
		supmamp.add(mamposteria2,BorderLayout.NORTH);
		supmamp.add(superior, BorderLayout.CENTER);
		supmamp.setBorder(BorderFactory.createEtchedBorder());
		
	    JPanel pint = new JPanel(new BorderLayout());
	    pint.add(new UserDataShown(), BorderLayout.NORTH);
	    pint.add(supmamp, BorderLayout.CENTER);
	        
	    // These NORTH/CENTER/SOUTH constraints work because initialize sets BorderLayout before
	    // calling createTable.
	    add(mamposteria,BorderLayout.NORTH);
		add(pint, BorderLayout.CENTER);
		add(inferior, BorderLayout.SOUTH);

		// Filling happens only after all five columns have been added, for the row-trimming reason
		// given at the column setup.
		cargaTablaEntidades(model, tablaEntidades);
		cargaTablaUsuario(model2);
		
		setModeloTabla(model);

		// Listeners are attached last, so no button can act before both tables hold their rows.
		manejoEventos( botonAdd,  botonThrow, cargarFirma, nuevaEntidad, generarCert, tablaEntidades, tablaEntidadesRepresentante, model, model2);
	}
	
	
	public PanelAdminEntidades() {
		super();
		initialize();
	}


	private void initialize() {
		 // The layout must be set first, because createTable adds children with BorderLayout
		 // constraints.
		 setLayout(new BorderLayout());
		 createTable();
	}

	
	private void addAll(ModeloTabla_AdministracionEntidades model, ModeloTabla_AdministracionEntidades model2, JTable tabla1, JTable tabla2){
		
		comportamientoAddAll(model, model2, tabla1, tabla2);
		
	}
	
	/**
	 * Walks every entities row in order and adds each one that is neither already in the
	 * representative table nor marked "red". After each single addition it saves the file and
	 * calls grabaId with the CIF. Because repetido is recomputed against the growing model2, a
	 * name that appears twice is added only once. Unlike comportamientoAdd, it shows no message
	 * for repeats and does not consult _repetidaFichero.
	 */
	private void comportamientoAddAll(ModeloTabla_AdministracionEntidades model, ModeloTabla_AdministracionEntidades model2, JTable tabla1, JTable tabla2){
		
		boolean repetido = false;
		for (int row = 0; row < tabla1.getRowCount(); row++) {	
			int sum = 0;
			if (row >=0){
				String valor = tabla1.getValueAt(row, 1).toString();
				repetido = comportamientoEntidadRepetida( valor, tabla2, model2);
				// sum works only as a flag, where 3 means the row is marked "red" and must be
				// skipped.
				if(tabla1.getValueAt(row, 4).toString().equals("red")){
					sum=3;
				}
				if(!repetido && sum != 3){
					model2.addRow ( new Object [] {( tabla1.getValueAt( row, 1))});
					saveEntidadesRepresentante( tabla2, model2);
					EntidadesXMLManager mn = new EntidadesXMLManager();
					mn.grabaId( tabla1.getValueAt( row, 0).toString());
				}				
			}				
		}
	
		
	}
	
	/**
	 * Adds the selected entities row, and getSelectedRow returning -1 with no selection means
	 * nothing happens. A name already in the table shows a message naming its CIF. A "red" row, or
	 * a name already saved for the user in the attributes file, is skipped without a message. Only
	 * when all checks pass are the table, the file and grabaId updated, in that order.
	 */
	private void comportamientoAdd(ModeloTabla_AdministracionEntidades model, ModeloTabla_AdministracionEntidades model2, JTable tabla1, JTable tabla2){
		
	    int row = tabla1.getSelectedRow();
	    int sum = 0;
	    if (row >=0){
	    	String valor = tabla1.getValueAt(row, 1).toString();
	    	boolean repetido = comportamientoEntidadRepetida(valor, tabla2, model2);
	        if(tabla1.getValueAt(row, 4).toString().equals("red")){
	        	sum=3;
	        }
        	if(repetido) UIMessageHandler.getInstance().showInfo("Entidad "+tabla1.getValueAt(row, 0).toString()+" ya se encuentra asignada");
	        if(!repetido && sum != 3){
	        	// This check reads the saved list, so it catches names stored in the file that are
	        	// not present in the table.
	        	boolean repetida_fichero = _repetidaFichero(valor, tabla2, model2);
	        	if (!repetida_fichero){
			    	model2.addRow ( new Object [] {( tabla1.getValueAt(row, 1))});
					saveEntidadesRepresentante(tabla2, model2);
					EntidadesXMLManager mn = new EntidadesXMLManager();
					mn.grabaId(tabla1.getValueAt(row, 0).toString());
	        	}
	        }
	    }	
	}
	
	/**
	 * Removes the selected representative row. When compruebaAsignacionesEntidadUser returns true
	 * for its name, matching entities rows get their marker cleared, so that entity can be added
	 * again. The row is removed before saving, so the rewritten file no longer lists it.
	 */
	private void comportamientoThrow(ModeloTabla_AdministracionEntidades model, ModeloTabla_AdministracionEntidades model2, JTable tabla1, JTable tabla2) {
		
		int row = tabla2.getSelectedRow();
		if (row>=0) {
			EntidadesXMLManager mn = new EntidadesXMLManager();
			System.out.println(row);
			boolean asignado = mn.compruebaAsignacionesEntidadUser(tabla2.getValueAt( row, 0).toString());
			if(asignado){
				for(int in = 0; in < tabla1.getRowCount(); in++){
					// Matching is by name in column 1, because the representative table holds
					// names only.
					if (tabla1.getValueAt( in, 1).toString().equals(tabla2.getValueAt( row, 0).toString())){
						tabla1.setValueAt( "", in, 4);
					}	
				}
			}
			mn.borraId(tabla2.getValueAt( row, 0).toString());
			model2.removeRow(row);
			saveEntidadesRepresentante(tabla2, model2);
		}
	}
	
	
	/**
	 * Registers one ActionListener on all five buttons. It compares the event source with each
	 * button by identity, so each click runs exactly one of the independent if branches.
	 */
	private void manejoEventos(JButton botonA, JButton botonB, JButton botonC, JButton botonD, JButton botonE, final JTable tabla1, final JTable tabla2, final ModeloTabla_AdministracionEntidades model, final ModeloTabla_AdministracionEntidades model2){
		
		ActionListener al = new ActionListener(){			
	         /**
			 * Handle action event.
			 */
			public void actionPerformed(ActionEvent evento){
	        
    			Object obj = evento.getSource();
				
 					if (obj == botonA){
 						comportamientoAdd(model, model2, tabla1, tabla2);
    					logger.info("Pulsado el Boton que añade Entidad a un representante");
    					
    				}
    				if (obj == botonB){
    					comportamientoThrow(model, model2, tabla1, tabla2);
    					logger.info("Pulsado el Boton que quita Entidad a un representante");
    				
    				}
    				if (obj == botonC){
    					try {
    						// cargarFirma returns the file bytes, or null if the dialog is not
    						// approved, and that result goes to salvaFirma as is. Any exception in
    						// this step is caught without a message.
    						byte[] ficheroleido = cargarFirma();
    						FirmaManager firmamanager = new FirmaManager();
    						firmamanager.salvaFirma(ficheroleido);
							logger.info("Pulsado el Boton que salva la Firma");
						} catch (Exception e) {
						}
    				}
    				if (obj == botonD){					
    					logger.info("Pulsado el Boton de Añadir Todas");
    					addAll(model, model2, tabla1, tabla2);
    				}
    				
    				if (obj == botonE){					
						logger.info("Pulsado el Boton que genera un certificado nuevo para la entidad seleccionada");
    					EntidadesXMLManager man = new EntidadesXMLManager();
    					int row = tabla2.getSelectedRow();
    					UsersManager um = UsersManager.getInstance();
    					
    					// A certificate is requested only when the logged user has a graphic
    					// signature and a non-empty real name, and otherwise INFO_CARGA_FIRMA is
    					// shown. With valid data but no selected representative row, nothing
    					// happens.
    					if ( ( ( um.get().getFirmaGrafica() != null ) ) && ( ! ( um.get().getUserRealName().equals("") ) ) )
    					{
	    					if (row>=0){
	    						// nuevoCert gets the selected name. Every entities row with that
	    						// same name then gets the user's real name as last certifier and
	    						// today's date from FechaCertificados, and salvaUsuarioGen is
	    						// called with the row's CIF and that name.
	    						man.nuevoCert(tabla2.getValueAt(tabla2.getSelectedRow(), 0).toString());
	    						String nu = um.get().getUserRealName().toString();
	    						if(um.get().getUserRealName().equals("")){
	    							nu = "N/A";
	    						}
	    						if(nu.equals("")){
	    							nu = "N/A";
	    						}
	    						for(int indice = 0; indice < model.getRowCount(); indice++){
	    							System.out.println(um.get().getUserRealName());
	    							// Both cells hold the Strings placed by the load methods, so
	    							// equals matches by text.
	    							if (tabla1.getValueAt(indice, 1).equals(tabla2.getValueAt(tabla2.getSelectedRow(), 0))){
	    								tabla1.setValueAt(nu, indice, 3);
	    								FechaCertificados fechac = new FechaCertificados();
	    								String fecha = fechac.obtieneFechaActual();
	    								tabla1.setValueAt(fecha, indice, 2);
	    								man.salvaUsuarioGen(tabla1.getValueAt(indice, 0).toString(), nu);
	    							}
	    						}
	    					}
    					}
    					else
    					{
    						UIMessageHandler.getInstance().showInfo( MensajesConstants.INFO_CARGA_FIRMA );
    					}
    				}
            }
		};
			
		botonA.addActionListener(al);
		botonB.addActionListener(al);
		botonC.addActionListener(al);
		botonD.addActionListener(al);
		botonE.addActionListener(al);
		
	}
	
	/**
	 * Returns true if valor equals column 0 of any of the first modelo2.getRowCount() rows of the
	 * given table, and false when there are no rows. The String cast holds because rows added in
	 * this class carry entity-name Strings. The loop goes on after a match, which does not change
	 * the result.
	 */
	public boolean comportamientoEntidadRepetida(String valor, JTable tablaEntidades, ModeloTabla_AdministracionEntidades modelo2){
		boolean repetido = false;
		int tamanyo = modelo2.getRowCount();
		String comp;
		if(modelo2.getRowCount()>=1){
			for( int ind1 = 0; ind1 < modelo2.getRowCount(); ind1++){
				comp = (String) tablaEntidades.getValueAt(ind1, 0);
				if(comp.equals(valor)) {
					System.out.println(valor+"  "+repetido);
					repetido = true;
				}				
			}
			return repetido;
		}
		else return repetido;		
	}
	
	/**
	 * Reloads the attributes file and returns true if valor is among the entities stored for the
	 * logged user's ID.
	 */
	public boolean _repetidaFichero(String valor, JTable tablaEntidades, ModeloTabla_AdministracionEntidades modelo2){
		boolean repetido = false;
       	UsersManager um = UsersManager.getInstance();
    	long mio = um.get().getUserID();
    	FileManager fm = new FileManager();
    	AtributosUsuariosDocument atributos_entidades = fm.cargaFicheroAtributos();
    	for( int ind1 =0; ind1 < atributos_entidades.getAtributosUsuarios().getUsuarioArray().length; ind1++){
    		if(atributos_entidades.getAtributosUsuarios().getUsuarioArray( ind1).getID() == mio){
    			for(int ind2 = 0; ind2 < atributos_entidades.getAtributosUsuarios().getUsuarioArray( ind1).sizeOfEntidadesArray(); ind2++){
    				if(valor.equals(atributos_entidades.getAtributosUsuarios().getUsuarioArray( ind1).getEntidadesArray(ind2))){
    					repetido = true;
    				}
    			}
    		}
    	}		
		return repetido;
	}
	
	
	/**
	 * Rewrites the logged user's entity list from the representative table. It loads the file
	 * fresh, removes every stored entry, then appends column 0 of each table row, so the file ends
	 * up in table order. The save runs inside the match, once for each record with the user's ID,
	 * and if none matches, this loop writes nothing.
	 */
	public void saveEntidadesRepresentante(JTable tablaEntidades, ModeloTabla_AdministracionEntidades modelo2){
		
		FileManager man = new FileManager();
		AtributosUsuariosDocument myDoc = man.cargaFicheroAtributos();
		Usuario[] usuarioArray = myDoc.getAtributosUsuarios().getUsuarioArray();
		
		UsersManager userLogado = UsersManager.getInstance();
		long mio = userLogado.get().getUserID();
		man.consistenciaAtributosUsuarios( mio);
		
		for(int ind1 = 0; ind1<usuarioArray.length; ind1++ ){
			if (mio == myDoc.getAtributosUsuarios().getUsuarioArray(ind1).getID()){
				if(myDoc.getAtributosUsuarios().getUsuarioArray(ind1).sizeOfEntidadesArray()>0){					
					// The count is taken before removing because each removeEntidades(0) shrinks
					// the array. With 3 entries, three removals at index 0 leave it empty. Looping
					// on the live size would stop after 2 removals and leave one entry behind.
					int value = myDoc.getAtributosUsuarios().getUsuarioArray(ind1).sizeOfEntidadesArray();
					for(int indBorrado = 0; indBorrado<value; indBorrado++){
						myDoc.getAtributosUsuarios().getUsuarioArray(ind1).removeEntidades(0);
					
					}
				}

				for(int ind = 0; ind<model2.getRowCount(); ind++ ){
					myDoc.getAtributosUsuarios().getUsuarioArray(ind1).addEntidades(tablaEntidades.getValueAt( ind, 0).toString());
				}
				man.salvaFicheroAtributos(myDoc);
			}
		}
	
	}
	
	
	/**
	 * Creates the panel on the first call and hands back that same panel afterwards.
	 */
	public static PanelAdminEntidades getInstance() {
		if (instance == null) instance = new PanelAdminEntidades();
		return instance;
	}


	private void setModeloTabla(ModeloTabla_AdministracionEntidades model){
		
	    this.model = model;
	}


	/**
	 * Returns the entities model that the table displays, so changes made through it show on
	 * screen.
	 */
	public ModeloTabla_AdministracionEntidades getModeloTabla(){
	    
	    return model;
	}
	
	/**
	 * Lets the user pick a file and returns its whole content, or null when the dialog is not
	 * approved.
	 */
	public byte[] cargarFirma() throws IOException{
		
		byte[] bytes = null;

		JFileChooser chooser = new JFileChooser();
		int returnVal = chooser.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File fc = chooser.getSelectedFile();

            long longitudFichero = fc.length();
            
            InputStream is = new FileInputStream(fc);
            // The array is sized from File.length cast to int. Because read may return fewer bytes
            // than asked, the loop keeps reading at the advanced offset until the array is full or
            // read returns -1. For example, a 10-byte file read as 6 and then 4 bytes moves offset
            // from 0 to 6 to 10 and stops.
            bytes = new byte[(int)longitudFichero];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
            }
            is.close();
		}
		return bytes;
	}
	
	public void threadBar(){
		
	}

}
