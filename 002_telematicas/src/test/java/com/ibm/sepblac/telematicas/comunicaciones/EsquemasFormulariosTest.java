/*
 * Checks that forms built by ComunicacionesFactory survive a save and reopen, and that the
 * province combo feeds the municipality combo. f19Nuevo creates a new F19, signs its header and
 * reads the saved copy back. cuerposImportados writes a body-only file for each form, imports it
 * and checks the detected type and the header it gets. The last test walks every province and
 * checks its municipalities against DomicilioValidator. The F19 ini is loaded once for the class,
 * before any test.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.firmar;
import static com.ibm.sepblac.telematicas.entidades.interfaz.InstalacionPrueba.guardar;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.Configuraciones;
import com.ibm.sepblac.telematicas.entidades.interfaz.PropiedadesBean;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLCombo;
import com.ibm.sepblac.telematicas.entidades.interfaz.componentes.CTLItem;
import com.ibm.sepblac.telematicas.validador.DomicilioValidator;

import es.sepblac.tais.DOMPERFIS;
import es.sepblac.tais.F1918RDocument;
import es.sepblac.tais.F19Document;
import es.sepblac.tais.F27RDocument;
import es.sepblac.tais.HEADR;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.xmlbeans.XmlObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The forms as ComunicacionesFactory makes them (new F19, bodies imported), saved with salvar as
 * parcial.xml and read back (InstalacionPrueba.guardar: ComunicacionXMLInfo, Fraccionamiento and
 * "Abrir comunicación", tab type 4); FormulariosSolicitudRespuestaTest does so for the requests
 * and their replies. The province and municipality lists.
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
		// Type 1 with no file gives a new F19 communication, as the cast on the next line shows.
		Comunicaciones f19 = ComunicacionesFactory.getComunicacion(1, null, null);
		HEADR cabecera = ((F19Document) f19.getDocumento()).getF19().getF19Cabecera();
		// The header gets a NIF and a signature before guardar saves it and opens it again from a
		// fresh temporary folder.
		cabecera.setNIFSujOblig("A28000000");
		firmar(cabecera);
		F19Document abierto = (F19Document) guardar(f19, "F19", carpeta.newFolder()).getDocumento();
		// The reopened form keeps the summary text and the state "0" that a new F19 starts with.
		assertEquals("Comunicación de operativa sospechosa sobre ", abierto.getF19().getF19Body().getDatosEntrada().getResumen());
		assertEquals("0", abierto.getF19().getF19Body().getEstado());
	}

	/** "Importar formulario externo": un fichero con sólo el body pasa a documento con cabecera */
	@Test
	public void cuerposImportados() throws Exception {
		// Names and types pair by index: F19 is detected as 1, F1918R as 4 and F27R as 5.
		String[] formularios = {"F19", "F1918R", "F27R"};
		int[] tipos = {1, 4, 5};
		for (int i = 0; i < formularios.length; i++) {
			File cuerpo = carpeta.newFile(formularios[i] + "Body.xml");
			// The file holds only the body, with DatosEntrada and Estado and no header.
			Files.write(cuerpo.toPath(), ("<" + formularios[i] + "Body><DatosEntrada><NIFSujOblig>A28000000</NIFSujOblig>"
					+ "<Resumen>Importada</Resumen></DatosEntrada><Estado>0</Estado></" + formularios[i] + "Body>").getBytes(StandardCharsets.UTF_8));
			// Detection from the file alone must give the type from the table.
			assertEquals(tipos[i], Comunicacion.getTipoComunicacionImportacion(cuerpo.getPath()));
			// Type 5 asks the factory to import the file; the communication then reports the
			// detected type, not 5.
			Comunicaciones importada = ComunicacionesFactory.getComunicacion(5, cuerpo.getPath(), null);
			assertEquals(tipos[i], importada.getTipoComunicacion());
			Object documento = importada.getDocumento();
			// Each document class keeps its header under its own root, so the cast follows the
			// actual class.
			HEADR cabecera = documento instanceof F19Document ? ((F19Document) documento).getF19().getF19Cabecera()
					: documento instanceof F1918RDocument ? ((F1918RDocument) documento).getF1918R().getF1918RCabecera()
					: ((F27RDocument) documento).getF27R().getF27RCabecera();
			// las respuestas toman el NIF del body; el F19 lo recibe al finalizar (F19Filler)
			assertEquals(i == 0 ? null : "A28000000", cabecera.getNIFSujOblig());
			// The NIF is set for every form, so the F19 can be signed and saved like the replies.
			cabecera.setNIFSujOblig("A28000000");
			firmar(cabecera);
			// The save and reopen must keep the imported summary.
			assertTrue(((XmlObject) guardar(importada, formularios[i], carpeta.newFolder()).getDocumento()).xmlText().contains("<Resumen>Importada</Resumen>"));
		}
	}

	/**
	 * Elegir una provincia llena los municipios (ComboItemListener y CTLCombo: la provincia de
	 * código i es la partícula i de PROVINCIAS) y DomicilioValidator los acepta (DSMUNICIP<i>).
	 */
	@Test
	public void cadaProvinciaTieneSusMunicipios() throws Exception {
		// A new personal address node is the data both combos work on.
		NodoArbol nodo = new NodoArbol(DOMPERFIS.Factory.newInstance(), "DOMICILIO_PERSONAFIS", 1);
		PropiedadesBean propiedades = new PropiedadesBean();
		// The getter and setter type bind this combo to the province field and its enum.
		propiedades.setMetodoGet("getCDPROVINCI");
		propiedades.setParametroMetodoSet("PROVENUM.Enum");
		CTLCombo provincias = new CTLCombo(propiedades, nodo, null);
		CTLCombo municipios = new CTLCombo(new PropiedadesBean(), nodo, null);
		// Linking the child makes each province selection refill the municipality combo.
		provincias.setComboHijo(municipios);
		// Item 0 is not a province; the loop checks items 1 to 52 as codes 1 to 52.
		assertEquals(53, provincias.getItemCount());
		String anterior = null;
		for (int i = 1; i < provincias.getItemCount(); i++) {
			provincias.setSelectedIndex(i);
			String provincia = ((CTLItem) provincias.getItemAt(i)).getItem();
			// Item text starts with its code before the hyphen, so item 28 must begin "28-".
			assertEquals(provincia, i, Integer.parseInt(provincia.substring(0, provincia.indexOf("-"))));
			assertTrue(provincia, municipios.getItemCount() > 1);
			String municipio = ((CTLItem) municipios.getItemAt(1)).getItem();
			// A municipality's first two digits are its province code: after choosing province 7,
			// item 1 starts "07".
			assertEquals(provincia + " " + municipio, i, Integer.parseInt(municipio.substring(0, 2)));
			assertTrue(provincia + " " + municipio, DomicilioValidator.validaMunicipio(provincia, municipio));
			// A municipality from the previous province must be refused here, which proves the
			// list was refilled; the first pass has none to check.
			assertFalse(provincia + " " + anterior, anterior != null && DomicilioValidator.validaMunicipio(provincia, anterior));
			anterior = municipio;
		}
	}
}
