/*
 * Keeps a tree model's listeners in one EventListenerList, each stored under the TreeModelListener
 * class key so that adding and removing pair by that type.
 */
package com.ibm.sepblac.telematicas.entidades.interfaz;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;

/**
 * Gestion de los oyentes de un modelo de arbol.
 */
public class TreeModelSupport
{
	protected EventListenerList listenerList = new EventListenerList();

	public void addTreeModelListener(TreeModelListener l)
	{
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l)
	{
		listenerList.remove(TreeModelListener.class, l);
	}
}
