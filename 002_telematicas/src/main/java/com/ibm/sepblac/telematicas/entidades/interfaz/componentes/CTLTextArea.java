/*
 * Shows and edits one text value of a tree node in a borderless, line-wrapping Swing text area. It
 * keeps the value supplied at construction (the XML value) apart from the text on screen. Its
 * nested document cuts every insertion to a character limit parsed from the properties bean, so
 * typing, pasting and setText all pass the same check. The bean also supplies the getter and
 * setter names used to bind the value. A private helper can prefill empty summary text with a
 * phrase and the name of the first person found among sibling nodes.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.componentes;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.common.ComunicacionesConstants;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;
import com.ibm.sepblac.telematicas.entidades.interfaz.PropiedadesBean;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class CTLTextArea extends JTextArea implements CTLComponentInterface
{
	/**
	 * Set only by the constructor and setValorXML; editing the text leaves it unchanged, so it can
	 * differ from getValorInterfaz.
	 */
	private String valorXML = null;
	private PropiedadesBean propiedadesBean = null;
    private NodoArbol nodo = null;

	public CTLTextArea( PropiedadesBean propiedadesBean, NodoArbol nodo, String texto ) throws Exception
	{
        super();
        setLineWrap(true);
        setAutoscrolls(true);
        this.valorXML = texto;
		this.propiedadesBean = propiedadesBean;
        this.nodo = nodo;
        setBorder( BorderFactory.createEmptyBorder() );
        // The limiter must be installed before setText, because setText inserts through the
        // document: with a limit of 5, an initial text of 8 characters shows only its first 5,
        // while valorXML keeps all 8.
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

	public void setValorXML( Object valor ) 
    {
		// The cast requires a String or null; any other type throws ClassCastException.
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

        if ( this.propiedadesBean != null )
            readMethod = this.propiedadesBean.getMetodoGet();
        return readMethod;
    }

	public String getWriteMethod() 
    {
        String writeMethod = null;

        if ( this.propiedadesBean != null )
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
		// Clears only the displayed text; valorXML keeps its value.
		setText( null );
	}

    private static class TextFieldLimiter extends PlainDocument 
    {
        final CTLTextArea areaTexto;
        int maxChar;

        public TextFieldLimiter( CTLTextArea areaTexto, String maxChar ) 
        {
            this.areaTexto = areaTexto;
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
                // Text longer than the room left is cut to it: with maxChar 10 and 8 characters
                // present, a 5-character paste keeps its first 2. An insert into a full document
                // is dropped silently.
                if ( ( getLength() ) < maxChar ) 
                    super.insertString( offs, str != null && str.length() > maxChar - getLength() ? str.substring( 0, maxChar - getLength() ) : str, a );
            }
        }
    }

    private void rellenarResumen()
    {
        // Acts only on a node tagged DATOS_ENTRADA whose text is still empty, so typed text is
        // never replaced. The phrase depends on the communication type, and two of the three types
        // append the first person's name; other types leave the text as it is.
        if ( this.nodo.getTag() != null && this.nodo.getTag().equals( "DATOS_ENTRADA" ) )
        {
            if ( nodo.getTipoComunicacion() == ComunicacionesConstants.TIPO_COMUNICACION_F19 && getText().equals( "" ) )
                setText( "Comunicación de operativa sospechosa sobre " );
            else
            {
                if ( nodo.getTipoComunicacion() == ComunicacionesConstants.TIPO_COMUNICACION_F1918R && getText().equals( "" ) )
                    setText( "Respuesta a solicitud de información sobre " + getPrimeraPersona() );
                else
                {
                    if ( nodo.getTipoComunicacion() == ComunicacionesConstants.TIPO_COMUNICACION_F27R && getText().equals( "" ) )
                        setText( "Respuesta a solicitud de rastreo sobre " + getPrimeraPersona() );
                }
            }
        }
    }

	public boolean isEnabled()
	{
		return super.isEnabled();
	}
        
    /**
     * Builds the name of the first person under this node's siblings (the children of its parent),
     * giving natural persons priority over legal persons; returns an empty string when both lists
     * are empty.
     */
    private String getPrimeraPersona()
    {
        String persona = "";
        NodoArbol nodoBody = this.nodo.getNodoPadre();
        NodoArbol nodoPersonasFisicas = null;
        NodoArbol nodoPersonasJuridicas = null;
        ArrayList nodosPrimerNivel = nodoBody.getChilds();

        for( int i = 0; i < nodosPrimerNivel.size(); i++ )
        {
            NodoArbol nodoAux = ( NodoArbol ) nodosPrimerNivel.get( i );

            // If a tag appears more than once, the last matching sibling wins; every sibling needs
            // a non-null tag.
            if( nodoAux.getTag().equals( "PERSONAS_FISICAS" ) )
                nodoPersonasFisicas = nodoAux;
            else
                if ( nodoAux.getTag().equals( "PERSONAS_JURIDICAS" ) )
                    nodoPersonasJuridicas = nodoAux;
        }

        // Both list nodes must be present, since their children are read with no null check.
        ArrayList nodosPersonasFisicas = nodoPersonasFisicas.getChilds();
        ArrayList nodosPersonasJuridicas = nodoPersonasJuridicas.getChilds();

        if( nodosPersonasFisicas.size() > 0 )
        {
            NodoArbol nodoPersonaFisica = ( NodoArbol ) nodosPersonasFisicas.get( 0 );

            String nombrePersona = ( String ) InterfazUtils.executeMethod( nodoPersonaFisica.getRoot(), "getDSNOMPERSO" );
            String apellido1Persona = ( String ) InterfazUtils.executeMethod( nodoPersonaFisica.getRoot(), "getDSAP1PERSO" );
            String apellido2Persona = ( String ) InterfazUtils.executeMethod( nodoPersonaFisica.getRoot(), "getDSAP2PERSO" );

            // Null parts are skipped and the rest joined by single spaces: name N, no first
            // surname and second surname S give "N S".
            if( nombrePersona != null )
                persona += nombrePersona;

            if( apellido1Persona != null )
                persona += ( " " + apellido1Persona );

            if( apellido2Persona != null )
                persona += ( " " + apellido2Persona );
        }
        else
            if( nodosPersonasJuridicas.size() > 0 )
            {
                NodoArbol nodoPersonaJuridica = ( NodoArbol ) nodosPersonasJuridicas.get( 0 );
                // A legal person's name is read through the same getDSNOMPERSO getter as a natural
                // person's given name.
                String nombreSociedad = ( String ) InterfazUtils.executeMethod( nodoPersonaJuridica.getRoot(), "getDSNOMPERSO" );

                if( nombreSociedad != null )
                    persona = nombreSociedad;
            }

        return persona;
    }
}
