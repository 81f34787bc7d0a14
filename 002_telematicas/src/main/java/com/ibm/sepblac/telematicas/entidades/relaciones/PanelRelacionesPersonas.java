package com.ibm.sepblac.telematicas.entidades.relaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.BotonAceptarRelacionesPersonasAdapter;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.BotonLimpiarRelacionesPersonasAdapter;

import es.sepblac.tais.PERSONAFIS;
import es.sepblac.tais.PERSONAFIST;
import es.sepblac.tais.PERSONAJUR;
import es.sepblac.tais.PERSONAJURT;
import es.sepblac.tais.TIPRELPPENUM;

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
* entre ellas.
*/
public class PanelRelacionesPersonas extends JPanel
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
	public PanelRelacionesPersonas(NodoArbol nodo, Comunicaciones comunicacion) throws Exception
	{

		// initialize() runs inside the constructor, so any exception raised while reading persons
		// or names aborts construction and reaches the caller.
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
		scrollPanel.setPreferredSize(new Dimension(780,320));

		// Establecemos que el deslizador es automático al seleccionar un componente del panel.
		scrollPanel.setAutoscrolls(true);

		//Añadimos al contenedor deslizador el panel con las relaciones.
		JPanel panelRelaciones = this.getPanelRelaciones();
		// This same panelRelaciones instance is later handed to both button listeners, so they
		// work on exactly the tables shown in the scroll pane.
		scrollPanel.setViewportView(panelRelaciones);

		//Añadimos al panel todos los componentes creados.
		this.add(scrollPanel);

		//Añadimos al panel el panel con los botones de acción.
		this.add(this.getPanelBotones(panelRelaciones));

	}
	
	/**
	* Método que crea y devuelve el panel con la seccion de las relaciones. El panel con las relaciones está
	* compuesto de una tabla de la izquierda con las personas, una tabla central con los tipos de relaciones 
	* y una última tabla de la derecha con las personas.
	*/
	private JPanel getPanelRelaciones() throws Exception
	{

		//Posee el panel de relaciones con la distribución de los componentes.
		JPanel panelRelaciones = new JPanel();

		//Establecemos el color blanco al panel de relaciones.
		panelRelaciones.setBackground(Color.WHITE);
		
 		//Posee los nombres de las personas con las que se pueden relacionar la persona que seleccionamos.
        Table tablaPersonasIzq = this.getTablaPersonas();

		//Posee los componentes RadioRelacionesPersonas con el tipo de relación.
		Table tablaRelaciones = this.getTablaRelaciones();

		//Posee los nombres de las personas con las que se pueden relacionar la persona que seleccionamos.
        Table tablaPersonasDcha = this.getTablaPersonas();

		//En caso de no tener ninguna persona con la que asociar creamos una pequeña etiqueta avisando.
		if ((tablaPersonasIzq == null) || (tablaRelaciones == null) || (tablaPersonasDcha == null))
		{

			// Shown when any of the three tables is null. getTablaPersonas returns null when there
			// are no persons, and getTablaRelaciones returns null when the enum has no values.
			JLabel labelRelaciones = new JLabel("No hay ninguna persona que se pueda asociar");
			panelRelaciones.add(labelRelaciones);

		}
		else //Añadimos los paneles a la ventana de relaciones.
		{

			// The order of insertion fixes the layout from left to right: persons, relation types,
			// then persons again. The two person tables come from separate calls, so each has its
			// own check boxes.
			panelRelaciones.add(tablaPersonasIzq);
			panelRelaciones.add(tablaRelaciones);
			panelRelaciones.add(tablaPersonasDcha);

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
		botonAceptar.addMouseListener(new BotonAceptarRelacionesPersonasAdapter(this.nodo, 
																			   panelRelaciones,
																			   this.comunicacion));

		// The Limpiar listener receives only the relations panel, not the node or the
		// communication object.
		panelBotones.add(botonLimpiar);	

		//Se crea el listener asociado al botón limpiar.
		botonLimpiar.addMouseListener(new BotonLimpiarRelacionesPersonasAdapter(panelRelaciones));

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

			// There is one row per person. Column 0 holds the display name and column 1 the check
			// box. With zero persons the table stays null, the loop below never runs, and null is
			// returned.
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
			// A new CheckRelacionesPersonas is created for every row and every call, so the left
			// and right tables never share a component.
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

		//Posee todos los tipos de relaciones entre personas.
		StringEnumAbstractBase.Table enu = TIPRELPPENUM.Enum.table;

		//Si hay tipos de relación creamos la tabla.
		if (enu.lastInt() > 0)
		{

			// XmlBeans enum tables are numbered from 1 to lastInt(), so table row i-1 holds the
			// value with int code i. For example, lastInt() of 3 fills rows 0 to 2 with codes 1 to
			// 3. With lastInt() of 0 the table stays null.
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
			// All radios in this table join one ButtonGroup, so at most one relation type can be
			// selected at a time.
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

		// Starts empty, so a tag of another type, or a person with no name parts, gives "" and
		// never null.
		String datosPersona = "";

		// The plain and the T variants of the physical-person types are read through the same
		// getter names by reflection.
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

				// Each surname is prefixed with a space even when the name is null. For example,
				// null, "Pérez" and "Gómez" give " Pérez Gómez".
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
					
			// Legal persons use only DSNOMPERSO, with no surnames.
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
