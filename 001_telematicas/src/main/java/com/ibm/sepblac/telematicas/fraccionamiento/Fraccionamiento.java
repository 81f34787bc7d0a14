package com.ibm.sepblac.telematicas.fraccionamiento;

import com.ibm.sepblac.telematicas.common.RegexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * Splits one XML file into numbered fragment files, each wrapping a slice of the content together
 * with the original header, a shared random identifier and the fragment count.
 */
public class Fraccionamiento {
	

	private List fragmentList;
	private String fileNameOrigen = null;
	private String contenidoOrigen = null;	
	
	private int tamano = -1;
	private byte[][] bytesResult=null;
	
	static Logger logger = Logger.getLogger(Fraccionamiento.class);
	
    /**
     * Límite superior (excluido) del número aleatorio que identifica los fragmentos 
     */
    private static final int MAX_RANDOM = 1000000000;
	
	public static final String CHARSET = "UTF-8";
	
	/**
	 * Lee el contenido del archivo origen. El parámetro tamano indica el
	 * tamaño máximo, en caracteres, de cada fragmento.
	 *
	 */
	public Fraccionamiento(String fileNameOrigen, int tamano) throws Exception {
		this.tamano = tamano;
		this.fragmentList = new LinkedList();
		
		try {
			File fileOrigen = new File(fileNameOrigen);
			InputStreamReader _inputStreamReader = new InputStreamReader(new FileInputStream(fileOrigen), CHARSET);
			// The array is sized by the file length in bytes, which is at least the number of
			// UTF-8 characters, so it never overflows. Only the first i slots are then used.
			char[] cArray = new char[(int)fileOrigen.length()];

			int i=0,c;
			try {
				while( (c=_inputStreamReader.read())!=-1 ){
					cArray[i++] = (char)c;
				}
			} finally {
				_inputStreamReader.close();
			}
			
			
			this.fileNameOrigen = fileNameOrigen;
			this.contenidoOrigen = new String(cArray,0,i);
		}catch(Exception e) {
			logger.error(e);			
			throw e;
		}
	}
	
	/**
	 * Controlamos el faccionamiento.
	 * Se fracciona el contenido y se obtiene un array de bytes.
	 * Luego se encarga crear en fisico, en el disco local, cada archivo fraccionado, para
	 * lo cual se necesitan los parámetros: 
	 * - directorio donde se desea almacenar los archivos fraccionados
	 * - prefijo del nombre del arhivo fraccionado
	 * @param pathArchivoRaiz
	 * @param _prefixString
	 */
	public void fraccionar(String pathArchivoRaiz, String _prefixString) throws Exception {
		try {
			logger.info("Fraccionando archivo: " + this.fileNameOrigen);
			// obtener los trozos que conformaran los archivos fraccionados
			bytesResult = getTrozos();
			// crear los archivos fraccionados
			crearArchivosFraccionados(pathArchivoRaiz,_prefixString);
		}catch(Exception e) {
			logger.error(e);
			throw e;
		}
	}
	
	/**
	 * Compara si el tamaño del contenido desde donde se construyo el objeto
	 * es mayor al indicado para el parámetro tamano
	 */
	public boolean necesitaFraccionar() {
		// True only when the content is strictly longer than tamano characters; equal length needs
		// no split.
		if (tamano<contenidoOrigen.length()) return true;
		return false;
	}
	
	/**
	 * Cuts by characters, not bytes. For example, 7000 characters with tamano 3000 give
	 * ceil(7000/3000)=3 pieces: [0,3000), [3000,6000), [6000,7000). The last piece always runs to
	 * the end. tamano must be positive.
	 */
	private byte[][] getTrozos() throws Exception {
    	byte[][] result=null;
    	// Obtener el tamaño del String xml de entrada
    	int longitud = contenidoOrigen.length();
    	// trozos que se deben hacer del archivo completo
    	double trozos = Math.ceil((double)longitud/tamano);
    	
        // como mínimo siempre hay un trozo
    	if (longitud<tamano) trozos=1;
        
        result = new byte[(int)trozos][];

        for(int i=0,longitudFin;i<trozos; i++){
			if (i==(trozos-1)) longitudFin=longitud;
			else longitudFin=(i+1)*tamano;
        	// Encoded in CHARSET, as crearArchivosFraccionados decodes the pieces again, so no
        	// character is lost to the platform default charset.
        	result[i]=contenidoOrigen.substring(i*tamano,longitudFin).getBytes(CHARSET);
        }    	
        return result;
	}
	
