/*
 * Loads the F19 ini once, then before every test imports a valid F19Body test file into a new tree
 * and checks that it validates with no errors. Each test then changes fields of one node and
 * compares the sorted error codes from NodoArbol.validate with an expected list. Tables of cases
 * run in a loop over one XmlBeans object, so each row overwrites only the fields it names.
 * Duplicates are made by copying an element into its list and adding a matching NodoArbol child to
 * the parent node. The last test imports an F1918R reply written to a temporary folder.
 */
package com.ibm.sepblac.telematicas.validador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.nodo;

import com.ibm.sepblac.telematicas.arbol.Arbol;
import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.Configuraciones;
import com.ibm.sepblac.telematicas.comunicaciones.ComunicacionesFactory;
import com.ibm.sepblac.telematicas.validador.util.ErrorObj;
import com.ibm.sepblac.telematicas.validador.xmlxompare.Tester;

import es.sepblac.tais.DOCIDENTIFPF;
import es.sepblac.tais.DOCIDENTIFPJ;
import es.sepblac.tais.DOMPERFIS;
import es.sepblac.tais.F19Body;
import es.sepblac.tais.PAISENUM;
import es.sepblac.tais.PROVENUM;
import es.sepblac.tais.TIPDIPFENUM;
import es.sepblac.tais.TIPDIPJENUM;
import es.sepblac.tais.TIPRELPPENUM;
import es.sepblac.tais.TIPVIAENUM;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The validation rules that Guardar, Finalizar and the tree apply to an F19 (DistributionValidator
 * on each node), on the tree of a valid imported F19Body changed one field at a time.
 */
public class ValidacionF19Test {

	/**
	 * A new folder for each test, used for the Logs directory of the error report and for the
	 * written F1918R file.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * Both are rebuilt in importar before every test, so changes made by one test never reach
	 * another.
	 */
	private NodoArbol raiz;
	private F19Body body;

	@BeforeClass
	public static void cargarIni() throws Exception {
		// Runs once for the class, before any import in importar.
		Configuraciones.getInstance().getIniEditor(1).load("instalacion/ini/f19.ini");
	}

	@Before
	public void importar() throws Exception {
		// importarComunicacion takes a file path, so the classpath resource goes through URI to
		// File to get one.
		String fichero = new File(ValidacionF19Test.class.getResource("/formularios/f19body.xml").toURI()).getPath();
		raiz = new Arbol(ComunicacionesFactory.importarComunicacion(fichero)).getRoot();
		body = (F19Body) raiz.getRoot();
		// The untouched import validates to "[]", so every code a test expects comes from the
		// change that test made.
		assertEquals("[]", errores(raiz));
	}

