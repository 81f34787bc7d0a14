/*
 * Document that caps a text field's content at a fixed number of characters, optionally
 * upper-casing what is typed.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JTextFieldLimit extends PlainDocument
{
	private int limit;
	private boolean tu = false;

	JTextFieldLimit(int limit)
	{
		this.limit = limit;
	}
	
	JTextFieldLimit(int limit,boolean upper)
	{
		this.limit = limit;
		// With the flag set, insertString turns inserted text to upper case.
		tu = upper;
	}

	public void insertString(int offset, String text, AttributeSet attr) 
	throws BadLocationException
	{
		if (text == null)
		{ 
			return;
		}
		else if (getLength() < limit)
		{
			if (tu)
				text = text.toUpperCase();
			// Inserts are trimmed to the space left: with limit 5 and 3 characters present,
			// inserting "abcd" keeps "ab"; once at the limit nothing is inserted.
			int spaceleft = limit - getLength();
			if (spaceleft > text.length())
				spaceleft = text.length();
			super.insertString(offset,
			                   text.substring(0, spaceleft),
			                   attr);
		}
	}
		
}
