/*
 * The application's 800x600 main window, which holds a PanelPrincipal and starts a
 * FileDeleterThread on construction. Closing the window asks about every open PanelSolicitudes tab
 * whose communication can be finalized, and exits the JVM only if no answer cancels the exit.
 * getInstance returns the most recently constructed window, which other dialogs use as their
 * owner.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.comunicaciones.Comunicaciones;
import com.ibm.sepblac.telematicas.comunicaciones.support.FileDeleterThread;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class VentanaPrincipal extends JFrame {

	private static VentanaPrincipal ventanaPrincipal;
	private PanelPrincipal panelPrincipal = null;
	FileDeleterThread fileDeleterThread = new FileDeleterThread();

	public static VentanaPrincipal getInstance() {
		return ventanaPrincipal;
	}

	/**
	 * This is the default constructor
	 */
	public VentanaPrincipal() throws Exception {
		super();
		initialize();
		// Assigned only after initialize, so dialogs opened during initialize get a null owner.
		ventanaPrincipal = this;
		// The deleter runs on a thread of its own, so the constructor returns at once.
		new Thread(fileDeleterThread).start();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() throws Exception {

		setContentPane(getPanelPrincipal());
		setSize(800, 600);
		setResizable(false);
		setTitle("Telemáticas");
		setVisible(true);
		// With DO_NOTHING_ON_CLOSE, the window closes only when the listener below calls
		// System.exit.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				boolean cancel = false;
				try {
					PanelTabs pt = getPanelPrincipal().getPanelTabs();
					Component[] coms = pt.getComponents();
					// The loop stops at the first tab whose answer cancels the exit.
					for (int i = 0;(!cancel) && (i < coms.length); i++) {
						if (coms[i] instanceof PanelSolicitudes) {
							PanelSolicitudes panelSolicitudes = (PanelSolicitudes) coms[i];
							// Editing is ended first, so values still typed in the tab reach the
							// communication before it is saved.
							panelSolicitudes.getPanelDerecha().terminarEdicion();
							Comunicaciones comunicacion = panelSolicitudes.getComunicacion();
							if (comunicacion.canFinalize()) {
								int tipoComunicacion = comunicacion.getTipoComunicacion();
								int opcion;
								switch (tipoComunicacion) {
									case ComunicacionesConstants.TIPO_COMUNICACION_F19:
									case ComunicacionesConstants.TIPO_COMUNICACION_F1918R:
									case ComunicacionesConstants.TIPO_COMUNICACION_F27R:
										// For these three types the user can save (the draft goes
										// to parcial.xml in the tab's directory), discard, or
										// cancel. Closing the dialog counts as cancel.
										opcion = JOptionPane.showOptionDialog(VentanaPrincipal.getInstance(), "Va a cerrar la pestaña seleccionada.\n¿Desea salvar la comunicacion?", "Aviso", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
										if (opcion == JOptionPane.YES_OPTION) {
											comunicacion.salvar(panelSolicitudes.getDirectorio() + File.separator + "parcial.xml");
										} else if (opcion == JOptionPane.CANCEL_OPTION || opcion == JOptionPane.CLOSED_OPTION) cancel = true;
										break;
									case -1:
										// Type -1 cannot be saved here, so the user only confirms
										// or cancels the loss; other types close without asking.
										opcion = JOptionPane.showOptionDialog(VentanaPrincipal.getInstance(), "Va a cerrar la pestaña seleccionada. Se perdera toda la información que no haya sido guardada.\n¿Desea continuar?", "Aviso", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
										if (opcion == JOptionPane.NO_OPTION || opcion == JOptionPane.CLOSED_OPTION) cancel = true;
										break;
									default:
										break;
								}
							}
						}
					}
				} catch (Exception ex) {
					// An exception here, e.g. a failed save, is reported and cancels the exit so no
					// tab is lost.
					ex.printStackTrace();
					UIMessageHandler.getInstance().showError(MensajesConstants.ERROR_SALVAR);
					cancel = true;
				}
				if (!cancel) {
					// The deleter thread is stopped just before exit, and only when no tab
					// cancelled.
					fileDeleterThread.stop();
					System.exit(0);
				}
			}
		});
	}

	/**
	 * Returns the main panel, creating it on first use.
	 * 
	 * @return PanelPrincipal
	 */
	final PanelPrincipal getPanelPrincipal() throws Exception {
		if (panelPrincipal == null) {
			panelPrincipal = new PanelPrincipal();
		}
		return panelPrincipal;
	}

}
