package com.ibm.sepblac.telematicas.comunicaciones.importer;

import java.awt.Component;

/**
 * Esta interfaz define el comportamiento que cualquier clase que pertenezca a las
 * factorías de tipo Importer deberán implementar.
 */

public interface ComunicacionImporter {

    public String getDestinationDirectory();

    public void setParentComponent(Component _component);

    /**
     * Each call has to return an independent instance, because the factory keeps shared
     * prototypes.
     */
    public ComunicacionImporter copy();

}
