/*
 * Builds, loads, saves and shows the XMLBeans reply document F1918R that answers an F1918 request.
 * getDocumento either parses an existing reply from disk or, given the origin communication,
 * creates the skeleton with crearElementosBase and then fills it with copiarComunicacionOrigen,
 * caching the result in the inherited documento field. canFinalize reads the body's Estado, salvar
 * writes the cached document to a path, and getArbol wraps the body in a NodoArbol tree whose root
 * is also stored as the principal node. The cached document must exist before canFinalize, salvar
 * or getArbol run, since each casts and dereferences it.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;

import es.sepblac.tais.F1918Body;
import es.sepblac.tais.F1918Document;
import es.sepblac.tais.F1918RBody;
import es.sepblac.tais.F1918RDocument;
import es.sepblac.tais.HEAD;
import es.sepblac.tais.HEADR;

import java.io.File;
import java.io.IOException;

import org.apache.xmlbeans.XmlObject;

public class ComunicacionF1918R extends Comunicacion implements Comunicaciones {

	public ComunicacionF1918R() {
		super();
	}

	/**
	 * Finalizing is blocked only while Estado is exactly "1"; a null Estado, the "0" written when
	 * the reply is created, or any other value allows it.
	 */
	public boolean canFinalize(){

		F1918RDocument _f1918RDocument = (F1918RDocument)getDocumento();						
		String _estadoString = _f1918RDocument.getF1918R().getF1918RBody().getEstado();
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
		// The document is built once and cached, so later calls return it unchanged whatever path
		// or origin they receive. An origin takes precedence over the path, which is read only
		// when comunicacionOrigen is null.
		if (documento==null && comunicacionOrigen!=null) {
		    documento = F1918RDocument.Factory.newInstance();
			// The skeleton must come first, because copiarComunicacionOrigen walks F1918R, its
			// body and their child elements, which a new instance only has after
			// crearElementosBase adds them.
			crearElementosBase(comunicacionOrigen);
			copiarComunicacionOrigen(comunicacionOrigen);			
		} else if (documento == null) {
		    documento = F1918RDocument.Factory.parse(new File(ruta));			    
		}
		return documento;
	}

	public Object getDocumento(){

		return documento;
	}

	/**
	 * 
	 * @throws Exception
	 */
	private void copiarComunicacionOrigen(Comunicaciones comunicacionOrigen) throws Exception {

		// The origin must hold an F1918Document; any other document makes this cast throw
		// ClassCastException.
		F1918Body bodyTagOrigen = ((F1918Document)comunicacionOrigen.getDocumento()).getF1918().getF1918Body();
		F1918RBody bodyTag = ((F1918RDocument)documento).getF1918R().getF1918RBody();		

		//		poner en DatosEntrada de la comunicación los datos originales
		bodyTag.getDatosEntrada().setNombreSO(bodyTagOrigen.getDatosEntrada().getNombreSO());
		bodyTag.getDatosEntrada().setNIFSujOblig(bodyTagOrigen.getDatosEntrada().getNIFSujOblig());
		bodyTag.getDatosEntrada().setTipSujOblig(bodyTagOrigen.getDatosEntrada().getTipSujOblig());
		bodyTag.getDatosEntrada().setFechaSol(bodyTagOrigen.getDatosEntrada().getFechaSol());
		bodyTag.getDatosEntrada().setNumAsunto(bodyTagOrigen.getDatosEntrada().getNumAsunto());
		bodyTag.getDatosEntrada().setRegSalida(bodyTagOrigen.getDatosEntrada().getRegSalida());		
		bodyTag.getDatosEntrada().setCDSOLICITU(bodyTagOrigen.getDatosEntrada().getCDSOLICITU());		

		//		poner en PersonasFisicas de la comunicación los datos originales
		
		bodyTag.getPersonasFisicas().setPersonaFisicaTArray(bodyTagOrigen.getPersonasFisicas().getPersonaFisicaTArray());

		//		poner en PersonasJuridicas de la comunicación los datos originales
		bodyTag.getPersonasJuridicas().setPersonaJuridicaTArray(bodyTagOrigen.getPersonasJuridicas().getPersonaJuridicaTArray());


		//		poner en Productos de la comunicación los datos originales				

		bodyTag.getProductos().getCajasSeguridad().setCajaSeguridadArray(bodyTagOrigen.getProductos().getCajasSeguridad().getCajaSeguridadArray());
		// Eight product groups are copied; OtrosProductos and Seguros stay as the empty elements
		// created in crearElementosBase, and DocAnexos and PersRel are not copied either.
		bodyTag.getProductos().getCuentasPlazo().setCuentaPlazoArray(bodyTagOrigen.getProductos().getCuentasPlazo().getCuentaPlazoArray());
		bodyTag.getProductos().getCuentasValores().setCuentaValoresArray(bodyTagOrigen.getProductos().getCuentasValores().getCuentaValoresArray());
		bodyTag.getProductos().getCuentasVista().setCuentaVistaArray(bodyTagOrigen.getProductos().getCuentasVista().getCuentaVistaArray());
		bodyTag.getProductos().getFondosInversion().setFondoInversionArray(bodyTagOrigen.getProductos().getFondosInversion().getFondoInversionArray());
		bodyTag.getProductos().getFondosPensiones().setFondoPensionesArray(bodyTagOrigen.getProductos().getFondosPensiones().getFondoPensionesArray());
		bodyTag.getProductos().getPrestamos().setPrestamoArray(bodyTagOrigen.getProductos().getPrestamos().getPrestamoArray());
		bodyTag.getProductos().getTarjetas().setTarjetaArray(bodyTagOrigen.getProductos().getTarjetas().getTarjetaArray());
	}

	/**
	 * 
	 * @param comunicacionOrigen
	 */
	private void crearElementosBase(Comunicaciones comunicacionOrigen) {
		// crear la cabecera por defecto
		//		generar la cabecera del probable documento
		// The reply header takes only NIFSujOblig from the origin header.
		HEAD headTagOrigen = ((F1918Document)comunicacionOrigen.getDocumento()).getF1918().getF1918Cabecera();
		F1918RDocument.F1918R tagF1918R = ((F1918RDocument)documento).addNewF1918R();
		HEADR tagF1918RCabecera = tagF1918R.addNewF1918RCabecera();	 // F1918RCabecera
		tagF1918RCabecera.setNIFSujOblig(headTagOrigen.getNIFSujOblig());
		F1918RBody tagF1918RBody = tagF1918R.addNewF1918RBody();		 // F1918RBody


		//		generar la parte correspondiente a DatosEntrada
		F1918RBody.DatosEntrada tagDatosEntrada = tagF1918RBody.addNewDatosEntrada();
		// When the origin's ResumenSol contains " sobre ", the text after it is appended to the
		// fixed prefix; otherwise Resumen is the prefix alone, ending in a space.
		String personaResumen = getPersonaResumen(comunicacionOrigen);
		if (personaResumen==null)
			tagDatosEntrada.setResumen("Respuesta a solicitud de información sobre ");
		else
			tagDatosEntrada.setResumen(new StringBuffer("Respuesta a solicitud de información sobre ").append(personaResumen).toString());

		//		hacer lo mismo con el resto de los elementos de primer nivel del F1918
		tagF1918RBody.setEstado("0");
		// Each first-level container is created empty so that copiarComunicacionOrigen and the
		// tree built by getArbol find it in place; Estado starts at "0", which canFinalize treats
		// as finalizable.
		tagF1918RBody.addNewDocAnexos();
		tagF1918RBody.addNewPersonasFisicas();
		tagF1918RBody.addNewPersonasJuridicas();
		tagF1918RBody.addNewPersRel();

		F1918RBody.Productos tagProductos = tagF1918RBody.addNewProductos();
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

		F1918Body bodyTagOrigen = ((F1918Document)comunicacionOrigen.getDocumento()).getF1918().getF1918Body();
		F1918Body.DatosEntrada tagDatosEntrada = bodyTagOrigen.getDatosEntrada();
		String resumenSolicitud = tagDatosEntrada.getResumenSol();
		// The search ignores case, but the substring is taken from the original text, and 7 is the
		// length of " sobre ". Example: "Petición sobre ABC" gives index 8, so the result starts
		// at 15 and is "ABC"; only the first occurrence counts.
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
		((F1918RDocument)documento).save(new File(ruta));
	}

	/**
	 * ComunicacionFinalFillerFactory uses this code to pick the F1918RFiller prototype.
	 */
	public int getTipoComunicacion(){
		return ComunicacionesConstants.TIPO_COMUNICACION_F1918R;
	}
	
	/**
	 * The root wraps the body only, so the cabecera is not part of the tree.
	 */
	public NodoArbol getArbol() throws Exception {
		XmlObject bodyTag = ((F1918RDocument)documento).getF1918R().getF1918RBody();
		NodoArbol nodoBody = new NodoArbol(bodyTag, "BODY",ComunicacionesConstants.TIPO_COMUNICACION_F1918R);
		// se graba el nodo raiz
		setNodoPrincipal(nodoBody);
		// The root is registered before generarNivel expands it from level 1, and
		// ComunicacionFinalFillerFactory later hands that principal node to the filler.
		generarNivel(nodoBody, 1);
		return nodoBody;
	}
}