	@Test
	public void documentosIdentificativos() throws Exception {
		NodoArbol nodo = nodo(raiz, "PERSONAS_FISICAS", "PERSONA_FISICA", "DOCUMENTOS_IDENTIFICATIVOS_PERSONAFIS", "DOCUMENTO_IDENTIFICATIVO_PERSONAFIS");
		DOCIDENTIFPF doc = (DOCIDENTIFPF) nodo.getRoot();
		// el número se guarda en mayúsculas
		doc.setGNNUMDOCID("12345678z");
		// Validation itself rewrites the number in uppercase, so the value check must come after
		// errores.
		assertEquals("[]", errores(nodo));
		assertEquals("12345678Z", doc.getGNNUMDOCID());
		// Each row sets type, number and issuing country. A null type or country unsets that
		// element instead of storing null.
		String[][] casos = {
				// tipo, número, país de expedición, errores
				{ "1-NIF", "12345678A", "724-España", "[230]" },
				{ "1-NIF", "123456789Z", "724-España", "[230]" },
				{ "1-NIF", "12", "724-España", "[230]" },
				{ "1-NIF", "1234X678Z", "724-España", "[230]" },
				{ "2-NIE", "X1234567L", "724-España", "[]" },
				{ "2-NIE", "Y1234567X", "724-España", "[]" },
				{ "2-NIE", "X1234567A", "724-España", "[230]" },
				{ "2-NIE", "A1234567L", "724-España", "[230]" },
				{ "2-NIE", "X12345L", "724-España", "[230]" },
				{ "1-NIF", "12345678Z", "250-Francia", "[230]" },
				{ "1-NIF", "12345678Z", null, "[230]" },
				{ "4-Pasaporte", "AB123456", "250-Francia", "[]" },
				{ "4-Pasaporte", " ", "250-Francia", "[322]" },
				{ "4-Pasaporte", "AB-123", "250-Francia", "[230]" },
				{ null, "AB123456", "250-Francia", "[220]" },
		};
		for (String[] caso : casos) {
			if (caso[0] == null)
				doc.unsetCDTIDOIDEN();
			else
				doc.setCDTIDOIDEN(TIPDIPFENUM.Enum.forString(caso[0]));
			doc.setGNNUMDOCID(caso[1]);
			if (caso[2] == null)
				doc.unsetCDPAIEXPED();
			else
				doc.setCDPAIEXPED(PAISENUM.Enum.forString(caso[2]));
			// The joined row is the failure message, so a failing case names itself; String.join
			// prints a null entry as "null".
			assertEquals(String.join(" ", caso), caso[3], errores(nodo));
		}
		// el mismo documento dos veces; ninguno
		doc.setCDTIDOIDEN(TIPDIPFENUM.Enum.forString("4-Pasaporte"));
		body.getPersonasFisicas().getPersonaFisicaArray(0).getDocIdentifsPF().addNewDocIdentifPF().set(doc.copy());
		NodoArbol docs = nodo.getNodoPadre();
		// The copy goes into the XmlBeans list and is also added as a tree child of the same
		// parent, so validating nodo sees the sibling and expects [318].
		docs.setChild(new NodoArbol(body.getPersonasFisicas().getPersonaFisicaArray(0).getDocIdentifsPF().getDocIdentifPFArray(1),
				"DOCUMENTO_IDENTIFICATIVO_PERSONAFIS", 1));
		assertEquals("[318]", errores(nodo));
		// Index 1 is removed before index 0 so the first removal does not shift the second.
		body.getPersonasFisicas().getPersonaFisicaArray(0).getDocIdentifsPF().removeDocIdentifPF(1);
		body.getPersonasFisicas().getPersonaFisicaArray(0).getDocIdentifsPF().removeDocIdentifPF(0);
		// The XmlBeans list is now empty while docs keeps its tree children; DocIdentifValidator
		// is called on docs directly and gives [220].
		assertEquals("[220]", codigos(new DocIdentifValidator().validate(docs)));

		// CIF de sociedad
		NodoArbol cif = nodo(raiz, "PERSONAS_JURIDICAS", "PERSONA_JURIDICA", "DOCUMENTOS_IDENTIFICATIVOS_PERSONAJUR", "DOCUMENTO_IDENTIFICATIVO_PERSONAJUR");
		DOCIDENTIFPJ docPJ = (DOCIDENTIFPJ) cif.getRoot();
		// Legal-person rows always set type, number and country, so there is no unset branch here.
		String[][] cifs = {
				{ "20-Cif", "B80123458", "724-España", "[]" },
				{ "20-Cif", "A28000008", "724-España", "[]" },
				{ "20-Cif", "B80123459", "724-España", "[240]" },
				{ "20-Cif", "B8012345A", "724-España", "[240]" },
				{ "20-Cif", "Q2800000H", "724-España", "[]" },
				{ "20-Cif", "Q2800000A", "724-España", "[240]" },
				{ "20-Cif", "I28000008", "724-España", "[240]" },
				{ "20-Cif", "B801234", "724-España", "[240]" },
				{ "20-Cif", "B80123458", "620-Portugal", "[240]" },
				{ "98-Otros", "PT50012345", "620-Portugal", "[]" },
		};
		for (String[] caso : cifs) {
			docPJ.setCDTIDOIDEN(TIPDIPJENUM.Enum.forString(caso[0]));
			docPJ.setGNNUMDOCID(caso[1]);
			docPJ.setCDPAIEXPED(PAISENUM.Enum.forString(caso[2]));
			assertEquals(String.join(" ", caso), caso[3], errores(cif));
		}
	}

