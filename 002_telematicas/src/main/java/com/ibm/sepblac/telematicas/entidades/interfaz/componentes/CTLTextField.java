/*
 * Edits one text value of a tree node in a borderless single-line Swing field, keeping the
 * construction value (the XML value) apart from the displayed text. Its nested document cuts every
 * insertion to the length limit parsed from the properties bean, and the bean also supplies the
 * getter and setter names used for binding.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.componentes;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.entidades.interfaz.PropiedadesBean;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class CTLTextField extends JTextField implements CTLComponentInterface 
{
    /**
     * Changed neither by typing nor by setValorInterfaz; only the constructor and setValorXML set
     * it.
     */
    private String valorXML = null;
    private PropiedadesBean propiedadesBean = null;
    private NodoArbol nodo = null;

    public CTLTextField( PropiedadesBean propiedadesBean, NodoArbol nodo, String texto ) throws Exception
    {
        super();
        this.valorXML = texto;
        this.propiedadesBean = propiedadesBean;
        this.nodo = nodo;
        setBorder( BorderFactory.createEmptyBorder() );
        // Installed before setText so the initial text is already cut to the limit, while valorXML
        // still holds the full text.
        setDocument( new TextFieldLimiter( this, propiedadesBean.getMaxLength() ) );
        this.setText( texto );
    }

    public Object getValorXML()
    {
        return valorXML;
    }

    public Object getValorInterfaz()
    {
        return this.getText();
    }

    /**
     * Passes through the limiter like typed text, so a value longer than the limit is cut.
     */
    public void setValorInterfaz( String _valor )
    {
        this.setText( _valor );
    }

    public void setValorXML( Object valor )
    {
        // Requires a String or null; other types throw ClassCastException.
        this.valorXML = ( String ) valor;
    }

    public boolean validatePropiedad()
    {
        boolean _bValid = false;

        return _bValid;
    }

    public PropiedadesBean getPropiedadesBean()
    {
        return propiedadesBean;
    }

    public String getReadMethod()
    {
        String readMethod = null;

        if( this.propiedadesBean != null )
            readMethod = this.propiedadesBean.getMetodoGet();
        return readMethod;
    }

    public String getWriteMethod()
    {
        String writeMethod = null;

        if( this.propiedadesBean != null )
            writeMethod = this.propiedadesBean.getMetodoSet();

        return writeMethod;
    }

    public NodoArbol getNodo()
    {
        return this.nodo;
    }

    public void disable()
    {
        super.disable();
    }

    public void enable()
    {
        super.enable();
    }

    public void resetComponent()
    {
        // Clears only the shown text; valorXML is kept.
        setText( null );
    }

    private static class TextFieldLimiter extends PlainDocument
    {
        final CTLTextField campoTexto;
        int maxChar;

        public TextFieldLimiter( CTLTextField campoTexto, String maxChar )
        {
            this.campoTexto = campoTexto;
            // Stays -1, meaning no limit, when the length is null or not a number.
            this.maxChar = -1;

            try
            {
                this.maxChar = Integer.parseInt( maxChar );
            }
            catch ( Exception e )
            {
            }
        }

        public void insertString( int offs, String str, AttributeSet a) throws BadLocationException
        {
            if ( maxChar == -1 )
                super.insertString( offs, str, a );
            else
            {
                // Text longer than the room left is cut to it, so a paste cannot exceed the limit.
                if ( ( getLength() ) < maxChar )
                    super.insertString( offs, str != null && str.length() > maxChar - getLength() ? str.substring( 0, maxChar - getLength() ) : str, a );
            }
        }
    }

    public boolean isEnabled()
    {
        return super.isEnabled();
    }
}