	public List getFragmentList() {
		return fragmentList;
	}
	
	/**
	 * Creamos con cada trozo de bytes un fragmento xml
	 * y lo escribimos fisicamente en un archivo
	 *
	 */
	private void crearArchivosFraccionados(String pathArchivoRaiz,String _filenamePrefixString) throws Exception {
		String xmlFragmento = null;
		// obtener un identificador unico aleatorio para los fragmentos
		int identificadorFragmento = generarIdentificadorFragmento();
		// identificando la cabecera
		String cabecera = RegexUtils.getRegexContent(this.contenidoOrigen, FraccionamientoConstants.FRACCIONAMIENTO_FIRST_PATTERN_CADENA, FraccionamientoConstants.FRACCIONAMIENTO_LAST_PATTERN_CADENA);
		if (cabecera==null) logger.error("no se pudo recuperar la cabecera");
		for(int i=0;cabecera!=null && bytesResult!=null && i<bytesResult.length;i++){
			// crear el fragmento, este es un xml, similar al xml principal, solo que cuenta con una cabecera
			xmlFragmento = crearFragmento(cabecera,new String(bytesResult[i],CHARSET),i+1,bytesResult.length,identificadorFragmento);
			// solo creamos archivo fisico, si se pudo crear el fragmento
			if (xmlFragmento!=null) {
				// Names encode position and total, for example prefijo_fraccion_2_3.xml. The
				// directory must already exist.
				String nombreArchivoFraccionado = pathArchivoRaiz+"/"+_filenamePrefixString+FraccionamientoConstants.NOMBRE_ARCHIVO_FRACCIONADO+"_"+Integer.toString(i+1)+"_"+bytesResult.length+".xml";
				fragmentList.add(nombreArchivoFraccionado);
				OutputStreamWriter _outputStreamWriter = new OutputStreamWriter(new FileOutputStream(new File(nombreArchivoFraccionado)),CHARSET);
				try {
					_outputStreamWriter.write(xmlFragmento);
				} finally {
					_outputStreamWriter.close();
				}
			}
		}
	}
	
	/**
	 * Crea un fragmento de tipo xml, este parte de la cabecera del xml 
	 * dato por entrada, se le agregan en la cabecera el identificador, el
	 * numero de fragmento y el total de fragmentos, y luego un tag
	 * <bodyFragmento> con el contenido del xml origen
	 *
	 */
	private String crearFragmento(String cabecera,String contenido,int numero_fragmento,int total_fragmentos, int identificadorFragmento) throws Exception {
		String xmlFragmento = null;
		xmlFragmento=FraccionamientoConstants.TAG_PROLOGO;
		xmlFragmento+=FraccionamientoConstants.TAG_FRAGMENTO;
		xmlFragmento+=FraccionamientoConstants.TAG_CABECERA_FRAGMENTO;
		xmlFragmento+=cabecera;
		xmlFragmento+=FraccionamientoConstants.TAG_IDENTIFICACION_FRAGMENTO
			+identificadorFragmento
			+FraccionamientoConstants.TAG_CIERRE_IDENTIFICACION_FRAGMENTO;
		xmlFragmento+=FraccionamientoConstants.TAG_NUMERO_FRAGMENTO
			+numero_fragmento
			+FraccionamientoConstants.TAG_CIERRE_NUMERO_FRAGMENTO;
		xmlFragmento+=FraccionamientoConstants.TAG_TOTAL_FRAGMENTOS
			+total_fragmentos
			+FraccionamientoConstants.TAG_CIERRE_TOTAL_FRAGMENTOS;
		xmlFragmento+=FraccionamientoConstants.TAG_CIERRE_CABECERA_FRAGMENTO;
		xmlFragmento+=FraccionamientoConstants.TAG_BODY_FRAGMENTO
			+RegexUtils.encodeTags(contenido)
			+FraccionamientoConstants.TAG_CIERRE_BODY_FRAGMENTO;
		xmlFragmento+=FraccionamientoConstants.TAG_CIERRE_FRAGMENTO;
		return xmlFragmento;
	}		
	
	/**
	 * Determina e identificador que se asocia a todos los fragmentos, e incluye esta
	 * información en el tag de cada fragmento <identificador>, el cual contendra el mismo
	 * valor en todos los fragmentos de un mismo archivo
	 *
	 */
	private int generarIdentificadorFragmento() {
		Random random = new Random();
		// Random value in [0, 999999999]. Every fragment of one run shares it, and separate runs
		// may repeat it.
		return random.nextInt(MAX_RANDOM);
	}

}