	@Test
	public void domiciliosYCodigosPostales() throws Exception {
		// The rows check municipality and postal code against the province; null province or
		// municipality unsets it.
		NodoArbol nodo = nodo(raiz, "PERSONAS_FISICAS", "PERSONA_FISICA", "DOMICILIOS_PERSONAFIS", "DOMICILIO_PERSONAFIS");
		DOMPERFIS dom = (DOMPERFIS) nodo.getRoot();
		// municipio y código postal frente a la provincia
		String[][] casos = {
				// provincia, municipio, código postal, errores
				{ "28-Madrid", "28079-Madrid", "28014", "[]" },
				{ "08-Barcelona", "08019-Barcelona", "08001", "[]" },
				{ "28-Madrid", "08019-Barcelona", "28014", "[267]" },
				{ "28-Madrid", "28079-Madrid", "08001", "[860]" },
				{ "28-Madrid", "28079-Madrid", "28A14", "[860]" },
				{ "28-Madrid", "28079-Madrid", "2", "[]" },
				{ null, "28079-Madrid", "28014", "[261]" },
				{ "28-Madrid", null, "28014", "[262]" },
		};
		for (String[] caso : casos) {
			if (caso[0] == null)
				dom.unsetCDPROVINCI();
			else
				dom.setCDPROVINCI(PROVENUM.Enum.forString(caso[0]));
			if (caso[1] == null)
				dom.unsetCDMUNICIPI();
			else
				dom.setCDMUNICIPI(caso[1]);
			dom.setGNCODPOSTA(caso[2]);
			// String.valueOf is applied only to caso[0], but String.join also prints a null
			// municipality as "null".
			assertEquals(String.join(" ", String.valueOf(caso[0]), caso[1], caso[2]), caso[3], errores(nodo));
		}
		// The last row left the municipality unset, so a valid Madrid address is restored before
		// the next checks.
		dom.setCDPROVINCI(PROVENUM.Enum.forString("28-Madrid"));
		dom.setCDMUNICIPI("28079-Madrid");
		dom.setGNCODPOSTA("28014");

		// lo obligatorio en España
		dom.unsetCDTIPVIA();
		// With four elements unset, one code is expected for each, sorted: [263, 264, 265, 266].
		dom.unsetGNDIRECCIO();
		dom.unsetGNNUMERO();
		dom.unsetCDTIPDOMIC();
		assertEquals("[263, 264, 265, 266]", errores(nodo));
		// The address type is restored first, so the next checks depend only on the street type.
		dom.setCDTIPDOMIC(es.sepblac.tais.TIPDOMPFENUM.Enum.forString("1-Domicilio habitual"));
		// apartado de correos: sin número, o con los datos de la vía
		dom.setCDTIPVIA(TIPVIAENUM.Enum.forString("32-Apartado de Correos"));
		// With a P.O. box street type, 269 is expected until GNNUMEROAPDO is set; adding a floor
		// then gives 330.
		assertEquals("[269]", errores(nodo));
		dom.setGNNUMEROAPDO("123");
		assertEquals("[]", errores(nodo));
		dom.setGNPISO("2");
		assertEquals("[330]", errores(nodo));
		// el informe de errores de Guardar y Finalizar recoge también éste
		new File(carpeta.getRoot(), "Logs").mkdir();
		String informe = Tester.newFicheroError(nodo.validate(), carpeta.getRoot().getPath());
		assertTrue(new String(Files.readAllBytes(new File(carpeta.getRoot(), "Logs/" + informe).toPath()), "ISO-8859-1")
				.startsWith("330--Domicilios--"));
		// The P.O. box fields are removed before the foreign-address case.
		dom.unsetGNPISO();
		dom.unsetGNNUMEROAPDO();
		dom.unsetCDTIPVIA();

		// en el extranjero: sin provincia ni vía obligatorias, pero con municipio
		dom.setCDPAIS(PAISENUM.Enum.forString("250-Francia"));
		dom.unsetCDPROVINCI();
		dom.unsetCDMUNICIPI();
		dom.setGNDIRECCIO("Rue Haute");
		dom.setGNNUMERO("3");
		assertEquals("[262]", errores(nodo));
		dom.setGNMUNIEX("Lyon");
		assertEquals("[]", errores(nodo));
		dom.unsetCDPAIS();
		assertEquals("[260]", errores(nodo));
		// The country is restored so the copied address below is complete.
		dom.setCDPAIS(PAISENUM.Enum.forString("250-Francia"));

		// el mismo domicilio dos veces
		DOMPERFIS otro = body.getPersonasFisicas().getPersonaFisicaArray(0).getDomiciliosPF().addNewDomicilioPF();
		otro.set(dom.copy());
		// The copy has a different CDDOMICILI yet still gives 318, so the duplicate check does not
		// rest on that code alone.
		otro.setCDDOMICILI("D2");
		nodo.getNodoPadre().setChild(new NodoArbol(otro, "DOMICILIO_PERSONAFIS", 1));
		assertEquals("[318]", errores(nodo));
	}

