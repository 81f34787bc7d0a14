/*
 * Validates identity-document nodes of a tree built over XMLBeans objects, for natural persons and
 * for legal entities, and returns the errors found as a list of ErrorObj. validate is the entry
 * point. It runs schema validation on the node, then branches on the type of the node's root
 * object. Document containers only need at least one entry, while single documents go through the
 * per-type checks and a duplicate search among their sibling nodes. For Spanish documents the
 * per-type checks recompute the check character of NIF, NIE and CIF numbers; for other countries
 * they only reject the Spain-only types. Checks store the document number back in uppercase, so
 * validation changes the XML data it inspects.
 */
package com.ibm.sepblac.telematicas.validador;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.validador.util.ErrorConstant;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.util.ValidatorUtils;

import es.sepblac.tais.DOCIDENTIFPF;
import es.sepblac.tais.DOCIDENTIFPJ;
import es.sepblac.tais.PERSONAFIS;
import es.sepblac.tais.PERSONAJUR;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

public class DocIdentifValidator implements ValidatorInterface {
    /**
     * Shared by all instances; messages are logged at info level only and never change a result.
     */
    static Logger logger = Logger.getLogger(DocIdentifValidator.class);

    /**
     * Returns the first problem found for a natural person's document, or null when it passes;
     * each failing check returns at once, so at most one error comes back per document.
     */
    private static ErrorObj validaDocPersonaFis(DOCIDENTIFPF target,
            String etiqueta, NodoArbol nodo) {

        // A number that is empty or only whitespace counts as missing.
        if (target.getGNNUMDOCID() == null || target.getGNNUMDOCID().trim().length() < 1) {
            logger.info("Falta el número de documento");
            return new ErrorObj(ErrorConstant.COD_NUMERO_DOCUMENTO_IDENT_OBLIGATORIO, "El número de documento de identificación obligatorio", etiqueta, nodo);
        }

        if (!ValidatorUtils.isDocIdenValido(target.getGNNUMDOCID())) {
            logger.info("Número de documento no valido. Solo numeros o letras");
            return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSFIS_INCORRECTO, "El documento identificativo de persona física es incorrecto", etiqueta, nodo);
        }
        // The number is written back uppercased before the type check, so the change stays even
        // when a later check fails, and the NIE letter tests below see uppercase letters.
        target.setGNNUMDOCID(target.getGNNUMDOCID().toUpperCase());

        // A missing type is only detected after the number has passed, so a document lacking both
        // reports the missing number.
        if (target.getCDTIDOIDEN() == null) {
            logger.info("Falta el tipo de documento");
            return new ErrorObj(ErrorConstant.COD_DOC_IDENT_OBLIGATORIO, "Es obligatorio introducir al menos un documento identificativo", etiqueta, nodo);
        }

