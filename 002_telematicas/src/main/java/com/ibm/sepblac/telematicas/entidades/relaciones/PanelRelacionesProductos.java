package com.ibm.sepblac.telematicas.entidades.relaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.BotonAceptarRelacionesProductosAdapter;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.BotonLimpiarRelacionesProductosAdapter;

import es.sepblac.tais.PERSONAFIS;
import es.sepblac.tais.PERSONAFIST;
import es.sepblac.tais.PERSONAJUR;
import es.sepblac.tais.PERSONAJURT;
import es.sepblac.tais.TIPRELPRENUM;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.xmlbeans.StringEnumAbstractBase;

/**
* Clase que extiende de JPanel y sirve para asociar personas físicas y jurídicas con relaciones
* de productos.
*/
public class PanelRelacionesProductos extends JPanel
{
	
	/** Posee la información del nodo al que se asociarán las relaciones. */
	private NodoArbol nodo = null;

	/** Posee una referencia al objeto que cumple con la interfaz de las llamadas remotas al 
	 *servidor. */
	private Comunicaciones comunicacion = null;

	/**
	* Constructor parametrizado de la clase.
	* @param nodo Posee la información del nodo al que se asignarán las relaciones.
	* @param comunicacion Posee una referencia al objeto que cumple la interfaz remota del 
	* servidor.
	*/
	public PanelRelacionesProductos(NodoArbol nodo, Comunicaciones comunicacion) throws Exception
	{

		// initialize() runs inside the constructor, so an exception while building the tables
		// aborts construction and reaches the caller.
		super();
		this.nodo = nodo;
		this.comunicacion = comunicacion;
		initialize();

	}

	/**
	* Método inicializador de la clase. Su labor es añadir al panel maestro la distribución de todos
	* los componentes del panel.
	*/
	private void initialize() throws Exception
	{
		
		//Indicamos el tipo de BoxLayout que tiene el JPanel.
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

		/*Posee el componente deslizador para mover el panel y que al no poderse redimensionar la ventana 
		  podamos ver todo lo que hay en el panel.*/
		JScrollPane scrollPanel = new JScrollPane();

		// Establecemos el tamaño del contenedor.
		scrollPanel.setPreferredSize(new Dimension(380,320));

		// Establecemos que el deslizador es automático al seleccionar un componente del panel.
		scrollPanel.setAutoscrolls(true);

		//Añadimos al contenedor deslizador el panel con las relaciones.
		JPanel panelRelaciones = this.getPanelRelaciones();
		// The same panelRelaciones instance is passed to both button listeners, so they act on the
		// tables shown here.
		scrollPanel.setViewportView(panelRelaciones);

		//Añadimos al panel todos los componentes creados.
		this.add(scrollPanel);

		//Añadimos al panel el panel con los botones de acción.
		this.add(this.getPanelBotones(panelRelaciones));

	}
	
	/**
	* Método que crea y devuelve el panel con la seccion de las relaciones. El panel con las relaciones está
	* compuesto de una tabla con las personas y una tabla con los tipos de relaciones.
	*/
	private JPanel getPanelRelaciones() throws Exception
	{

		//Posee el panel de relaciones con la distribución de los componentes.
		JPanel panelRelaciones = new JPanel();

		//Establecemos el color blanco al panel de relaciones.
		panelRelaciones.setBackground(Color.WHITE);
		
		//Posee los nombres de las personas que se pueden relacionar.
        Table tablaPersonas = this.getTablaPersonas();

		//Posee los componentes RadioRelacionesPersonas con el tipo de relación.
		Table tablaRelaciones = this.getTablaRelaciones();
		
		//En caso de no tener ninguna persona con la que asociar creamos una pequeña etiqueta avisando.
		if ((tablaPersonas == null) || (tablaRelaciones == null))
		{

			// Shown when there are no persons or no values in TIPRELPRENUM, because either table
			// is then null.
			JLabel labelRelaciones = new JLabel("No hay ninguna persona que se pueda asociar");
			panelRelaciones.add(labelRelaciones);
	
		}
		else //Caso contrario si se puede asociar a alguna.
		{

			// Unlike the person-to-person panel, this one has a single person table followed by
			// the relation types.
			panelRelaciones.add(tablaPersonas);
			
			//Añadimos el panel de las relaciones entre las personas.
			panelRelaciones.add(tablaRelaciones);
	
		}

		return panelRelaciones;	

	}

	/**
	* Método que crea el panel con los botones de acción del panel de relaciones.
	* @param panelRelaciones Posee el panel con todos los campos de las relaciones.
	*/
	private JPanel getPanelBotones(JPanel panelRelaciones) 
	{

		//Contiene el panel donde se van a alojar los botones de la ventana de las relaciones.
		JPanel panelBotones = new JPanel();

		//Se le asigna el color de fondo blanco al panel de botones.
		panelBotones.setBackground(Color.WHITE);

		//Botón de aceptar de la ventana de las relaciones.
		JButton botonAceptar = new JButton("Aceptar");

		//Botón de limpiar todos los campos de las relaciones.
		JButton botonLimpiar = new JButton("Limpiar");

		//Se añaden todos los componentes a la ventana de las relaciones.
		panelBotones.add(botonAceptar);
		
		//Se crea el listener asociado al botón aceptar.
		botonAceptar.addMouseListener(new BotonAceptarRelacionesProductosAdapter(this.nodo, 
																			    panelRelaciones,
																			    this.comunicacion));

		panelBotones.add(botonLimpiar);	

		//Se crea el listener asociado al botón limpiar.
		botonLimpiar.addMouseListener(new BotonLimpiarRelacionesProductosAdapter(panelRelaciones));

		return panelBotones;

	}