	@Test
	public void productosEIntervinientes() throws Exception {
		NodoArbol nodo = nodo(raiz, "PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA");
		es.sepblac.tais.CUENTAVISTA cuenta = (es.sepblac.tais.CUENTAVISTA) nodo.getRoot();
		// Rows vary bank, branch, control digits and number one at a time: wrong control digits 46
		// give 640, a wrong length or a letter in place of a digit gives 110.
		String[][] casos = {
				// entidad, oficina, dígitos de control, número, errores
				{ "2100", "0418", "46", "0200051332", "[640]" },
				{ "210", "0418", "45", "0200051332", "[110]" },
				{ "2100", "0418", "45", "020005133", "[110]" },
				{ "2100", "0418", "45", "02000513321", "[110]" },
				{ "210000", "04180", "45", "0200051332", "[110]" },
				{ "2100", "04I8", "45", "0200051332", "[110]" },
				{ "2100", "0418", "45", "0200051332", "[]" },
		};
		for (String[] caso : casos) {
			cuenta.setCDENTIDAD(caso[0]);
			cuenta.setCDOFICINA(caso[1]);
			cuenta.setGNDIGCONTR(caso[2]);
			cuenta.setGNPRODUCTO(caso[3]);
			assertEquals(String.join(" ", caso), caso[4], errores(nodo));
		}
		// saldo, divisa y fecha del saldo van juntos
		cuenta.unsetCDDIVISA();
		cuenta.unsetFCFECSALDO();
		assertEquals("[183, 184]", errores(nodo));
		cuenta.unsetGNSALDO();
		cuenta.setFCFECSALDO("31/02/2026");
		assertEquals("[185, 500]", errores(nodo));
		// Currency and a valid date are set, so the three-decimal balance is the only change left
		// and 323 is expected. A whole balance follows.
		cuenta.setGNSALDO(new BigDecimal("10.555"));
		cuenta.setCDDIVISA(es.sepblac.tais.DIVISAENUM.Enum.forString("EUR-Euro"));
		cuenta.setFCFECSALDO("01/12/2026");
		assertEquals("[323]", errores(nodo));
		cuenta.setGNSALDO(new BigDecimal("10"));
		// fuera de España no se comprueba la cuenta española
		cuenta.setCDPAIS(PAISENUM.Enum.forString("250-Francia"));
		cuenta.setGNDIGCONTR("99");
		assertEquals("[]", errores(nodo));

		// intervinientes: al menos uno, sin repetir
		NodoArbol intervinientes = nodo(raiz, "PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA", "CUENTAS_RELACIONES");
		es.sepblac.tais.PRODUCTO.PersonasRel rel = cuenta.getPersonasRel();
		// A copy of the first intervening person is appended and mirrored as a tree child.
		// Validating the parent covers both children, so 318 appears twice.
		rel.addNewPersonaRel().set(rel.getPersonaRelArray(0).copy());
		intervinientes.setChild(new NodoArbol(rel.getPersonaRelArray(1), "CUENTA_RELACION", 1));
		assertEquals("[318, 318]", errores(intervinientes));
		// Both XmlBeans entries and all tree children are removed, leaving an empty list that
		// gives [841].
		rel.removePersonaRel(1);
		rel.removePersonaRel(0);
		intervinientes.getChilds().clear();
		assertEquals("[841]", errores(intervinientes));
	}

