package com.ibm.sepblac.telematicas.comunicaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.Configuraciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.PropiedadesBean;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLItem;
import com.ibm.sepblac.telematicas.fraccionamiento.Fraccionamiento;
import com.ibm.sepblac.telematicas.validador.DomicilioValidator;

import es.sepblac.tais.DOMPERFIS;
import es.sepblac.tais.F1918RBody;
import es.sepblac.tais.F1918RDocument;
import es.sepblac.tais.F19Document;
import es.sepblac.tais.F27RDocument;
import es.sepblac.tais.HEADR;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.xmlbeans.XmlObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each form as ComunicacionesFactory makes it (new F19, request loaded, reply created, body
 * imported), saved with salvar as parcial.xml, read back as correo/MessageXMLInfo
 * (ComunicacionXMLInfo), Fraccionamiento and "Abrir comunicación" (tab type 4) read it.
 */
public class EsquemasFormulariosTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@BeforeClass
	public static void cargarIni() throws Exception {
		Configuraciones.getInstance().getIniEditor(1).load("instalacion/ini/f19.ini");
	}

	@Test
	public void f19Nuevo() throws Exception {
		Comunicaciones f19 = ComunicacionesFactory.getComunicacion(1, null, null);
		HEADR cabecera = ((F19Document) f19.getDocumento()).getF19().getF19Cabecera();
		cabecera.setNIFSujOblig("A28000000");
		firmar(cabecera);
		F19Document abierto = (F19Document) guardar(f19, "F19").getDocumento();
		assertEquals("Comunicación de operativa sospechosa sobre ", abierto.getF19().getF19Body().getDatosEntrada().getResumen());
		assertEquals("0", abierto.getF19().getF19Body().getEstado());
	}

	@Test
	public void f1918YSuRespuesta() throws Exception {
		Comunicaciones solicitud = ComunicacionesFactory.getComunicacion(2, copiar("f1918.xml"), null);
		guardar(solicitud, "F1918");
		Comunicaciones respuesta = ComunicacionesFactory.getComunicacion(3, null, solicitud);
		HEADR cabecera = ((F1918RDocument) respuesta.getDocumento()).getF1918R().getF1918RCabecera();
		assertEquals("A28000000", cabecera.getNIFSujOblig());
		firmar(cabecera);
		F1918RBody body = ((F1918RDocument) guardar(respuesta, "F1918R").getDocumento()).getF1918R().getF1918RBody();
		assertEquals("123", body.getDatosEntrada().getNumAsunto().getNumero());
		assertEquals("DSAP1PERSO", body.getPersonasFisicas().getPersonaFisicaTArray(0).getREADONLY().getNAMEArray(1));
		assertEquals("C1", body.getProductos().getCuentasVista().getCuentaVistaArray(0).getCDPRODUCTO());
	}

	@Test
	public void f27YSuRespuesta() throws Exception {
		Comunicaciones solicitud = ComunicacionesFactory.getComunicacion(2, copiar("f27.xml"), null);
		guardar(solicitud, "F27");
		Comunicaciones respuesta = ComunicacionesFactory.getComunicacion(3, null, solicitud);
		HEADR cabecera = ((F27RDocument) respuesta.getDocumento()).getF27R().getF27RCabecera();
		assertEquals("A28000000", cabecera.getNIFSujOblig());
		firmar(cabecera);
		F27RDocument abierto = (F27RDocument) guardar(respuesta, "F27R").getDocumento();
		// copiarComunicacionOrigen pasa las personas de la solicitud (PERSONAJURT) a PersonaJuridica
		assertEquals("A28000001", abierto.getF27R().getF27RBody().getPersonasJuridicas().getPersonaJuridicaArray(0)
				.getDocIdentifsPJ().getDocIdentifPJArray(0).getGNNUMDOCID());
	}

	/** "Importar formulario externo": un fichero con sólo el body pasa a documento con cabecera */
	@Test
	public void cuerposImportados() throws Exception {
		String[] formularios = {"F19", "F1918R", "F27R"};
		int[] tipos = {1, 4, 5};
		for (int i = 0; i < formularios.length; i++) {
			File cuerpo = carpeta.newFile(formularios[i] + "Body.xml");
			Files.write(cuerpo.toPath(), ("<" + formularios[i] + "Body><DatosEntrada><NIFSujOblig>A28000000</NIFSujOblig>"
					+ "<Resumen>Importada</Resumen></DatosEntrada><Estado>0</Estado></" + formularios[i] + "Body>").getBytes(StandardCharsets.UTF_8));
			assertEquals(tipos[i], Comunicacion.getTipoComunicacionImportacion(cuerpo.getPath()));
			Comunicaciones importada = ComunicacionesFactory.getComunicacion(5, cuerpo.getPath(), null);
			assertEquals(tipos[i], importada.getTipoComunicacion());
			Object documento = importada.getDocumento();
			HEADR cabecera = documento instanceof F19Document ? ((F19Document) documento).getF19().getF19Cabecera()
					: documento instanceof F1918RDocument ? ((F1918RDocument) documento).getF1918R().getF1918RCabecera()
					: ((F27RDocument) documento).getF27R().getF27RCabecera();
			// las respuestas toman el NIF del body; el F19 lo recibe al finalizar (F19Filler)
			assertEquals(i == 0 ? null : "A28000000", cabecera.getNIFSujOblig());
			cabecera.setNIFSujOblig("A28000000");
			firmar(cabecera);
			assertTrue(((XmlObject) guardar(importada, formularios[i]).getDocumento()).xmlText().contains("<Resumen>Importada</Resumen>"));
		}
	}

	/**
	 * Elegir una provincia llena los municipios (ComboItemListener y CTLCombo: la provincia de
	 * código i es la partícula i de PROVINCIAS) y DomicilioValidator los acepta (DSMUNICIP<i>).
	 */
	@Test
	public void cadaProvinciaTieneSusMunicipios() throws Exception {
		NodoArbol nodo = new NodoArbol(DOMPERFIS.Factory.newInstance(), "DOMICILIO_PERSONAFIS", 1);
		PropiedadesBean propiedades = new PropiedadesBean();
		propiedades.setMetodoGet("getCDPROVINCI");
		propiedades.setParametroMetodoSet("PROVENUM.Enum");
		CTLCombo provincias = new CTLCombo(propiedades, nodo, null);
		CTLCombo municipios = new CTLCombo(new PropiedadesBean(), nodo, null);
		provincias.setComboHijo(municipios);
		assertEquals(53, provincias.getItemCount());
		String anterior = null;
		for (int i = 1; i < provincias.getItemCount(); i++) {
			provincias.setSelectedIndex(i);
			String provincia = ((CTLItem) provincias.getItemAt(i)).getItem();
			assertEquals(provincia, i, Integer.parseInt(provincia.substring(0, provincia.indexOf("-"))));
			assertTrue(provincia, municipios.getItemCount() > 1);
			String municipio = ((CTLItem) municipios.getItemAt(1)).getItem();
			assertEquals(provincia + " " + municipio, i, Integer.parseInt(municipio.substring(0, 2)));
			assertTrue(provincia + " " + municipio, DomicilioValidator.validaMunicipio(provincia, municipio));
			assertFalse(provincia + " " + anterior, anterior != null && DomicilioValidator.validaMunicipio(provincia, anterior));
			anterior = municipio;
		}
	}

	/** Los alias que los fillers ponen al finalizar */
	private static void firmar(HEADR cabecera) {
		cabecera.setAliasCifrado("c");
		cabecera.setAliasFirma("f");
	}

	private String copiar(String recurso) throws Exception {
		File fichero = new File(carpeta.getRoot(), recurso);
		try (InputStream in = getClass().getResourceAsStream("/formularios/" + recurso)) {
			Files.copy(in, fichero.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return fichero.getPath();
	}

	/**
	 * salvar en parcial.xml: raíz tais:, cabecera sin prefijo al principio, leída por
	 * ComunicacionXMLInfo en el fichero y en cada fragmento (Fraccionamiento la copia en todos);
	 * se vuelve a abrir como "Abrir comunicación".
	 */
	private Comunicaciones guardar(Comunicaciones comunicacion, String formulario) throws Exception {
		File directorio = carpeta.newFolder();
		File fichero = new File(directorio, "parcial.xml");
		comunicacion.salvar(fichero.getPath());
		String xml = new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<tais:" + formulario + " ") && xml.contains("<" + formulario
				+ "Cabecera><NIFSujOblig>A28000000</NIFSujOblig><AliasCifrado>c</AliasCifrado><AliasFirma>f</AliasFirma></"
				+ formulario + "Cabecera>"));
		assertEquals(comunicacion.getTipoComunicacion(), Comunicacion.getTipoComunicacion(fichero.getPath()));
		leerCabecera(fichero);
		Fraccionamiento fraccionamiento = new Fraccionamiento(fichero.getPath(), 150);
		fraccionamiento.fraccionar(directorio.getPath(), "");
		assertTrue(fraccionamiento.getFragmentList().size() > 1);
		for (Object fragmento : fraccionamiento.getFragmentList())
			leerCabecera(new File((String) fragmento));
		Comunicaciones abierta = ComunicacionesFactory.getComunicacion(4, fichero.getPath(), null);
		assertEquals(comunicacion.getTipoComunicacion(), abierta.getTipoComunicacion());
		return abierta;
	}

	private static void leerCabecera(File fichero) throws Exception {
		ComunicacionXMLInfo info = new ComunicacionXMLInfo();
		info.load(fichero.getPath());
		assertEquals("c", info.getAliasCifrado());
		assertEquals("f", info.getAliasFirma());
		assertEquals("A28000000", info.getCIF());
	}
}
