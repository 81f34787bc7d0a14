package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.validador.util.ErrorConstant;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import es.sepblac.tais.DOMICILIO;
import es.sepblac.tais.DOMICILIOT;
import es.sepblac.tais.DOMPERFIS;
import es.sepblac.tais.DOMPERJUR;
import es.sepblac.tais.DOMPRODUCTO;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * Validates DOMICILIO and DOMICILIOT nodes: schema errors first, then country-dependent field
 * rules, then duplicates among sibling DOMICILIO nodes.
 */
public class DomicilioValidator implements ValidatorInterface {

	/**
	 * The logger is registered under DocIdentifValidator, so messages from this class appear under
	 * that logger's name and level.
	 */
	static Logger logger= Logger.getLogger(DocIdentifValidator.class);	

	/**
	 * Returns null when the address is not in Spain or when province or postal code is missing;
	 * otherwise returns error 860 on the first failed check.
	 */
	public static ErrorObj validaCodigoPostal(DOMICILIO target, NodoArbol nodo){
		ErrorObj errorObj= null;
		
		//Que el código postal y la provincia coincidan:
		if(target.getCDPAIS()!=null && target.getCDPAIS().toString().equalsIgnoreCase("724-españa") && target.getCDPROVINCI()!=null && target.getGNCODPOSTA()!=null){
			String provincia= target.getCDPROVINCI().toString();
			// Only the first two characters of the province enum text are used, e.g. "28-..."
			// gives "28"; a province text shorter than two characters throws here, outside the
			// try.
			String codProvincia= provincia.substring(0,2);
			String codigoPostal= target.getGNCODPOSTA();
			int numCodProv=0;
			try{

				//Establecemos el valor a donde obtendremos los datos de codProvincia tenga numero
				if (ValidatorUtils.isNumero(codProvincia)){//Si en un entero
					numCodProv = Integer.parseInt(codProvincia);
				}else{
					//Si en un letra 
					numCodProv = Integer.parseInt(codProvincia.substring(0,1));
				}
			}catch (Exception e) {
				logger.info("codigo postal no valido");
				return new ErrorObj(ErrorConstant.COD_CODPOST_PROV , "El código postal no es valido", ValidatorUtils.getEtiquetaFull(nodo), nodo);
			}
			int numCodPost=0;
			try{
				// The first two digits of the postal code must equal the province number, e.g.
				// "28013" gives 28; a code shorter than two characters fails here as 860.
				numCodPost = Integer.parseInt(codigoPostal.substring(0,2));

			}catch (Exception e) {
				logger.info("codigo postal no valido");
				return new ErrorObj(ErrorConstant.COD_CODPOST_PROV , "El código postal no es valido", ValidatorUtils.getEtiquetaFull(nodo), nodo);
			}
			if (numCodProv!=numCodPost){
				logger.info("codigo postal no valido");
				return new ErrorObj(ErrorConstant.COD_CODPOST_PROV , "El código postal no es valido", ValidatorUtils.getEtiquetaFull(nodo), nodo);		
			}
			// Comparing the prefix alone would accept codes like "28ABC", so the whole code must
			// also parse as an int.
			try{
				Integer.parseInt(codigoPostal);

			}catch (Exception e) {
				logger.info("codigo postal no valido");
				return new ErrorObj(ErrorConstant.COD_CODPOST_PROV , "El código postal no es valido", ValidatorUtils.getEtiquetaFull(nodo), nodo);
			}
		}
		return errorObj;
	}
	
