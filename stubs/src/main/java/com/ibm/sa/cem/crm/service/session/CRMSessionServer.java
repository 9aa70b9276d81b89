/* Stand-in for the CRM client of the maker's customer experience product: searches the customer
   records of a CSV file named by the setting sqm.crm.file (default customers.csv). The file's
   header names the fields; every other line is one record. */
package com.ibm.sa.cem.crm.service.session;

import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;

/**
 * The CRM session: searches the customer records of the data file, read anew for each search.
 */
public class CRMSessionServer {

    /** The setting naming the customer data file. */
    public static final String FILE_PROP = "sqm.crm.file";

    /**
     * Returns the records whose fields match every value of the criteria: equal to it when the
     * match is exact, containing it otherwise; letter case counts only when case sensitive.
     * The security context is not used.
     */
    public List<CustomerRecord> searchForCustomerRecords(CustomerSearchCriteria criteria, Object sc)
        throws IOException {
        List<CustomerRecord> found = new ArrayList<CustomerRecord>();
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty(FILE_PROP, "customers.csv")),
            StandardCharsets.UTF_8);
        List<String> header = lines.isEmpty() ? null : split(lines.get(0));
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            if (line.trim().length() == 0) {
                continue;
            }
            Record record = new Record();
            List<String> cells = split(line);
            for (int i = 0; i < header.size() && i < cells.size(); i++) {
                record.put(header.get(i), cells.get(i));
            }
            if (matches(record, criteria)) {
                found.add(record);
            }
        }
        return found;
    }

    /**
     * Returns the number of records that the criteria match.
     */
    public int searchForNumCustomerRecords(CustomerSearchCriteria criteria, Object sc) throws IOException {
        return searchForCustomerRecords(criteria, sc).size();
    }

    private static boolean matches(Record record, CustomerSearchCriteria criteria) {
        for (Object o : criteria.getSearchParameters().entrySet()) {
            Map.Entry e = (Map.Entry) o;
            String field = record.get(e.getKey());
            String value = String.valueOf(e.getValue());
            if (field == null) {
                return false;
            }
            if (!criteria.isCaseSensitive()) {
                field = field.toLowerCase(Locale.ROOT);
                value = value.toLowerCase(Locale.ROOT);
            }
            if (criteria.isExactMatch() ? !field.equals(value) : !field.contains(value)) {
                return false;
            }
        }
        return true;
    }

    /** Splits one CSV line into its cells; a quoted cell may hold commas and doubled quotes. */
    private static List<String> split(String line) throws IOException {
        return CSVParser.parse(line, CSVFormat.DEFAULT).getRecords().get(0).toList();
    }

    /** One customer record: field names to values. */
    private static class Record extends HashMap<String, String> implements CustomerRecord {
        private static final long serialVersionUID = 1L;
    }
}
