/*
 * Handles the accept button of an address picker. mousePressed reads the address chosen in a table
 * through getDomicilio, then anadirDomicilio creates a new address element under the XML root of
 * the current tree node, chosen by the node's tag. One of two copy methods, one per source address
 * type, fills that element and hangs a new child node for it on the tree. The window holding the
 * button is then hidden whether or not an address was added. Exceptions are logged, and one thrown
 * before the hide leaves the window open.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.listeners;

import com.ibm.sepblac.telematicas.arbol.NodoArbol;
import com.ibm.sepblac.telematicas.entidades.domicilios.Domicilio;
import com.ibm.sepblac.telematicas.entidades.domicilios.RadioDomicilios;
import com.ibm.sepblac.telematicas.entidades.domicilios.Table;
import com.ibm.sepblac.telematicas.entidades.interfaz.InterfazUtils;

import es.sepblac.tais.DOMICILIO;
import es.sepblac.tais.DOMICILIOT;
import es.sepblac.tais.DOMPERFIS;
import es.sepblac.tais.DOMPERJUR;
import es.sepblac.tais.PRODUCTO;
import es.sepblac.tais.TIPDOMPRENUM;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

public class BotonAceptarDomicilioAdapter extends MouseAdapter
{
    private static Logger logger = Logger.getLogger( BotonAceptarDomicilioAdapter.class );

    /**
     * Panel whose first component, when it is a Table, holds the address rows.
     */
    private JPanel panelDomicilios = null;
    /**
     * Tree node that receives the new address; its tag picks the destination element and its root
     * owns the XML.
     */
    private NodoArbol nodo = null;

    public BotonAceptarDomicilioAdapter( NodoArbol nodo, JPanel panelDomicilios )
    {
        this.nodo = nodo;
        this.panelDomicilios = panelDomicilios;
    }

    public void mousePressed(MouseEvent _mouseEvent)
    {
        try
        {
            // Without a Table as first component nothing is added, but the window is still hidden.
            if( this.panelDomicilios.getComponentCount() > 0 && this.panelDomicilios.getComponent( 0 ) instanceof Table )
            {
                Table tablaDomicilios = ( Table ) this.panelDomicilios.getComponent( 0 );
                Domicilio domicilio = getDomicilio( tablaDomicilios );

                if( domicilio != null )
                    anadirDomicilio( domicilio );
            }
            JButton _jButtonSource = ( JButton ) _mouseEvent.getSource();
            // Climbs five parents from the button to reach the window that holds it, so it relies
            // on exactly that nesting.
            _jButtonSource.getParent().getParent().getParent().getParent().getParent().hide();
        }
        catch( Exception e )
        {
            logger.error( InterfazUtils.getStackTrace( e ) );
        }
    }

    /**
     * Scans column 9 of every row from index 1 on, skipping row 0, and returns the address of the
     * selected radio button, or null if none is selected; if several are selected, the last wins.
     * Each scanned cell must hold a RadioDomicilios, or the cast throws.
     */
    private Domicilio getDomicilio( Table tabla )
    {
        Domicilio domicilio = null;

        for( int i = 1; i < tabla.getRowCount(); i++ )
        {
            RadioDomicilios radio = ( RadioDomicilios ) tabla.getValueAt( i, 9 );

            if( radio.isSelected() )
                domicilio = radio.getDomicilio();
        }

        return domicilio;
    }

    private void anadirDomicilio( Domicilio domicilio ) throws Exception
    {
        DOMICILIO tagDomicilioOrigen = null;
        DOMICILIOT tagDomicilioOrigenTais = null;
        XmlObject tagDomicilioDestino = null;
        
        // At most one source variable is set; for any other source type both stay null and no copy
        // runs.
        if( domicilio.getTagDomicilio() instanceof DOMICILIO )
            tagDomicilioOrigen = ( DOMICILIO ) domicilio.getTagDomicilio();
        else if( domicilio.getTagDomicilio() instanceof DOMICILIOT )
            tagDomicilioOrigenTais = (DOMICILIOT) domicilio.getTagDomicilio();

        // The destination is created by calling the named addNew method on the node's XML root, so
        // the element exists before any copy; the tree node is added later, inside the copy
        // methods.
        if( nodo.getTag() != null && ( nodo.getTag().equals( "DOMICILIOS_PERSONAFIS" ) || nodo.getTag().equals( "DOMICILIOS_PERSONAFIS_TAIS" ) ) )
        {
            tagDomicilioDestino = ( DOMPERFIS ) InterfazUtils.executeMethod( nodo.getRoot(), "addNewDomicilioPF", null, null );
        }
        else if( nodo.getTag() != null && ( nodo.getTag().equals( "DOMICILIOS_PERSONAJUR" ) || nodo.getTag().equals( "DOMICILIOS_PERSONAJUR_TAIS" ) ) )
            tagDomicilioDestino = ( DOMPERJUR ) InterfazUtils.executeMethod( nodo.getRoot(), "addNewDomicilioPJ", null, null );
        else
            if( nodo.getTag() != null && nodo.getRoot() instanceof PRODUCTO )
            {
                // Any other tagged node whose root is a PRODUCTO gets a product address; an
                // untagged node or another root gets none, and nothing is added.
                tagDomicilioDestino = ( PRODUCTO.DomicilioProducto ) InterfazUtils.executeMethod( nodo.getRoot(), "addNewDomicilioProducto", null, null );
 
                Class [] arrayTiposParametros = new Class[] { TIPDOMPRENUM.Enum.class };
                Object [] arrayParametros = new Object[] { TIPDOMPRENUM.Enum.forString( "3-Domicilio de correspondencia" ) };
            
                // The product address type is set by reflection to the fixed enum value above,
                // passing its parameter type.
                InterfazUtils.executeMethod( tagDomicilioDestino, "setCDTIPDOMIC", arrayTiposParametros, arrayParametros );
            }
        
        // Both copy methods take the destination as a DOMICILIO, so every destination type must be
        // assignable to it.
        if( tagDomicilioDestino != null && tagDomicilioOrigen != null )
            copiarDomicilio( (DOMICILIO) tagDomicilioDestino, tagDomicilioOrigen );

        if( tagDomicilioDestino != null && tagDomicilioOrigenTais != null )
            copiarDomicilioTais( (DOMICILIO) tagDomicilioDestino, tagDomicilioOrigenTais );
  
    }

    /**
     * Copies each address field that is set in the source; fields null in the source are left as
     * they are in the destination.
     */
    private void copiarDomicilio( DOMICILIO tagDomicilio, DOMICILIO tagDomicilioOrigen )
    {
        // The copy receives a newly generated identifier instead of keeping the source's.
        tagDomicilio.setCDDOMICILI( InterfazUtils.generaIdentificador( "10" ) );
        
        if ( tagDomicilioOrigen.getCDPAIS() != null )
            tagDomicilio.setCDPAIS( tagDomicilioOrigen.getCDPAIS() );
        
        if ( tagDomicilioOrigen.getCDPROVINCI() != null )        
            tagDomicilio.setCDPROVINCI( tagDomicilioOrigen.getCDPROVINCI() );        
        
        if ( tagDomicilioOrigen.getGNPROVEX() != null )
            tagDomicilio.setGNPROVEX( tagDomicilioOrigen.getGNPROVEX() );
        
        if ( tagDomicilioOrigen.getCDMUNICIPI() != null )            
            tagDomicilio.setCDMUNICIPI( tagDomicilioOrigen.getCDMUNICIPI() );            

        if ( tagDomicilioOrigen.getGNMUNIEX() != null )                
            tagDomicilio.setGNMUNIEX( tagDomicilioOrigen.getGNMUNIEX() );                

        if ( tagDomicilioOrigen.getGNDIRECCIO() != null )
            tagDomicilio.setGNDIRECCIO( tagDomicilioOrigen.getGNDIRECCIO() );

        if ( tagDomicilioOrigen.getCDTIPVIA() != null )            
            tagDomicilio.setCDTIPVIA( tagDomicilioOrigen.getCDTIPVIA() );            

        if ( tagDomicilioOrigen.getGNNUMERO() != null )
            tagDomicilio.setGNNUMERO( tagDomicilioOrigen.getGNNUMERO() );

        if ( tagDomicilioOrigen.getGNESCALERA() != null )
            tagDomicilio.setGNESCALERA( tagDomicilioOrigen.getGNESCALERA() );            

        if ( tagDomicilioOrigen.getGNPISO() != null )            
            tagDomicilio.setGNPISO( tagDomicilioOrigen.getGNPISO() );            

        if ( tagDomicilioOrigen.getGNPUERTA() != null )            
            tagDomicilio.setGNPUERTA( tagDomicilioOrigen.getGNPUERTA() );            

        if ( tagDomicilioOrigen.getGNCODPOSTA() != null )            
            tagDomicilio.setGNCODPOSTA( tagDomicilioOrigen.getGNCODPOSTA() );            

        if ( tagDomicilioOrigen.getGNCODPOSTALEX() != null )            
            tagDomicilio.setGNCODPOSTALEX( tagDomicilioOrigen.getGNCODPOSTALEX() );            

        if ( tagDomicilioOrigen.getGNNUMEROAPDO() != null )            
            tagDomicilio.setGNNUMEROAPDO( tagDomicilioOrigen.getGNNUMEROAPDO() );            
        
        // The new tree node's tag follows the destination's class, checked in this order, and it
        // inherits the node's communication type; a destination of none of these classes gets no
        // tree node.
        if( nodo.getTag() != null && tagDomicilio instanceof DOMPERFIS )
        {
            NodoArbol nodoNuevo = new NodoArbol( tagDomicilio, "DOMICILIO_PERSONAFIS", nodo.getTipoComunicacion() );
            nodo.setChild( nodoNuevo );
        }
        else if( nodo.getTag() != null && tagDomicilio instanceof DOMPERJUR )
        {
            NodoArbol nodoNuevo = new NodoArbol( tagDomicilio, "DOMICILIO_PERSONAJUR", nodo.getTipoComunicacion() );
            nodo.setChild( nodoNuevo );
        }
        else if( nodo.getTag() != null && tagDomicilio instanceof PRODUCTO.DomicilioProducto )
        {
            NodoArbol nodoNuevo = new NodoArbol( tagDomicilio, "DOMICILIO_PRODUCTO", nodo.getTipoComunicacion() );
            nodo.setChild( nodoNuevo );   
        }
    }
    
    /**
     * Same field-by-field copy as copiarDomicilio, reading from the DOMICILIOT source type; it
     * also assigns a generated identifier and adds the matching tree node.
     */
    private void copiarDomicilioTais( DOMICILIO tagDomicilio, DOMICILIOT tagDomicilioOrigenTais )
    {
        tagDomicilio.setCDDOMICILI( InterfazUtils.generaIdentificador( "10" ) );
        
        if ( tagDomicilioOrigenTais.getCDPAIS() != null )
            tagDomicilio.setCDPAIS( tagDomicilioOrigenTais.getCDPAIS() );
        
        if ( tagDomicilioOrigenTais.getCDPROVINCI() != null )        
            tagDomicilio.setCDPROVINCI( tagDomicilioOrigenTais.getCDPROVINCI() );        
        
        if ( tagDomicilioOrigenTais.getGNPROVEX() != null )
            tagDomicilio.setGNPROVEX( tagDomicilioOrigenTais.getGNPROVEX() );
        
        if ( tagDomicilioOrigenTais.getCDMUNICIPI() != null )            
            tagDomicilio.setCDMUNICIPI( tagDomicilioOrigenTais.getCDMUNICIPI() );            

        if ( tagDomicilioOrigenTais.getGNMUNIEX() != null )                
            tagDomicilio.setGNMUNIEX( tagDomicilioOrigenTais.getGNMUNIEX() );                

        if ( tagDomicilioOrigenTais.getGNDIRECCIO() != null )
            tagDomicilio.setGNDIRECCIO( tagDomicilioOrigenTais.getGNDIRECCIO() );

        if ( tagDomicilioOrigenTais.getCDTIPVIA() != null )            
            tagDomicilio.setCDTIPVIA( tagDomicilioOrigenTais.getCDTIPVIA() );            

        if ( tagDomicilioOrigenTais.getGNNUMERO() != null )
            tagDomicilio.setGNNUMERO( tagDomicilioOrigenTais.getGNNUMERO() );

        if ( tagDomicilioOrigenTais.getGNESCALERA() != null )
            tagDomicilio.setGNESCALERA( tagDomicilioOrigenTais.getGNESCALERA() );            

        if ( tagDomicilioOrigenTais.getGNPISO() != null )            
            tagDomicilio.setGNPISO( tagDomicilioOrigenTais.getGNPISO() );            

        if ( tagDomicilioOrigenTais.getGNPUERTA() != null )            
            tagDomicilio.setGNPUERTA( tagDomicilioOrigenTais.getGNPUERTA() );            

        if ( tagDomicilioOrigenTais.getGNCODPOSTA() != null )            
            tagDomicilio.setGNCODPOSTA( tagDomicilioOrigenTais.getGNCODPOSTA() );            

        if ( tagDomicilioOrigenTais.getGNCODPOSTALEX() != null )            
            tagDomicilio.setGNCODPOSTALEX( tagDomicilioOrigenTais.getGNCODPOSTALEX() );            

        if ( tagDomicilioOrigenTais.getGNNUMEROAPDO() != null )            
            tagDomicilio.setGNNUMEROAPDO( tagDomicilioOrigenTais.getGNNUMEROAPDO() );            

        if( nodo.getTag() != null && tagDomicilio instanceof DOMPERFIS )
        {
            NodoArbol nodoNuevo = new NodoArbol( tagDomicilio, "DOMICILIO_PERSONAFIS", nodo.getTipoComunicacion() );
            nodo.setChild( nodoNuevo );
        }
        else if( nodo.getTag() != null && tagDomicilio instanceof DOMPERJUR )
        {
            NodoArbol nodoNuevo = new NodoArbol( tagDomicilio, "DOMICILIO_PERSONAJUR", nodo.getTipoComunicacion() );
            nodo.setChild( nodoNuevo );
        }
        else if( nodo.getTag() != null && tagDomicilio instanceof PRODUCTO.DomicilioProducto )
        {
            NodoArbol nodoNuevo = new NodoArbol( tagDomicilio, "DOMICILIO_PRODUCTO", nodo.getTipoComunicacion() );
            nodo.setChild( nodoNuevo );   
        }
    }
}
