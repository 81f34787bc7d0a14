/*
 * Keeps Domicilio wrappers in insertion order; getDomicilios hands out the live list, not a copy.
 */
package com.ibm.sepblac.telematicas.entidades.domicilios;

import java.util.ArrayList;

public class Domicilios 
{
	private ArrayList domicilios = new ArrayList();
	
	public Domicilios()
	{
		
	}
	
	public ArrayList getDomicilios() 
	{
		return domicilios;
	}
	
	public void addDomicilio(Domicilio domicilio)
	{
		this.domicilios.add(domicilio);
	}
	
	public int getNumeroDomicilios()
	{
		return domicilios.size();
	}
	
	public void removeDomicilio(Domicilio domicilio)
	{
		boolean borrado = false;
		Domicilio domicilioIteracion = null;
		
		for(int i = 0; !borrado && i < domicilios.size(); i++)
		{
			domicilioIteracion = (Domicilio)domicilios.get(i);
			
			// Matching compares the wrapped XML elements by identity, so only the first wrapper
			// holding that same element is removed; wrappers with a null element never match.
			if(domicilioIteracion.getTagDomicilio() != null &&
			   domicilioIteracion.getTagDomicilio() == domicilio.getTagDomicilio())
			{
				domicilios.remove(i);
				borrado = true;
			}
		}
	}
}
