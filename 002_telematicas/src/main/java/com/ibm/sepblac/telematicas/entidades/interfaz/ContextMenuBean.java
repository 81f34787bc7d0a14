package com.ibm.sepblac.telematicas.entidades.interfaz;

/**
 * Proporciona los valores de los XML del men&uacute; contextual de los usuarios.
 * 
 */
public class ContextMenuBean {
	
		private String etiqueta = null;
		/**
		 * Holds the name of the method to run when the item is chosen.
		 */
		private String metodo = null;
		/**
		 * The type is compared with "2" in ContextMenu to hide items on read-only trees.
		 */
		private String tipo = null;
		private String tag = null;
		
		/**
		 * Obtiene la etiqueta del menu contextual.
		 * 
		 * @return la etiqueta
		 */
		public String getEtiqueta() {
			return etiqueta;
		}
		/**
		 * Obtiene el nombre del m&eacute;todo.
		 * 
		 * @return el nombre del m&eacute;rodo
		 */
		public String getMetodo() {
			return metodo;
		}
		/**
		 * Obtiene el tag del menu contextual.
		 * 
		 * @return el tag
		 */
		public String getTag() {
			return tag;
		}
		/**
		 * Obtiene el tipo del men&uacute; contextual.
		 * 
		 * @return el tipo
		 */
		public String getTipo() {
			return tipo;
		}
		/**
		 * Establece la etiqueta del men&uacute; contextual.
		 * 
		 * @param string la etiqueta del men&uacute;
		 */
		public void setEtiqueta(String string) {
			etiqueta = string;
		}
		/**
		 * Establece el nombre del m&eacute;todo del men&uacute; contextual.
		 * 
		 * @param string el nombre del m&eacute;todo del men&uacute;
		 */
		public void setMetodo(String string) {
			metodo = string;
		}
		/**
		 * Establece el tag del men&uacute; contextual.
		 * 
		 * @param string el tag
		 */
		public void setTag(String string) {
			tag = string;
		}
		/**
		 * Establece el tipo.
		 * 
		 * @param string el tipo
		 */
		public void setTipo(String string) {
			tipo = string;
		}	
		
}
