/*
 * Builds the content of the address-selection dialog: a scrollable white panel with a table of
 * every address of the communication, and an Aceptar button below it. Each table row reads its
 * cells from the address's XML element through reflective getter calls, strips any leading code
 * from country, province and municipality names, and ends with a radio button tied to that
 * Domicilio. All the radios share one ButtonGroup, so at most one address is selected. When the
 * communication has no addresses, a text label replaces the table, and the button's handler
 * receives whichever of the two was added.
 */
package com.ibm.sepblac.telematicas.entidades.domicilios;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.BotonAceptarDomicilioAdapter;

import es.sepblac.tais.PAISENUM;
import es.sepblac.tais.PROVENUM;

import java.awt.Color;
import java.awt.Dimension;
import java.lang.reflect.Method;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.apache.xmlbeans.XmlObject;

/**
 * Este panel muestra en forma de tabla todos los domicilios de la comunicacion,
 * para poder seleccionar uno de ellos
 */
public class PanelDomicilios extends JPanel
{
	private NodoArbol nodo = null;
	private Comunicaciones comunicacion = null;
	
	public PanelDomicilios(NodoArbol nodo, Comunicaciones comunicacion) throws Exception
	{
		this.nodo = nodo;
		this.comunicacion = comunicacion;
		
		initialize();
	}
	
	private void initialize() throws Exception
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		JScrollPane scrollPanel = new JScrollPane();
		scrollPanel.setPreferredSize(new Dimension(780, 320));
		scrollPanel.setAutoscrolls(true);
		
		// The panel is built first because the same instance is shown in the scroll pane and
		// handed to the button listener.
		JPanel panelDomicilios = getPanelDomicilios();
		scrollPanel.setViewportView(panelDomicilios);
		
		add(scrollPanel);
		
