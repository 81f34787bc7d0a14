package com.ibm.sepblac.telematicas.entidades.relaciones;

import com.ibm.sepblac.telematicas.entidades.interfaz.JComponentCellEditor;
import com.ibm.sepblac.telematicas.entidades.interfaz.JComponentCellRenderer;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
* Clase que contenedor de un componente tabla, para ser añadido o ser insertado a un componente de tipo panel.
*/
public class Table extends JTable
{

	/**
	* Constructor parametrizado de la clase.
	* @param numRows Número de filas.
	* @param numCols Número de columnas.
	*/
	public Table(int numRows,int numCols) 
	{

		// The table is created with empty cells. The panels then fill them with setValueAt,
		// putting text in column 0 and Swing components in column 1.
		super(numRows,numCols);
			
		// A one-pixel black border marks each table off inside the white relations panel.
		this.setBorder(new LineBorder(Color.black,1));
		
		this.setShowHorizontalLines(true);
		this.setShowVerticalLines(true);

		//Poseemos un renderer para los componentes javax.swing.JComponent.
		this.setDefaultRenderer(JComponent.class, new JComponentCellRenderer());

		//Poseemos un editor asociado a los componentes javax.swing.JComponent.
 		this.setDefaultEditor(JComponent.class, new JComponentCellEditor());
	
		//Le establecemos una altura contenida a las celdas.
 		this.setRowHeight(20);

		//No se permite la selección de filas.
 		this.setRowSelectionAllowed(false);

 		//Establecemos el no poder reordenar las columnas de la tabla.
 		this.getTableHeader().setReorderingAllowed(false);		
		
	}

	/**
	* Método auxiliar que sirve para conocer el cellRenderer para un componente concreto identificado por la 
      fila y la columna  en la que se encuentra.
	* @param row Fila del componente a encontrar el renderer apropiado.
	* @param column Columna del componente a encontrar el renderer apropiado.
	*/
	public TableCellRenderer getCellRenderer(int row,int column) 
	{
		
		//Obtenemos la columna en la que se encuentra el dato.
		TableColumn tableColumn = this.getColumnModel().getColumn(column);

		//Obtenemos el renderer asociado a la columna.
		TableCellRenderer renderer = tableColumn.getCellRenderer();

		//Establecemos el tamaño de las celdas.
		if (column == 0)
		{

			//Posee el ancho para dicha celda.
			int width = 200;

			//Establecemos el ancho para dicha celda.
			tableColumn.setPreferredWidth(width);

		}
		else if (column == 1)
		{

			//Posee el ancho para dicha celda.
			int width = 20;

			//Establecemos el ancho para dicha celda.
			tableColumn.setPreferredWidth(width);			

		}

		/*Si el renderer no esta especificado en la columna servimos el tipo de renderer de la clase por
		  defecto.*/		
		if (renderer == null) 
		{

			
			//Dentro de las columnas se encuentra un tipo concreto de datos. 
			Class columnClass = this.getColumnClass(column);

			/*Sobre una clase de las posibles que puede tener la tabla podremos asignarle un renderer 
			  distinto que se va a componer de una celda renderer.*/
			if (columnClass.equals(java.lang.Object.class)) 
			{

				//Obtenemos el valor del dato que se encuentra en la celda que se va a mostrar.
				Object value = getValueAt(row, column);
				// An Object column takes the class of the cell's value, so a JCheckBox or
				// JRadioButton value is matched to the renderer registered for JComponent.class. A
				// null cell keeps the Object renderer.
				if (value != null) 
				{

					//Obtenemos la clase concreta que compone el dato de la tabla.
					columnClass = getValueAt(row, column).getClass();

				}

			}
			
			//Obtenemos el renderer por defecto para la clase del dato.
			renderer = this.getDefaultRenderer(columnClass);

		}

		// The preferred widths are reapplied on each render call: 200 for column 0 and 20 for
		// column 1. Other columns are left unchanged.
		return renderer;

	}
	    
	/**
	* Método auxiliar que sirve para conocer el CellEditor para poder editar un componente determinado identificado
	  por la fila y columna.
	* @param row Fila donde se encuentra el componente.
	* @param column Columna donde se encuentra el componente.
	*/
	public TableCellEditor getCellEditor(int row,int column) 
	{

		//Obtenemos la columna en la que se encuentra el dato.
		TableColumn tableColumn = this.getColumnModel().getColumn(column);

		//Obtenemos el editor para dicha celda.
		TableCellEditor editor = tableColumn.getCellEditor();

		// An editor set on the column itself takes precedence over the class-based lookup below.
		if (editor == null) 
		{

			Class columnClass = this.getColumnClass(column);

			// Object columns switch to the real class of the cell's value, so component cells
			// reach the JComponent editor and their click reaches the check box or radio.
			if (columnClass.equals(java.lang.Object.class)) 
			{	
			
				/*Obtenemos el valor del dato que se encuentra en la celda que se va a mostrar para comprobar
				  cuando queremos editar que tipo de dato/componente es.*/
				Object value = getValueAt(row, column);
				// An empty cell keeps Object.class, which selects the table's default editor for
				// Object.
				if (value != null) 
				{

					//Obtenemos la clase concreta que compone el dato de la tabla que se va a editar.
					columnClass = getValueAt(row, column).getClass();

				}

			}
				
			//Obtenemos el editor por defecto para la clase del dato.
			editor = this.getDefaultEditor(columnClass);

		}

		return editor;	

	}

	/**
	* Método que decide si se puede editar una celda en base a su posición en la tabla.
	* @param row Fila a la que pertenece la celda.
	* @param column Columna a la que pertenece la celda.
	*/
	public boolean isCellEditable(int row,int column)
	{

		//Posee en caso de que fuera editable la celda o no.
		boolean editable = false;

		//La primera columna no es editable, el resto sí.		
		if (column == 0)
		{
	
			// Column 0 holds the display text and is never editable. Every other column is
			// editable so that its component receives clicks.
			editable = false;

		}
		else
		{

			editable = true;

		}

		return editable;		
	
	} 

}
