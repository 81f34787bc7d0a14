package com.ibm.sepblac.telematicas.comunicaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.sepblac.telematicas.fraccionamiento.Fraccionamiento;

import es.sepblac.tais.F1918Document;
import es.sepblac.tais.F1918RBody;
import es.sepblac.tais.F1918RDocument;
import es.sepblac.tais.F19Body;
import es.sepblac.tais.F19Document;
import es.sepblac.tais.F27Document;
import es.sepblac.tais.F27RBody;
import es.sepblac.tais.F27RDocument;
import es.sepblac.tais.HEADR;
import es.sepblac.tais.PROVENUM;
import es.sepblac.tais.PROVINCIASDocument;
import es.sepblac.tais.TIPSUJOBENUM;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.regex.Pattern;

import org.apache.xmlbeans.XmlAnySimpleType;
import org.junit.Test;

/**
 * Builds, saves and parses one document of each form with the generated es.sepblac.tais types,
 * following the steps of ComunicacionF19, ComunicacionF1918R, ComunicacionF27R and
 * ComunicacionesFactory (those classes cannot be compiled yet), and reads the saved files with
 * ComunicacionXMLInfo (correo/MessageXMLInfo) and Fraccionamiento.
 */
public class EsquemasFormulariosTest {

	private static final String PERSONA_T = "<PersonaFisicaT><CDPERSONA>1</CDPERSONA><DSNOMPERSO>Ana</DSNOMPERSO>"
			+ "<DomiciliosPFTAIS><DomicilioPFTAIS><CDPAIS>724-España</CDPAIS><CDPROVINCI>28-Madrid</CDPROVINCI>"
			+ "<CDMUNICIPI>28079-Madrid</CDMUNICIPI></DomicilioPFTAIS></DomiciliosPFTAIS>"
			+ "<READONLY><NAME>DSNOMPERSO</NAME></READONLY></PersonaFisicaT>";

	private static final String DATOS_SOLICITUD = "<DatosEntrada><NombreSO>Banco</NombreSO><NIFSujOblig>A28000000</NIFSujOblig>"
			+ "<TipSujOblig>S-Sujetos Obligados</TipSujOblig><NumAsunto><Numero>7</Numero></NumAsunto>"
			+ "<ResumenSol>Solicitud sobre Ana</ResumenSol></DatosEntrada>";

	private static final String CABECERA = "Cabecera><NIFSujOblig>A28000000</NIFSujOblig><AliasCifrado>c</AliasCifrado>"
			+ "<AliasFirma>f</AliasFirma></F";

	@Test
	public void f19() throws Exception {
		// ComunicacionF19.crearElementosBase and F19Filler.fillDocument
		F19Document documento = F19Document.Factory.newInstance();
		F19Document.F19 f19 = documento.addNewF19();
		f19.addNewF19Cabecera();
		F19Body body = f19.addNewF19Body();
		body.addNewDatosEntrada().setResumen("Comunicación de operativa sospechosa sobre ");
		body.setEstado("0");
		body.addNewDocAnexos();
		body.addNewPersonasFisicas();
		body.addNewPersonasJuridicas();
		body.addNewPersRel();
		F19Body.Productos productos = body.addNewProductos();
		productos.addNewCuentasVista();
		productos.addNewTarjetas();
		rellenarCabecera((HEADR) f19.getF19Cabecera());
		body.getDatosEntrada().setTipSujOblig(TIPSUJOBENUM.S_SUJETOS_OBLIGADOS);
		body.getDatosEntrada().setNIFSujOblig("B11111111");
		body.setFirmaRepr(new byte[] {1, 2});
		assertTrue(body.validate());

		File fichero = guardar(documento, "F19");
		comprobarFichero(fichero, "F19");
		assertEquals("0", F19Document.Factory.parse(fichero).getF19().getF19Body().getEstado());

		// ComunicacionesFactory.importarComunicacion: a bare <F19Body> file becomes a document
		File cuerpo = File.createTempFile("F19Body", ".xml");
		cuerpo.deleteOnExit();
		java.io.FileWriter fw = new java.io.FileWriter(cuerpo);
		fw.write("<F19Body><Estado>0</Estado><PersonasFisicas><PersonaFisica><CDPERSONA>A1</CDPERSONA>"
				+ "</PersonaFisica></PersonasFisicas></F19Body>");
		fw.close();
		StringWriter sw = new StringWriter();
		F19Body.Factory.parse(cuerpo).save(sw);
		String fragmento = sw.toString().replaceAll("<F19Body", "<xml-fragment").replaceAll("</F19Body>", "</xml-fragment>");
		F19Document importado = F19Document.Factory.newInstance();
		importado.addNewF19().addNewF19Cabecera();
		importado.getF19().setF19Body(F19Body.Factory.parse(new StringReader(fragmento)));
		assertEquals("A1", importado.getF19().getF19Body().getPersonasFisicas().getPersonaFisicaArray(0).getCDPERSONA());
	}

