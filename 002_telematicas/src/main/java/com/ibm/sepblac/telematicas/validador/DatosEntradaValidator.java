/*
 * Validates the input-data node of a communication. isValid checks the summary's fixed opening
 * phrase, choosing the phrase by the node's communication type. validate adds that result to
 * checks chosen by the type of the parent body: schema validation only when the body's estado is
 * "1", then the communication date, the reporting entity reference and the summary. The three body
 * branches apply the same checks and differ only in the cast. A parent of any other type gets only
 * the isValid result.
 */
package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.validador.util.ErrorConstant;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import es.sepblac.tais.F1918RBody;
import es.sepblac.tais.F19Body;
import es.sepblac.tais.F27RBody;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * Validador de los datosdeEntrada
 * 
 * 
 */
public class DatosEntradaValidator implements ValidatorInterface {
    static Logger logger = Logger.getLogger(DocIdentifValidator.class);

    /**
     * Returns null when the summary is acceptable, or when the communication type is neither F19
     * nor F19-18R. Otherwise it returns one ErrorObj with COD_DATOS_ENTRADA_RESUMEN. The root must
     * be the DatosEntrada class of the matching body type.
     */
    public static ErrorObj isValid(NodoArbol nodo){
    	  String datosentrada;
          ErrorObj error=null;
          if (nodo.getTipoComunicacion()==ComunicacionesConstants.TIPO_COMUNICACION_F19){
              F19Body.DatosEntrada datos = (F19Body.DatosEntrada)nodo.getRoot();
              datosentrada = datos.getResumen();
              String techo="Comunicación de operativa sospechosa sobre ";
              // The summary must start with the phrase and have text after it. The phrase alone
              // has equal length and fails, while the phrase followed by a name passes; a null
              // summary fails too.
              if(datosentrada!=null && datosentrada.startsWith(techo) && datosentrada.length()>techo.length())
                  return error;
              else{
                  error=new ErrorObj();
                  error.setCodigoError(ErrorConstant.COD_DATOS_ENTRADA_RESUMEN);
                  error.setMensajeError("El campo resumen no es correcto.");
                  error.setEtiquetaError(ValidatorUtils.getEtiquetaFull(nodo));
                  error.setNodoError(nodo);
                  return error;
              }
        }else{
        	if (nodo.getTipoComunicacion()==ComunicacionesConstants.TIPO_COMUNICACION_F1918R){
        		F1918RBody.DatosEntrada datos = (F1918RBody.DatosEntrada)nodo.getRoot();
                datosentrada = datos.getResumen();
                // Same rule as the F19 branch, with the reply phrase.
                String techo="Respuesta a solicitud de información sobre ";
                if(datosentrada!=null && datosentrada.startsWith(techo) && datosentrada.length()>techo.length())
                    return error;
                else{
                    error=new ErrorObj();
                    error.setCodigoError(ErrorConstant.COD_DATOS_ENTRADA_RESUMEN);
                    error.setMensajeError("El campo resumen no es correcto.");
                    error.setEtiquetaError(ValidatorUtils.getEtiquetaFull(nodo));
                    error.setNodoError(nodo);
                    return error;
                }
        	}else
        		return error;
        }
    }
    
