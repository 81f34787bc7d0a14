/*
 * Creates, loads, saves and shows the F27R reply to an F27 trace request, following the same flow
 * as the F1918R reply class: getDocumento parses a file or builds the skeleton from the origin and
 * copies its data, caching the result in documento. Unlike F1918R, only DatosEntrada and the
 * natural and legal persons are copied, and the body gets no DocAnexos or PersRel elements.
 * canFinalize, salvar and getArbol all work on the cached document and need it to be set.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;

import es.sepblac.tais.F27Body;
import es.sepblac.tais.F27Document;
import es.sepblac.tais.F27RBody;
import es.sepblac.tais.F27RDocument;
import es.sepblac.tais.HEAD;
import es.sepblac.tais.HEADR;

import java.io.File;
import java.io.IOException;

import org.apache.xmlbeans.XmlObject;

public class ComunicacionF27R extends Comunicacion implements Comunicaciones {

	public ComunicacionF27R() {
		super();
	}

	/**
	 * Returns false only when the reply body's Estado is "1"; the "0" written at creation allows
	 * finalizing.
	 */
	public boolean canFinalize(){

		F27RDocument _f27RDocument = (F27RDocument)getDocumento();						
		String _estadoString = _f27RDocument.getF27R().getF27RBody().getEstado();
		
		if (_estadoString!=null && _estadoString.equals("1")) {
			return false;	
  		} else 
  			return true;
	}
	

	public boolean saveAllowed() {
		return true;
	}
	
	
	/**
	 * 
	 * @param ruta
	 * @param comunicacionOrigen
	 * @return
	 * @throws Exception
	 */
	public Object getDocumento(String ruta, Comunicaciones comunicacionOrigen) throws Exception {
		// Built once and cached; an origin wins over the path, which is parsed only when no origin
		// is given.
		if (documento==null && comunicacionOrigen!=null) {
		    documento = F27RDocument.Factory.newInstance();
			// Order matters: the copy writes into DatosEntrada, PersonasFisicas and
			// PersonasJuridicas, which exist only after crearElementosBase adds them.
			crearElementosBase(comunicacionOrigen);
			copiarComunicacionOrigen(comunicacionOrigen);			
		} else if (documento == null) {
		    documento = F27RDocument.Factory.parse(new File(ruta));			    
		}
		return documento;
	}

	
	/**
	 * 
	 * @throws Exception
	 */
	private void copiarComunicacionOrigen(Comunicaciones comunicacionOrigen) throws Exception {

		// The origin's document must be an F27Document for this cast to succeed.
		F27Body bodyTagOrigen = ((F27Document)comunicacionOrigen.getDocumento()).getF27().getF27Body();
		// No product arrays are copied, so the ten product groups created in crearElementosBase
		// stay empty after this step.
		F27RBody bodyTag = ((F27RDocument)documento).getF27R().getF27RBody();		

		//		poner en DatosEntrada de la comunicación los datos originales
		bodyTag.getDatosEntrada().setNombreSO(bodyTagOrigen.getDatosEntrada().getNombreSO());
		bodyTag.getDatosEntrada().setNIFSujOblig(bodyTagOrigen.getDatosEntrada().getNIFSujOblig());
		bodyTag.getDatosEntrada().setTipSujOblig(bodyTagOrigen.getDatosEntrada().getTipSujOblig());
		bodyTag.getDatosEntrada().setFechaSol(bodyTagOrigen.getDatosEntrada().getFechaSol());
		bodyTag.getDatosEntrada().setNumAsunto(bodyTagOrigen.getDatosEntrada().getNumAsunto());
		bodyTag.getDatosEntrada().setRegSalida(bodyTagOrigen.getDatosEntrada().getRegSalida());		
		bodyTag.getDatosEntrada().setCDSOLICITU(bodyTagOrigen.getDatosEntrada().getCDSOLICITU());		

		//		poner en PersonasFisicas de la comunicación los datos originales
		bodyTag.getPersonasFisicas().setPersonaFisicaArray(bodyTagOrigen.getPersonasFisicas().getPersonaFisicaTArray());

		//		poner en PersonasJuridicas de la comunicación los datos originales
		bodyTag.getPersonasJuridicas().setPersonaJuridicaArray(bodyTagOrigen.getPersonasJuridicas().getPersonaJuridicaTArray());
	}

	/**
	 * 
	 * @param comunicacionOrigen
	 */
	private void crearElementosBase(Comunicaciones comunicacionOrigen) {
		// crear la cabecera por defecto
		//		generar la cabecera del probable documento
		// Only NIFSujOblig passes from the origin header to the reply header.
		HEAD headTagOrigen = ((F27Document)comunicacionOrigen.getDocumento()).getF27().getF27Cabecera();				
		F27RDocument.F27R tagF27R = ((F27RDocument)documento).addNewF27R();
		HEADR tagF27RCabecera = tagF27R.addNewF27RCabecera();	 // F27RCabecera
		tagF27RCabecera.setNIFSujOblig(headTagOrigen.getNIFSujOblig());
		F27RBody tagF27RBody = tagF27R.addNewF27RBody();		 // F27RBody

		//		generar la parte correspondiente a DatosEntrada
		F27RBody.DatosEntrada tagDatosEntrada = tagF27RBody.addNewDatosEntrada();		
		// If the origin's ResumenSol has no " sobre ", Resumen is the fixed prefix alone;
		// otherwise the text after it is appended.
		String personaResumen = getPersonaResumen(comunicacionOrigen);
		if (personaResumen==null)
			tagDatosEntrada.setResumen("Respuesta a solicitud de rastreo sobre ");
		else
			tagDatosEntrada.setResumen(new StringBuffer("Respuesta a solicitud de rastreo sobre ").append(personaResumen).toString());

		//		hacer lo mismo con el resto de los elementos de primer nivel del F27
		tagF27RBody.setEstado("0");
		// The person containers are created here because copiarComunicacionOrigen sets their
		// arrays directly; Estado "0" lets canFinalize return true.
		tagF27RBody.addNewPersonasFisicas();	

		tagF27RBody.addNewPersonasJuridicas();	 
		
		F27RBody.Productos tagProductos = tagF27RBody.addNewProductos();
		tagProductos.addNewCajasSeguridad();
		tagProductos.addNewCuentasPlazo();
		tagProductos.addNewCuentasValores();
		tagProductos.addNewCuentasVista();
		tagProductos.addNewFondosInversion();
		tagProductos.addNewFondosPensiones();
		tagProductos.addNewPrestamos();
		tagProductos.addNewTarjetas();
		tagProductos.addNewOtrosProductos();
		tagProductos.addNewSeguros();
	}


	/**
	 * 
	 * @param comunicacionOrigen
	 * @return
	 */
	private String getPersonaResumen(Comunicaciones comunicacionOrigen) {
		
		String persona = null;

		F27Body bodyTagOrigen = ((F27Document)comunicacionOrigen.getDocumento()).getF27().getF27Body();
		F27Body.DatosEntrada tagDatosEntrada = bodyTagOrigen.getDatosEntrada();
		String resumenSolicitud = tagDatosEntrada.getResumenSol();
		// Case-insensitive search, then skip the 7 characters of " sobre ": "Rastreo sobre XYZ"
		// gives index 7 and yields "XYZ" from position 14.
		int index = resumenSolicitud.toLowerCase().indexOf(" sobre ");
		if (index!=-1)
			persona = resumenSolicitud.substring(index+7);
		return persona;			
	}
		
	
	/**
	 * 
	 * @param ruta
	 * @throws IOException
	 */
	public void salvar(String ruta) throws IOException {
		((F27RDocument)documento).save(new File(ruta));
	}

	/**
	 * ComunicacionFinalFillerFactory maps this code to the F27RFiller prototype.
	 */
	public int getTipoComunicacion(){
		return ComunicacionesConstants.TIPO_COMUNICACION_F27R;
	}
	
	public NodoArbol getArbol() throws Exception {
		XmlObject bodyTag = ((F27RDocument)documento).getF27R().getF27RBody();		
		// The tree root wraps only the body, labelled "BODY" and tagged with the F27R type code.
		NodoArbol nodoBody = new NodoArbol(bodyTag, "BODY",ComunicacionesConstants.TIPO_COMUNICACION_F27R);
		// se graba el nodo raiz
		setNodoPrincipal(nodoBody);
		// Registered as principal before expansion from level 1, so the factory can pass it to the
		// filler.
		generarNivel(nodoBody, 1);
		return nodoBody;
	}
	
}
