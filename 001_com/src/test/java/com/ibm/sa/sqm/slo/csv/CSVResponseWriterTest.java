package com.ibm.sa.sqm.slo.csv;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The response CSV of a diff: the input, read through the parser, with each record's errors
 * appended to DETAILS.
 */
public class CSVResponseWriterTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A header column the relation lacks is ignored; the record's errors land on its line. */
    @Test
    public void writesEachRecordWithItsErrors() throws Exception {
        File in = dir.newFile("in.csv");
        File resp = new File(dir.getRoot(), "resp.csv");
        Files.write(in.toPath(), List.of("Slo Name,kqi_model,RULE_PRIORITY,TAGS,DETAILS,COMMENT",
                "S1,M1,,,,x", ",,one,*,kept,y"), StandardCharsets.UTF_8);
        CSVStatusWrapper status = new CSVStatusWrapper();
        status.addError(3, "E124", "S1", "*");

        new CSVResponseWriter(in, resp, status).generate();

        assertEquals(List.of("SLO_NAME,KQI_MODEL,ROLLUP_LEVEL,DIMENSION,AGGREGATION,RULE_PRIORITY,TAGS,"
                + "WARNING,VIOLATION,AGGR_WARNING,AGGR_VIOLATION,RULE_NAME,STATUS,DETAILS",
                "S1,M1,,,,,,,,,,,,", ",,,,,one,*,,,,,,,kept E124"),
                Files.readAllLines(resp.toPath(), StandardCharsets.UTF_8));
    }
}