        // The Spanish check-character tests run only when the country value's text equals the
        // Spanish entry, ignoring case; any other country, including null, goes to the else
        // branch.
        if (target.getCDPAIEXPED() != null && target.getCDPAIEXPED().toString().equalsIgnoreCase("724-ESPAÑA")) {

            if (target.getGNNUMDOCID() == null || target.getGNNUMDOCID().trim().length() < 1) {
                logger.info("Falta el número de identificación");
                return new ErrorObj(ErrorConstant.COD_DOC_IDENT_OBLIGATORIO, "Es obligatorio introducir al menos un documento identificativo", etiqueta, nodo);
            }

            // 1 = NIF
            if (target.getCDTIDOIDEN().intValue() == ComunicacionesConstants.TIPO_DOC_IDEN_NIF) {
                String numeroNif = target.getGNNUMDOCID().toString().trim();
                // More than nine characters is rejected before parsing, and fewer than three is
                // rejected just below.
                if (numeroNif.length() > 9) {
                    return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSFIS_INCORRECTO, "El documento identificativo de persona física es incorrecto", etiqueta, nodo);
                }
                String caracteres = "TRWAGMYFPDXBNJZSQVHLCKE";
                String nif1;
                int nif2;
                int posicion;
                String caracter;
                String nif = numeroNif.trim();
                int longitud_nif = nif.length();
                if (longitud_nif < 3) {
                    logger.info("NIF Incorrecto");
                    return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSFIS_INCORRECTO, "El documento identificativo de persona física es incorrecto", etiqueta, nodo);
                }
                // All but the last character must parse as an int, so a leading letter fails here;
                // the last character is the check letter.
                nif1 = nif.substring(0, longitud_nif - 1);
                nif2 = 0;
                try {
                    nif2 = Integer.parseInt(nif1);
                } catch (Exception e) {
                    logger.info("NIF Incorrecto");
                    return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSFIS_INCORRECTO, "El documento identificativo de persona física es incorrecto", etiqueta, nodo);
                }
                // The remainder mod 23 picks the expected letter from the table: 12345678 leaves
                // remainder 14, position 15, which gives Z, so 12345678Z passes; the comparison
                // ignores case.
                posicion = (nif2 % 23) + 1;
                caracter = caracteres.substring(posicion - 1, posicion);
                if (caracter.compareToIgnoreCase(nif.substring(nif.length() - 1, nif.length())) == 0) {
                    logger.info("NIF Correcto");
                    return null;
                } else {
                    logger.info("NIF Incorrecto");
                    return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSFIS_INCORRECTO, "El documento identificativo de persona física es incorrecto", etiqueta, nodo);
                }
            } else if (target.getCDTIDOIDEN().intValue() == ComunicacionesConstants.TIPO_DOC_IDEN_NIE) {
                // Validación NIE español
                String nie = target.getGNNUMDOCID();
                String patronNIE = "XYZ";
                String caracteres = "TRWAGMYFPDXBNJZSQVHLCKE";
                // A NIE must be exactly nine characters: a leading letter, seven middle characters
                // and a check letter.
                if (nie == null || nie.length() != 9) {
                    logger.info("NIE Incorrecto");
                    return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSFIS_INCORRECTO, "El documento identificativo de persona física es incorrecto", etiqueta, nodo);
                }
                String letra = nie.substring(0, 1);
                String numero = nie.substring(1, nie.length() - 1);
                // With length nine the middle part is always seven characters, and each must be a
                // digit.
                if (numero.length() > 0) {
                    //Tiene que ser todo numerico
                    char[] arrCaracteres = numero.toCharArray();
                    for (int i = 0; i < arrCaracteres.length; i++) {
                        if (!Character.isDigit(arrCaracteres[i])) {
                            logger.info("NIE Incorrecto");
                            return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSFIS_INCORRECTO, "El documento identificativo de persona "
                                    + "física es incorrecto", etiqueta, nodo);
                        }
                    }
                }
                // The first character is compiled as a pattern and searched for in XYZ, so a
                // leading X, Y or Z passes and other letters are rejected.
                Pattern patron1 = Pattern.compile(letra);
                Matcher encaja1 = patron1.matcher(patronNIE);
                if (!encaja1.find()) {
                    logger.info("NIE Incorrecto");
                    return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSFIS_INCORRECTO, "El documento identificativo de persona física es incorrecto", etiqueta, nodo);
                }
                numero = nie.substring(1, nie.length() - 1);
                // Y and Z become a leading 1 or 2 while X adds nothing, then the NIF table
                // applies: X1234567 leaves remainder 19 and expects L, while Y1234567 becomes
                // 11234567, leaves remainder 10 and expects X.
                if (nie.charAt(0) == 'Y') {
                    numero = "1" + nie.substring(1, nie.length() - 1);
                } else if (nie.charAt(0) == 'Z') {
                    numero = "2" + nie.substring(1, nie.length() - 1);
                }

                int posicion1;
                String caracter1;
                int numero2;
                numero2 = 0;
                try {
                    numero2 = Integer.parseInt(numero);
                } catch (Exception e) {
                    logger.info("NIE Incorrecto");
                    return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSFIS_INCORRECTO, "El documento identificativo de persona física es incorrecto", etiqueta, nodo);
                }
                posicion1 = (numero2 % 23) + 1;
                caracter1 = caracteres.substring(posicion1 - 1, posicion1);
                // On a match the NIE falls through to the final null result.
                if (caracter1.compareToIgnoreCase(nie.substring(nie.length() - 1, nie.length())) != 0) {
                    logger.info("NIE Incorrecto");
                    return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSFIS_INCORRECTO, "El documento identificativo de persona física es incorrecto", etiqueta, nodo);
                }
            }
        } else {
            // Outside Spain, or with no country, the NIF and NIE types are refused with the
            // literal code 230.
            if (target.getCDTIDOIDEN().intValue() == ComunicacionesConstants.TIPO_DOC_IDEN_NIF || target.getCDTIDOIDEN().intValue() == ComunicacionesConstants.TIPO_DOC_IDEN_NIE) {
                return new ErrorObj(230, "Tipo de documento de identificación sólo es válido para España", etiqueta, nodo);
            }
        }
        if (target.getCDPAIEXPED() == null && (target.getCDTIDOIDEN().intValue() == ComunicacionesConstants.TIPO_DOC_IDEN_NIF || target.getCDTIDOIDEN().intValue() == ComunicacionesConstants.TIPO_DOC_IDEN_NIE)) {
            return new ErrorObj(230, "Tipo de documento de identificación sólo es válido para España", etiqueta, nodo);
        }
        return null;
    }

    /**
     * Same order as for natural persons, but the CIF check character is only verified when the
     * type's text is exactly "20-Cif".
     */
    private static ErrorObj validaDocPersonaJur(DOCIDENTIFPJ target,
            String etiqueta, NodoArbol nodo) {

        if (target.getGNNUMDOCID() == null || target.getGNNUMDOCID().trim().length() < 1) {
            logger.info("Falta el número de documento");
            return new ErrorObj(ErrorConstant.COD_NUMERO_DOCUMENTO_IDENT_OBLIGATORIO, "El número de documento de identificación obligatorio", etiqueta, nodo);
        }

        if (!ValidatorUtils.isDocIdenValido(target.getGNNUMDOCID())) {
            logger.info("Número de documento no valido. Solo numeros o letras");
            return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSJUR_INCORRECTO, "El documento identificativo de sociedad es incorrecto", etiqueta, nodo);
        }
        // The uppercase write-back matters below, because the letter lists are uppercase and
        // indexOf is case-sensitive.
        target.setGNNUMDOCID(target.getGNNUMDOCID().toUpperCase());

        if (target.getCDPAIEXPED() != null && target.getCDPAIEXPED().toString().equalsIgnoreCase("724-ESPAÑA")) {

            // Here the type is compared by its text rather than by a numeric constant.
            if (target.getCDTIDOIDEN() != null
                    && target.getCDTIDOIDEN().toString().equals("20-Cif")
                    && target.getGNNUMDOCID() != null) {

                String cif = target.getGNNUMDOCID();
                // actual lists the accepted leading letters; letras1 and letras2 choose whether
                // the check character must be a digit or a letter.
                String actual = "ABCDEFGHJNPQRSUVW";
                String letras1 = "ABEH";
                String letras2 = "PQS";

                if (cif == null || cif.length() != 9) {
                    logger.info("Documento no valido");
                    return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSJUR_INCORRECTO, "El documento identificativo de sociedad es incorrecto", etiqueta, nodo);
                }
                String letra = cif.substring(0, 1);
                // The matchers are built now but only searched after the digit sums are computed.
                Pattern patron1 = Pattern.compile(letra);
                Matcher encaja1 = patron1.matcher(letras1);
                Pattern patron2 = Pattern.compile(letra);
                Matcher encaja2 = patron2.matcher(letras2);


                // Any leading letter not in actual is rejected.
                if (!(actual.indexOf(letra) != -1)) {
                    logger.info("Documento no valido");
                    return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSJUR_INCORRECTO, "El documento identificativo de sociedad es incorrecto", etiqueta, nodo);
                }
                String[] digitoControl = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
                // numero holds the seven middle characters and encrypt the last one.
                String numero = cif.substring(1, cif.length() - 1);
                String encrypt = cif.substring(cif.length() - 1, cif.length());

                //Comprobar el dígito de control
                int r1 = 0;
                int r2 = 0;
                int r;
                int digcon;
                try {

                    // Each of the seven middle characters must parse as a digit; a non-digit
                    // throws, and the catch turns that into a format error.
                    int[] digitos = new int[7];
                    for (int i = 0; i < digitos.length; i++) {
                        digitos[i] = Integer.parseInt(numero.substring(i, i + 1));
                    }
                    // Odd positions 1, 3 and 5 are added as they are into r1; even positions 0, 2,
                    // 4 and 6 are doubled, reduced to the sum of their two digits when above 9,
                    // and added into r2. For the middle part 5881850, r1 = 8+1+5 = 14 and r2 =
                    // 1+7+7+0 = 15.
                    for (int i = 0; i < numero.length(); i++) {
                        if (i % 2 != 0) {
                            r1 += digitos[i];
                        } else {
                            int num_mult = digitos[i] * 2;
                            if (num_mult > 9) {
                                String num = String.valueOf(num_mult);
                                int num1 = Integer.parseInt(num.substring(0, 1));
                                int num2 = Integer.parseInt(num.substring(1, 2));
                                num_mult = num1 + num2;
                            }
                            r2 += num_mult;
                        }
                    }
                } catch (Exception e) {
                    logger.info("Documento no valido");
                    return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSJUR_INCORRECTO, "El documento identificativo de sociedad es incorrecto", etiqueta, nodo);
                }
                r = r1 + r2;
                // digcon ranges from 1 to 10; with r = 29 it is 1.
                digcon = 10 - (r % 10);
                //Dependiendo del tipo de letra
                if (encaja1.find()) { //ABEH acepta solo digitos
                    if (Character.isDigit(encrypt.charAt(0))) { //es un numero
                        if (digcon == 10) {
                            digcon = 0;
                        }
                        if (digcon != Integer.parseInt(encrypt)) { //son iguales?
                            logger.info("Documento no valido");
                            return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSJUR_INCORRECTO, "El documento identificativo de sociedad es incorrecto", etiqueta, nodo);
                        }
                    } else { //no es un numero
                        logger.info("Documento no valido");
                        return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSJUR_INCORRECTO, "El documento identificativo de sociedad es incorrecto", etiqueta, nodo);
                    }
                } else if (encaja2.find()) { //PQS
                    if (!encrypt.equalsIgnoreCase(digitoControl[digcon - 1])) {
                        logger.info("Documento no valido");
                        return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSJUR_INCORRECTO, "El documento identificativo de sociedad es incorrecto", etiqueta, nodo);
                    }
                } else if (Character.isDigit(encrypt.charAt(0))) { //CDFGJNRUVW
                    if (digcon == 10) {
                        digcon = 0;
                    }
                    if (digcon != Integer.parseInt(encrypt)) {
                        logger.info("Documento no valido");
                        return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSJUR_INCORRECTO, "El documento identificativo de sociedad es incorrecto", etiqueta, nodo);
                    }
                } else if (!encrypt.equalsIgnoreCase(digitoControl[digcon - 1])) {
                    logger.info("Documento no valido");
                    return new ErrorObj(ErrorConstant.COD_FORMATO_DOCUMENTO_IDENT_PERSJUR_INCORRECTO, "El documento identificativo de sociedad es incorrecto", etiqueta, nodo);
                }
            }
        } else {
            // Outside Spain the CIF type is refused with the literal code 240; other types pass
            // without further checks.
            if (target.getCDTIDOIDEN() != null
                    && target.getCDTIDOIDEN().toString().equals("20-Cif")) {
                return new ErrorObj(240, "Tipo de documento de identificación CIF sólo es válido para España", etiqueta, nodo);
            }
        }
        return null;
    }


    /**
     * Collects the errors of independent checks instead of stopping at the first, with any schema
     * error first in the list; the root's type decides which of the later checks run.
     */
    public ArrayList validate(NodoArbol nodo) {
        XmlObject target = nodo.getRoot();
        ArrayList errorArray = new ArrayList();
        ErrorObj error = null;

        error = ValidatorUtils.validateXMLSchema(nodo);
        if (error != null) {
            errorArray.add(error);
        }

        if (target instanceof PERSONAFIS.DocIdentifsPF) {
            PERSONAFIS.DocIdentifsPF docsId =
                    (PERSONAFIS.DocIdentifsPF) target;
            if (!validaDocsPF(docsId)) {
                error = new ErrorObj(ErrorConstant.COD_DOC_IDENT_OBLIGATORIO, "Es obligatorio introducir al menos un documento identificativo", ValidatorUtils.getEtiquetaFull(nodo), nodo);
                errorArray.add(error);
            }
        }

        if (target instanceof PERSONAJUR.DocIdentifsPJ) {
            PERSONAJUR.DocIdentifsPJ docsId =
                    (PERSONAJUR.DocIdentifsPJ) target;
            if (!validaDocsPJ(docsId)) {
                error = new ErrorObj(ErrorConstant.COD_DOC_IDENT_OBLIGATORIO, "Es obligatorio introducir al menos un documento identificativo", ValidatorUtils.getEtiquetaFull(nodo), nodo);
                errorArray.add(error);
            }
        }

        if (target instanceof DOCIDENTIFPF) {
            DOCIDENTIFPF documentoFis =
                    (DOCIDENTIFPF) target;
            error = validaDocPersonaFis(documentoFis, ValidatorUtils.getEtiquetaFull(nodo), nodo);
            if (error != null) {
                errorArray.add(error);
            }
        }

        if (target instanceof DOCIDENTIFPJ) {
            DOCIDENTIFPJ documentoJur =
                    (DOCIDENTIFPJ) target;
            error = validaDocPersonaJur(documentoJur, ValidatorUtils.getEtiquetaFull(nodo), nodo);
            if (error != null) {
                errorArray.add(error);
            }
        }
        // Duplicates are searched among all children of the parent node, which include this node
        // itself; validateDuplication skips it by identity.
        if ((target instanceof DOCIDENTIFPF) || (target instanceof DOCIDENTIFPJ)) {
            errorArray.addAll(
                    validateDuplication(nodo, nodo.getNodoPadre().getChilds()));
        }

        return errorArray;
    }


    /**
     * True when the container holds at least one document; an empty one leads to the
     * obligatory-document error.
     */
    private boolean validaDocsPF(PERSONAFIS.DocIdentifsPF docsId) {

        if (docsId.sizeOfDocIdentifPFArray() > 0) {
            return true;
        }
        return false;
    }

    private boolean validaDocsPJ(PERSONAJUR.DocIdentifsPJ docsId) {

        if (docsId.sizeOfDocIdentifPJArray() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Adds one repeated-data error for this node per sibling whose number, country and type all
     * match under iguales, so three identical siblings give each node two errors. Each entry of
     * aliases is cast to the same document class as nodo's root; a root of neither class gives an
     * empty list.
     */
    public ArrayList validateDuplication(NodoArbol nodo,
            ArrayList aliases) {

        ArrayList errorArray = new ArrayList();

        if (nodo.getRoot() instanceof DOCIDENTIFPF) {
            DOCIDENTIFPF doc = (DOCIDENTIFPF) nodo.getRoot();
            Iterator it = aliases.iterator();
            while (it.hasNext()) {
                DOCIDENTIFPF a = (DOCIDENTIFPF) ((NodoArbol) it.next()).getRoot();
                // The reference comparison skips the node's own object, so a node never matches
                // itself while a different node with identical values does.
                if (doc != a) {
                    if (iguales(doc.getGNNUMDOCID(), a.getGNNUMDOCID())) {
                        if (iguales(doc.getCDPAIEXPED(), a.getCDPAIEXPED())) {
                            if (iguales(doc.getCDTIDOIDEN(), a.getCDTIDOIDEN())) {
                                errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.",
                                        (ValidatorUtils.getEtiquetaFull(nodo)), nodo));
                            }
                        }
                    }
                }
            }
            return errorArray;
        } else if (nodo.getRoot() instanceof DOCIDENTIFPJ) {
            DOCIDENTIFPJ doc = (DOCIDENTIFPJ) nodo.getRoot();
            Iterator it = aliases.iterator();
            while (it.hasNext()) {
                DOCIDENTIFPJ a = (DOCIDENTIFPJ) ((NodoArbol) it.next()).getRoot();
                if (doc != a) {
                    if (iguales(doc.getGNNUMDOCID(), a.getGNNUMDOCID())) {
                        if (iguales(doc.getCDPAIEXPED(), a.getCDPAIEXPED())) {
                            if (iguales(doc.getCDTIDOIDEN(), a.getCDTIDOIDEN())) {
                                errorArray.add(new ErrorObj(ErrorConstant.COD_REPETIDO, "Datos repetidos.",
                                        (ValidatorUtils.getEtiquetaFull(nodo)), nodo));
                            }
                        }
                    }
                }
            }
            return errorArray;
        }
        return errorArray;
    }

    /**
     * Compares the toString text of both values, trimmed and uppercased, and treats null like
     * blank: null and "  " are equal, "abc " and "ABC" are equal, null and "A" are not.
     */
    private boolean iguales(Object o1, Object o2) {
        if ((o1 == null) && (o2 == null)) {
            return true;
        }

        if ((o1 == null) && (o2 != null)) {
            if (o2.toString().trim().length() < 1) {
                return true;
            } else {
                return false;
            }
        }

        if ((o2 == null) && (o1 != null)) {
            if (o1.toString().trim().length() < 1) {
                return true;
            } else {
                return false;
            }
        }

        if (o1.toString().trim().toUpperCase().equals(
                o2.toString().trim().toUpperCase())) {
            return true;
        }
        return false;
    }
}