	/**
	 * Same rules as validaCodigoPostal for DOMICILIOT, but it is skipped when the postal code
	 * field is read-only on the root, and parse failures of the province are not caught and
	 * propagate as exceptions.
	 */
	public static ErrorObj validaCodigoPostalTais(DOMICILIOT target, NodoArbol nodo){
		ErrorObj errorObj= null;

		//Que el codigo postal y la provincia coincidan:
		if(!InterfazUtils.comprobarReadOnly(nodo.getRoot(), "getGNCODPOSTA") && target.getCDPAIS()!=null && target.getCDPAIS().toString().equalsIgnoreCase("724-españa") && target.getCDPROVINCI()!=null && target.getGNCODPOSTA()!=null){
			String provincia= target.getCDPROVINCI().toString();
			String codProvincia= provincia.substring(0,2);
			String codigoPostal= target.getGNCODPOSTA();
			int numCodProv=0;

			//Establecemos el valor a donde obtendremos los datos de codProvincia tenga numero
			if (ValidatorUtils.isNumero(codProvincia)){//Si en un entero
				numCodProv = Integer.parseInt(codProvincia);
			}else{
				//Si en un letra 
				numCodProv = Integer.parseInt(codProvincia.substring(0,1));
			}

			int numCodPost=0;
			try{
				numCodPost = Integer.parseInt(codigoPostal.substring(0,2));

			}catch (Exception e) {
				logger.info("codigo postal no valido");
				return new ErrorObj(ErrorConstant.COD_CODPOST_PROV , "El código postal no es valido", ValidatorUtils.getEtiquetaFull(nodo), nodo);
			}
			if (numCodProv!=numCodPost){
				logger.info("codigo postal no valido");
				return new ErrorObj(ErrorConstant.COD_CODPOST_PROV , "El código postal no es valido", ValidatorUtils.getEtiquetaFull(nodo), nodo);		
			}
			try{
				Integer.parseInt(codigoPostal);

			}catch (Exception e) {
				logger.info("codigo postal no valido");
				return new ErrorObj(ErrorConstant.COD_CODPOST_PROV , "El código postal no es valido", ValidatorUtils.getEtiquetaFull(nodo), nodo);
			}
		}
		return errorObj;
	}


	public static ErrorObj validaApdoCorreos(DOMICILIO target, NodoArbol nodo){
		ErrorObj objetoErrorApdo= null; 

		// An empty string counts the same as a missing PO box, so only a non-empty value triggers
		// the check.
		if(target.getGNNUMEROAPDO()!=null && !(target.getGNNUMEROAPDO().equals(""))){
			// Fails only when at least one of street name, number, staircase, floor or door holds
			// a non-empty string; fields that are present but "" are allowed.
			if(((target.getGNDIRECCIO()!=null || target.getGNNUMERO()!=null ||
					target.getGNESCALERA()!=null || target.getGNPISO()!=null || target.getGNPUERTA()!=null) &&
					((target.getGNDIRECCIO()!=null && !target.getGNDIRECCIO().equals("")) ||
							(target.getGNNUMERO()!=null && !target.getGNNUMERO().equals("")) || (target.getGNESCALERA()!=null && !target.getGNESCALERA().equals("")) || (target.getGNPUERTA()!=null && !target.getGNPUERTA().equals(""))  ||
							(target.getGNPISO()!=null && !target.getGNPISO().equals(""))))) {

				objetoErrorApdo= new ErrorObj();

				objetoErrorApdo.setCodigoError(ErrorConstant.COD_APARTADO_CORREOS);
				objetoErrorApdo.setMensajeError("Si el campo Apdo. de Correos tiene valor los campos Nombre de vía, Número, Escalera, Piso y Puerta no pueden tener valor.");	
				objetoErrorApdo.setEtiquetaError(ValidatorUtils.getEtiquetaFull(nodo));
				objetoErrorApdo.setNodoError(nodo);
			}
		}

		return objetoErrorApdo;
	} 

	public static ErrorObj validaApdoCorreosTais(DOMICILIOT target, NodoArbol nodo){
		ErrorObj objetoErrorApdo= null; 

		// Skipped entirely when the PO box field is read-only on the root, even if the street
		// fields are filled.
		if(	!InterfazUtils.comprobarReadOnly(nodo.getRoot(), "getGNNUMEROAPDO")&&
				 			target.getGNNUMEROAPDO()!=null && !(target.getGNNUMEROAPDO().equals(""))
				 			){
			if(((target.getGNDIRECCIO()!=null || target.getGNNUMERO()!=null ||
					target.getGNESCALERA()!=null || target.getGNPISO()!=null || target.getGNPUERTA()!=null) &&
					((target.getGNDIRECCIO()!=null && !target.getGNDIRECCIO().equals("")) ||
							(target.getGNNUMERO()!=null && !target.getGNNUMERO().equals("")) || (target.getGNESCALERA()!=null && !target.getGNESCALERA().equals("")) || (target.getGNPUERTA()!=null && !target.getGNPUERTA().equals(""))  ||
							(target.getGNPISO()!=null && !target.getGNPISO().equals(""))))) {

				objetoErrorApdo= new ErrorObj(ErrorConstant.COD_APARTADO_CORREOS, 
						"Si el campo Apdo. de Correos tiene valor los campos Nombre de vía, Número, Escalera, Piso y Puerta no pueden tener valor.", 
						ValidatorUtils.getEtiquetaFull(nodo),
						nodo);	

			}
		} 
		return objetoErrorApdo;
	} 

