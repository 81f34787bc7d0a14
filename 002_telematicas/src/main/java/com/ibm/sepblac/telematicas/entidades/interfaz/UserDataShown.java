/*
 * Builds a panel for the user held by UsersManager, showing the user name, roles, real name and
 * any stored signature image. The "Añadir" button writes the typed real name into the user
 * attributes file through setNombre. The "Carga Firma" button lets the user pick an image through
 * cargarFirma, stores its bytes and redraws the signature column. After either button, the panel
 * four parents up is cast to PanelPrincipal and its menus are refreshed, so this panel must sit at
 * that depth inside a PanelPrincipal. um.get() must return the current user before construction,
 * because the fields are filled from it at once.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.UsersManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import noNamespace.AtributosUsuariosDocument;

import org.apache.log4j.Logger;

public class UserDataShown extends JPanel {

	static Logger logger = Logger.getLogger(UserDataShown.class);

	/**
	 * Taken once, when the panel is created, and read again by every event handler.
	 */
	UsersManager um = UsersManager.getInstance();

	public UserDataShown() {
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {

		setLayout(new BorderLayout());
		setMaximumSize(new Dimension(100, 150));
		setMinimumSize(new Dimension(100, 150));
		setPreferredSize(new Dimension(100, 150));
		creaInterfaz();

	}

	private void creaInterfaz() {

		// Two equal columns: the user data and buttons on the left, and the signature image on the
		// right.
		JPanel panelUserDataShown = new JPanel(new GridLayout(1, 2));

		// Five rows, of which only four get filled: an empty spacer panel first, then user name,
		// profile and real name.
		JPanel panelUserDataShownLeft = new JPanel(new GridLayout(5, 1));

		JPanel panelMamposteria = new JPanel();

		panelUserDataShownLeft.add(panelMamposteria);

		JPanel panelUserDataShownRight = new JPanel(new FlowLayout());

		panelUserDataShownRight.setBorder(BorderFactory.createEtchedBorder());

		JPanel panel1 = new JPanel(new GridLayout(1, 2)); // Panel para el
															// User
		JPanel panel4 = new JPanel(new GridLayout(1, 2)); // Panel para el
															// Perfil
		JPanel panel2 = new JPanel(new GridLayout(1, 2)); // Panel para el
															// nombre Real

		JLabel etiqueta = new JLabel("Nombre");
		JLabel etiqueta1 = new JLabel("Nombre Usuario");
		JLabel etiqueta2 = new JLabel("Perfil");

		JTextField userL = new JTextField(14);
		JTextField perfilL = new JTextField(20);
		JTextField nombreReal = new JTextField(34);
		JButton boton = new JButton("Añadir");
		JButton boton2 = new JButton("Carga Firma");
		JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.CENTER));// Para
																		// los
																		// botones
		panel3.add(boton);
		panel3.add(boton2);
		// --------------------------------------------------------------------
		panel1.add(etiqueta1);
		panel1.add(userL, BorderLayout.EAST);
		panel4.add(etiqueta2);
		panel4.add(perfilL);

		panelUserDataShownLeft.add(panel1);
		panel2.add(etiqueta);
		panel2.add(nombreReal);
		panelUserDataShownLeft.add(panel4);
		panelUserDataShownLeft.add(panel2);

		JPanel aux = new JPanel();
		JPanel panelUserDataShownLeftContent = new JPanel(new BorderLayout());
		panelUserDataShownLeftContent.setMaximumSize(new Dimension(70, 100));
		panelUserDataShownLeftContent.setMinimumSize(new Dimension(70, 100));
		panelUserDataShownLeftContent.setPreferredSize(new Dimension(70, 100));
		panelUserDataShownLeftContent.add(panelUserDataShownLeft,
				BorderLayout.NORTH);
		panelUserDataShownLeftContent.add(panel3, BorderLayout.CENTER);

		// The name and profile are read-only, so the real name is the only value this panel can
		// change.
		userL.setEditable(false);
		perfilL.setEditable(false);

		userL.setText(um.get().getUserName());
		perfilL.setText(um.get().getUserRoles());

		// An empty real name shows a prompt in its place, so the user knows to type a name and
		// press Añadir.
		if (um.get().getUserRealName().equals("")) {

			nombreReal.setText("Introduzca Nombre y pulse añadir");
			System.out.println(um.get().getUserName());

		} else {

			nombreReal.setText(um.get().getUserRealName());
			System.out.println(um.get().getUserRealName());

		}

		etiqueta.setFont(new Font(etiqueta.getFont().getName(), Font.BOLD, 11));
		etiqueta1.setFont(new Font(etiqueta.getFont().getName(), Font.BOLD, 11));
		etiqueta2.setFont(new Font(etiqueta.getFont().getName(), Font.BOLD, 11));

		// Carga Firma en Panel

		if (um.get().getFirmaGrafica() != null) {

			Toolkit tk = Toolkit.getDefaultToolkit();
			Image imagen = tk.createImage(um.get().getFirmaGrafica());

			// Scales the signature to 170x130 pixels.
			imagen = imagen.getScaledInstance(170, 130, Image.SCALE_DEFAULT); // Escalo

			Icon icon = new ImageIcon(imagen);

			JFrame jframe = new JFrame();
			JLabel panelFirma = new JLabel();

			panelFirma.setIcon(icon);

			panelFirma.setSize(100, 100);

			panelUserDataShownRight.add(panelFirma);

		}

		panelUserDataShownLeftContent.setBorder(BorderFactory
				.createEtchedBorder());

		panelUserDataShown.add(panelUserDataShownLeftContent);
		panelUserDataShown.add(panelUserDataShownRight);

		add(panelUserDataShown);

		// The listeners are wired only after every component exists, because the handler closes
		// over the text field and the right-hand panel.
		manejoEventos(boton, boton2, nombreReal, panelUserDataShownRight);

	}

	public void manejoEventos(final JButton boton, final JButton boton2,
			final JTextField texto, final JPanel rPanel) {

		// One listener serves both buttons and tells them apart by comparing the event source with
		// each button.
		ActionListener al = new ActionListener() {

			public void actionPerformed(ActionEvent evento) {

				Object obj = evento.getSource();

				if (obj == boton) {

					String nombre = texto.getText();
					setNombre(nombre);

				}

				if (obj == boton2) {

					// Any failure while choosing, reading or saving the signature is caught here
					// and logged with its stack trace, so the menu refresh below still runs.
					try {

						cargarFirma();

						logger.info("Pulsado el Boton que salva la Firma");

						Toolkit tk = Toolkit.getDefaultToolkit();
						JFrame jframe = new JFrame();
						JLabel panelFirma = new JLabel();

						// Reads the signature from the user rather than from the return value of
						// cargarFirma, so after a cancelled chooser the signature already stored
						// is drawn again.
						if (um.get().getFirmaGrafica() != null) {

							Image imagen = tk
									.createImage(um.get().getFirmaGrafica());

							imagen = imagen.getScaledInstance(170, 130,
									Image.SCALE_DEFAULT); // Escalo

							Icon icon = new ImageIcon(imagen);
							panelFirma.setIcon(icon);

						}

						panelFirma.setSize(100, 100);

						// Clears the column first, so only one signature label is left in it;
						// revalidate then lays out the new label.
						rPanel.removeAll();
						rPanel.add(panelFirma);

						rPanel.revalidate();

					} catch (Exception e) {

						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						String traza = sw.toString();
						logger.error(traza);

					}

				}

				((PanelPrincipal) getParent().getParent().getParent()
						.getParent()).refreshPanelMenus();
			}
		};

		boton.addActionListener(al);
		boton2.addActionListener(al);
	}

	/**
	 * Returns null after logging the stack trace if the attributes file cannot be loaded.
	 */
	public AtributosUsuariosDocument myDoc() {

		try {

			FileManager fm = new FileManager();
			AtributosUsuariosDocument myDoc = fm.cargaFicheroAtributos();
			return myDoc;

		} catch (Exception e) {

			logger
					.error("El fichero con el tamaño no está en el path o está dañado");
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String traza = sw.toString();
			logger.error(traza);

			return null;

		}

	}

	/**
	 * Sets the name on every user entry whose ID matches the current user, and updates the user in
	 * memory as well. A failed save is only logged, so the name in memory can then differ from the
	 * file.
	 */
	public void setNombre(String texto) {

		FileManager fm = new FileManager();
		long mio = um.get().getUserID();
		AtributosUsuariosDocument doc = fm.cargaFicheroAtributos();
		fm.consistenciaAtributosUsuarios(mio);

		for (int indice = 0; indice < doc.getAtributosUsuarios()
				.getUsuarioArray().length; indice++) {

			if (doc.getAtributosUsuarios().getUsuarioArray(indice).getID() == um
					.get().getUserID()) {

				doc.getAtributosUsuarios().getUsuarioArray(indice).setNombre(
						texto);
				um.get().setUserRealName(texto);

			}

		}

		try {

			fm.salvaFicheroAtributos(doc);
			UIMessageHandler.getInstance().showInfo(MensajesConstants.INFO_SALVAR_NOMBRE_REAL);

		} catch (Exception e) {

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String traza = sw.toString();
			logger.error(traza);
			logger.error("No ha salvado adecuadamente el fichero de atributos de usuarios");
		}
	}

	/**
	 * Returns null when the chooser is not approved, and an empty array for an empty file, in
	 * which case the loop never runs and the stored signature is left alone. Read errors propagate
	 * as IOException.
	 */
	public byte[] cargarFirma() throws IOException  {


		byte[] bytes = null;

		JFileChooser chooser = new JFileChooser();

		chooser.setFileFilter(new JPGFilter());
		// With the accept-all filter removed, the chooser offers JPGFilter as its only filter.
		chooser.setAcceptAllFileFilterUsed(false);

		int returnVal = chooser.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File fc = chooser.getSelectedFile();

			long longitudFichero = fc.length();
			InputStream is = new FileInputStream(fc);
			try {

				// The buffer is sized from the file length, and the loop reads until it is full or
				// the stream ends.
				bytes = new byte[(int) longitudFichero];

				int offset = 0;
				int numRead = 0;

				while (offset < bytes.length
						&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {

					offset += numRead;


					// After each chunk the whole buffer is stored on the user and saved through
					// FirmaManager, so the last pass stores the complete file.
					UsersManager userLogado = UsersManager.getInstance();

					userLogado.get().setFirmaGrafica(bytes);

					FirmaManager firmamanager = new FirmaManager();

					firmamanager.salvaFirma(bytes);

				}

				if (returnVal == JFileChooser.CANCEL_OPTION) {
					bytes = UsersManager.getInstance().get().getFirmaGrafica();

				}

			} finally {
				is.close();
			}

		}

		return bytes;

	}

}
