package com.ibm.sepblac.telematicas.fraccionamiento;

/**
 * PRUEBAS:
 * recibe un archivo xml a fraccionar, el cual debe ser divido en varios archivos
 * siguiendo las técnicas de fraccionamiento, y luego recompone el xml original
 * a partir de un fragmento.
 *
 */
public class PruebasFraccionamiento {
		
		
	/**
	 * Fixed local paths drive a manual run. The recomposition file name assumes a split into
	 * exactly 5 fragments with the prefix "prefijo_".
	 */
	private static String fileName="E:/usuario/telematicas/schemas/F19.xml";
	private static String fileRaizGenerados = "E:/borrar";
	private static int tamano = 3000;
	private static String nombreArchivoRecomposicion = "E:/borrar/prefijo_fraccion_1_5.xml";
	private static String nombreArchivoVolcado = "E:/borrar/total.xml";	

	public static void main(String[] args) {
		try {
			//  Fraccionamiento por tamaño  de ARCHIVO HIJO
			Fraccionamiento fraccionamiento = new Fraccionamiento(fileName,tamano);
			if (fraccionamiento.necesitaFraccionar()) {
				fraccionamiento.fraccionar(fileRaizGenerados,"prefijo_");
			}
			else {
				System.out.println("no necesita fraccionamiento");			
			}		
	
			// Recomponer el xml fraccionado a partir de uno de sus fragmentos
			// y volcarlo a un archivo
			
			Recomposicion recomposicion = new Recomposicion(nombreArchivoRecomposicion);
			String xmlOriginal = recomposicion.recomponer(); 
			recomposicion.volcarXmlOriginal(nombreArchivoVolcado, xmlOriginal);
			
		} catch(Exception e) {
			System.out.println(e);
		}
	}

}
