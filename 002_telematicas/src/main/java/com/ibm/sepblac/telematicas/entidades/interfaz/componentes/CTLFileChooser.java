/*
 * Panel holding one attached document as bytes, with an "adjuntar" button handled by
 * AdjuntarMouseListener and a "ver" button handled by ObtenerMouseListener. Both listeners read
 * and write the package-private valorInterfaz, valorXML and textNombreDocumento fields directly:
 * attaching stores compressed bytes in valorInterfaz, and viewing decompresses valorInterfaz into
 * a temp file named by getNombreArchivo. An optional linked text field carries the document's file
 * name.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.componentes;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.entidades.interfaz.PropiedadesBean;

import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class CTLFileChooser extends JPanel implements CTLComponentInterface
{
	byte[] valorInterfaz = null;

	byte[] valorXML = null;
	
 	private PropiedadesBean propiedadesBean = null;
	
 	private NodoArbol nodo = null;
 	
 	private JButton botonObtener = null;
 	
 	private JButton botonAdjuntar = null;
 	
 	CTLTextField textNombreDocumento = null;
 	
    static Logger logger = Logger.getLogger(CTLFileChooser.class);

	/**
	 * objTexto must be a byte array; both fields then refer to that same array.
	 */
	public CTLFileChooser(PropiedadesBean propiedadesBean, NodoArbol nodo, Object objTexto) throws Exception
	{
		this.propiedadesBean = propiedadesBean;
		this.nodo = nodo;
		if (objTexto != null)
		{
			this.valorXML = (byte[]) objTexto;
			this.valorInterfaz = (byte[]) objTexto;
		}

		setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
		botonObtener = new JButton("ver");
		botonAdjuntar = new JButton("adjuntar");
		
		// The view button is added ahead of the attach button, so it appears to its left, and only
		// when an XML value exists.
		anadirBotonObtener();
		
		add(this.botonAdjuntar);
		
		this.botonAdjuntar.addMouseListener(new AdjuntarMouseListener(this));
		this.botonObtener.addMouseListener(new ObtenerMouseListener(this));
	}
	
	final void anadirBotonObtener()
	{
		if (this.valorXML != null)
			add(this.botonObtener);
	}
	
	/**
	 * Returns the stored array itself, so callers share it with this panel.
	 */
	public Object getValorXML()
	{
		byte[] valor = null;
		
		if (this.valorXML != null)
		{
			valor = this.valorXML; 
		}
		
		return valor;
		
	}

	public Object getValorInterfaz()
	{
		byte[] valor = null;
		
		if (this.valorInterfaz != null)
		{
			valor = this.valorInterfaz; 
		}
		
		return valor;
		
	}

	public void setValorXML(Object valor) 
	{
		this.valorXML = (byte[]) valor;
	}

	public boolean validatePropiedad()
	{
		return false;
	}

	public PropiedadesBean getPropiedadesBean() 
	{
		return this.propiedadesBean;
	}	
	
	public String getReadMethod() 
	{
		String readMethod = null;
		if (this.propiedadesBean != null)
			readMethod = this.propiedadesBean.getMetodoGet();
		return readMethod;
	}

	public String getWriteMethod() 
	{
		String writeMethod = null;
               
		if (this.propiedadesBean != null)
          writeMethod = this.propiedadesBean.getMetodoSet();
		return writeMethod;
	}	
	
	public NodoArbol getNodo() 
	{
		return this.nodo;
	}
	
	/**
	 * Disabling only hides the attach button; the view button stays usable and isEnabled still
	 * reports true.
	 */
	public void disable()
	{
		this.botonAdjuntar.setVisible(false);
	}
	
	public void enable()
	{
		this.botonAdjuntar.setVisible(true);
	}
	
	/**
	 * Leaves the attached bytes and the name field unchanged.
	 */
	public void resetComponent() 
	{
	}

	public boolean isEnabled()
	{
	    return true;
	}

	public CTLTextField getTextNombreDocumento()
	{
		return textNombreDocumento;
	}

	public void setTextNombreDocumento(CTLTextField nombreAdjunto)
	{
		this.textNombreDocumento = nombreAdjunto; 
	}
	
	/**
	 * Without a linked name field, picks the first tempN.doc not yet present in the temp
	 * directory, e.g. temp3.doc if temp1 and temp2 exist.
	 */
	final String getNombreArchivo()
	{
		String nombreArchivo = null;
		if (this.textNombreDocumento == null)
		{
			// first free tempN.doc name in the temp directory
			int i = 1;
			File file = new File(System.getProperty("java.io.tmpdir"), "temp" + i + ".doc");
			
			// Only checks existence; the chosen file is not created here, so two calls before a
			// write return the same name.
			while (file.exists())
			{
				i++;
				file = new File(System.getProperty("java.io.tmpdir"), "temp" + i + ".doc");
			}
			nombreArchivo = "temp" + i + ".doc";			
		}
		else
		{
			// With a linked field, its interface value is used as the name; it must be a String.
			nombreArchivo = (String) this.textNombreDocumento.getValorInterfaz();
		}
		return nombreArchivo;
	}

}
