/*
 * Rebuilds an incoming signed communication from its fragments. recomponer rejects unsigned input,
 * copies each fragment into a temporary directory beside the original, verifies and deciphers it,
 * then recomposes the XML into a ".temp" file next to the original. The fragmentList and
 * commTemporaryFile fields carry that work to the other methods: borrarTemporal deletes the temp
 * file, the listed fragments and the directory, and copiar copies the listed names out of the
 * original's directory. Until recomponer succeeds, nombreFicheroTemporal reports the
 * NullTemporaryFile's name.
 */
package com.ibm.sepblac.telematicas.comunicaciones;

import com.ibm.sepblac.telematicas.comunicaciones.support.NullTemporaryFile;
import com.ibm.sepblac.telematicas.comunicaciones.support.TemporaryDirectory;
import com.ibm.sepblac.telematicas.comunicaciones.support.TemporaryFile;
import com.ibm.sepblac.telematicas.fraccionamiento.Recomposicion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ComunicacionOriginal {
	private File				comunicacionOriginalFile;
	private TemporaryDirectory	commTemporaryDirectory;
	/**
	 * Starts as a NullTemporaryFile so borrarTemporal and nombreFicheroTemporal have an object to
	 * call before recomponer has produced a real file.
	 */
	private TemporaryFile		commTemporaryFile	= new NullTemporaryFile();
	/**
	 * Holds bare file names, not paths; filled fragment by fragment during recomponer, then
	 * replaced by the recomposition's own list.
	 */
	private List				fragmentList		= new LinkedList();

	public ComunicacionOriginal(File _file) {
		comunicacionOriginalFile = _file;
		// The temporary directory lives under the original file's parent; it is only created on
		// disk inside recomponer.
		commTemporaryDirectory = new TemporaryDirectory(comunicacionOriginalFile.getParent());
	}

	public void recomponer() throws Exception {
		String _filenameString = comunicacionOriginalFile.getPath();

		com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager _securityManager = new com.ibm.sepblac.telematicas.seguridad.managers.SecurityManager();

		ComunicacionXMLInfo _incomingMessageXMLInfo = new ComunicacionXMLInfo();
		_incomingMessageXMLInfo.load(_filenameString);
		// An unsigned file fails here, before the temporary directory exists, so there is nothing
		// to clean up yet.
		if (!_incomingMessageXMLInfo.signed()) {
			throw new FormatoSolicitudInvalidoException("Formato de solicitud inválido");
		}
		String _aliasCifradoString = _incomingMessageXMLInfo.getAliasCifrado();
		String _aliasFirmaString = _incomingMessageXMLInfo.getAliasFirma();
		String _cifEntidadString = _incomingMessageXMLInfo.getCIF();

		Recomposicion _recomposicion = new Recomposicion(_filenameString);
		commTemporaryDirectory.create();
		List _list = _recomposicion.getFiles(_filenameString);
		Iterator _iterator = _list.iterator();
		while (_iterator.hasNext()) {
			File _tempFile = (File) _iterator.next();
			String _tempFilenameString = _tempFile.getName();
			// Listed before the copy so that borrarTemporal removes it if a later step throws.
			fragmentList.add(_tempFilenameString);
			copyFiles(_filenameString, commTemporaryDirectory.getPath() + "/" + _tempFilenameString);
			// The signature is checked on the fragment in its own directory, with the temporary
			// directory as output. Deciphering then works on the copy in that directory, keyed by
			// the entity CIF and cipher alias read from the XML info.
			_securityManager.verifySignature(_tempFile.getParent() + "/" + _tempFilenameString, commTemporaryDirectory.getPath() + "/", "G11111119", _aliasFirmaString);
			_securityManager.decypher(commTemporaryDirectory.getPath() + "/" + _tempFilenameString, commTemporaryDirectory.getPath() + "/", _cifEntidadString, _aliasCifradoString);
		}

		// For "/in/msg.xml" the result goes to "/in/msg.xml.temp", beside the original rather than
		// inside the temporary directory.
		String _processedFilenameString = _filenameString + ".temp";
		// The second recomposition reads the deciphered copy that carries the original's name
		// inside the temporary directory.
		_recomposicion = new Recomposicion(commTemporaryDirectory.getPath() + "/" + comunicacionOriginalFile.getName());
		String _xmlString = _recomposicion.recomponer();
		_recomposicion.volcarXmlOriginal(_processedFilenameString, _xmlString);

		// Replaces the fragment list only after recomposition succeeds; if it throws, the list keeps
		// the fragments copied into the temporary directory.
		fragmentList = _recomposicion.getFragmentList();
		commTemporaryFile = new TemporaryFile(_processedFilenameString);
	}

	/**
	 * Copies by the names in fragmentList from the original's directory. Before recomponer the
	 * list is empty and nothing is copied.
	 */
	public void copiar(String _targetDirectoryString) throws IOException {
		Iterator _iterator = fragmentList.iterator();
		String _sourceDirectoryString = comunicacionOriginalFile.getParent();
		while (_iterator.hasNext()) {
			String _filenameString = (String) _iterator.next();
			TemporaryFile _temporaryFile = new TemporaryFile(_sourceDirectoryString + File.separator + _filenameString);
			_temporaryFile.copyTo(_targetDirectoryString + File.separator + _filenameString);
		}
	}

	public void borrarTemporal() {
		commTemporaryFile.delete();
		Iterator _iterator = fragmentList.iterator();
		String _tempDirectoryString = commTemporaryDirectory.getPath();
		while (_iterator.hasNext()) {
			String _filenameString = (String) _iterator.next();
			TemporaryFile _temporaryFile = new TemporaryFile(_tempDirectoryString + "/" + _filenameString);
			_temporaryFile.delete();
		}
		commTemporaryDirectory.delete();
	}

	public String nombreFicheroTemporal() {
		return commTemporaryFile.getFilename();
	}

	/**
	 * Reads the whole source into one array sized by its length. The nested finally blocks close
	 * the output and then the input, even if the write throws.
	 */
	public void copyFiles(String origen, String destino) throws Exception {

		// Declara el fichero origen.

		File fileOrigen = new File(origen);

		// Declara los objetos para leer y escribir de los ficheros.

		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fileOrigen));
		try {
			FileOutputStream fos = new FileOutputStream(destino);
			try {
				byte[] bytesOrigen = new byte[(int) fileOrigen.length()];

				// Se leen los bytes del fichero origen y se escriben en el destino
				bis.read(bytesOrigen);
				fos.write(bytesOrigen);
			} finally {
				fos.close();
			}
		} finally {
			bis.close();
		}
	}

}
