/* Stand-in for the maker's CSV reader: reads one record at a time through Apache Commons CSV. */
package com.caldazo.csv;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Reads records from a character stream. The quote and separator are set before the first
 * record is read; a quote of 0 means that no field is quoted.
 */
public class CSVReader {

    private final Reader in;
    private char quote = '"';
    private char separator = ',';
    private CSVParser parser;
    private Iterator<CSVRecord> records;

    public CSVReader(Reader in) {
        this.in = in;
    }

    public void setQuote(char quote) {
        this.quote = quote;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    /**
     * Replaces the content of the list with the fields of the next record. Blank lines are
     * records too (one empty field), so record numbers follow the lines of the file.
     *
     * @return false at the end of the input
     */
    public boolean readRecord(ArrayList<String> record) throws IOException {
        record.clear();
        try {
            if (records == null) {
                parser = CSVFormat.DEFAULT.builder().setDelimiter(separator)
                        .setQuote(quote == 0 ? null : Character.valueOf(quote))
                        .setIgnoreEmptyLines(false).build().parse(in);
                records = parser.iterator();
            }
            if (!records.hasNext()) {
                return false;
            }
            for (String field : records.next()) {
                record.add(field);
            }
            return true;
        } catch (UncheckedIOException ex) {
            throw ex.getCause();
        }
    }

    public void close() throws IOException {
        if (parser != null) {
            parser.close();
        } else {
            in.close();
        }
    }
}
