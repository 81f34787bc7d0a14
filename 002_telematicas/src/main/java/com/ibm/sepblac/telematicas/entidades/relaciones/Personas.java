package com.ibm.sepblac.telematicas.entidades.relaciones;

import java.util.ArrayList;

/**
* Clase que contiene todas las personas físicas y jurídicas cargadas desde la información de la comunicación. 
*/
public class Personas
{
	
	/** Posee todas las personas (física/jurídica) a relacionar que van a ser añadidos a la tabla. */
	private ArrayList personas = new ArrayList();

	/**
	* Constructor por defecto de la clase.
	*/
	public Personas() {	}

	/** 
	* Devuelve todas las personas con las que se va a asociar las relaciones.
	* @return ArrayList Lista con las personas físicas y jurídicas a relacionar. 
	*/
	public ArrayList getPersonas() 
	{
		// Returns the internal list itself, so changes made by the caller alter this collection
		// directly.
		return this.personas;
	}

	/**
	* Añade una variable persona a la colección de personas de esta clase.
	* @param persona Persona que se va a añadir a la colección de personas que contiene esta clase. 
	*/
	public void addPersona(Persona persona) 
	{

		// No duplicate check is made, so the same person can be added more than once.
		// removePersona removes only the first tag match, leaving any later duplicates in the
		// list.
		this.personas.add(persona);

	}

	/**
	* Elimina la primera persona de la colección cuyo tag persona coincide con el de la indicada.
	* @param persona Persona física/jurídica que se va a eliminar.
	*/
	public void removePersona(Persona persona) 
	{		

		//Nos indica si hemos borrado o no la persona.
		boolean borrado = false;

		//Vamos a buscar dentro de la colección de personas la que se desea borrar.
		for (int i = 0; !borrado && (i < this.personas.size()); i++)
		{
			
			//Obtenemos la persona de la lista de personas de esta clase.
			Persona personaIteracion = (Persona) this.personas.get(i);

			/*Si el tag persona de la persona del bucle de la lista coincide con el tag persona de 
			  la persona que se desea borrar, borramos dicha persona de la clase.*/
			if ((personaIteracion.getTagPersona() != null) && (persona.getTagPersona() != null) &&
				(personaIteracion.getTagPersona().equals(persona.getTagPersona())))
			{

				//Se elimina la persona seleccionada de la lista de personas.
				this.personas.remove(i);

				//Indicamos que ha sido borrada la persona.
				borrado = true;

			}

		}
	
	}

	/**
	* Número de personas que existen en esta clase.
	* @return int Número de personas físicas y jurídicas que existen.
	*/
	public int getNumeroPersonas() 
	{
		
		// The panels use this count both as the number of table rows and as the bound of their
		// loops.
		return this.personas.size();

	}

}
