/*
 * Writes an SLO package to disk as two files: a one-line properties file pointing at
 * sqmSlos_package.xml, and a UTF-8 XML file whose sqmSlos element carries the escaped package name
 * and one child per SLO. writePackage writes the properties file first and the XML file second.
 * toXML serializes each SLO through a ProvisionableElementStAXWriter wrapped around the shared
 * BufferedWriter. SLOCSVBrokerTask also uses escapeAttribute for its delete requests. Any failure
 * while writing either file becomes an Ant BuildException, so the properties file can exist even
 * when the XML write then fails.
 */
package com.ibm.sa.sqm.slo.csv.ant;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.ProvisionableElementStAXWriter;
import com.caldazo.provision.core.spi.ProvisionableElementWriter;
import com.caldazo.provision.core.spi.xml.FormattingConstants;
import com.ibm.sa.sqm.slo.service.validation.SloRaw;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.apache.tools.ant.BuildException;
import org.xml.sax.SAXException;

public class PackageDumper {
    public PackageDumper() {
        super();
    }

    /**
     * Write package information as two files: a properties file and an xml file.
     */
    public void writePackage(String packageName, File packageFile,
                             File packageProperties, Collection<SloRaw> slos) {
        FileWriter fw = null;
        try {
            // The properties file always holds the same fixed line; neither the package name nor
            // the SLO list affects it.
            fw = new FileWriter(packageProperties);
            fw.write("sqmSlo=sqmSlos_package.xml");
        } catch (Exception e) {
            if(fw != null)
                try {
                    fw.close();
                } catch (IOException ioex) {
                    // Do nothing
                }
            throw new BuildException(e);
        } finally {
            if(fw != null)
                try {
                    fw.close();
                } catch (IOException ioex) {
                    // Do nothing
                }
        }

        BufferedWriter bw = null;
        try {
            // The explicit charset keeps the written bytes in line with the UTF-8 encoding
            // declared on the next line, which the platform default charset might not match.
            bw = new BufferedWriter(new FileWriter(packageFile, StandardCharsets.UTF_8));
            bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            bw.write(FormattingConstants.LINE_SEPARATOR);
            bw.write("<package>");
            bw.write(FormattingConstants.LINE_SEPARATOR);
            bw.write("<sqmSlos package=\"");
            bw.write(escapeAttribute(packageName));
            bw.write("\">");
            // Each SLO starts on a new line, in the collection's iteration order; an empty
            // collection yields an sqmSlos element with no children.
            for(SloRaw slo : slos) {
                bw.write(FormattingConstants.LINE_SEPARATOR);
                toXML(bw, slo);
            }
            bw.write(FormattingConstants.LINE_SEPARATOR);
            bw.append("</sqmSlos>");
            bw.write(FormattingConstants.LINE_SEPARATOR);
            bw.append("</package>");
        } catch (Exception e) {
            if(bw != null)
                try {
                    bw.close();
                } catch (IOException ioex) {
                    // Do nothing
                }
            throw new BuildException(e);
        } finally {
            if(bw != null)
                try {
                    bw.close();
                } catch (IOException ioex) {
                    // Do nothing
                }
        }
    }

    /**
     * Builds a fresh element writer and a parentless root element for each SLO around the same
     * BufferedWriter, and lets the SLO append its own XML to that root. A SAXException is rethrown
     * as an Error, and the element writer is closed in every case.
     */
    public void toXML(BufferedWriter writer, SloRaw slo) {
        ProvisionableElementWriter xmlWriter = new ProvisionableElementStAXWriter(writer);
        ProvisionableElement rootElement = new ProvisionableElement(null, xmlWriter);
        try {
            slo.appendXML(rootElement);
        } catch (SAXException e) {
            throw new Error(e);
        } finally {
            xmlWriter.close();
        }
    }

    // Escapes a value for use inside a double-quoted XML attribute
    static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        // & must be replaced first, or the & in &lt; and &quot; would be escaped again. Example:
        // a<"b becomes a&lt;&quot;b. Null is returned unchanged.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
