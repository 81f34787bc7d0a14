/*
 * Holds one address XML element so that a Domicilios list and the selection table can pass it
 * around as a single object.
 */
package com.ibm.sepblac.telematicas.entidades.domicilios;

import org.apache.xmlbeans.XmlObject;

public class Domicilio 
{
	private XmlObject tagDomicilio = null;

	public Domicilio(XmlObject tagDomicilio)
	{
		this.tagDomicilio = tagDomicilio;
	}
	
	public XmlObject getTagDomicilio() 
	{
		return tagDomicilio;
	}
	
	public void setTagDomicilio(XmlObject tagDomicilio) 
	{
		this.tagDomicilio = tagDomicilio; 
	}
}
