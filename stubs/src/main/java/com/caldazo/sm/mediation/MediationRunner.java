/* Stand-in for the maker's mediation engine: runs a BLCallable over a CSV file whose header names the
 * columns. A cell of digits becomes a Long, an empty cell null, any other cell a String. */
package com.caldazo.sm.mediation;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.mediation.bl.call.BLCallable;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.sqm.batch.BatchCommitRegistry;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitRegistration;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;

/**
 * {@code java com.caldazo.sm.mediation.MediationRunner <BLCallable class> <file.csv> [instance id]}
 */
public final class MediationRunner {

    private static final CSVFormat CSV = CSVFormat.DEFAULT.builder().setIgnoreSurroundingSpaces(true).setTrim(true)
        .build();

    private MediationRunner() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: MediationRunner <BLCallable class> <file.csv> [instance id]");
            System.exit(2);
        }
        try {
            int rows = run(args[0], args[1], args.length > 2 ? args[2] : "");
            System.err.println(args[0] + ": " + rows + " rows of " + args[1] + " processed");
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Makes the callable (its (String id) constructor, else its no-arg one), takes its instance,
     * hands it the file's rows as one batch, and tells the batch-commit actors of the commit, or of
     * the rollback when a row fails.
     *
     * @return the number of rows processed
     */
    public static int run(String callableClass, String file, String id) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                lines.add(line);
            }
        }
        Class<?> c = Class.forName(callableClass);
        Object made;
        try {
            made = c.getConstructor(String.class).newInstance(id);
        } catch (NoSuchMethodException e) {
            made = c.getConstructor().newInstance();
        }
        BLCallable callable = ((BLCallable) made).instance(id).initialisationComplete();
        BatchCommitRegistry batches = (BatchCommitRegistry) ComponentManager.getInstance()
            .getImplementation(BatchCommitRegistration.class);
        BatchData batch = new BatchData(file, lines.size() - 1);
        callable.open();
        try {
            callable.newData(new RawData(file));
            callable.setRelation(new RelationDefinition(split(lines.get(0)).toArray(new String[0])));
            for (String line : lines.subList(1, lines.size())) {
                List<Object> row = new ArrayList<>();
                for (String cell : split(line)) {
                    row.add(cell.isEmpty() ? null : cell.matches("-?\\d{1,18}") ? (Object) Long.valueOf(cell) : cell);
                }
                callable.process(row.toArray());
            }
            callable.noMoreData();
        } catch (RuntimeException e) {
            batches.endBatch(batch, true);
            throw e;
        } finally {
            callable.close();
        }
        batches.endBatch(batch, false);
        return lines.size() - 1;
    }

    /**
     * Splits a CSV line; a cell in double quotes may hold commas and doubled quotes. Cells are trimmed.
     */
    static List<String> split(String line) throws IOException {
        return CSVParser.parse(line, CSV).getRecords().get(0).toList();
    }
}