	/**
	* Método que crea un componente tabla con las personas definidas en la información de la
	* comunicación. 
	* @return Table Tabla con todos los nombres de las personas y un JCheckBox al label para 
	* indicar con este si queremos cargar la relación.
	*/
	private Table getTablaPersonas() throws Exception
	{

		//Tabla con las personas físicas/jurídicas.
		Table tabla = null;

		//Posee todas las personas de la comunicación.
		Personas personas = this.comunicacion.getPersonas();
	
		//Si hay personas en la comunicación creamos la tabla.
		if (personas.getNumeroPersonas() > 0)
		{

			// There is one row per person: name in column 0, check box in column 1. With zero
			// persons the table stays null, the loop is skipped, and null is returned.
			int numRows = personas.getNumeroPersonas();
			int numCols = 2;
			tabla = new Table(numRows,numCols);					
			
		}
			
		//Añadimos para cada fila el nombre y un check.
		for (int i = 0; i < personas.getNumeroPersonas(); i++)
		{

			//Obtenemos una a una cada una de las personas de la comunicación.
			Persona persona = (Persona) personas.getPersonas().get(i);

			//Obtenemos los datos de la persona.
			String datosPersona = this.getNombrePersona(persona);

			//Obtenemos el id identificador de la persona.
			String idPersona = 
				(String) InterfazUtils.executeMethod(persona.getTagPersona(),"getCDPERSONA");

			//Establecemos el nombre y el check en la fila de la tabla.
			tabla.setValueAt(datosPersona,i,0);
			// Every row gets its own new check box, which carries the id read from CDPERSONA.
			tabla.setValueAt(new CheckRelacionesPersonas(idPersona,datosPersona),i,1);

		}
			
		return tabla;

	}

	/**
	* Método que carga en una tabla los botones de tipos de relaciones que están soportados por el sistema. 
	* @return Table Tabla con todos los tipos de relaciones posibles.
	*/
	private Table getTablaRelaciones() 
	{

		//Tabla con las relaciones.
		Table tabla = null;

		//Grupo de botones para los tipos de relación.
		ButtonGroup radioGroup = new ButtonGroup();

		//Posee todos los tipos de relaciones de los productos.
		StringEnumAbstractBase.Table enu = TIPRELPRENUM.Enum.table;

		//Si hay tipos de relación creamos la tabla.
		if (enu.lastInt() > 0)
		{

			// TIPRELPRENUM values are numbered from 1 to lastInt(), so code i goes to row i-1. For
			// example, 4 values fill rows 0 to 3.
			int numRows = enu.lastInt();
			int numCols = 2;
			tabla = new Table(numRows,numCols);		
			
		}

		//Añadimos por cada una de las filas el nombre y un radio.
		for (int i=1; i <= enu.lastInt(); i++)
		{
							
			//Obtenemos el valor de la relación.
			String relacion = enu.forInt(i).toString();

			//Establecemos el nombre de la relación en la tabla.
			tabla.setValueAt(relacion,i-1,0);
			
			//Definimos el radio.
			RadioRelacionesPersonas radio = new RadioRelacionesPersonas(relacion);

			//Sólo podremos seleccionar un tipo de relación y no más. 
			radioGroup.add(radio);
			// One ButtonGroup per table allows at most one product relation type to be selected.
			tabla.setValueAt(radio,i-1,1);
								
		}

		return tabla;

	}

	/**
	* Método que devuelve la Cadena de nombre (pila, primer apellido y segundo apellido de la persona) o 
	* Razón Social asociada a la persona.
	* @param persona Persona física o jurídica que vamos a mostrar su nombre y apellidos o razón social.
	* @return String Nombre de la persona física o razón social de la jurídica.
	*/
	private String getNombrePersona(Persona persona) throws Exception
	{

		// Starts empty, so an unrecognised tag type gives "" and never null.
		String datosPersona = "";

		if ((persona.getTagPersona() instanceof PERSONAFIS) || 
			(persona.getTagPersona() instanceof PERSONAFIST))
		{

			String nombre = 
				(String) InterfazUtils.executeMethod(persona.getTagPersona(),"getDSNOMPERSO");
			String apellido1 = 
				(String) InterfazUtils.executeMethod(persona.getTagPersona(),"getDSAP1PERSO");
			String apellido2 = 
				(String) InterfazUtils.executeMethod(persona.getTagPersona(),"getDSAP2PERSO");

			//Obtenemos el nombre.
			if (nombre != null)
			{

				datosPersona = nombre;
				
			}
			
			//Añadimos el apellido de la persona física.
			if (apellido1 != null)				
			{

				// The space is added even when the name is null. For example, null plus "Ruiz"
				// gives " Ruiz".
				datosPersona += " " + apellido1;

			}

			//Añadimos el segundo apellido de la persona física.						
			if (apellido2 != null)				
			{

				datosPersona += " " + apellido2;

			}

		}
		else if ((persona.getTagPersona() instanceof PERSONAJUR) || 
			     (persona.getTagPersona() instanceof PERSONAJURT))
		{
					
			// For legal persons only DSNOMPERSO is used as the display text.
			String nombre = 
				(String) InterfazUtils.executeMethod(persona.getTagPersona(),"getDSNOMPERSO");					
					
			if (nombre != null)
			{

				datosPersona = nombre;

			}			

		}
		
		return datosPersona;

	}

}