	@Test
	public void f1918yF1918R() throws Exception {
		F1918Document origen = F1918Document.Factory.parse(guardarTexto("<tais:F1918 xmlns:tais=\"http://www.sepblac.es/tais\"><F1918"
				+ CABECERA + "1918Cabecera><F1918Body>" + DATOS_SOLICITUD + "<PersonasFisicas>" + PERSONA_T
				+ "</PersonasFisicas><PersonasJuridicas/><Productos><CuentasVista><CuentaVista><CDPRODUCTO>9</CDPRODUCTO>"
				+ "<CDTIPPRODU>1-Cuenta a la vista</CDTIPPRODU></CuentaVista></CuentasVista><CuentasPlazo/><CuentasValores/>"
				+ "<FondosInversion/><FondosPensiones/><Prestamos/><CajasSeguridad/><Tarjetas/></Productos></F1918Body></tais:F1918>"));
		comprobarFichero(guardar(origen, "F1918"), "F1918");

		// ComunicacionF1918R.crearElementosBase and copiarComunicacionOrigen
		F1918RDocument documento = F1918RDocument.Factory.newInstance();
		F1918RDocument.F1918R f1918R = documento.addNewF1918R();
		f1918R.addNewF1918RCabecera().setNIFSujOblig(origen.getF1918().getF1918Cabecera().getNIFSujOblig());
		F1918RBody body = f1918R.addNewF1918RBody();
		body.addNewDatosEntrada().setResumen("Respuesta a solicitud de información sobre Ana");
		body.setEstado("0");
		body.addNewDocAnexos();
		body.addNewPersonasFisicas();
		body.addNewPersonasJuridicas();
		body.addNewPersRel();
		F1918RBody.Productos productos = body.addNewProductos();
		productos.addNewCuentasVista();
		productos.addNewSeguros();
		body.getDatosEntrada().setNumAsunto(origen.getF1918().getF1918Body().getDatosEntrada().getNumAsunto());
		body.getDatosEntrada().setTipSujOblig(origen.getF1918().getF1918Body().getDatosEntrada().getTipSujOblig());
		body.getPersonasFisicas().setPersonaFisicaTArray(origen.getF1918().getF1918Body().getPersonasFisicas().getPersonaFisicaTArray());
		body.getProductos().getCuentasVista().setCuentaVistaArray(origen.getF1918().getF1918Body().getProductos().getCuentasVista().getCuentaVistaArray());
		rellenarCabecera(f1918R.getF1918RCabecera());
		assertTrue(body.validate());

		File fichero = guardar(documento, "F1918R");
		comprobarFichero(fichero, "F1918R");
		F1918RBody leido = F1918RDocument.Factory.parse(fichero).getF1918R().getF1918RBody();
		assertEquals("7", leido.getDatosEntrada().getNumAsunto().getNumero());
		assertEquals("DSNOMPERSO", leido.getPersonasFisicas().getPersonaFisicaTArray(0).getREADONLY().getNAMEArray(0));
		assertEquals("9", leido.getProductos().getCuentasVista().getCuentaVistaArray(0).getCDPRODUCTO());
	}

	@Test
	public void f27yF27R() throws Exception {
		F27Document origen = F27Document.Factory.parse(guardarTexto("<tais:F27 xmlns:tais=\"http://www.sepblac.es/tais\"><F27"
				+ CABECERA + "27Cabecera><F27Body>" + DATOS_SOLICITUD + "<PersonasFisicas>" + PERSONA_T
				+ "</PersonasFisicas><PersonasJuridicas/></F27Body></tais:F27>"));
		comprobarFichero(guardar(origen, "F27"), "F27");

		// ComunicacionF27R.crearElementosBase and copiarComunicacionOrigen
		F27RDocument documento = F27RDocument.Factory.newInstance();
		F27RDocument.F27R f27R = documento.addNewF27R();
		f27R.addNewF27RCabecera().setNIFSujOblig(origen.getF27().getF27Cabecera().getNIFSujOblig());
		F27RBody body = f27R.addNewF27RBody();
		body.addNewDatosEntrada().setResumen("Respuesta a solicitud de rastreo sobre Ana");
		body.setEstado("0");
		body.addNewPersonasFisicas();
		body.addNewPersonasJuridicas();
		body.addNewProductos().addNewPrestamos();
		body.getDatosEntrada().setNombreSO(origen.getF27().getF27Body().getDatosEntrada().getNombreSO());
		body.getPersonasFisicas().setPersonaFisicaArray(origen.getF27().getF27Body().getPersonasFisicas().getPersonaFisicaTArray());
		body.getPersonasJuridicas().setPersonaJuridicaArray(origen.getF27().getF27Body().getPersonasJuridicas().getPersonaJuridicaTArray());
		rellenarCabecera(f27R.getF27RCabecera());
		assertTrue(body.validate());

		File fichero = guardar(documento, "F27R");
		comprobarFichero(fichero, "F27R");
		F27RBody leido = F27RDocument.Factory.parse(fichero).getF27R().getF27RBody();
		assertEquals("28079-Madrid", leido.getPersonasFisicas().getPersonaFisicaArray(0).getDomiciliosPFTAIS().getDomicilioPFTAISArray(0).getCDMUNICIPI());
		assertEquals("Banco", leido.getDatosEntrada().getNombreSO());
	}

