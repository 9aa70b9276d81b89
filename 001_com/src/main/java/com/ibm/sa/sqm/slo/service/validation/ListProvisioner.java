/*
 * Writes a list of provisionable items as children of a single named XML element, such as the
 * reports produced by ErrorReport.getErrorReports.
 */
package com.ibm.sa.sqm.slo.service.validation;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class ListProvisioner implements Provisionable {

    private final String enclosingElement;
    private final List<Provisionable> elements;

    public ListProvisioner(final String enclosingElement, final List<Provisionable> elements) {
        this.enclosingElement = enclosingElement;
        // Keeps the caller's list itself, so items added to it before appendXML is called are
        // still written.
        this.elements = elements;
    }

    @Override
    public void appendXML(ProvisionableElement document) throws SAXException {
        ProvisionableElement encElement = document.startElement(enclosingElement);
        Iterator<Provisionable> iter = elements.iterator();
        while (iter.hasNext()) {
            Provisionable element = iter.next();
            // Each child writes into the enclosing element, not the document, so all children nest
            // inside it in list order.
            element.appendXML(encElement);
        }
        encElement.endElement();
    }

}
