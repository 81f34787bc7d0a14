package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * <p>Ventana que se muestra mientras se carga la aplicación</p>
 */
public class StartupJWindow extends JWindow
{
	private final static int WINDOW_HEIGHT = 100;
	private final static int WINDOW_WIDTH = 300;
	private final static String STARTUP_IMAGE = "img/logo-negro_sepblac72.gif";
	private final static int IMAGE_WIDTH = 280;
	private final static int IMAGE_HEIGHT = 66;
	
	private JTextField messageJTextField;

  /**
   * Crea la ventana centrada en la pantalla con el logo y el mensaje de carga.
   */
  public StartupJWindow()
  {
    super();
    GraphicsEnvironment _graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice _graphicsDevice = _graphicsEnvironment.getDefaultScreenDevice();
    DisplayMode _displayMode = _graphicsDevice.getDisplayMode();
    
    // Centring uses the default screen's display mode; e.g. 1024x768 gives left (1024-300)/2=362
    // and top (768-100)/2=334.
    int _iTop = (_displayMode.getHeight() - WINDOW_HEIGHT) / 2;
    int _iLeft = (_displayMode.getWidth() - WINDOW_WIDTH) / 2;
    this.setSize(new Dimension(WINDOW_WIDTH,WINDOW_HEIGHT));
    this.setLocation(new Point(_iLeft,_iTop));
    
    JPanel _jPanel = new JPanel();
    _jPanel.setBorder(new LineBorder(Color.BLACK, 1));
    
    // Set image
    ImageIcon _imageIcon = new ImageIcon(STARTUP_IMAGE);
    Image _image = _imageIcon.getImage();
    // The logo is scaled to 280x66 so it fits inside the 300x100 window along with the message
    // line.
    _image = _image.getScaledInstance(IMAGE_WIDTH, IMAGE_HEIGHT, Image.SCALE_DEFAULT);
    
    _jPanel.setLayout(new FlowLayout());
    JLabel _imageJLabel = new JLabel();
    _imageJLabel.setIcon(new ImageIcon(_image));
    _jPanel.add(_imageJLabel);
    
    // Message
    messageJTextField = new JTextField("Cargando aplicaci\u00f3n...");
    messageJTextField.setPreferredSize(new Dimension(290, 16));
    messageJTextField.setFont(new Font("Arial", Font.BOLD, 12));
    // An empty border the size of the field's own insets keeps the text spacing but draws no
    // frame.
    messageJTextField.setBorder(new EmptyBorder(messageJTextField.getInsets()));
    messageJTextField.setEditable(false);
    _jPanel.add(messageJTextField);
    
    this.getContentPane().add(_jPanel);
  }

  /**
   * Muestra el mensaje indicado en la ventana.
   */
  public void setMessage(String _messageString) 
  {
    messageJTextField.setText(_messageString);
  }
}