	/**
	 * Picks error 140, 120 or 130 by node label, ignoring case; any other label yields an ErrorObj
	 * built with the no-argument constructor, never null.
	 */
	public static ErrorObj getError (NodoArbol nodo){
		ErrorObj objetoError=new ErrorObj();

		if (nodo.getEtiquetaNodo().equalsIgnoreCase("DOMICILIO_PRODUCTO")){
			objetoError = new ErrorObj(ErrorConstant.COD_DOM_PRODUCTO,"El campo domicilio de producto es incorrecto",ValidatorUtils.getEtiquetaFull(nodo),nodo);
		}else if (nodo.getEtiquetaNodo().equalsIgnoreCase("DOMICILIO_PERSONAFIS") ||
				nodo.getEtiquetaNodo().equalsIgnoreCase("DOMICILIO_PERSONAFIS_TAIS")){
			objetoError = new ErrorObj(ErrorConstant.COD_DOM_PERSFIS,"El campo domicilio de persona física es incorrecto",ValidatorUtils.getEtiquetaFull(nodo),nodo);
		}else if (nodo.getEtiquetaNodo().equalsIgnoreCase("DOMICILIO_PERSONAJUR") ||
				nodo.getEtiquetaNodo().equalsIgnoreCase("DOMICILIO_PERSONAJUR_TAIS")){
			objetoError = new ErrorObj(ErrorConstant.COD_DOM_PERSJUR,"El campo domicilio de sociedad es incorrecto",ValidatorUtils.getEtiquetaFull(nodo),nodo);

		}
		
		return objetoError;
	}

