/*
 * Combo box bound to one XML property. Its items come either from an XMLBeans enumeration table
 * picked by the property's set-method parameter type name, or from the municipality enumeration
 * nested under a province in the PROVINCIAS schema. Each entry is a CTLItem, so the box shows the
 * text after the first hyphen while getSelectedItem hands back the full code string. The
 * constructor's value is kept as both XML and interface value and preselects the matching entry
 * while filling. Selection changes go to a ComboItemListener built from the node's country and
 * street-type dependency beans.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.componentes;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.entidades.interfaz.DependenciasBean;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.PropiedadesBean;
import com.ibm.sepblac.telematicas.entidades.interfaz.TextosInterfaz;
import com.ibm.sepblac.telematicas.entidades.interfaz.listeners.ComboItemListener;

import es.sepblac.tais.DIVISAENUM;
import es.sepblac.tais.PAISENUM;
import es.sepblac.tais.PROVENUM;
import es.sepblac.tais.PROVINCIASDocument;
import es.sepblac.tais.TIPDIPFENUM;
import es.sepblac.tais.TIPDIPJENUM;
import es.sepblac.tais.TIPDOMPFENUM;
import es.sepblac.tais.TIPDOMPJENUM;
import es.sepblac.tais.TIPDOMPRENUM;
import es.sepblac.tais.TIPDOMTAISENUM;
import es.sepblac.tais.TIPPRODENUM;
import es.sepblac.tais.TIPRELPPENUM;
import es.sepblac.tais.TIPRELPRENUM;
import es.sepblac.tais.TIPRESRASTREOENUM;
import es.sepblac.tais.TIPSUJOBENUM;
import es.sepblac.tais.TIPVIAENUM;

import java.util.ArrayList;

import javax.swing.JComboBox;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.XmlAnySimpleType;

public class CTLCombo extends JComboBox implements CTLComponentInterface
{
	private String valorXML = null;

	private String valorInterfaz = null;

 	private PropiedadesBean propiedadesBean = null;
	
 	private NodoArbol nodo = null;
 	
 	private CTLCombo comboHijo = null;

 	private ArrayList arrayComponentesDependientes = new ArrayList();
 	
    static Logger logger = Logger.getLogger(CTLCombo.class);

	/**
	 * Both values are set before inicializaCombo because filling compares each entry against
	 * valorInterfaz to preselect it.
	 */
	public CTLCombo(PropiedadesBean propiedadesBeanParam, NodoArbol nodo, Object objTexto) throws Exception
	{
		this.propiedadesBean = propiedadesBeanParam;
		this.nodo = nodo;
		if (objTexto != null)
		{
			valorXML = objTexto.toString();
			valorInterfaz = objTexto.toString();				
		}
		// The combo is filled before the item listener is added, so the selection changes caused
		// by filling never reach ComboItemListener.
		inicializaCombo();

		DependenciasBean[] dependenciasPais = TextosInterfaz.getDependenciasBean(nodo,nodo.getTag(),"dependencias_pais");
		DependenciasBean[] dependenciasTipoVia = TextosInterfaz.getDependenciasBean(nodo,nodo.getTag(),"dependencias_tipo_via");
		addItemListener(new ComboItemListener(dependenciasPais,dependenciasTipoVia));			
	}

	public void inicializaComboMunicipios(String provincia) throws Exception
	{
		removeAllItems();
		// A stored XML value belongs to the previous province, so the matching unset method is
		// invoked on the tree root and the value dropped; e.g. a set method named setFoo leads to
		// a call of unsetFoo.
		if (this.valorXML != null)
		{
			StringBuffer metodoSet = new StringBuffer("un");
			
			metodoSet.append(propiedadesBean.getMetodoSet());

			InterfazUtils.executeMethod(this.nodo.getRoot(),metodoSet.toString(),null,null);
			this.valorXML = null;
		}		
		
		// With no province the combo stays completely empty, without even the blank entry.
		if (provincia == null	)
		{
			return;
		}
		else
		{
			// The province code is the number before the first hyphen, e.g. "7-X" gives 7; a
			// string without a hyphen makes substring throw.
			int provCode = Integer.parseInt(provincia.substring(0,provincia.indexOf("-")));
			// Province codes count from 1 and particle children from 0, so code 7 reads child 6.
			SchemaParticle aPart = PROVINCIASDocument.PROVINCIAS.type.getContentModel().getParticleChild(provCode -1);
			SchemaParticle nestedPart = aPart.getType().getContentModel();
			// The municipality list is the enumeration of the second particle (index 1) of the
			// province's nested content model.
			SchemaParticle xsdProvincia = nestedPart.getParticleChildren()[1];
			
			XmlAnySimpleType[] muns = xsdProvincia.getType().getEnumerationValues();
			String[] valoresCombo = new String[muns.length];
			for (int i = 0; i < muns.length; i++)
			{
				valoresCombo[i] = muns[i].getStringValue();
			}
			rellenarCombo(valoresCombo);			
			return;			
		}
		
	}

	public void addComponenteDependiente(CTLComponentInterface componente)
	{
		this.arrayComponentesDependientes.add(componente);
	}
	
	/**
	 * Only the listed enumeration type names fill the combo; a null or unrecognised parameter type
	 * leaves it empty.
	 */
	private void inicializaCombo() throws Exception
	{
		String parametroMetodoSet = this.propiedadesBean.getParametroMetodoSet();

		StringEnumAbstractBase.Table enu = null;
		if (parametroMetodoSet != null)
		{
			
			if (parametroMetodoSet.equals("PAISENUM.Enum"))
			{
				enu = PAISENUM.Enum.table;
				rellenarCombo(enu);
			}
			else if (parametroMetodoSet.equals("TIPRELPPENUM.Enum"))
			{
				enu = TIPRELPPENUM.Enum.table;
				rellenarCombo(enu);
			}
			else if (parametroMetodoSet.equals("TIPDIPFENUM.Enum"))
			{
				enu = TIPDIPFENUM.Enum.table;
				rellenarCombo(enu);
			}
			else if (parametroMetodoSet.equals("TIPDIPJENUM.Enum"))
			{
				enu = TIPDIPJENUM.Enum.table;
				rellenarCombo(enu);
			}
			else if (parametroMetodoSet.equals("TIPRELPRENUM.Enum"))
			{
				enu = TIPRELPRENUM.Enum.table;
				rellenarCombo(enu);
			}
			else if (parametroMetodoSet.equals("TIPDOMPFENUM.Enum"))
			{
				enu = TIPDOMPFENUM.Enum.table;
				rellenarCombo(enu);
			}
			else if (parametroMetodoSet.equals("TIPDOMTAISENUM.Enum"))
			{
				enu = TIPDOMTAISENUM.Enum.table;
				rellenarCombo(enu);
			}			
			else if (parametroMetodoSet.equals("TIPDOMPJENUM.Enum"))
			{
				enu = TIPDOMPJENUM.Enum.table;
				rellenarCombo(enu);
			}
			else if (parametroMetodoSet.equals("TIPDOMPRENUM.Enum"))
			{
				enu = TIPDOMPRENUM.Enum.table;
				rellenarCombo(enu);
			}			
			else if (parametroMetodoSet.equals("TIPPRODENUM.Enum"))
			{
				enu = TIPPRODENUM.Enum.table;
				rellenarCombo(enu);
			}
			else if (parametroMetodoSet.equals("TIPVIAENUM.Enum"))
			{
				enu = TIPVIAENUM.Enum.table;
				rellenarCombo(enu);				
			}
			else if (parametroMetodoSet.equals("DIVISAENUM.Enum"))
			{
				enu = DIVISAENUM.Enum.table;
				rellenarCombo(enu);
			}		
			else if (parametroMetodoSet.equals("PROVENUM.Enum"))
			{
				enu = PROVENUM.Enum.table;
				rellenarCombo(enu);
			}
			else if (parametroMetodoSet.equals("TIPSUJOBENUM.Enum"))
			{
				enu = TIPSUJOBENUM.Enum.table;
				rellenarCombo(enu);
			}
			else if (parametroMetodoSet.equals("TIPRESRASTREOENUM.Enum"))
			{
				enu = TIPRESRASTREOENUM.Enum.table;
				rellenarCombo(enu);
			}
		}			
	}
	
	/**
	 * Adds a blank entry, then table values 1 to lastInt, since XMLBeans enumeration ints start at
	 * 1. An entry equal to valorInterfaz becomes selected; otherwise the blank, added first into
	 * an empty model, remains the selection.
	 */
	private void rellenarCombo(StringEnumAbstractBase.Table enu)
	{
		if (enu != null)
		{
			String itemString = null;
	        CTLItem blank = new CTLItem();
	        addItem(blank);
			
			for (int j = 1; j <= enu.lastInt(); j++)
			{
				itemString = enu.forInt(j).toString();

	            CTLItem item = new CTLItem(itemString);
                addItem(item);
                
                if (itemString != null && this.valorInterfaz != null)
                	if (itemString.equals(this.valorInterfaz)) setSelectedItem(item);				 
			}
		}
	}
	
	/**
	 * Same filling for a plain string list, but a null or empty array adds nothing at all, not
	 * even the blank entry.
	 */
	private void rellenarCombo(String[] enu)
	{
		if (enu != null && enu.length > 0)
		{
	        CTLItem blank = new CTLItem();
	        addItem(blank);
			String itemString = null;
			for (int j = 0; j < enu.length; j++)
			{	
				itemString = enu[j];

	            CTLItem item = new CTLItem(itemString);
                addItem(item);
                
                if (itemString != null && this.valorInterfaz != null)
                	if (itemString.equals(this.valorInterfaz)) setSelectedItem(item);	
			}
		}
	}

	
	/**
	 * Selects the first item (the blank one); an empty combo, such as municipalities with no
	 * province chosen, has nothing to select.
	 */
	public void resetComponent() 
	{
		// valorInterfaz is cleared so a later refill preselects nothing.
		this.valorInterfaz = null;
		if (getItemCount() > 0)
			setSelectedIndex(0);		
	}		
	
	public Object getValorXML()
	{
		return this.valorXML;
	}

	public Object getValorInterfaz()
	{
		return this.valorInterfaz;
	}

	public void setValorXML(Object valorXML) 
	{
		// Anything other than a String or null makes this cast throw ClassCastException.
		this.valorXML = (String) valorXML;
	}	
	
	public boolean validatePropiedad()
	{
		// Combos report no validation result of their own: this returns false.
		return false;
	}

	
	public void setValorInterfaz(String valorInterfaz)
	{
		this.valorInterfaz = valorInterfaz;
	}
	
	public PropiedadesBean getPropiedadesBean() 
	{
		return this.propiedadesBean;
	}	

	/**
	 * Null when no PropiedadesBean was given; the same holds for getWriteMethod.
	 */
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

	public CTLCombo getComboHijo()
	{
		return this.comboHijo;
	}
	
	public void setComboHijo(CTLCombo comboHijo)
	{
		this.comboHijo = comboHijo;
	}
	
	/**
	 * disable and enable pass straight to the Component methods so the combo meets
	 * CTLComponentInterface.
	 */
	public void disable()
	{
	    super.disable();
	}

	public void enable()
	{
	    super.enable();	    
	}

	public ArrayList getArrayComponentesDependientes()
	{
		return arrayComponentesDependientes;
	}
	
    /**
     * Returns the raw code string of the selected CTLItem rather than the item itself, or null
     * when nothing is selected; every entry must be a CTLItem for the cast to work.
     */
    public Object getSelectedItem()
    {
        String val = null;
        CTLItem item = (CTLItem) super.getSelectedItem();
        if (item != null) val = item.getItem();
        return val;
    }

	public boolean isEnabled() {
		return super.isEnabled();
	}

}
