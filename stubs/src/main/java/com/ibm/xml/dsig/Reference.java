/*
 * Stand-in for com.ibm.xml.dsig.Reference, written from its caller (seguridad/firma/DigitalSigner).
 * A dsig:Reference element of a signature template, made by TemplateGenerator.createReference.
 */
package com.ibm.xml.dsig;

import org.w3c.dom.Element;

public class Reference {

    private final TemplateGenerator generator;
    private final Element element;

    Reference(TemplateGenerator generator, Element element) {
        this.generator = generator;
        this.element = element;
    }

    /** Appends a dsig:Transform with the given algorithm to the reference's dsig:Transforms. */
    public void addTransform(String algorithm) {
        Element transforms = TemplateGenerator.child(element, "Transforms");
        if (transforms == null) {
            transforms = generator.createElement("Transforms");
            element.insertBefore(transforms, element.getFirstChild());
        }
        Element transform = generator.createElement("Transform");
        transform.setAttributeNS(null, "Algorithm", algorithm);
        transforms.appendChild(transform);
    }

    Element getElement() {
        return element;
    }
}