	/**
	 * Validacion de la tabla DOMICILIO. 
	 * Se comprueban las relaciones existentes entre los municipios y las provincias, así como el tipo de vía.
	 * Se exige el país, el municipio y la clase de domicilio; si el país es España se exigen además la provincia y el tipo de vía.
	 * @param domicilio domicilio a validar
	 * @param nodo nodo del árbol que contiene el domicilio
	 * @return lista de errores encontrados
	 */
	public static ArrayList validaDomicilio(DOMICILIO domicilio, NodoArbol nodo)  {


		ArrayList errores= new ArrayList();

		ErrorObj error = null;

		boolean espania= false;

		//Validar que exista un país:
		if(domicilio.getCDPAIS() != null && domicilio.getCDPAIS().toString().trim().length()>0) {

			if (domicilio.getCDPAIS().toString().equalsIgnoreCase("724-españa")) espania= true;
			//Validamos que si existe Apdo de Correos, no se informen los demás datos de la vía
			error= validaApdoCorreos(domicilio, nodo);
			// Returns early so a PO box conflict is reported alone, without the province,
			// municipality or street errors that would follow from it.
			if (error!=null) {
				errores.add(error);
				return errores;//Si el Apdo de Correos es incorrecto, no se valida más
			}

			if(espania)	{

				//Validamos que exista una Provincia:
				if (domicilio.getCDPROVINCI()==null){
					errores.add(new ErrorObj(ErrorConstant.COD_PROVINCIA_OBLIG,"Si el país es España, la provincia es obligatoria.",ValidatorUtils.getEtiquetaFull(nodo),nodo));
					logger.info("Se debe rellenar el campo: Provincia." );
				}

				//Validar que exista un municipio
				if (domicilio.getCDMUNICIPI()!=null){//Si existe municipio validamos la relación de este con la provincia
					// Si es así, comprobamos que ambos corresponden:
					if(domicilio.getCDMUNICIPI().length()>1 && domicilio.getCDPROVINCI()!=null){
						//Si no es así, saltará un error:
						String provincia= domicilio.getCDPROVINCI().toString();
						String municipio= domicilio.getCDMUNICIPI().toString();
						
						if(!validaMunicipio(provincia,municipio)) {
							errores.add(new ErrorObj(ErrorConstant.COD_MUNICIPIO_ERROR,"El municipio/ciudad no corresponde a la provincia.", ValidatorUtils.getEtiquetaFull(nodo),nodo));
							logger.info("El campo Municipio no corresponde a la provincia" );
						}
					}

					//Validamos la coherencia del código postal
					if(domicilio.getGNCODPOSTA()!=null && domicilio.getGNCODPOSTA().length()>1){
						error= validaCodigoPostal(domicilio, nodo);

						if (error!=null){
							errores.add(error);
						}
					}	

				}
				else {//Si no existe municipio, saltamos un error:								
					errores.add(new ErrorObj(ErrorConstant.COD_MUNICIPIO_OBLIG,"El municipio/ciudad es obligatorio.",ValidatorUtils.getEtiquetaFull(nodo),nodo));
					logger.info("Se debe rellenar el campo: Municipio");	
				}
			} else {

				// Outside Spain the free-text municipality GNMUNIEX is required instead of the
				// coded CDMUNICIPI.
				if (domicilio.getGNMUNIEX()==null || domicilio.getGNMUNIEX().trim().toString().length()<1){//Si no existe municipio, saltamos un error:								
					errores.add(new ErrorObj(ErrorConstant.COD_MUNICIPIO_OBLIG,"El municipio/ciudad es obligatorio.",ValidatorUtils.getEtiquetaFull(nodo),nodo));
					logger.info("Se debe rellenar el campo: Municipio");	
				}
			}


			//Si el tipo de vía es Apartado de Correos
			if (domicilio.getCDTIPVIA()!=null && domicilio.getCDTIPVIA().toString().equals("32-Apartado de Correos")){								
				//Si el campo de tipo de vía contiene un apartado de correos, entonces no se puede informar de los datos de domicilio
				if (domicilio.getGNNUMEROAPDO()==null || domicilio.getGNNUMEROAPDO().trim().toString().length()<1){//Si no existe apartado, saltamos un error:								
					errores.add(new ErrorObj(ErrorConstant.COD_APDO_CORREOS_OBLIG,"Debe introducir el apartado de correos",ValidatorUtils.getEtiquetaFull(nodo),nodo));
					
				}
				// Only reached when the early return above did not fire, so here it can only
				// report something if the PO box is blank and some street field holds a non-empty
				// value.
				error= validaApdoCorreos(domicilio, nodo);
				if (error!=null) errores.add(error);
			}
			else {

				//Si el país es España, el tipo de vía es obligatorio. En otro caso no es obligatorio
				if(espania) {
					if (domicilio.getCDTIPVIA()==null){
						errores.add(new ErrorObj(ErrorConstant.COD_TIPOVIA_OBLIG,"El tipo de vía es obligatorio.",ValidatorUtils.getEtiquetaFull(nodo),nodo));
						
					}
				}

				//Validamos que exista un nombre de via:
				if (domicilio.getGNDIRECCIO()==null || domicilio.getGNDIRECCIO().trim().toString().length()<1){								
					errores.add(new ErrorObj(ErrorConstant.COD_DIRECCION_OBLIG,"El nombre de vía es obligatorio.",ValidatorUtils.getEtiquetaFull(nodo),nodo));
					logger.info("Se debe rellenar el campo: Nombre de vía");	
				}
				//Validamos que exista un número:
				if (domicilio.getGNNUMERO()==null || domicilio.getGNNUMERO().trim().toString().length()<1){								
					errores.add(new ErrorObj(ErrorConstant.COD_NUMERO_DIRECCION_OBLIG,"El número es obligatorio.",ValidatorUtils.getEtiquetaFull(nodo),nodo));
					logger.info("Se debe rellenar el campo: Número");	
				}
			}

			// Every subtype listed needs a domicile class, including DOMPRODUCTO; other DOMICILIO
			// types are not checked for it.
			if(domicilio instanceof DOMPERFIS){

				//Validamos que exista una de Clase de domicilio
				if (((DOMPERFIS)domicilio).getCDTIPDOMIC()==null){
					errores.add(new ErrorObj(ErrorConstant.COD_TIPO_DOMICILIO_OBLIG,"La clase de domicilio es obligatoria.",ValidatorUtils.getEtiquetaFull(nodo),nodo));
					logger.info("Se debe rellenar el campo: Clase de domicilio");
				}

			}else if (domicilio instanceof DOMPERJUR){

				//Validamos que exista una de Clase de domicilio

				if (((DOMPERJUR)domicilio).getCDTIPDOMIC()==null){
					errores.add(new ErrorObj(ErrorConstant.COD_TIPO_DOMICILIO_OBLIG,"La clase de domicilio es obligatoria.",ValidatorUtils.getEtiquetaFull(nodo),nodo));
					logger.info("Se debe rellenar el campo: Clase de domicilio");
				}
			}else if (domicilio instanceof DOMPRODUCTO){
				//Validamos que exista una de Clase de domicilio

				if (((DOMPRODUCTO)domicilio).getCDTIPDOMIC()==null){
					errores.add(new ErrorObj(ErrorConstant.COD_TIPO_DOMICILIO_OBLIG,"La clase de domicilio es obligatoria.",ValidatorUtils.getEtiquetaFull(nodo),nodo));
					logger.info("Se debe rellenar el campo: Clase de domicilio");


				}	
			}

		}else {
			errores.add(new ErrorObj(ErrorConstant.COD_PAIS_OBLIG,"El país es obligatorio.",ValidatorUtils.getEtiquetaFull(nodo),nodo));
			logger.info("Se debe rellenar el campo: País.");
		}

		return errores;
	}

