/* Stand-in for the maker's CSV writer: writes records through Apache Commons CSV. */
package com.caldazo.csv;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.QuoteMode;

/**
 * Writes records to a character stream, one line each; null values are written as empty fields.
 * The settings are made before the first record; a quote of 0 means that nothing is quoted.
 */
public class CSVWriter {

    private final Writer out;
    private char quote = '"';
    private char separator = ',';
    private boolean fullyQuoted;
    private CSVPrinter printer;

    public CSVWriter(Writer out) {
        this.out = out;
    }

    /** True quotes every field, false only those that need it. */
    public void setFullyQuoted(boolean fullyQuoted) {
        this.fullyQuoted = fullyQuoted;
    }

    public void setQuote(char quote) {
        this.quote = quote;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public void writeRecord(List<?> values) throws IOException {
        if (printer == null) {
            printer = CSVFormat.DEFAULT.builder().setDelimiter(separator)
                    .setQuote(quote == 0 ? null : Character.valueOf(quote))
                    .setQuoteMode(fullyQuoted ? QuoteMode.ALL : QuoteMode.MINIMAL)
                    .setRecordSeparator(System.lineSeparator()).build().print(out);
        }
        printer.printRecord(values);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