	/** CTLCombo and DomicilioValidator rely on province i being code i and on DSMUNICIP<i>. */
	@Test
	public void provinciasYMunicipios() throws Exception {
		for (int codigo = 1; codigo <= 52; codigo++) {
			String provincia = PROVENUM.Enum.forInt(codigo).toString();
			int codProv = Integer.parseInt(provincia.substring(0, provincia.indexOf("-")));
			assertEquals(codigo, codProv);
			XmlAnySimpleType[] muns = PROVINCIASDocument.PROVINCIAS.type.getContentModel().getParticleChild(codProv - 1)
					.getType().getContentModel().getParticleChildren()[1].getType().getEnumerationValues();
			assertTrue(muns.length > 0);
			String municipio = muns[0].getStringValue();
			assertEquals(Integer.parseInt(municipio.substring(0, 2)), codigo);
			Object encontrado = Class.forName("es.sepblac.tais.DSMUNICIP" + codigo + "$Enum")
					.getDeclaredMethod("forString", new Class[] {String.class}).invoke(null, new Object[] {municipio});
			assertEquals(municipio, String.valueOf(encontrado));
		}
	}

	/** F19Filler: the header that correo/MessageXMLInfo and fraccionamiento read. */
	private static void rellenarCabecera(HEADR cabecera) {
		cabecera.setNIFSujOblig("A28000000");
		cabecera.setAliasCifrado("c");
		cabecera.setAliasFirma("f");
	}

	private static File guardar(org.apache.xmlbeans.XmlObject documento, String nombre) throws Exception {
		File fichero = File.createTempFile(nombre, ".xml");
		fichero.deleteOnExit();
		documento.save(fichero);
		return fichero;
	}

	private static File guardarTexto(String xml) throws Exception {
		File fichero = File.createTempFile("solicitud", ".xml");
		fichero.deleteOnExit();
		java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(fichero), "UTF-8");
		w.write(xml);
		w.close();
		return fichero;
	}

	private static String leer(File fichero) throws Exception {
		Reader r = new InputStreamReader(new FileInputStream(fichero), "UTF-8");
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[4096];
		int n;
		while ((n = r.read(buf)) != -1) sb.append(buf, 0, n);
		r.close();
		return sb.toString();
	}

	/**
	 * The tais: root and the unprefixed header first; Fraccionamiento copies the header into every
	 * fragment (none without it), where MessageXMLInfo reads the aliases and the NIF.
	 */
	private static void comprobarFichero(File fichero, String formulario) throws Exception {
		String xml = leer(fichero);
		// Comunicacion.getTipoComunicacion joins the lines before matching "^.*<tais:F19.*$"
		assertTrue(xml, Pattern.matches("^.*<tais:" + formulario + " .*$", xml.replaceAll("[\\r\\n]", "")));
		assertTrue(xml, xml.indexOf("<" + formulario + "Cabecera><NIFSujOblig>A28000000</NIFSujOblig>") != -1);
		comprobarCabecera(fichero);
		Fraccionamiento fraccionamiento = new Fraccionamiento(fichero.getPath(), 400);
		fraccionamiento.fraccionar(fichero.getParent(), fichero.getName());
		assertTrue(fraccionamiento.getFragmentList().size() > 1);
		for (int i = 0; i < fraccionamiento.getFragmentList().size(); i++) {
			File fragmento = new File((String) fraccionamiento.getFragmentList().get(i));
			fragmento.deleteOnExit();
			comprobarCabecera(fragmento);
		}
	}

	private static void comprobarCabecera(File fichero) throws Exception {
		ComunicacionXMLInfo info = new ComunicacionXMLInfo();
		info.load(fichero.getPath());
		assertEquals("c", info.getAliasCifrado());
		assertEquals("f", info.getAliasFirma());
		assertEquals("A28000000", info.getCIF());
	}
}