	/**
	 * The Tais variant only checks postal code against province for Spain; a missing country
	 * yields no error here.
	 */
	public static ArrayList validaDomicilioTais(DOMICILIOT domicilio, NodoArbol nodo)  {

		ArrayList errores= new ArrayList();

		ErrorObj error = null;

		boolean espania= false;

		//Validar que exista un país:
		if(domicilio.getCDPAIS() != null && domicilio.getCDPAIS().toString().trim().length()>0) {

			if (domicilio.getCDPAIS().toString().equalsIgnoreCase("724-españa")) espania= true;

			if(espania)	{

				// si existe el código postal y la provincia se comprueba que coincidan:
				if(domicilio.getCDPROVINCI()!=null && domicilio.getGNCODPOSTA()!=null && domicilio.getGNCODPOSTA().length()>1){
					error= validaCodigoPostalTais(domicilio, nodo);
					if (error!=null) errores.add(error);
				}
				
				//si se ha introducido el código postal se comprueba que esté la provincia
				if(domicilio.getGNCODPOSTA()!=null && domicilio.getGNCODPOSTA().length()>1 && domicilio.getCDPROVINCI()==null){
					errores.add(new ErrorObj(ErrorConstant.COD_PROVINCIA_CODPOSTAL_OBLIG,
							"Si el país es España y ha introducido el código postal, la provincia es obligatoria.",
							ValidatorUtils.getEtiquetaFull(nodo),
							nodo));
					logger.info("Se debe rellenar el campo: Provincia." );
				}
				
			}
		}

		return errores;
	}
	
	/**
	 * Este metodo se encarga de validar que la provincia y el municipio correspondan
	 * @param provincia a comprobar
	 * @param municipio a comprobar
	 * @return boolean true si la provincia y el municipio son válidos, falso si no lo son
	 */
	public static boolean validaMunicipio(String provincia, String municipio) {
		Class clase;
		
		// The result of this substring is discarded, so the full municipality text is what gets
		// looked up below.
		municipio.substring(2, municipio.length()); 
		String codProvincia= provincia.substring(0,2);
		
		//Establecemos el valor a donde obtendremos los datos de codProvincia tenga numero
		int codProv =0;
		if (ValidatorUtils.isNumero(codProvincia)){//Si en un entero
			codProv = Integer.parseInt(codProvincia);
		}else{//Si en un letra 
			// Same province-number rule as validaCodigoPostal, but a parse failure here is not
			// caught and propagates to the caller.
			codProv = Integer.parseInt(codProvincia.substring(0,1));
		}		
		
		try{
			Class classParams[] = {String.class};
			String params[] = {municipio};
			
			// Looks up the enum class by province number, e.g. 28 gives
			// "es.sepblac.tais.DSMUNICIP28$Enum"; the municipality is valid only if that enum's
			// forString finds it.
			clase= Class.forName("es.sepblac.tais.DSMUNICIP" + codProv +
										"$Enum");	
			
			Method metodo= clase.getDeclaredMethod("forString",classParams);
			
			Object salida= metodo.invoke(null,params);	
			
			//Se ha seleccionado el municipio dentro de la lista, el cual correspondera siempre con la provincia
			if (salida!=null){//Municipio es válido
				return true;
			}else{
				logger.info("El municipio no es valido");	
			}
		}catch(Exception e){
			//Cualquier fallo se trata como municipio no valido
		} 			
		return false;
	}
	
	
	public ArrayList validate(NodoArbol nodo) {
		ArrayList errorArray = new ArrayList();
    	ErrorObj error = null;
    	XmlObject target = nodo.getRoot();
    	    	    			
		error = ValidatorUtils.validateXMLSchema(nodo);
		if (error!=null) errorArray.add(error);
		
		
		// A root may match both DOMICILIO and DOMICILIOT checks, since they are independent ifs.
		if (target instanceof DOMICILIO){
			DOMICILIO domicilio = (DOMICILIO)target;
			ArrayList erroresDomicilio = validaDomicilio(domicilio, nodo);
			if (erroresDomicilio.size() > 0)
				errorArray.addAll(erroresDomicilio);
			
		}
		
		//Validacion para el TAIS
		if (target instanceof DOMICILIOT){
			DOMICILIOT domicilio = (DOMICILIOT)target;
			ArrayList erroresDomicilio = validaDomicilioTais(domicilio, nodo);
			if (erroresDomicilio.size() > 0)
				errorArray.addAll(erroresDomicilio);
			
		}
		

		//El domicilio de producto no se verifica
		if(!(nodo.getRoot()instanceof DOMPRODUCTO)){
			
			if(nodo.getRoot() instanceof DOMICILIO){		
				// Compared against every sibling under the parent node, so each member of a
				// duplicate pair reports its own 318 error.
				errorArray.addAll(this.validateDuplication(nodo, nodo.getNodoPadre().getChilds()));
			}
		}
		
		return errorArray; 
	}
	
