/*
 * Reacts to selection changes of CTLCombo components by storing the chosen value and updating
 * whatever depends on it. The reaction is chosen by the combo's getter name. A province combo
 * refills its child combo, and country and street-type combos enable or disable their dependents
 * through setDisabled. The tracing-result combo disables its dependents on one specific answer and
 * re-enables them when that answer is deselected. The two DependenciasBean arrays given at
 * construction map a dependent's getter to a dependency code.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.entidades.interfaz.DependenciasBean;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLComponentInterface;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/** 
 *ComboItemListener es el adaptador que se encarga de procesar el evento que ocurre al producirse una
 *selección en el combo correspondiente. Por lo tanto, si hay un combo hijo que dependa del combo
 *se actualizará. 
 *Además, si hay componentes dependientes del valor del combo, se procede a habilitar o deshabilitar 
 *en función del valor seleccionado. 
 *En cuanto al combo de resultado del rastreo, si se selecciona el valor "No", se deshabilitan los
 *componentes dependientes; al deseleccionarse, se vuelven a habilitar.
 */
public class ComboItemListener implements ItemListener {
	
	private static Logger logger = Logger.getLogger(ComboItemListener.class);

	/**
	 * Entries pair a getter name with a code; setDisabled reads the codes "NE" and "E" from this
	 * array.
	 */
	private DependenciasBean[] dependenciasPais = null;
	/**
	 * setDisabled reads the codes "NAC" and "AC" from this array.
	 */
	private DependenciasBean[] dependenciasTipoVia = null;
	
	public ComboItemListener(DependenciasBean[] dependenciasPais, DependenciasBean[] dependenciasTipoVia) {
		this.dependenciasPais = dependenciasPais;
		this.dependenciasTipoVia = dependenciasTipoVia;
	}

	public void itemStateChanged(ItemEvent evento) {
	
		try {
			CTLCombo componente = (CTLCombo)evento.getSource();
			// On deselection the stored value is cleared and the child combo is emptied by passing
			// null.
			if(evento.getStateChange() == ItemEvent.DESELECTED){
				componente.setValorInterfaz(null);
				if(componente.getComboHijo() != null)
					componente.getComboHijo().inicializaComboMunicipios(null);
					
				// For the tracing-result combo, leaving any value re-enables every dependent,
				// which undoes the disabling done on selection.
				if(componente.getPropiedadesBean().getMetodoGet() != null && componente.getPropiedadesBean().getMetodoGet().equals("getResultRastreo")){
					ArrayList arrayComponentesDependientes = componente.getArrayComponentesDependientes();
					for(int i=0; i<arrayComponentesDependientes.size(); i++)
						((CTLComponentInterface)arrayComponentesDependientes.get(i)).enable();
						
					
					return;
				}	
			}
			 
			else if(evento.getStateChange() == ItemEvent.SELECTED){
				// A selected item whose wrapped value is null changes nothing, not even the stored
				// value.
				if(((CTLItem)evento.getItem()).getItem() != null){
					componente.setValorInterfaz(((CTLItem)evento.getItem()).getItem());
				// Only the first matching getter branch runs; the province branch needs a child
				// combo, and the country and street-type branches need at least one dependent.
				if(componente.getPropiedadesBean().getMetodoGet() != null && componente.getPropiedadesBean().getMetodoGet().equals("getCDPROVINCI") && componente.getComboHijo() != null)
						componente.getComboHijo().inicializaComboMunicipios(((CTLItem)evento.getItem()).getItem());
				else if(componente.getPropiedadesBean().getMetodoGet() != null && componente.getPropiedadesBean().getMetodoGet().equals("getCDPAIS") && componente.getArrayComponentesDependientes().size() > 0)
					setDisabled(componente.getArrayComponentesDependientes(), (String)componente.getValorInterfaz());
					
				else if(componente.getPropiedadesBean().getMetodoGet() != null && componente.getPropiedadesBean().getMetodoGet().equals("getCDTIPVIA") && componente.getArrayComponentesDependientes().size() > 0)
					setDisabled(componente.getArrayComponentesDependientes(), (String)componente.getValorInterfaz());
					
				else if(componente.getPropiedadesBean().getMetodoGet() != null && componente.getPropiedadesBean().getMetodoGet().equals("getResultRastreo")){
					ArrayList arrayComponentesDependientes = componente.getArrayComponentesDependientes();
					// Only this exact text disables the dependents; any other answer leaves them
					// as they are.
					if(((String)componente.getValorInterfaz()).equals("N-No tiene/n relación con nuestra entidad o grupo")){
						for(int i=0; i<arrayComponentesDependientes.size(); i++)
							((CTLComponentInterface)arrayComponentesDependientes.get(i)).disable();
								
						return;
					}
				}
			}
		}
	} catch(Exception e) {
  		logger.error(InterfazUtils.getStackTrace(e));
	}	
}

	/**
	 * For each dependent, finds its codes by matching its read method against both arrays, then
	 * enables or disables it according to the combo value.
	 */
	private void setDisabled(ArrayList arrayComponentesDependientes, String valorInterfaz) throws Exception {
		CTLComponentInterface componente = null;
		String dependenciaPais = "";
		String dependenciaApartadoCorreos = "";
		
		for(int i=0; i<arrayComponentesDependientes.size(); i++){
			componente = ((CTLComponentInterface)arrayComponentesDependientes.get(i));
			
			dependenciaPais = "";
			// If several entries match, the last one wins; with no match the code stays empty.
			for(int j=0; dependenciasPais != null && j<dependenciasPais.length; j++)
				if(componente.getReadMethod().equals(dependenciasPais[j].getMetodoGet()))
					dependenciaPais = dependenciasPais[j].getDependencia();
					
			dependenciaApartadoCorreos = "";
			for(int j=0; dependenciasTipoVia != null && j<dependenciasTipoVia.length; j++){
				if(componente.getReadMethod().equals(dependenciasTipoVia[j].getMetodoGet()))
					dependenciaApartadoCorreos = dependenciasTipoVia[j].getDependencia();
			}
			
			// A dependent is enabled unless the value is null or a code forbids it: "NE" with
			// "724-España", "E" with any other value, "NAC" with "32-Apartado de Correos", or "AC"
			// with any other value. For example, a dependent coded "E" is enabled while
			// "724-España" is chosen and disabled once another country is chosen. A dependent with
			// no code is enabled for any non-null value.
			if(valorInterfaz != null && !(dependenciaPais.equals("NE") && valorInterfaz.equals("724-España")) && !(dependenciaPais.equals("E") && !valorInterfaz.equals("724-España")) &&
				!(dependenciaApartadoCorreos.equals("NAC") && valorInterfaz.equals("32-Apartado de Correos")) && !(dependenciaApartadoCorreos.equals("AC") && !valorInterfaz.equals("32-Apartado de Correos")))
					componente.enable();
			else{
				componente.disable();
				// Only a dependent that holds an XML value is cleared: its value and display are
				// reset, and "un" plus its write method is called on the root by reflection, so a
				// write method setX becomes unsetX.
				if(componente.getValorXML() != null){
					componente.setValorXML(null);
					componente.resetComponent();
					InterfazUtils.executeMethod(componente.getNodo().getRoot(), "un"+componente.getWriteMethod(), null, null);
				}
			}	
		}
	}

}
