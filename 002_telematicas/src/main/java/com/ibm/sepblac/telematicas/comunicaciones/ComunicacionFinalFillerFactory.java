/*
 * Gives each communication type its own filler: a static map holds one prototype per type code,
 * and getFiller copies the prototype and binds it to the communication's document and principal
 * tree node.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;

import java.util.HashMap;

public class ComunicacionFinalFillerFactory {

	private static HashMap fillerHashMap = new HashMap();
	
	static {
		// Only F19, F1918R and F27R are registered; keys are boxed type codes, matched by Integer
		// equality.
		fillerHashMap.put(new Integer(ComunicacionesConstants.TIPO_COMUNICACION_F19), new F19Filler());
		fillerHashMap.put(new Integer(ComunicacionesConstants.TIPO_COMUNICACION_F1918R), new F1918RFiller());
		fillerHashMap.put(new Integer(ComunicacionesConstants.TIPO_COMUNICACION_F27R), new F27RFiller());		
	}

	/**
	 * 
	 * @param _comunicaciones
	 * @return
	 */
	public static ComunicacionFinalFiller getFiller(Comunicaciones _comunicaciones){
		
		ComunicacionFinalFiller _comunicacionFinalFiller = (ComunicacionFinalFiller)fillerHashMap.get(new Integer(_comunicaciones.getTipoComunicacion()));
		// Copying keeps the shared prototypes free of per-communication state; the node comes from
		// getNodoPrincipal, which getArbol sets.
		ComunicacionFinalFiller _filler = _comunicacionFinalFiller.copy();
		_filler.setDocument(_comunicaciones.getDocumento());
		_filler.setNodoArbol(_comunicaciones.getNodoPrincipal());
		return _filler;
	}
}
