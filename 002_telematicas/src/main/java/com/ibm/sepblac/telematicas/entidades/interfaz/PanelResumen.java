package com.ibm.sepblac.telematicas.entidades.interfaz;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Clase que se encarga del panel de resumen de campos rellenados en el arbol
 * */
public class PanelResumen extends JPanel {
	
	private JTextArea jTextArea = null;

    /**
     * Constructor del panel
     */
    public PanelResumen() {
        // The text area is created on first use by getJTextArea, so initialize can add it to the
        // panel.
        super();
        this.initialize();
    }
    /**
     * Construye la pantalla
     */
    private void initialize() {
        // A 1x1 grid makes the text area fill the whole panel, so its width follows the scroll
        // pane viewport.
        this.setLayout(new GridLayout(1,1));
        this.add(this.getJTextArea(), null);
        this.setBackground(Color.white);
    }
    
    /**
     * Metodo que se encarga de devolver la estructura donde se dibuja el texto resumen
     * */
    private JTextArea getJTextArea() {
        if (jTextArea == null) {
        	jTextArea = new JTextArea();
        	jTextArea.setEditable(false);
        	jTextArea.getScrollableTracksViewportHeight();
        	jTextArea.setBackground(java.awt.Color.WHITE);
        	// Line wrapping keeps long summaries inside the panel width rather than widening the
        	// panel.
        	jTextArea.setLineWrap(true);
        }
        return jTextArea;
    }
    
    /**
     * Metodo que se encarga de borrar todo el contenido de la estructura que contiene el resumen
     * */
    public void borrarTextArea(){
    	
    	getJTextArea().setText("");
    }
    
    /**
     * Metodo que se encarga de escribir el texto que pasa como parametro
     * */
    
    public void setText(String texto){
    	
    	getJTextArea().setText(texto);
    	
    }
    
    /**
     * Metodo que se encarga de obtener todo el texto de la estructura de datos
     * */
    public String getText(){
    	
    	return getJTextArea().getText();
    	
    }
    
    /**
     * Metodo que se encarga de insertar un nuevo campo
     * @param campo  String que contiene el campo con el formato requerido
     * */
    
    public void addCampo(String campo){
    	
    	// Each field begins a " - name: " fragment on the current line; addValor is expected to
    	// finish that line.
    	getJTextArea().setText(getJTextArea().getText()+" - "+campo+": ");
    }
    
    /**
     *Metodo que se encarga de insertar un nuevo valor
     * @param valor string que contiene el valor en un formato adecuado
     * */
    public void addValor(String valor){
    	
    	// A null value still ends the line, so the next addCampo starts on a fresh line.
    	if(valor==null)
    		getJTextArea().setText(getJTextArea().getText()+"\n");
    	else
    	
    		getJTextArea().setText(getJTextArea().getText()+valor+"\n");
    }
    
}