	@Test
	public void relacionesEntrePersonas() throws Exception {
		NodoArbol nodo = nodo(raiz, "PERSONAS_RELACIONES", "PERSONA_RELACION");
		es.sepblac.tais.PERPERSONA rel = (es.sepblac.tais.PERPERSONA) nodo.getRoot();
		// Each row sets persons A and B and the relation type. The same pair gives 190 with the
		// family type, and 244 with the socio type when reversed. A person related to itself gives
		// 201.
		String[][] casos = {
				// persona A, persona B, tipo, errores (P1 Luis, P2 Comercial Gil SL)
				{ "P1", "P2", "24-Administrador o directivo", "[]" },
				{ "P1", "P2", "21-Relación familiar", "[190]" },
				{ "P2", "P1", "22-Socio o partícipe", "[244]" },
				{ "P1", "P1", "23-Representante o apoderado", "[201]" },
				{ "P2", "P1", "26-Relación comercial", "[]" },
		};
		for (String[] caso : casos) {
			rel.setCDPERSONAA(caso[0]);
			rel.setCDPERSONAB(caso[1]);
			rel.setCDTIPREPEPE(TIPRELPPENUM.Enum.forString(caso[2]));
			assertEquals(String.join(" ", caso), caso[3], errores(nodo));
		}
		// Copying the last relation state into a new entry and mirroring it in the tree gives
		// [318].
		es.sepblac.tais.PERPERSONA otra = body.getPersRel().addNewRelacion();
		otra.set(rel.copy());
		nodo.getNodoPadre().setChild(new NodoArbol(otra, "PERSONA_RELACION", 1));
		assertEquals("[318]", errores(nodo));
	}

	@Test
	public void documentosAnexos() throws Exception {
		NodoArbol nodo = nodo(raiz, "DOCUMENTOS_ANEXOS");
		// The first annex node is changed, but errors are read from the whole DOCUMENTOS_ANEXOS
		// node, so a code can appear once for each annex involved.
		NodoArbol identificacion = (NodoArbol) nodo.getChilds().get(0);
		es.sepblac.tais.DOCANEXO anexo = (es.sepblac.tais.DOCANEXO) identificacion.getRoot();
		String[][] casos = {
				{ "F19identificacion.pdf", "[]" },
				{ "f19MOV_enero.xls", "[]" },
				{ "F19movop1.doc", "[]" },
				{ "F19otros.zip", "[]" },
				{ "F19identificacion2.pdf", "[900]" },
				{ "informe.pdf", "[900]" },
				{ "informe", "[900]" },
				{ "F19identificacion", "[911]" },
				{ "F19otros.jpeg", "[911]" },
				{ "F19movn43.txt", "[318, 318]" },
		};
		for (String[] caso : casos) {
			anexo.setNombreAnexo(caso[0]);
			assertEquals(caso[0], caso[1], errores(nodo));
		}
	}

