/*
 * Holds one finished validation message: its type (warning or error), its code and the resolved
 * text. getErrorReport builds it from a ValidateError by resolving the code and arguments through
 * ErrorCodes. getErrorReports does the same for a whole list. Each report can write itself as an
 * errorReport XML element, or a list of reports can be joined into one string.
 */
package com.ibm.sa.sqm.slo.service.validation;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class ErrorReport implements Serializable, Provisionable {

    private static final long serialVersionUID = 55780028713282096L;
    public static final int WARNING = 0;
    public static final int ERROR = 1;
    private int type = -1;
    private int errorCode = -1;
    public static final String ERROR_STR = "FAILURE";
    private String report;
    public static final String DELIM = " ";

    public ErrorReport(int type, int code, String report) {
        this.type = type;
        this.errorCode = code;
        this.report = report;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getReport() {
        return report;
    }

    public int getType() {
        return type;
    }

    /**
     * Any type other than WARNING, including the default -1, is labelled "Error: ".
     */
    @Override
    public String toString() {
        String msg = null;
        if (type == WARNING)
            msg = "Warning: ";
        else
            msg = "Error: ";
        msg = msg + getReport();
        return msg;
    }

    public void appendXML(ProvisionableElement document) throws SAXException {
        ProvisionableElement sloElement  = document.startElement("errorReport");
        // The XML uses the words "Warning" and "Error" rather than the numeric type.
        addAttribute(sloElement, "type", type == WARNING ? "Warning" : "Error");
        addAttribute(sloElement, "message", report);

        sloElement.endElement();
    }

    /**
     * Null values and values that are empty after trimming are skipped, so no empty attribute is
     * written. Other values are trimmed before they are stored.
     */
    void addAttribute(ProvisionableElement element, String attribute, Object value) throws SAXException {
        if (value == null)
            return;
        String valStr = value.toString();
        if (valStr.trim().length() == 0)
            return;
        element.attribute(attribute, valStr.trim());
    }

    public static ErrorReport getErrorReport(ValidateError error) {

        // The type and code are copied unchanged from the ValidateError, and its arguments are
        // formatted into the message.
        String msg = ErrorCodes.readErrorString(error.getErrorCode(), error.getArguments());
        return new ErrorReport(error.getType(), error.getErrorCode(), msg);
    }

    /**
     * Returns the error report string.
     * 
     * @param errors
     *            The list ErrorReport's
     * @return The string representation of the error report in the same order in which they were found in the list.
     */
    public static String getErrorReportStr(List<ErrorReport> errors) {
        // An empty list yields null rather than an empty string.
        if (errors.size() == 0)
            return null;
        // DELIM goes only between entries; for example, reports "A" and "B" give "A B", with no
        // leading or trailing space.
        boolean first = true;
        StringBuilder buf = new StringBuilder();
        for (ErrorReport err : errors) {
            if (first)
                first = false;
            else
                buf.append(DELIM);
            buf.append(err.getReport());
        }
        return buf.toString();
    }

    /**
     * Keeps the order of the input; an empty input gives an empty list.
     */
    public static List<Provisionable> getErrorReports(List<ValidateError> errors) {
        List<Provisionable> result = new ArrayList<Provisionable>();
        for (ValidateError error : errors) {
            result.add(getErrorReport(error));
        }
        return result;
    }

}