		add(getPanelBotones(panelDomicilios));
	}
	
	private JPanel getPanelDomicilios() throws Exception
	{
		JPanel panelDomicilios = new JPanel();
		panelDomicilios.setBackground(Color.WHITE);
		
		Table tablaDomicilios = getTablaDomicilios();
		// A null table means the communication has no addresses.
		if(tablaDomicilios != null)
		{
			panelDomicilios.add(tablaDomicilios);
		}
		else
		{
			JLabel labelDomicilio = new JLabel("No hay ningun domicilio que se pueda replicar");
			panelDomicilios.add(labelDomicilio);
		}
		
		return panelDomicilios;
	}
	
	private JPanel getPanelBotones(JPanel panelDomicilios)
	{
		JPanel panelBotones = new JPanel();
		panelBotones.setBackground(Color.WHITE);
		
		JButton botonAceptar = new JButton("Aceptar");
		panelBotones.add(botonAceptar);
		
		botonAceptar.addMouseListener(new BotonAceptarDomicilioAdapter(nodo, panelDomicilios));
		
		return panelBotones;
	}
	
	/**
	 * Devuelve una tabla con los datos contenidos en el elemento Domicilios
	 * 
	 * Columnas:
	 * pais        es el CDPAIS
	 * provincia   es el CDPROVINCI (en caso de no existir sera el campo GNPROVEX)
	 * municipio   es el CDMUNICIPI (en caso de no existir sera el campo GNMUNIEX)
	 * calle       es el GNDIRECCIO
	 * numero      es el GNNUMERO
	 * escalera    es el GNESCALERA
	 * piso        es el GNPISO
	 * puerta      es el GNPUERTA
	 * a. postal   es el GNNUMEROAPDO 
	 */
	private Table getTablaDomicilios() throws Exception
	{
		Table tabla = null;
		ButtonGroup radioGroup = new ButtonGroup();
		
		Domicilios domicilios = comunicacion.getDomicilios();
		// The table and its header row exist only when there is at least one address; with none,
		// the loop below runs zero times and null is returned.
		if(domicilios.getNumeroDomicilios() > 0)
		{
			// One extra row holds the header: three addresses give a 4 x 10 table, with the header
			// in row 0 and data in rows 1 to 3.
			tabla = new Table(domicilios.getNumeroDomicilios() + 1, 10);
			
			tabla.setValueAt(new JLabel("pais", SwingConstants.CENTER), 0, 0);
			tabla.setValueAt(new JLabel("provincia", SwingConstants.CENTER), 0, 1);
			tabla.setValueAt(new JLabel("municipio", SwingConstants.CENTER), 0, 2);
			tabla.setValueAt(new JLabel("calle", SwingConstants.CENTER), 0, 3);
			tabla.setValueAt(new JLabel("n\u00famero", SwingConstants.CENTER), 0, 4);
			tabla.setValueAt(new JLabel("escalera", SwingConstants.CENTER), 0, 5);
			tabla.setValueAt(new JLabel("piso", SwingConstants.CENTER), 0, 6);
			tabla.setValueAt(new JLabel("puerta", SwingConstants.CENTER), 0, 7);
			tabla.setValueAt(new JLabel("a. postal", SwingConstants.CENTER), 0, 8);
			// Column 9 has an empty header because it holds the radio buttons, the only cells that
			// Table allows to be edited.
			tabla.setValueAt(new JLabel("", SwingConstants.CENTER), 0, 9);
		}
		
		for(int i=0; i< domicilios.getNumeroDomicilios(); i++)
		{
			Domicilio domicilio = (Domicilio)domicilios.getDomicilios().get(i);
			// Each radio keeps its Domicilio, and joining the shared group makes the selection
			// exclusive across rows.
			RadioDomicilios radio = new RadioDomicilios(domicilio);
			radioGroup.add(radio);
			
			tabla.setValueAt(getPais(domicilio), i + 1, 0);
			tabla.setValueAt(getProvincia(domicilio), i + 1, 1);
			tabla.setValueAt(getMunicipio(domicilio), i + 1, 2);
			tabla.setValueAt(getCalle(domicilio), i + 1, 3);
			tabla.setValueAt(getNumero(domicilio), i + 1, 4);
			tabla.setValueAt(getEscalera(domicilio), i + 1, 5);
			tabla.setValueAt(getPiso(domicilio), i + 1, 6);
			tabla.setValueAt(getPuerta(domicilio), i + 1, 7);
			tabla.setValueAt(getApartadoPostal(domicilio), i + 1, 8);
			tabla.setValueAt(radio, i + 1, 9);
		}
		
		return tabla;
	}
	
	private Object executeMethod(XmlObject xmlObject, String method) throws Exception
	{
		Object objReturn = null;
		Method metodo = null;
		
		// Looks up a public no-argument getter by name on the runtime class of the XML element and
		// invokes it; a missing method raises NoSuchMethodException to the caller.
		metodo = xmlObject.getClass().getMethod(method, null);
		objReturn = metodo.invoke(xmlObject, null);
		
		return objReturn;
	}
	
	private String getPais(Domicilio domicilio) throws Exception
	{
		String pais = null;
		
		// Country uses the enum's string form, which is then passed through eliminarCodigo.
		PAISENUM.Enum paisEnum = (PAISENUM.Enum)InterfazUtils.executeMethod(domicilio.getTagDomicilio(), "getCDPAIS");
		if(paisEnum != null)
		{
			pais = eliminarCodigo(paisEnum.toString());
		}
		
		return pais;
	}
	
	private String getProvincia(Domicilio domicilio) throws Exception
	{
		String provincia = null;
		
		PROVENUM.Enum provinciaEnum = (PROVENUM.Enum)InterfazUtils.executeMethod(domicilio.getTagDomicilio(), "getCDPROVINCI");
		if(provinciaEnum != null)
		{
			provincia = eliminarCodigo(provinciaEnum.toString());
		}
		
		// The free-text GNPROVEX value is used only when CDPROVINCI is absent, since
		// eliminarCodigo never turns a non-null string into null.
		if(provincia == null)
		{
			provincia = (String)executeMethod(domicilio.getTagDomicilio(), "getGNPROVEX");
		}
		
		return provincia;
	}
	
	private String getMunicipio(Domicilio domicilio) throws Exception
	{
		String municipio = null;
		
		// The municipality code comes back as a plain string, so it is cleaned the same way; a
		// null result falls back to GNMUNIEX below.
		municipio = eliminarCodigo((String)InterfazUtils.executeMethod(domicilio.getTagDomicilio(), "getCDMUNICIPI"));
		
		if(municipio == null)
		{
			municipio = (String)executeMethod(domicilio.getTagDomicilio(), "getGNMUNIEX");
		}
		
		return municipio;
	}
	
	private String getCalle(Domicilio domicilio) throws Exception
	{
		// Street, number, staircase, floor, door and post box are shown as returned, with no code
		// stripping.
		return (String)executeMethod(domicilio.getTagDomicilio(), "getGNDIRECCIO");
	}
	
	private String getNumero(Domicilio domicilio) throws Exception
	{
		return (String)executeMethod(domicilio.getTagDomicilio(), "getGNNUMERO");
	}
	
	private String getEscalera(Domicilio domicilio) throws Exception
	{
		return (String)executeMethod(domicilio.getTagDomicilio(), "getGNESCALERA");
	}
	
	private String getPiso(Domicilio domicilio) throws Exception
	{
		return (String)executeMethod(domicilio.getTagDomicilio(), "getGNPISO");
	}
	
	private String getPuerta(Domicilio domicilio) throws Exception
	{
		return (String)executeMethod(domicilio.getTagDomicilio(), "getGNPUERTA");
	}
	
	private String getApartadoPostal(Domicilio domicilio) throws Exception
	{
		return (String)executeMethod(domicilio.getTagDomicilio(), "getGNNUMEROAPDO");
	}
	
	/**
	 * Este metodo elimina el codigo de los paises y provincias dejando solo el
	 * nombre
	 */
	private String eliminarCodigo(String cadena)
	{
		// Keeps everything after the first hyphen: "AB-Name" gives "Name" and "A-B-C" gives "B-C";
		// text without a hyphen, and null, come back unchanged.
		String resultado = cadena;
		if(cadena != null)
		{
			int indice = cadena.indexOf("-"); 
			if(indice != -1)
			{
				resultado = cadena.substring(cadena.indexOf("-")+1);
			}
		}
		
		return resultado;
	}
}
