/*
 * Combo entry holding a code string: toString shows the text after its first hyphen, e.g. "01-ABC"
 * as "ABC", or "" for the blank entry; getItem returns it whole.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz.componentes;

public class CTLItem
{
	private String item = null;
	
	public CTLItem()
	{
		
	}
	
	public CTLItem(String item)
	{
		this.item = item;
	}
	
	public String toString()
	{
		String valor = null; 
		if (item == null)
		{
			valor = "";
		}
		else if (item.indexOf("-") != -1)
		{	
			valor = item.substring(item.indexOf("-")+1);
		}
		else
		{
			valor = item;
		}
		return valor;
	}
	
	public String getItem()
	{
		return this.item;
	}
	
}