	@Test
	public void fechasConLetras() throws Exception {
		// letras o espacios donde van los números de la fecha
		NodoArbol persona = nodo(raiz, "PERSONAS_FISICAS", "PERSONA_FISICA");
		es.sepblac.tais.PERSONAFIS pf = (es.sepblac.tais.PERSONAFIS) persona.getRoot();
		// A date of zeros with digits validates, letters in their place give 500, and so does a
		// leading space before the balance date.
		pf.setFCNACIMIEN("00/00/1975");
		assertEquals("[]", errores(persona));
		pf.setFCNACIMIEN("ab/cd/efgh");
		assertEquals("[500]", errores(persona));
		NodoArbol cuenta = nodo(raiz, "PRODUCTOS", "CUENTAS_VISTA", "CUENTA_VISTA");
		((es.sepblac.tais.CUENTAVISTA) cuenta.getRoot()).setFCFECSALDO(" 01/12/2026");
		assertEquals("[500]", errores(cuenta));
	}

	@Test
	public void respuestaF1918RImportada() throws Exception {
		// un domicilio de la solicitud con código postal sin cifras y un anexo sin punto
		Configuraciones.getInstance().getIniEditor(4).load("instalacion/ini/f1918r.ini");
		File fichero = carpeta.newFile("f1918r.xml");
		// Written as UTF-8 to match the XML declaration, with only the data reply checks need: an
		// annex named without a dot and a postal code starting with a letter.
		Files.write(fichero.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><F1918RBody>"
				+ "<DatosEntrada><NIFSujOblig>B80123458</NIFSujOblig></DatosEntrada>"
				+ "<DocAnexos><DocAnexo><NombreAnexo>informe</NombreAnexo></DocAnexo></DocAnexos>"
				+ "<PersonasFisicas><PersonaFisicaT><CDPERSONA>P1</CDPERSONA><DomiciliosPFTAIS><DomicilioPFTAIS>"
				+ "<CDPAIS>724-España</CDPAIS><CDPROVINCI>28-Madrid</CDPROVINCI><GNCODPOSTA>A8014</GNCODPOSTA>"
				+ "</DomicilioPFTAIS></DomiciliosPFTAIS></PersonaFisicaT></PersonasFisicas></F1918RBody>").getBytes("UTF-8"));
		NodoArbol respuesta = new Arbol(ComunicacionesFactory.importarComunicacion(fichero.getPath())).getRoot();
		// The imported reply is validated like an F19, with 900 for the annex name and 860 for the
		// postal code.
		assertEquals("[900]", errores(nodo(respuesta, "DOCUMENTOS_ANEXOS")));
		assertEquals("[860]", errores(nodo(respuesta, "PERSONAS_FISICAS", "PERSONA_FISICA_TAIS",
				"DOMICILIOS_PERSONAFIS_TAIS", "DOMICILIO_PERSONAFIS_TAIS")));
	}

	// ------------------------------------------------------------------------------------------

	/** Los códigos de error de validar el nodo (y sus hijos), ordenados */
	private static String errores(NodoArbol nodo) {
		// Validating a node also validates its children, so the codes cover the whole subtree.
		return codigos(nodo.validate());
	}

	/**
	 * The raw list is cast to ErrorObj item by item. Sorting makes the result independent of the
	 * order in which validators report, and toString gives "[a, b]", or "[]" for an empty list,
	 * matching the expected strings.
	 */
	private static String codigos(ArrayList errores) {
		ArrayList<Integer> todos = new ArrayList<Integer>();
		for (Object e : errores)
			todos.add(((ErrorObj) e).getCodigoError());
		java.util.Collections.sort(todos);
		return todos.toString();
	}
}