    public ArrayList validateDuplication(NodoArbol nodo, ArrayList aliases) {
    	DOMICILIO dom = (DOMICILIO) nodo.getRoot();
    	
    	ArrayList errorArray=new ArrayList();

    	for (Iterator it = aliases.iterator(); it.hasNext(); ) {
    		NodoArbol n=(NodoArbol)it.next();
    		
    		if(n.getRoot() instanceof DOMICILIO){
	    		DOMICILIO d = (DOMICILIO)n.getRoot();
	    		//Se valida si son el mismo objeto.
	    		if(dom!=d){ 	    			    		    		
		    			    	
	    			if(iguales(dom.getCDPAIS(),d.getCDPAIS()) &&
		    				iguales(dom.getCDPROVINCI(),d.getCDPROVINCI()) &&
		    				iguales(dom.getCDMUNICIPI(),d.getCDMUNICIPI()) &&
							iguales(dom.getCDTIPVIA(),d.getCDTIPVIA()) &&
							iguales(dom.getGNDIRECCIO(),d.getGNDIRECCIO())&&
							iguales(dom.getGNNUMERO(),d.getGNNUMERO()) &&
							iguales(dom.getGNPUERTA(),d.getGNPUERTA()) &&
							iguales(dom.getGNESCALERA(),d.getGNESCALERA()) &&
							iguales(dom.getGNPISO(),d.getGNPISO()) &&
							iguales(dom.getGNCODPOSTA(),d.getGNCODPOSTA()) &&
							iguales(dom.getGNCODPOSTALEX(),d.getGNCODPOSTALEX()) &&
							iguales(dom.getGNMUNIEX(),d.getGNMUNIEX()) &&
							iguales(dom.getGNPROVEX(),d.getGNPROVEX())){

		    				errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO,
		    											"Datos repetidos.",
		    											ValidatorUtils.getEtiquetaFull(nodo),
		    											nodo));	
	    			}
	    		}
    		} 
    	}
    	return errorArray;
    }
	
	
    /**
     * Metodo que nos va a indicar si un elemento es igual a otro.
     * @param valor1 elemento concreto.
     * @param valor2 elemento a comprobar.
     * @return si los valores son iguales o no.
     */
	private boolean iguales(Object valor1, Object valor2) {
		
		if(valor1==null && valor2==null){
			return true;
		}
			//Si el objeto 1 es nulo y el objeto 2 tiene datos de tipo cadena puede estar vacio.
		else if(valor1==null && valor2!=null){
			if(valor2.toString().trim().length()<1){
				return true;
			} else {
				return false;
			}
			
		}
			//Si es al contrario pasamos lo mismo, el objeto 2 es nulo y el objeto 1 tiene datos de tipo
				//cadena y puede estar vacio.
		else if(valor2==null && valor1!=null){
			if(valor1.toString().trim().length()<1){
				return true;
			} else {
				return false;
			}
			
		}else {
			if(valor1.toString().trim().toUpperCase().equals(valor2.toString().trim().toUpperCase())){
				return true;	
			} else {
				return false;
			}
				
		}
	}
}
