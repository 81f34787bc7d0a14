/*
 * Checks one product node of the report tree and returns a list of ErrorObj entries, which is
 * empty when nothing fails. validate runs the XML schema check, uses the number before the '-' in
 * the product type code to pick one type-specific routine, then compares the product with the
 * other children of its parent node to flag repeated data. The TARJETA and CUENTAVISTA routes can
 * end in digitoControlValido, which recomputes two check digits from entity, office and account
 * number. The other routines check that amounts come with a currency (and balances with a date)
 * and that dates pass ValidatorUtils.isFecha. Nothing is stored between calls; every routine
 * builds and returns a new list.
 */
package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.validador.util.ErrorConstant;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import es.sepblac.tais.CAJASEGURIDAD;
import es.sepblac.tais.CUENTAGENERAL;
import es.sepblac.tais.CUENTAVISTA;
import es.sepblac.tais.OTROPRODUCTO;
import es.sepblac.tais.PRESTAMO;
import es.sepblac.tais.PRODUCTO;
import es.sepblac.tais.SEGURO;
import es.sepblac.tais.TARJETA;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ProductoValidator implements ValidatorInterface{

	 /**
	  * Shared by all instances. Only digitoControlValido writes to it, logging at info level
	  * whether each computed check-digit pair matched.
	  */
	 static Logger logger = Logger.getLogger(DocIdentifValidator.class);
	
	
	 /**
	  * Collects errors in a fixed order: the schema error first, then the type-specific errors,
	  * then one duplication error per matching sibling. The type checks run only when CDTIPPRODU
	  * is set. The schema and duplication checks always run, so the node must have a parent whose
	  * child list is available.
	  */
	 public ArrayList validate(NodoArbol nodo) {

		  PRODUCTO prod = null;
		  ErrorObj error = null;
		  ArrayList prodErrors = new ArrayList();
		  
		  // The root is cast to PRODUCTO up front. Each branch below casts it again to the subtype
		  // its numeric code implies, so the code and the object's class must agree or the cast
		  // throws.
		  prod = (PRODUCTO) nodo.getRoot();

		  //Validamos Schema
		  error = ValidatorUtils.validateXMLSchema(nodo);
		  // A null result means the node passed the schema. The remaining checks run even when the
		  // schema check failed, so one node can report both kinds of error.
		  if(error != null){
				prodErrors.add(error);
		  }

		  if(prod.getCDTIPPRODU() != null)
		  {
			  String strProd = prod.getCDTIPPRODU().toString();
			  // The code is the text before the first '-': a value whose text begins with "10-"
			  // gives 10. The text must contain a '-' preceded by digits only, otherwise substring
			  // or parseInt throws.
			  int codProd = Integer.parseInt(strProd.substring(0,strProd.indexOf('-')));
			  
			  //Si llega un cuenta vista
			  if(codProd == 1)
			  {
				  ArrayList cuentaErrors = validaCuentaVista((CUENTAVISTA)prod, nodo);
				  prodErrors.addAll(cuentaErrors);
			  }//if codProd == 1 es cuenta vista 
			  else if(codProd == 9)
			  {
				  // The card route and the CUENTAVISTA route are the only ones that can reach
				  // digitoControlValido; the others never compute check digits.
				  ArrayList digCtrlErrors =  validaCuentaTarjeta((TARJETA)prod, nodo);
				  prodErrors.addAll(digCtrlErrors);
			  }//if codProd == 9 es tarjeta 
			  else if(codProd == 7) //seguro
			  {
				  ArrayList cuentaErrors = validaSeguro((SEGURO)prod, nodo);
				  prodErrors.addAll(cuentaErrors);
			  }//if codProd == 7
			  else if(codProd == 10) //otros
			  {
				  ArrayList cuentaErrors = validaOtroProducto((OTROPRODUCTO)prod, nodo);
				  prodErrors.addAll(cuentaErrors);
			  }//if codProd == 10
			  
			  else //cuenta general, prestamo, caja de seguridad
			  {
				  // Every other code lands here. validaResto only acts on CUENTAGENERAL, PRESTAMO
				  // and CAJASEGURIDAD, so any other subtype comes back with no type-specific
				  // errors.
				  ArrayList cuentaErrors = validaResto(prod, nodo);
				  prodErrors.addAll(cuentaErrors);
			  }
		  }
		  
		  
		  //Validate duplication
		  prodErrors.addAll(validateDuplication(nodo,nodo.getNodoPadre().getChilds()));
		  
		  return prodErrors;
	 }
	  
	/**
	 * GNPRODUCTO is tested for digits whenever it is non-empty, for any country. The associated
	 * account (entity, office, control digits, number) is checked only when CDPAIS reads
	 * "724-España", ignoring case, and only when at least one of those four fields holds non-blank
	 * text.
	 */
	public ArrayList validaCuentaTarjeta(TARJETA target, NodoArbol nodo)
	{	
		ArrayList tarjErrors = new ArrayList();
		ErrorObj error = null;
		
		//GNPRODUCTO Formato
		if(target.getGNPRODUCTO()!= null && target.getGNPRODUCTO().length()>0 && !ValidatorUtils.isNumero(target.getGNPRODUCTO()))
		{
			error = new ErrorObj(ErrorConstant.COD_TARJETA_ERROR, "La tarjeta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo), nodo);
			tarjErrors.add(error);
		}
		
		String idEntidad = null;
		String idSucursal = null;
		String digControl = null;
		String numCuenta = null;
	
		// For any other country, or a null CDPAIS, the four associated-account fields are not
		// looked at and only the GNPRODUCTO test above applies.
		if(target.getCDPAIS()!= null && target.getCDPAIS().toString().equalsIgnoreCase("724-España"))
		{
			idEntidad = target.getCDENTIASO();
			idSucursal = target.getCDOFICASO();
			digControl = target.getGNDIGCOASO();
			numCuenta = target.getGNNUMCUASO();
		
			// Null fields pass this test. A single non-numeric non-null field produces one
			// COD_CUENTA error from the else branch and skips the length checks entirely.
			if(!((idEntidad != null && !ValidatorUtils.isNumero(idEntidad))
				|| (idSucursal != null && !ValidatorUtils.isNumero(idSucursal))
				|| (digControl != null && !ValidatorUtils.isNumero(digControl))
				|| (numCuenta != null && !ValidatorUtils.isNumero(numCuenta))))
				{
					//verificamos que si un campo presenta un dato estan completos todos
					if((idEntidad!= null && idEntidad.trim().length() > 0) ||
							(idSucursal!= null && idSucursal.trim().length() > 0) ||
							(digControl!= null && digControl.trim().length() > 0) ||
							(numCuenta!= null && numCuenta.trim().length() > 0))
						{
							// The checks stop at the first field of the wrong length, so a bad
							// account gives at most one error 110. The check digits are only
							// computed once entity and office have 4 digits, the account 10 and
							// control at least 2.
							if(idEntidad != null && idEntidad.length() == 4)
							{
								if(idSucursal != null && idSucursal.length() == 4)
								{
									if((digControl != null && digControl.length() >= 2))
									{
										// numCuenta must be exactly 10 characters because
										// digitoControlValido has weights for at most ten digits
										// counted from the right.
										if(numCuenta != null && numCuenta.length() == 10)
										{
											//si todos los campos fueron llenados calculamos el digito de control
											tarjErrors.addAll((digitoControlValido(idEntidad, idSucursal,digControl, numCuenta, ValidatorUtils.getEtiquetaFull(nodo),nodo)));
										}else
											{
												error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",  ValidatorUtils.getEtiquetaFull(nodo),nodo);
												tarjErrors.add(error);															
											}
									}else
										{
											error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",  ValidatorUtils.getEtiquetaFull(nodo),nodo);
											tarjErrors.add(error);														
										}
								} else
									{
										error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",  ValidatorUtils.getEtiquetaFull(nodo),nodo);
										tarjErrors.add(error);														
									}
							} else
								{
									error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",  ValidatorUtils.getEtiquetaFull(nodo),nodo);
									tarjErrors.add(error);															
								}
								
							
						}
					
				} else{
					
						error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",  ValidatorUtils.getEtiquetaFull(nodo),nodo);
						tarjErrors.add(error);																			
					}	
		}
		
		
		return tarjErrors;
	}//validaCuentaTarjeta(TARJETA target, NodoArbol nodo)

	/**
	 * Validacion para un Otro Producto SALDO
	 * @param target OTROPRODUCTO
	 * @param nodo NodoArbol
	 * @return ArrayList Lista de errores
	 ***/
	public ArrayList validaOtroProducto(OTROPRODUCTO target, NodoArbol nodo)
	{
		// Balance, currency and balance date travel together. The balance's own format is checked
		// only when it is present, and the three dates are checked on their own afterwards.
		ArrayList errors = new ArrayList();
		ErrorObj error = null;
		
		//GNSALDO
		if(target.getGNSALDO() != null)
		{
			// With GNSALDO set, a missing currency and a missing or empty FCFECSALDO are each
			// reported, so one node can get both errors.
			if(target.getCDDIVISA() == null) //Divisa Obligatorio
			{
				error = new ErrorObj(ErrorConstant.COD_DIVISA_OBLIG,"Debe informar la divisa.",ValidatorUtils.getEtiquetaFull(nodo),nodo);
				errors.add(error);
			}
			if(target.getFCFECSALDO() == null || target.getFCFECSALDO().length() < 1)
			{
				error = new ErrorObj(ErrorConstant.COD_FECHA_OBLIG,"Debe informar la fecha.",ValidatorUtils.getEtiquetaFull(nodo),nodo);
				errors.add(error);
			}
			
			//GNSALDO Formato
			
			if(target.getGNSALDO().toString().length() > 1 && !ValidatorUtils.isImporteValidoSaldo(target.getGNSALDO().toString()))
			{
				// Reached only when the amount's text is longer than one character: a
				// single-character text such as "5" skips the isImporteValidoSaldo test.
				error = new ErrorObj(ErrorConstant.COD_FORMATO_IMPORTE, "El formato del importe es incorrecto. Se admite un máximo de 12 enteros y un máximo de 2 decimales",ValidatorUtils.getEtiquetaFull(nodo),nodo);
				errors.add(error);
			}
		}else
		{	if(target.getFCFECSALDO() != null && target.getFCFECSALDO().length() > 0)
			{
				// A balance date without a balance is reported as a missing balance
				// (COD_SALDO_OBLIG), not as a date problem.
				error = new ErrorObj(ErrorConstant.COD_SALDO_OBLIG,"Debe informar el saldo.",ValidatorUtils.getEtiquetaFull(nodo),nodo);
				errors.add(error);
			}
		}
		
		//FCFECSALDO fecha correcta
		
		if(target.getFCFECSALDO() != null && !ValidatorUtils.isFecha(target.getFCFECSALDO()))
		{
			// Date formats are tested independently of the balance rules above. A present but
			// malformed FCFECSALDO can therefore add a format error alongside any balance error.
			error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
			errors.add(error);
		}
		//FCFECAPERT fecha correcta
		
		if(target.getFCFECAPERT() != null && !ValidatorUtils.isFecha(target.getFCFECAPERT()))
		{
			error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
			errors.add(error);
		}
		//FCFECCANCE fecha correcta
		
		if(target.getFCFECCANCE() != null && !ValidatorUtils.isFecha(target.getFCFECCANCE()))
		{
			error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
			errors.add(error);
		}

		
		return errors;
	} //validaOtroProducto
	
	/**
	 * Validacion para un Seguro
	 * @param target SEGURO
	 * @param nodo NodoArbol
	 * @return ArrayList Lista de errores
	 ***/
	public ArrayList validaSeguro(SEGURO target, NodoArbol nodo)
	{
		ArrayList errors = new ArrayList();
		ErrorObj error = null;
		

		//GNIMPPRIMA
		//Divisa Obligatoria si la prima es mayor que cero
		if(target.getGNIMPPRIMA()!= null && target.getGNIMPPRIMA().compareTo(new BigDecimal(0)) > 0)
		{
			// Only a premium strictly above zero needs a currency and a format check.
			// BigDecimal.compareTo ignores scale, so 0.00 counts as zero and skips both checks.
			if(target.getCDDIVISA() == null) //Obligatoria
			{
				error = new ErrorObj(ErrorConstant.COD_DIVISA_OBLIG,"Debe informar la divisa.",ValidatorUtils.getEtiquetaFull(nodo),nodo);
				errors.add(error);
			}
			// Premiums use isImporteValido, not the isImporteValidoSaldo test applied to balances.
			// As elsewhere, a one-character amount text skips the test.
			if(target.getGNIMPPRIMA().toString().length() > 1 && !ValidatorUtils.isImporteValido(target.getGNIMPPRIMA().toString()))
			{
				error = new ErrorObj(ErrorConstant.COD_FORMATO_IMPORTE, "El formato del importe es incorrecto. Se admite un máximo de 12 enteros y un máximo de 2 decimales",ValidatorUtils.getEtiquetaFull(nodo),nodo);
				errors.add(error);
			}
		}
		
		//FCFECAPERT fecha
		if(target.getFCFECAPERT() != null && !ValidatorUtils.isFecha(target.getFCFECAPERT()))
		{
			// The opening and cancellation dates are checked whether or not a premium is given.
			error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
			errors.add(error);
		}
		//FCFECCANCE fecha
		if(target.getFCFECCANCE() != null && !ValidatorUtils.isFecha(target.getFCFECCANCE()))
		{
			error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
			errors.add(error);
		}
		
		return errors;
	} //validaSeguro
	
	/**
	 * Validacion para cuenta General, Prestamo, Caja de Seguridad
	 * @param target PRODUCTO El objeto a validar
	 * @param nodo NodoArbol
	 * @return ArrayList Lista de errores
	 ***/ 
	public ArrayList validaResto(PRODUCTO target, NodoArbol nodo)
	{
		ArrayList errors = new ArrayList();
		ErrorObj error = null;
		
		// With a null CDPAIS nothing at all is checked here, not even the dates. For a PRODUCTO
		// that is none of the three subtypes, the list also stays empty.
		if(target.getCDPAIS() != null)
		{
			//La cuenta es una cuenta general
			if(target instanceof CUENTAGENERAL)
			{
				CUENTAGENERAL cuenta = (CUENTAGENERAL)target;
			
				//Validar GNPRODUCTO solo si CDPAIS == 724 ES
				if(target.getCDPAIS()!= null && target.getCDPAIS().toString().equalsIgnoreCase("724-España"))
				{
					String entidad = cuenta.getCDENTIDAD();
					String oficina = cuenta.getCDOFICINA();
					String numero = cuenta.getGNPRODUCTO();
					
					// The Spanish checks cascade: a short or non-numeric entity stops there, so a
					// bad account gives exactly one COD_CUENTA error. Entity and office need at
					// least four numeric characters, not exactly four as on the check-digit
					// routes. The number only has to be non-empty, and no check digits are
					// computed.
					if(entidad == null || entidad.length() < 4 || !ValidatorUtils.isNumero(entidad))
					{
						error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						errors.add(error);
					}else
					{
						if(oficina == null || oficina.length() < 4 || !ValidatorUtils.isNumero(oficina))
						{
							error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
							errors.add(error);
						}else
						{ 
							if(numero == null || numero.length() < 1) //Validar numero de cuenta  
							{
								error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
								errors.add(error);
							}
						}
					}
				}else
				{
					// Outside Spain (or when CDPAIS does not match "724-España" exactly, ignoring
					// case), the account number is read from GNPRODUCTOEX, which must be
					// non-empty.
					String numero = cuenta.getGNPRODUCTOEX();
					if(numero == null || numero.length() < 1) //Validar numero de cuenta
					{
						error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						errors.add(error);
					}
				}
			
				//Saldo reportado
				if(cuenta.getGNSALDO() != null)
				{
					//Divisa
					if(cuenta.getCDDIVISA() == null)
					{
						error = new ErrorObj(ErrorConstant.COD_DIVISA_OBLIG,"Debe informar la divisa.",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						errors.add(error);
					}
					//Fecha
					if(cuenta.getFCFECSALDO() == null || cuenta.getFCFECSALDO().length() < 1)
					{
						error = new ErrorObj(ErrorConstant.COD_FECHA_OBLIG,"Debe informar la fecha.",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						errors.add(error);
					}
					//GNSALDO Formato
					if(cuenta.getGNSALDO().toString().length() > 1 && !ValidatorUtils.isImporteValidoSaldo(cuenta.getGNSALDO().toString()))
					{
						error = new ErrorObj(ErrorConstant.COD_FORMATO_IMPORTE, "El formato del importe es incorrecto. Se admite un máximo de 12 enteros y un máximo de 2 decimales",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						errors.add(error);
					}
				}else //Sin saldo
				{
					// Same pairing as in validaOtroProducto: a non-empty balance date with no
					// balance is reported as a missing balance.
					if(cuenta.getFCFECSALDO() != null && cuenta.getFCFECSALDO().length() > 0)
					{
						error = new ErrorObj(ErrorConstant.COD_SALDO_OBLIG,"Debe informar el saldo.",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						errors.add(error);
					}
				}
				
				//FCFECSALDO fecha
				if(cuenta.getFCFECSALDO() != null && !ValidatorUtils.isFecha(cuenta.getFCFECSALDO()))
				{
					error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
					errors.add(error);
				}
				//FCFECAPERT fecha
				if(cuenta.getFCFECAPERT() != null && !ValidatorUtils.isFecha(cuenta.getFCFECAPERT()))
				{
					error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
					errors.add(error);
				}
				//FCFECCANCE fecha
				if(cuenta.getFCFECCANCE() != null && !ValidatorUtils.isFecha(cuenta.getFCFECCANCE()))
				{
					error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
					errors.add(error);
				}
			}else if(target instanceof PRESTAMO)
			{
				PRESTAMO prestamo = (PRESTAMO)target;
				
				//Validar GNPRODUCTO solo si CDPAIS == 724 ES
				if(target.getCDPAIS() != null && target.getCDPAIS().toString().equalsIgnoreCase("724-España"))
				{
					// Same entity, office and number cascade as for CUENTAGENERAL, giving at most
					// one COD_CUENTA error.
					String entidad = prestamo.getCDENTIDAD();
					String oficina = prestamo.getCDOFICINA();
					String numero = prestamo.getGNPRODUCTO();
					
					if(entidad == null || entidad.length() < 4 || !ValidatorUtils.isNumero(entidad))
					{
						error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						errors.add(error);
					}else
					{
						if(oficina == null || oficina.length() < 4 || !ValidatorUtils.isNumero(oficina))
						{
							error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
							errors.add(error);
						}else
						{
							if(numero == null || numero.length() < 1) //Validar numero de cuenta
							{
								error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
								errors.add(error);
							}
						}
					}
				}else
				{
					String numero = prestamo.getGNPRODUCTOEX();
					if(numero == null || numero.length() < 1) //Validar numero de cuenta
					{
						error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						errors.add(error);
					}
				}
				
				//Concedido
				if(prestamo.getGNIMPCONCE() != null)
				{
					//Divisa
					if(prestamo.getCDDIVISA() == null)
					{
						// Any non-null GNIMPCONCE needs a currency, including zero or negative
						// amounts. This differs from the premium rule in validaSeguro, which only
						// applies above zero.
						error = new ErrorObj(ErrorConstant.COD_DIVISA_OBLIG,"Debe informar la divisa.",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						errors.add(error);
					}
					//GNIMPCONCE Formato
					if(prestamo.getGNIMPCONCE().toString().length() > 1 && !ValidatorUtils.isImporteValido(prestamo.getGNIMPCONCE().toString()))
					{
						// Granted amounts are tested with isImporteValido; a one-character amount
						// text skips the test.
						error = new ErrorObj(ErrorConstant.COD_FORMATO_IMPORTE, "El formato del importe es incorrecto. Se admite un máximo de 12 enteros y un máximo de 2 decimales",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						errors.add(error);
					}
				}
				
				//FCFECAPERT
				if(prestamo.getFCFECAPERT() != null && !ValidatorUtils.isFecha(prestamo.getFCFECAPERT()))
				{
					error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
					errors.add(error);
				}

				//FCFECCANCE fecha
				if(prestamo.getFCFECCANCE() != null && !ValidatorUtils.isFecha(prestamo.getFCFECCANCE()))
				{
					error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
					errors.add(error);
				}
			}else  if(target instanceof CAJASEGURIDAD)
			{
				// No amount rules apply to this subtype. After the account checks, only the
				// opening and cancellation dates are tested.
				CAJASEGURIDAD caja = (CAJASEGURIDAD)target;
			
				//Validar GNPRODUCTO solo si CDPAIS == 724 ES
				if(target.getCDPAIS() != null && target.getCDPAIS().toString().equalsIgnoreCase("724-España"))
				{
					String entidad = caja.getCDENTIDAD();
					String oficina = caja.getCDOFICINA();
					String numero = caja.getGNPRODUCTO();
					
					if(entidad == null || entidad.length() < 4 || !ValidatorUtils.isNumero(entidad))
					{
						error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						errors.add(error);
					}else
					{
						if(oficina == null || oficina.length() < 4 || !ValidatorUtils.isNumero(oficina))
						{
							error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
							errors.add(error);
						}else 
						{
							if(numero == null || numero.length() < 1) //Validar numero de cuenta
							{
								error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
								errors.add(error);
							}
						}
					}
				}else
				{
					String numero = caja.getGNPRODUCTOEX();
					if(numero == null || numero.length() < 1) //Validar numero de cuenta
					{
						error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						errors.add(error);
					}
				}
		
				//FCFECAPERT
				if(caja.getFCFECAPERT() != null && !ValidatorUtils.isFecha(caja.getFCFECAPERT()))
				{
					error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
					errors.add(error);
				}
				//FCFECCANCE fecha
				if(caja.getFCFECCANCE() != null && !ValidatorUtils.isFecha(caja.getFCFECCANCE()))
				{
					error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
					errors.add(error);
				}
			}
		}//if target.getCDPAIS != null
		
		return errors;   
	}//validaResto
   
	
	/**
	 * The account checks run only when both CDPRODUCTO and CDPAIS are non-null; the date and
	 * balance checks after them always run. When both test as non-empty and the country is
	 * "724-España", the Spanish fields are checked. When both are non-empty and the country is any
	 * other, the account is not checked. When either tests as empty, GNPRODUCTOEX must be
	 * non-empty.
	 */
	public ArrayList validaCuentaVista(CUENTAVISTA target, NodoArbol nodo)
	{
		ArrayList errors = new ArrayList();
		ErrorObj error = null;
		

		if(target.getCDPRODUCTO() != null && target.getCDPAIS() != null) //si se llena input con un valor se vuelve obligatoria esta validación 
		{
			// identificamos si es 724 es = esta compuesto por las secciones, si es otro pais es igual a un texto en blanco.
			if(!target.getCDPRODUCTO().equalsIgnoreCase("") && !target.getCDPAIS().equals(""))
			{
				//Validar GNPRODUCTO solo si CDPAIS == 724 ES
				if(target.getCDPAIS()!= null && target.getCDPAIS().toString().equalsIgnoreCase("724-España"))
				{
					//Si no son nulos los valores de la cuenta ejecutamos las validaciones correspondientes
					if(!(
							(target.getGNPRODUCTO()!= null && !ValidatorUtils.isNumero(target.getGNPRODUCTO().toString())) ||
							(target.getCDENTIDAD()!= null && !ValidatorUtils.isNumero(target.getCDENTIDAD().toString())) ||
							(target.getCDOFICINA()!= null && !ValidatorUtils.isNumero(target.getCDOFICINA().toString())) ||
							(target.getGNDIGCONTR()!= null && !ValidatorUtils.isNumero(target.getGNDIGCONTR().toString()))
					      )
						)
					{
						// For Spain with no GNPRODUCTO, the account is not checked at all. Once it
						// is present, entity, office and control digits must all be numeric and
						// of the right length before the check digits are computed.
						if(target.getGNPRODUCTO() != null)
						{
							//seteamos los datos de la cuenta en variables independientes para que se puedan compartir métodos.
							String idEntidad = target.getCDENTIDAD();
							String idSucursal = target.getCDOFICINA();
							String digControl = target.getGNDIGCONTR();
							String numCuenta = target.getGNPRODUCTO();
						
							//se debe validar , si todos los valores estan llenos con su longitud correspondiente se ejecuta esta rutina 
							if(idEntidad != null && idEntidad.length() == 4 && ValidatorUtils.isNumero(idEntidad))
							{
								// Unlike the card route, each field is also re-tested with
								// isNumero here. The lengths are exact: 4 for entity, 4 for
								// office, at least 2 for control and 10 for the number. The first
								// failure gives the single COD_CUENTA error.
								if(idSucursal != null && idSucursal.length() == 4 && ValidatorUtils.isNumero(idSucursal))
								{
									if((digControl != null && digControl.length() >= 2 && ValidatorUtils.isNumero(digControl)))
									{
										if(numCuenta != null && numCuenta.length() == 10 && ValidatorUtils.isNumero(numCuenta))
										{//se ejecuta la rutina de calculo de digito de control
											// Reached only with all four fields present, numeric
											// and sized, which is what digitoControlValido needs
											// to parse every digit.
											errors.addAll((digitoControlValido(idEntidad, idSucursal,digControl, numCuenta, ValidatorUtils.getEtiquetaFull(nodo),nodo)));
										}else
										{
											error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
											errors.add(error);
										}
									}else
									{
										error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
										errors.add(error);
									}
								} else
								{
									error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
									errors.add(error);
								}
							} else
							{
								error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
								errors.add(error);
							}
						}//if target.getGNPRODUCTO() != null)
					}//AND
					else
					{
						//algun valor de la cuenta no es numerico
						error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
						// One non-numeric field among the four is enough for this single error;
						// the lengths are then not checked.
						errors.add(error);
					}
				}	
			} //End Valida que no se hayan enviado espacios en blanco
			else
			{
				// Reached when CDPRODUCTO is empty or CDPAIS equals the empty string. The account
				// number is then required in GNPRODUCTOEX instead.
				if((target.getGNPRODUCTOEX() == null) || (target.getGNPRODUCTOEX().length() <1))
				{
					error = new ErrorObj(ErrorConstant.COD_CUENTA,"La cuenta es incorrecta",ValidatorUtils.getEtiquetaFull(nodo),nodo);
					errors.add(error);						
				}
			}
		}
		
		
		
		//FCFECSALDO fecha
		if(target.getFCFECSALDO() != null && !ValidatorUtils.isFecha(target.getFCFECSALDO()))
		{
			// These date checks run whatever the account outcome, even when CDPRODUCTO or CDPAIS
			// is null.
			error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
			errors.add(error);
		}
		//FCFECAPERT fecha
		if(target.getFCFECAPERT() != null && !ValidatorUtils.isFecha(target.getFCFECAPERT()))
		{
			error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
			errors.add(error);
		}
		//FCFECCANCE fecha
		if(target.getFCFECCANCE() != null && !ValidatorUtils.isFecha(target.getFCFECCANCE()))
		{
			error = new ErrorObj(ErrorConstant.COD_FORMATO_FECHA,"Fecha o formato incorrecto. Ejemplo: 01/03/2004",ValidatorUtils.getEtiquetaFull(nodo),nodo);
			errors.add(error);
		}

		//GNSALDO y FCFECHASALDO se informan en conjunto si uno falta se debe enviar error.
		
		if(target.getGNSALDO() != null)
		{
			//divisa
			if(target.getCDDIVISA() == null)//DIVISA
			{
				error = new ErrorObj(ErrorConstant.COD_DIVISA_OBLIG,"Debe informar la divisa.",ValidatorUtils.getEtiquetaFull(nodo),nodo);
				errors.add(error);
			}
			if(target.getFCFECSALDO() == null || target.getFCFECSALDO().length() < 1) //FECHASALDO
			{
				error = new ErrorObj(ErrorConstant.COD_FECHA_OBLIG,"Debe informar la fecha.",ValidatorUtils.getEtiquetaFull(nodo),nodo);
				errors.add(error);
			}
			
			//GNSALDO Formato
						if(target.getGNSALDO().toString().length() > 1 && !ValidatorUtils.isImporteValidoSaldo(target.getGNSALDO().toString()))
						{
							error = new ErrorObj(ErrorConstant.COD_FORMATO_IMPORTE, "El formato del importe es incorrecto. Se admite un máximo de 12 enteros y un máximo de 2 decimales",ValidatorUtils.getEtiquetaFull(nodo),nodo);
							errors.add(error);
						}
		}else  //No llego el informe del saldo pero vino la fecha deberia venir el saldo
		{
			if(target.getFCFECSALDO() != null && target.getFCFECSALDO().length() > 0) //FECHASALDO
			{
				error = new ErrorObj(ErrorConstant.COD_SALDO_OBLIG,"Debe informar el saldo.",ValidatorUtils.getEtiquetaFull(nodo),nodo);
				errors.add(error);
			}
		}
		return errors;
	} //Fin validaCuentaVista(CUENTAVISTA target, NodoArbol nodo)
	
	/**
	 * Metodo para la validacion del digito de control
	 * @param idEntidad El cod de la entidad bancaria
	 * @param idSucursal El cod de la sucursal bancaria
	 * @param digControl El digito de control de la cuenta
	 * @param numCuenta El numero de cuenta
	 * @param etiqueta XPATH de la etiqueta que contiene el error
	 * @param nodo NodoArbol
	 * @return ArrayList de Errores
	 */

public ArrayList digitoControlValido( String idEntidad,  String idSucursal, String digControl, String numCuenta, String etiqueta, NodoArbol nodo)
{
	ArrayList digCtrlErrors = new ArrayList();

	
	String numero = null;
	// Weights are indexed from 1, so slot 0 is unused. control[i] applies to the i-th digit
	// counted from the right, which limits each input to ten digits.
	int control [] = new int[11];
	control[1] = 6;
	control[2] = 3;
	control[3] = 7;
	control[4] = 9;
	control[5] = 10;
	control[6] = 5;
	control[7] = 8;
	control[8] = 4;
	control[9] = 2;
	control[10] = 1;

	// Entity and office are trimmed and joined into one string that yields the first check digit;
	// the account number alone yields the second.
	String banco_sucursal = idEntidad.trim() + idSucursal.trim();
    int longitud_banco = banco_sucursal.length();


//  Calculo de primer digito de control

	int i = 1;
	int suma = 0; 
	int num = 0;

	while ( i < (longitud_banco + 1) )
	{       
  	// This branch picks the same leftmost character that the general expression would give for i
  	// equal to the length. Both walk the string right to left, one digit per step.
  	if ( i == longitud_banco )
      numero = banco_sucursal.substring (0, 1);
   else
      numero = banco_sucursal.substring ((longitud_banco-i), (longitud_banco - i + 1)); 

  	// Each character must be a digit, or new Integer throws NumberFormatException.
  	num = new Integer(numero).intValue();
  	suma += (num * control[i]);
  	i++;
	}

	int primer_digito;

	// A remainder of 0 gives digit 0; otherwise the digit is 11 minus the remainder, a value from
	// 1 to 10. Example: entity "0001" and office "0000" put the 1 fifth from the right, so sum = 1
	// × 10 = 10, remainder 10, digit 11 − 10 = 1.
	if ( (suma % 11) != 0 )
   primer_digito = 11 - (suma % 11);
	else
   primer_digito = 0; 

//  Calculo del segundo digito de control

	String numero_cuenta = numCuenta.trim();
	i = 1;
	suma = 0; 
	// The length is taken after trimming. Both callers in this class check for a length of 10
	// before calling.
	int longitud_cuenta = numero_cuenta.length();

	while ( i < (longitud_cuenta + 1))
	{ 
  	if ( i == longitud_cuenta )
      numero = numero_cuenta.substring (0, 1);
   else
     	numero = numero_cuenta.substring ((longitud_cuenta - i), (longitud_cuenta - i + 1)); 

  	num = new Integer(numero).intValue();
  	suma += (num * control[i]);
  	i++;
	}

	int segundo_digito;

	// Example: account "0000000002" gives 2 × 6 = 12, remainder 1, so 11 − 1 = 10, which becomes 1
	// below. Account "0000000001" gives a sum of 6, remainder 6, digit 5.
	if ( (suma % 11) != 0 )
   segundo_digito = 11 - (suma % 11);
	else
   segundo_digito = 0; 

	// Only 10 can need folding, since the zero-remainder case above already avoids 11.
	if ( primer_digito == 10 )
   primer_digito = 1;

	if ( segundo_digito == 10 )
   segundo_digito = 1;
 

	// Each digit is a single character, so the result is two characters. For example, entity
	// "0001", office "0000" and account "0000000001" give "15".
	String digitos_control =  (new Integer(primer_digito).toString()) + (new Integer(segundo_digito).toString());

	// digControl is trimmed but must then equal these two characters exactly; any extra character
	// makes the comparison fail.
	if (!digitos_control.equals(digControl.trim()))
	{
  	      logger.info("NUMERO DE CUENTA INCORRECTO");
          // At most one error is returned. It carries the label passed in by the caller rather
          // than one computed from nodo.
          ErrorObj error = new ErrorObj(ErrorConstant.COD_PROD_DIG_CONTROL,"El número de cuenta no es válido",etiqueta, nodo);
          digCtrlErrors.add(error);
	}
	else
	{
    	logger.info("NUMERO DE CUENTA CORRECTO");   
	}
	return digCtrlErrors;

}//Fin digitoControlValido( String idEntidad,  String idSucursal, String digControl, String numCuenta, String etiqueta, NodoArbol nodo)

//Funcion de validación de producto duplicado
/*******************************************************************************/
	public ArrayList validateDuplication(NodoArbol nodo, ArrayList aliases){
		
		// Compares this node's product with every product in aliases, which validate fills with
		// the children of the parent node, including this one. Each matching sibling adds its own
		// COD_REPETIDO error, so a product present three times gives two errors on each of the
		// three nodes.
		PRODUCTO pro = (PRODUCTO)nodo.getRoot();
		ArrayList errorArray = new ArrayList();
		
		Iterator it = aliases.iterator();
		NodoArbol n;
		PRODUCTO p;
		
		while(it.hasNext()){
			n = (NodoArbol)it.next();
			p = (PRODUCTO)n.getRoot();
			
			// Reference comparison, so only the very same object is skipped. A sibling holding an
			// equal but separate object is still compared.
			if (pro!=p) {
				// An equal CDTIPPRODU is taken to mean the same subclass, so p is cast to pro's
				// type below without its own instanceof test.
				if (iguales(pro.getCDTIPPRODU(), p.getCDTIPPRODU())) {

					// Key fields differ by type. CUENTAVISTA compares country, entity, office,
					// control digits and both numbers. CUENTAGENERAL compares the same without
					// control digits. TARJETA and OTROPRODUCTO compare only country and
					// GNPRODUCTO. SEGURO, PRESTAMO and CAJASEGURIDAD compare country and both
					// numbers.
					if (pro instanceof CUENTAVISTA){
						
						if (iguales(((CUENTAVISTA)pro).getCDPAIS(), ((CUENTAVISTA)p).getCDPAIS())
								&& iguales(((CUENTAVISTA)pro).getCDENTIDAD(), ((CUENTAVISTA)p).getCDENTIDAD())
								&& iguales(((CUENTAVISTA)pro).getCDOFICINA(), ((CUENTAVISTA)p).getCDOFICINA())
								&& iguales(((CUENTAVISTA)pro).getGNDIGCONTR(), ((CUENTAVISTA)p).getGNDIGCONTR())
								&& iguales(((CUENTAVISTA)pro).getGNPRODUCTO(), ((CUENTAVISTA)p).getGNPRODUCTO())
								&& iguales(((CUENTAVISTA)pro).getGNPRODUCTOEX(), ((CUENTAVISTA)p).getGNPRODUCTOEX())
								) {
							// The error is attached to nodo, the node being validated, not to the
							// sibling it matched. The sibling reports its own error when it is
							// validated.
							errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.", ValidatorUtils.getEtiquetaFull(nodo),nodo));
						}
					}else if (pro instanceof CUENTAGENERAL){
							 
						if (iguales(((CUENTAGENERAL)pro).getCDPAIS(), ((CUENTAGENERAL)p).getCDPAIS())
								&& iguales(((CUENTAGENERAL)pro).getCDENTIDAD(), ((CUENTAGENERAL)p).getCDENTIDAD())
								&& iguales(((CUENTAGENERAL)pro).getCDOFICINA(), ((CUENTAGENERAL)p).getCDOFICINA())
								&& iguales(((CUENTAGENERAL)pro).getGNPRODUCTO(), ((CUENTAGENERAL)p).getGNPRODUCTO())
								&& iguales(((CUENTAGENERAL)pro).getGNPRODUCTOEX(), ((CUENTAGENERAL)p).getGNPRODUCTOEX())
								) {
							errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.", ValidatorUtils.getEtiquetaFull(nodo),nodo));
						}
					}else if (pro instanceof TARJETA){
							 
							if (iguales(((TARJETA)pro).getCDPAIS(), ((TARJETA)p).getCDPAIS())
									&& iguales(((TARJETA)pro).getGNPRODUCTO(), ((TARJETA)p).getGNPRODUCTO())) {
								errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.", ValidatorUtils.getEtiquetaFull(nodo),nodo));
							}
					}else if (pro instanceof OTROPRODUCTO){ 

						if (iguales(((OTROPRODUCTO)pro).getCDPAIS(), ((OTROPRODUCTO)p).getCDPAIS())
								&& iguales(((OTROPRODUCTO)pro).getGNPRODUCTO(), ((OTROPRODUCTO)p).getGNPRODUCTO())) {
							errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.", ValidatorUtils.getEtiquetaFull(nodo),nodo));
						}
					}else if (pro instanceof SEGURO){ 
						
						if (iguales(((SEGURO)pro).getCDPAIS(), ((SEGURO)p).getCDPAIS())
								&& iguales(((SEGURO)pro).getGNPRODUCTO(), ((SEGURO)p).getGNPRODUCTO())
								&& iguales(((SEGURO)pro).getGNPRODUCTOEX(), ((SEGURO)p).getGNPRODUCTOEX())) {
							errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.", ValidatorUtils.getEtiquetaFull(nodo),nodo));
						}
					}else if (pro instanceof PRESTAMO){ 
						
						if (iguales(((PRESTAMO)pro).getCDPAIS(), ((PRESTAMO)p).getCDPAIS())
								&& iguales(((PRESTAMO)pro).getGNPRODUCTO(), ((PRESTAMO)p).getGNPRODUCTO())
								&& iguales(((PRESTAMO)pro).getGNPRODUCTOEX(), ((PRESTAMO)p).getGNPRODUCTOEX())) {
							errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.", ValidatorUtils.getEtiquetaFull(nodo),nodo));
						}
					}else if (pro instanceof CAJASEGURIDAD){ 
						
						if (iguales(((CAJASEGURIDAD)pro).getCDPAIS(), ((CAJASEGURIDAD)p).getCDPAIS())
								&& iguales(((CAJASEGURIDAD)pro).getGNPRODUCTO(), ((CAJASEGURIDAD)p).getGNPRODUCTO())
								&& iguales(((CAJASEGURIDAD)pro).getGNPRODUCTOEX(), ((CAJASEGURIDAD)p).getGNPRODUCTOEX())) {
							errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.", ValidatorUtils.getEtiquetaFull(nodo),nodo));
						}
					}
				}
			}
		}
		
		return errorArray;
	}
	
	/**********************************************************************************/
	/**                    IGUALDAD CON CONTROL NULOS                                **/
	private boolean iguales(Object valor1, Object valor2){
		// Null and blank text count as equal: null matches null or any value whose trimmed text is
		// empty. Otherwise both texts are trimmed and upper-cased, so " 2100" equals "2100" and
		// "abc" equals "ABC", while null against "x" is false.
		if(valor1==null && valor2==null)
			return true;
		else if(valor1==null && valor2 !=null){
			if (valor2.toString().trim().length()<1) return true;
			else return false;
		}else if(valor2==null && valor1!=null){
			if (valor1.toString().trim().length()<1) return true;
			else return false;
		}else if(valor1.toString().trim().toUpperCase().equals(valor2.toString().trim().toUpperCase()))
			return true;
		else return false;
		
	}
	/**********************************************************************************/
}