    /**
     * Collects every error rather than stopping at the first, and the node must have a parent. For
     * an F19 or F19-18R communication under its matching body, a null or empty summary yields both
     * the isValid error and COD_RESUMEN_OBLIG.
     */
    public ArrayList validate(NodoArbol nodo) {
     
        ArrayList errorArray=new ArrayList();
        
        ErrorObj err=isValid(nodo);
        if(err!=null)
        	errorArray.add(err);
        
        // The fields are read from the parent body's DatosEntrada, not from this node's root, so
        // each branch is chosen by the parent's type.
        XmlObject padre=nodo.getNodoPadre().getRoot();
        if(padre instanceof F19Body) {
        	F19Body f19Body = (F19Body)padre;
        
	        // Schema validation runs only when estado is exactly "1"; a null or any other estado
	        // skips it. The field checks below always run.
	        if (f19Body.getEstado()!=null && f19Body.getEstado().equals("1")) {
	            ErrorObj error=ValidatorUtils.validateXMLSchema(nodo);
	            if(error!=null)
	                errorArray.add(error);
	        }
	        
	        // The date is checked in two steps. A missing or blank date gives COD_FECHA_OBLIG, and
	        // only a present date is checked for format, so at most one date error is added; the
	        // message's example 01/03/2004 shows the expected shape.
	        if (f19Body.getDatosEntrada().getFechaCom()==null || 
	        		f19Body.getDatosEntrada().getFechaCom().trim().length()<1) {
	            errorArray.add(new ErrorObj(ErrorConstant.COD_FECHA_OBLIG, "Debe informar la fecha.", 
	                                        ValidatorUtils.getEtiquetaFull(nodo),nodo));
	        } else {
	            if (!ValidatorUtils.isFecha(f19Body.getDatosEntrada().getFechaCom()))
	                errorArray.add(new ErrorObj(ErrorConstant.COD_FORMATO_FECHA, 
	                                            "Fecha o formato incorrecto. Ejemplo: 01/03/2004", 
	                                            ValidatorUtils.getEtiquetaFull(nodo),nodo));
	        }
	
	        // Unlike the date, the reference and summary lengths are taken without trimming, so a
	        // value made only of spaces passes these two checks.
	        if(f19Body.getDatosEntrada().getRefSujOblig()==null 
	        		|| f19Body.getDatosEntrada().getRefSujOblig().length()<1)
	            errorArray.add(new ErrorObj(ErrorConstant.COD_REF_ENTIDAD_COMUNICANTE, "La referencia de la entidad comunicante es obligatoria", 
	                                        ValidatorUtils.getEtiquetaFull(nodo),nodo));
	        
	        if(f19Body.getDatosEntrada().getResumen()==null 
	        		|| f19Body.getDatosEntrada().getResumen().length()<1)
	            errorArray.add(new ErrorObj(ErrorConstant.COD_RESUMEN_OBLIG, "El resumen es obligatorio", 
	                                        ValidatorUtils.getEtiquetaFull(nodo),nodo));
        }
        
        // Repeats the F19 checks against the F19-18R body's fields.
        if(padre instanceof F1918RBody){
        	F1918RBody f1918rBody = (F1918RBody)padre;
            
	        if (f1918rBody.getEstado()!=null && f1918rBody.getEstado().equals("1")) {
	            ErrorObj error=ValidatorUtils.validateXMLSchema(nodo);
	            if(error!=null)
	                errorArray.add(error);
	        }
	        
	        if (f1918rBody.getDatosEntrada().getFechaCom()==null || 
	        		f1918rBody.getDatosEntrada().getFechaCom().trim().length()<1) {
	            errorArray.add(new ErrorObj(ErrorConstant.COD_FECHA_OBLIG, "Debe informar la fecha.", 
	                                        ValidatorUtils.getEtiquetaFull(nodo),nodo));
	        } else {
	            if (!ValidatorUtils.isFecha(f1918rBody.getDatosEntrada().getFechaCom()))
	                errorArray.add(new ErrorObj(ErrorConstant.COD_FORMATO_FECHA, 
	                                            "Fecha o formato incorrecto. Ejemplo: 01/03/2004", 
	                                            ValidatorUtils.getEtiquetaFull(nodo),nodo));
	        }
	
	        if(f1918rBody.getDatosEntrada().getRefSujOblig()==null 
	        		|| f1918rBody.getDatosEntrada().getRefSujOblig().length()<1)
	            errorArray.add(new ErrorObj(ErrorConstant.COD_REF_ENTIDAD_COMUNICANTE, "La referencia de la entidad comunicante es obligatoria", 
	                                        ValidatorUtils.getEtiquetaFull(nodo),nodo));
	        
	        if(f1918rBody.getDatosEntrada().getResumen()==null 
	        		|| f1918rBody.getDatosEntrada().getResumen().length()<1)
	            errorArray.add(new ErrorObj(ErrorConstant.COD_RESUMEN_OBLIG, "El resumen es obligatorio", 
	                                        ValidatorUtils.getEtiquetaFull(nodo),nodo));
        }
        
        // Same checks for an F27R body. isValid adds no phrase error here unless the node's
        // communication type is F19 or F19-18R.
        if(padre instanceof F27RBody){
        	F27RBody f27RBody = (F27RBody)padre;
        	
	        if (f27RBody.getEstado()!=null && f27RBody.getEstado().equals("1")) {
	            ErrorObj error=ValidatorUtils.validateXMLSchema(nodo);
	            if(error!=null)
	                errorArray.add(error);
	        }
	        
	        if (f27RBody.getDatosEntrada().getFechaCom()==null || 
	        		f27RBody.getDatosEntrada().getFechaCom().trim().length()<1) {
	            errorArray.add(new ErrorObj(ErrorConstant.COD_FECHA_OBLIG, "Debe informar la fecha.", 
	                                        ValidatorUtils.getEtiquetaFull(nodo),nodo));
	        } else {
	            if (!ValidatorUtils.isFecha(f27RBody.getDatosEntrada().getFechaCom()))
	                errorArray.add(new ErrorObj(ErrorConstant.COD_FORMATO_FECHA, 
	                                            "Fecha o formato incorrecto. Ejemplo: 01/03/2004", 
	                                            ValidatorUtils.getEtiquetaFull(nodo),nodo));
	        }
	
	        if(f27RBody.getDatosEntrada().getRefSujOblig()==null 
	        		|| f27RBody.getDatosEntrada().getRefSujOblig().length()<1)
	            errorArray.add(new ErrorObj(ErrorConstant.COD_REF_ENTIDAD_COMUNICANTE, "La referencia de la entidad comunicante es obligatoria", 
	                                        ValidatorUtils.getEtiquetaFull(nodo),nodo));
	        
	        if(f27RBody.getDatosEntrada().getResumen()==null 
	        		|| f27RBody.getDatosEntrada().getResumen().length()<1)
	            errorArray.add(new ErrorObj(ErrorConstant.COD_RESUMEN_OBLIG, "El resumen es obligatorio", 
	                                        ValidatorUtils.getEtiquetaFull(nodo),nodo));
        }

        // Empty when every check passes; DistributionValidator adds this list to its shared error
        // list.
        return errorArray;
    }
}   // DatosEntradaValidator
