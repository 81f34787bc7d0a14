/*
 * Validates a relation between two persons, identified by codes A and B and a relation type. It
 * resolves each code to the tag of the person that declares it, found by climbing to the ancestor
 * node that holds the physical and juridical person groups. It refuses a person related to itself,
 * and it checks that the relation type suits the kinds of the two persons. It then compares the
 * relation with its sibling relations to report repeated entries. All errors are gathered into one
 * list.
 */
package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.validador.util.ErrorConstant;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import es.sepblac.tais.PERPERSONA;
import es.sepblac.tais.PERSONAFIS;
import es.sepblac.tais.PERSONAFIST;
import es.sepblac.tais.PERSONAJUR;
import es.sepblac.tais.PERSONAJURT;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class RelPerPerValidator implements ValidatorInterface 
{
	
	static Logger logger = Logger.getLogger(DocIdentifValidator.class);
	
	public ArrayList validate(NodoArbol nodo) 
	{
		ArrayList ppErrors = new ArrayList();
		ErrorObj error = null;
		error = ValidatorUtils.validateXMLSchema(nodo);
		
		if (error != null) { ppErrors.add(error); }
		
		// The root is cast to PERPERSONA, so this validator must only be given relation nodes.
		PERPERSONA target = (PERPERSONA)nodo.getRoot();
		
		// All three codes must be present for the relation rules to run. Otherwise only the schema
		// check and the duplicate check apply.
		if (target.getCDPERSONAA() != null && target.getCDPERSONAB() != null && target.getCDTIPREPEPE() != null) {
			// Each code is resolved to the tag of the person element declaring it, or to null when
			// no person in the document has that code.
			String nombreClasePersonaA = buscarPersonas(nodo, target.getCDPERSONAA());
			String nombreClasePersonaB = buscarPersonas(nodo, target.getCDPERSONAB());
			
			// The self-relation check depends only on the codes, so it runs even when neither
			// person is found.
			if (target.getCDPERSONAA().equals(target.getCDPERSONAB())) {
				logger.info( "la relacion es incorrecta." );
				ppErrors.add(new ErrorObj(ErrorConstant.COD_REL_CONSIGO_MISMO, "Ninguna persona puede estar relacionada consigo misma", ValidatorUtils.getEtiquetaFull(nodo), nodo));
			}
			
			// The type-versus-kind rules need both persons to be resolved.
			if (nombreClasePersonaA != null && nombreClasePersonaB != null) {
				// The first two characters of the relation type choose the rule. Prefix 21 is
				// refused when either side is a juridical person, plain or TAIS; for example, type
				// 2101 with A juridical gives the family-relation error.
				if ((nombreClasePersonaA.equalsIgnoreCase("PERSONA_JURIDICA") || nombreClasePersonaB.equalsIgnoreCase("PERSONA_JURIDICA") 
					  || nombreClasePersonaA.equalsIgnoreCase("PERSONA_JURIDICA_TAIS") || nombreClasePersonaB.equalsIgnoreCase("PERSONA_JURIDICA_TAIS")) 
				    && target.getCDTIPREPEPE().toString().substring(0,2).equals("21")) {
					logger.info( "la relacion es incorrecta." );
					ppErrors.add(new ErrorObj(ErrorConstant.COD_REL_FAMILIAR_PERJUR, "Ninguna sociedad puede estar relacionada mediante relación familiar", ValidatorUtils.getEtiquetaFull(nodo), nodo));
				} else if ((target.getCDTIPREPEPE().toString().substring(0,2).equals("22") || target.getCDTIPREPEPE().toString().substring(0,2).equals("24") || target.getCDTIPREPEPE().toString().substring(0,2).equals("25")) 
						 	&& (nombreClasePersonaB.equalsIgnoreCase("PERSONA_FISICA") || nombreClasePersonaB.equalsIgnoreCase("PERSONA_FISICA_TAIS"))) {
					logger.info( "la relacion es incorrecta." );
					// This branch is reached when the prefix is 22, 24 or 25 and person B is
					// physical. Because of the else, a relation already refused under prefix 21
					// gets no second error.
					ppErrors.add(new ErrorObj(ErrorConstant.COD_REL_PERJUR_INCORR, "Para este tipo de relación la segunda persona debe ser sociedad", ValidatorUtils.getEtiquetaFull(nodo), nodo));
				}
			}
		}
		// Duplicates are searched among all children of this node's parent, which includes this
		// node itself.
		ppErrors.addAll(validateDuplication(nodo, nodo.getNodoPadre().getChilds()));
		return ppErrors;
	}
	
	private String buscarPersonas(NodoArbol nodoInicial, String texto) 
	{
		// Climbs to the node holding the person groups: one level up from PERSONAS_RELACIONES, or
		// two levels up from PERSONA_RELACION. The start node is expected to carry one of these
		// two tags.
		NodoArbol nodoPadre = null;
		if (nodoInicial.getTag().equalsIgnoreCase("PERSONAS_RELACIONES"))
			nodoPadre = nodoInicial.getNodoPadre();
		else if (nodoInicial.getTag().equalsIgnoreCase("PERSONA_RELACION"))
			nodoPadre = nodoInicial.getNodoPadre().getNodoPadre();
		
		ArrayList nodos = nodoPadre.getChilds();
		for (int i=0; i<nodos.size(); i++) {
			NodoArbol nodo = (NodoArbol) nodos.get(i); 
			// Walks the physical and juridical groups in child order and returns the tag of the
			// first person whose CDPERSONA equals texto exactly, with case counting.
			if (nodo.getTag().equals("PERSONAS_FISICAS")) {
				ArrayList arr = nodo.getChilds();
				for (int j=0; j<arr.size(); j++) {
					NodoArbol nodo1 = (NodoArbol) arr.get(j);
					if (nodo1.getTag().equals("PERSONA_FISICA")) {
						PERSONAFIS per = (PERSONAFIS)nodo1.getRoot();
						if (texto.equals(per.getCDPERSONA())) return "PERSONA_FISICA";
					} else if (nodo1.getTag().equals("PERSONA_FISICA_TAIS")) {
						PERSONAFIST per = (PERSONAFIST)nodo1.getRoot();
						if (texto.equals(per.getCDPERSONA())) return "PERSONA_FISICA_TAIS";
					}
				}
			} else if (nodo.getTag().equals("PERSONAS_JURIDICAS")) {
				ArrayList arr = nodo.getChilds();
				for (int j=0; j<arr.size(); j++) {
					NodoArbol nodo1 = (NodoArbol) arr.get(j);
					if (nodo1.getTag().equals("PERSONA_JURIDICA")) {
						PERSONAJUR per = (PERSONAJUR)nodo1.getRoot();
						if (texto.equals(per.getCDPERSONA())) return "PERSONA_JURIDICA";
					} else if (nodo1.getTag().equals("PERSONA_JURIDICA_TAIS")) {
						PERSONAJURT per = (PERSONAJURT)nodo1.getRoot();
						if (texto.equals(per.getCDPERSONA())) return "PERSONA_JURIDICA_TAIS";
					}
				}
			}
		}
		// Returns null when no person element carries the code.
		return null;
	}
	
	public ArrayList validateDuplication(NodoArbol nodo, ArrayList aliases) 
	{
		PERPERSONA perPer = (PERPERSONA)nodo.getRoot();
		PERPERSONA other;
		ArrayList errorArray = new ArrayList();
		Iterator it = aliases.iterator();
	
		while (it.hasNext()) {
			// Every sibling's root is cast to PERPERSONA, so all siblings must be relations.
			other = (PERPERSONA) ((NodoArbol)it.next()).getRoot();
			// Siblings are compared by reference, so the node never matches itself. Every other
			// sibling whose three codes all match adds its own error.
			if(perPer != other) {
				if (iguales(perPer.getCDPERSONAA(),other.getCDPERSONAA()) && iguales(perPer.getCDPERSONAB(), other.getCDPERSONAB()) && iguales(perPer.getCDTIPREPEPE(), other.getCDTIPREPEPE())) {
					errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.", ValidatorUtils.getEtiquetaFull(nodo), nodo));
				}
			}
		}
		return errorArray;
	}
	
	private boolean iguales(Object valor1, Object valor2) 
	{
		// Null and blank values count as equal. Otherwise values are compared trimmed and
		// upper-cased, so " ab" matches "AB".
		if (	valor1 == null && valor2 == null){
			return true;
		}else if (valor1 == null && valor2 != null){
			if (valor2.toString().trim().length() < 1 )
				return true;
			else
				return false;
		}else if (valor2 == null && valor1 != null){
			if (valor1.toString().trim().length() < 1 )
				return true;
			else
				return false;
		}else if(valor1.toString().trim().toUpperCase().equals(valor2.toString().trim().toUpperCase())){
			return true;
		}else{
			return false;
		}
	}
}
