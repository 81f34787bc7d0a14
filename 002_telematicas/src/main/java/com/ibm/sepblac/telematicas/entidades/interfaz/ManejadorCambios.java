/*
 * Writes values edited in form components back into the document tree behind them. gestionarCambio
 * compares a component's interface value with the value last written (valorXML). When they differ,
 * getParametro converts the text into the type that getParameterTypes picks from the component's
 * parametroMetodoSet, and the component's write method is called on its node's root. The new value
 * is then recorded and the summary panel of the enclosing PanelSolicitudes is refreshed; except
 * for file choosers and combo removals, the enclosing PanelTabs is also repainted. Emptied fields
 * instead call the write method prefixed with "un" to remove the value.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLComponentInterface;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLFileChooser;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLTextArea;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLTextField;

import es.sepblac.tais.DIVISAENUM;
import es.sepblac.tais.PAISENUM;
import es.sepblac.tais.PROVENUM;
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

import java.math.BigDecimal;

public class ManejadorCambios{
	
	/**
	 * Components of any other type are ignored. A type or value that cannot be converted leaves
	 * the document and valorXML untouched, because the setter only runs when both lookups return
	 * non-null.
	 */
	public static void gestionarCambio (Object component) throws Exception {
				
		
		if(component instanceof CTLTextField){
			
			CTLTextField textfield = (CTLTextField) component;
			
			// For text fields an empty value still counts as a change when a stored value exists,
			// so a text setter may run with an empty string before the unset below; a number has
			// no empty form, so an emptied number field is only unset.
			if( ((textfield.getValorInterfaz()!=null && textfield.getValorXML()!=null &&
			    ! textfield.getValorInterfaz().equals(textfield.getValorXML()) &&
			    (! textfield.getValorInterfaz().equals("") || ManejadorCambios.getParameterTypes(textfield)==String.class)) || 
			    (textfield.getValorInterfaz()!=null && ! textfield.getValorInterfaz().equals("") &&
			    textfield.getValorXML()==null))) {
								
					
				// Example: with parametroMetodoSet "INT", stored "5" and typed "7", the type is
				// int and the value an Integer 7, the setter runs and valorXML becomes "7". If
				// "7a" is typed instead, getParametro shows an alert and returns null, so nothing
				// is written.
				Class[] arrayTiposParametros = new Class[1];
				arrayTiposParametros[0] = ManejadorCambios.getParameterTypes(textfield);
				
				Object[] arrayParametros = new Object[1];
				arrayParametros[0] = ManejadorCambios.getParametro(textfield, textfield.getText());
				
				if(arrayTiposParametros[0]!=null && arrayParametros[0]!=null) {
					
					InterfazUtils.executeMethod(textfield.getNodo().getRoot(), textfield.getWriteMethod(), arrayTiposParametros, arrayParametros);	
					
					// The value is recorded after the write, so an exception from executeMethod
					// leaves the previous value for the next comparison.
					textfield.setValorXML(textfield.getText());
		
					
					ManejadorCambios.actualizarPanelResumen(textfield.getNodo(), textfield);
				
					ManejadorCambios.repaintVentana(textfield); 
				}				
			}
			
			// An empty text field also calls the matching "un" method on the node's root, even
			// when nothing was stored before, and then counts as storing nothing.
			if(textfield.getValorInterfaz()!=null && textfield.getValorInterfaz().equals("")) {
				InterfazUtils.executeMethod(textfield.getNodo().getRoot(), "un"+textfield.getWriteMethod());
				textfield.setValorXML(null);
			}
                	
			
		} 
		
		else if(component instanceof CTLCombo){
			
			CTLCombo combo = (CTLCombo) component;
			
			// Unlike text fields, an empty selection never calls the setter. A non-empty selection
			// is written when nothing was stored or when it differs from the stored item.
			if( ((combo.getValorInterfaz()!=null && !combo.getValorInterfaz().equals("") && combo.getValorXML()!=null && 
			    ! combo.getValorInterfaz().equals(combo.getValorXML())) || 
			    (combo.getValorInterfaz()!=null && ! combo.getValorInterfaz().equals("") && 
			    combo.getValorXML()==null))) {
				
				Class[] arrayTiposParametros = new Class[1];
				arrayTiposParametros[0] = ManejadorCambios.getParameterTypes(combo);
				
				Object[] arrayParametros = new Object[1];
				// The selected item must be a String, otherwise the cast throws; for enum types
				// getParametro turns it into the matching constant through forString.
				arrayParametros[0] = ManejadorCambios.getParametro(combo, (String) combo.getSelectedItem());
				
				
				if(arrayTiposParametros[0]!=null && arrayParametros[0]!=null) {
				
					// The write targets the root of the component's node, not the node itself, so
					// the write method name must be one that the root object has.
					InterfazUtils.executeMethod(combo.getNodo().getRoot(), combo.getWriteMethod(), arrayTiposParametros, arrayParametros);										
					
					combo.setValorXML((String)combo.getSelectedItem());
 
					
					ManejadorCambios.actualizarPanelResumen(combo.getNodo(), combo);
					
					ManejadorCambios.repaintVentana(combo);
				}	
				
			}
			
			else {
				// Clearing a combo that had a stored value removes it through the "un" method with
				// null argument arrays and refreshes the summary without repainting the tabs;
				// clearing one with nothing stored does nothing.
				if(((combo.getValorInterfaz()==null || combo.getValorInterfaz().equals("")) && combo.getValorXML()!=null)) {
						
					InterfazUtils.executeMethod(combo.getNodo().getRoot(), "un"+combo.getWriteMethod(), null, null);
					
					combo.setValorXML(null);
					
					ManejadorCambios.actualizarPanelResumen(combo.getNodo(), combo);
				}
			}
			
			
		}
		
		
		else if(component instanceof CTLFileChooser){
			CTLFileChooser ctlFile = (CTLFileChooser) component;
			
			// The file chooser passes its interface value, not displayed text, to the setter, and
			// for "BYTE[]" getParametro hands that value through unchanged. An interface value
			// that becomes "" while a value is stored still passes this test and is written, as
			// there is no removal branch here.
			if((ctlFile.getValorInterfaz()!=null && 
			    ctlFile.getValorXML()!=null && ! ctlFile.getValorInterfaz().equals(ctlFile.getValorXML())) || 
			    (ctlFile.getValorInterfaz()!=null && ! ctlFile.getValorInterfaz().equals("") && ctlFile.getValorXML()==null)) {
				
				Class[] arrayTiposParametros = new Class[1];
				arrayTiposParametros[0] = ManejadorCambios.getParameterTypes(ctlFile);
				
				
				Object[] arrayParametros = new Object[1];
				arrayParametros[0] = ManejadorCambios.getParametro(ctlFile, ctlFile.getValorInterfaz());
				
				if(arrayTiposParametros[0]!=null && arrayParametros[0]!=null) {
					
					InterfazUtils.executeMethod(ctlFile.getNodo().getRoot(), ctlFile.getWriteMethod(), arrayTiposParametros, arrayParametros);	
					ctlFile.setValorXML(ctlFile.getValorInterfaz());
		
					ManejadorCambios.actualizarPanelResumen(ctlFile.getNodo(), ctlFile);
				}
			}                	
			
		} 
		
		else if(component instanceof CTLTextArea){
			
			CTLTextArea textArea = (CTLTextArea) component;
			
			// The text area uses the text field test without the type check. An emptied area with
			// a stored value is written with "" for a STRING setter, and since there is no "un"
			// call, valorXML becomes "".
			if( (textArea.getValorInterfaz()!=null && textArea.getValorXML()!=null && 
			    ! textArea.getValorInterfaz().equals(textArea.getValorXML())) || 
			    (textArea.getValorInterfaz()!=null && ! textArea.getValorInterfaz().equals("") &&
			    textArea.getValorXML()==null)) {
								
					
				Class[] arrayTiposParametros = new Class[1];
				arrayTiposParametros[0] = ManejadorCambios.getParameterTypes(textArea);
				
				Object[] arrayParametros = new Object[1];
				arrayParametros[0] = ManejadorCambios.getParametro(textArea, textArea.getText());
				
				if(arrayTiposParametros[0]!=null && arrayParametros[0]!=null) {
					
					InterfazUtils.executeMethod(textArea.getNodo().getRoot(), textArea.getWriteMethod(), arrayTiposParametros, arrayParametros);	
					
					textArea.setValorXML(textArea.getText());
		
					
					ManejadorCambios.actualizarPanelResumen(textArea.getNodo(), textArea);
				
					ManejadorCambios.repaintVentana(textArea); 
				}				
			}                	
			
		} 
	}
	
	/**
	 * Finds the PanelTabs that contains the component through InterfazUtils.getPanelJerarquia and
	 * repaints it so the new value shows; a component outside any PanelTabs is left alone.
	 */
	private static void repaintVentana(java.awt.Component component) {
		
		java.awt.Component panelTab = InterfazUtils.getPanelJerarquia(component, PanelTabs.class);
		
		if(panelTab != null)
			panelTab.repaint();			
	}
	
	/**
	 * Callers pass the component's own node, which the right-hand panel of the enclosing
	 * PanelSolicitudes uses to rebuild its summary; without such a panel nothing happens.
	 */
	private static void actualizarPanelResumen(NodoArbol raiz, java.awt.Component component) throws Exception {
				
		PanelSolicitudes panelSolicitud = (PanelSolicitudes) InterfazUtils.getPanelJerarquia(component, PanelSolicitudes.class);
			
		if(panelSolicitud != null) {
			
			panelSolicitud.getPanelDerecha().actualizarPanelResumen(raiz);
		}
	}
	
	
	/**
	 * Maps the configured setter parameter name to the Java type used to look up the write method.
	 * A null or unlisted name gives null, which makes gestionarCambio skip the write.
	 * "MUNENUM.Enum" maps to String rather than an enum type, which matches getParametro passing
	 * that value through as text.
	 */
	private static Class getParameterTypes(CTLComponentInterface componente) {
		
		Class clase = null;

		String parametroMetodoSet = componente.getPropiedadesBean().getParametroMetodoSet();
		
		if(parametroMetodoSet!=null) {
			
			if(parametroMetodoSet.equals("STRING"))
				clase = String.class;
	
			else if(parametroMetodoSet.equals("INT"))
				clase = int.class;
	
			else if(parametroMetodoSet.equals("BIGDECIMAL"))
				clase = BigDecimal.class;
	
			else if(parametroMetodoSet.equals("FLOAT"))
				clase = float.class;
	
			else if(parametroMetodoSet.equals("LONG"))
				clase = long.class;
	
			else if(parametroMetodoSet.equals("BYTE[]"))
				clase = byte[].class;
	
			else if(parametroMetodoSet.equals("PAISENUM.Enum"))
				clase = PAISENUM.Enum.class;
	
			else if(parametroMetodoSet.equals("TIPRELPPENUM.Enum"))
				clase = TIPRELPPENUM.Enum.class;
	
			else if(parametroMetodoSet.equals("TIPDIPFENUM.Enum"))
				clase = TIPDIPFENUM.Enum.class;
	
			else if(parametroMetodoSet.equals("TIPDIPJENUM.Enum"))
				clase = TIPDIPJENUM.Enum.class;
	
			else if(parametroMetodoSet.equals("TIPRELPRENUM.Enum"))
				clase = TIPRELPRENUM.Enum.class;
	
			else if(parametroMetodoSet.equals("TIPDOMPFENUM.Enum"))
				clase = TIPDOMPFENUM.Enum.class;
	
			else if(parametroMetodoSet.equals("TIPDOMTAISENUM.Enum"))
				clase = TIPDOMTAISENUM.Enum.class;
	
			else if(parametroMetodoSet.equals("TIPDOMPJENUM.Enum"))
				clase = TIPDOMPJENUM.Enum.class;
	
			else if(parametroMetodoSet.equals("TIPDOMPRENUM.Enum"))
				clase = TIPDOMPRENUM.Enum.class;
	
			else if(parametroMetodoSet.equals("TIPPRODENUM.Enum"))
				clase = TIPPRODENUM.Enum.class;
	
			else if(parametroMetodoSet.equals("TIPVIAENUM.Enum"))
				clase = TIPVIAENUM.Enum.class;
	
			else if(parametroMetodoSet.equals("DIVISAENUM.Enum"))
				clase = DIVISAENUM.Enum.class;
			
			else if(parametroMetodoSet.equals("PROVENUM.Enum"))
				clase = PROVENUM.Enum.class;
			
			else if(parametroMetodoSet.equals("MUNENUM.Enum"))
				clase = String.class;
			
			else if(parametroMetodoSet.equals("TIPSUJOBENUM.Enum"))
				clase = TIPSUJOBENUM.Enum.class;
				
			else if(parametroMetodoSet.equals("TIPRESRASTREOENUM.Enum"))
				clase = TIPRESRASTREOENUM.Enum.class;

		}
		
		
		return clase;
		
	}
	
	/**
	 * Converts the raw component value into an object of the type that getParameterTypes chose for
	 * the same parametroMetodoSet, so the two chains must list the same names for type and value
	 * to agree. Numeric types parse the string, so "12.5" under BIGDECIMAL gives BigDecimal 12.5;
	 * enum types use the generated forString lookup.
	 */
	private static Object getParametro(CTLComponentInterface componente, Object valor) {
		
		Object parametro = null;
		
		String parametroMetodoSet = componente.getPropiedadesBean().getParametroMetodoSet();
		
		// Any conversion failure, such as "abc" under INT throwing NumberFormatException, shows
		// the alert and returns null, which gestionarCambio treats as no change; an unlisted name
		// returns null without an alert.
		try {
		
		if(parametroMetodoSet.equals("STRING"))
			parametro = valor;
		
		else if(parametroMetodoSet.equals("INT"))
			parametro = new Integer((String) valor);
		
		else if(parametroMetodoSet.equals("BIGDECIMAL"))
			parametro = new BigDecimal((String) valor);
		
		else if(parametroMetodoSet.equals("FLOAT"))
			parametro = new Float((String) valor);
		
		else if(parametroMetodoSet.equals("LONG"))
			parametro = new Long((String) valor);
		
		else if(parametroMetodoSet.equals("BYTE[]"))
			parametro = valor;
		
		else if(parametroMetodoSet.equals("PAISENUM.Enum"))
			parametro = PAISENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("TIPRELPPENUM.Enum"))
			parametro = TIPRELPPENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("TIPDIPFENUM.Enum"))
			parametro = TIPDIPFENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("TIPDIPJENUM.Enum"))
			parametro = TIPDIPJENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("TIPRELPRENUM.Enum"))
			parametro = TIPRELPRENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("TIPDOMPFENUM.Enum"))
			parametro = TIPDOMPFENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("TIPDOMTAISENUM.Enum"))
			parametro = TIPDOMTAISENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("TIPDOMPJENUM.Enum"))
			parametro = TIPDOMPJENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("TIPDOMPRENUM.Enum"))
			parametro = TIPDOMPRENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("TIPPRODENUM.Enum"))
			parametro = TIPPRODENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("TIPVIAENUM.Enum"))
			parametro = TIPVIAENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("DIVISAENUM.Enum"))
			parametro = DIVISAENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("PROVENUM.Enum"))
			parametro = PROVENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("MUNENUM.Enum"))
			parametro = (String) valor;
		
		else if(parametroMetodoSet.equals("TIPSUJOBENUM.Enum"))
			parametro = TIPSUJOBENUM.Enum.forString((String) valor);
		
		else if(parametroMetodoSet.equals("TIPRESRASTREOENUM.Enum"))
			parametro = TIPRESRASTREOENUM.Enum.forString((String) valor);

		}catch (Exception e) {
			
			InterfazUtils.showAlert("El valor introducido no es correcto");
		}
		
		return parametro;
		
	}
}
