/*
 * Ant task that either compares a new SLO CSV against a CSV dump of the current SLOs, or folds XML
 * provisioning responses back into a response CSV, depending on its operation attribute. Ant calls
 * the setters from build-file attributes and then execute, which validates the settings and
 * dispatches. DIFF parses both CSVs, writes a status CSV for the input, and stops on any error.
 * Otherwise it writes the package files through PackageDumper and a delete request for SLOs
 * present only in the dump. RESP parses the response files in responsesDir and hands the results
 * to CSVXMLResponseWriter; every failure reaches Ant as a BuildException.
 */
package com.ibm.sa.sqm.slo.csv.ant;

import com.caldazo.provision.core.broker.spi.ProvisioningBroker;
import com.caldazo.provision.core.spi.xml.FormattingConstants;
import com.ibm.sa.sqm.slo.csv.CSVResponseWriter;
import com.ibm.sa.sqm.slo.csv.CSVXMLResponseWriter;
import com.ibm.sa.sqm.slo.csv.SLOCSVProcessor;
import com.ibm.sa.sqm.slo.csv.xml.XMLProvisioningResult;
import com.ibm.sa.sqm.slo.csv.xml.XMLResponseParser;
import com.ibm.sa.sqm.slo.service.validation.SloRaw;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public final class SLOCSVBrokerTask extends Task {

    /**
     * Chooses the branch taken in execute and the extra attributes that validateInputParams
     * requires.
     */
    public enum OPERATION {
        DIFF, RESP
    }

    private File packagesDir, 
                 requestsDir, 
                 responsesDir, 
                 packageProperties, 
                 packageFile, 
                 csvIn, 
                 csvDump, 
                 csvResp;

    /**
     * SLOs from the new CSV, keyed by name; a later SLO with the same name replaces the earlier
     * one, so each name reaches the package once.
     */
    private Map<String, SloRaw> diff = new HashMap<String, SloRaw>();

    private String packageName;

    private OPERATION operation;

    private ProvisioningBroker.ProcessingAlgorithm processingAlgorithm;

    private String requestFilesOffset;

    /**
     * Names found in the dump CSV but not in the input CSV; filled by executeDiff.
     */
    private List<String> deletedNames = new ArrayList<String>();

    private boolean isFastFailure = false, doForce = false;

    private XMLResponseParser xmlRespParser = new XMLResponseParser();
    
    public SLOCSVBrokerTask() {
        super();
    }
    
    public void setPackagesDir(File packagesDir) {
        this.packagesDir = packagesDir;
    }

    public void setRequestsDir(File requestsDir) {
        this.requestsDir = requestsDir;
    }

    public void setResponsesDir(File responsesDir) {
        this.responsesDir = responsesDir;
    }

    public void setPackageProperties(File packageProperties) {
        this.packageProperties = packageProperties;
    }

    public void setPackageFile(File packageFile) {
        this.packageFile = packageFile;
    }

    public void setCsvIn(File csvIn) {
        this.csvIn = csvIn;
    }

    public void setCsvDump(File csvDump) {
        this.csvDump = csvDump;
    }

    public void setCsvResp(File csvResp) {
        this.csvResp = csvResp;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Case-insensitive, so "diff" becomes DIFF. Any other text makes valueOf throw
     * IllegalArgumentException, and a null value throws NullPointerException at toUpperCase.
     */
    public void setOperation(String operation) {
        this.operation = OPERATION.valueOf(operation.toUpperCase());
    }

    public void setRequestFilesOffset(String offset) {
        this.requestFilesOffset = offset;
    }

    public void setProcessingAlgorithm(String processingAlgorithm) {
        // Same case-insensitive lookup as setOperation, applied to the broker's
        // ProcessingAlgorithm values.
        this.processingAlgorithm = ProvisioningBroker.ProcessingAlgorithm.valueOf(processingAlgorithm.toUpperCase());
    }

    public void setForce(boolean doForce) {
        this.doForce = doForce;
    }

    public void setFastFailure(boolean isFastFailure) {
        this.isFastFailure = isFastFailure;
    }

    @Override
    public void execute() throws BuildException {
        // Validation runs before dispatch, so a missing setting fails before any file is read or
        // written. Every exception is wrapped in a new BuildException, including a BuildException
        // thrown by validation or by the branches.
        try {
            validateInputParams();
            switch(operation) {
            case DIFF:
                executeDiff();
                break;
            case RESP:
                processResp();
                break;                
            }
        } catch(Exception e) {
            throw new BuildException(e);
        }
    }

    private void executeDiff() {
        // 1. CSV Dump needs to be transformed into a SLOCSVProcessor instance, run.
        SLOCSVProcessor currParser = new SLOCSVProcessor();
        currParser.parse(csvDump);

        // 2. CSV Input needs to be transformed into a SLOCSVProcessor instance, run.
        SLOCSVProcessor newParser = new SLOCSVProcessor();
        newParser.parse(csvIn);
        
        // 3. Process the status for the CSV In file
        CSVResponseWriter respWriter = new CSVResponseWriter(csvIn, csvResp, newParser.getStatus());
        // The status CSV is written before the error check, so per-line details exist even when
        // the run then stops; with errors, no package or delete request is produced.
        respWriter.generate();        
        if (newParser.getStatus().getErrorCount() > 0) {
            throw new BuildException("CSV file is malformed - see output CSV for details");            
        }

        // 4. Create package file
        for(SloRaw newSlo : newParser.getSlos())
            diff.put(newSlo.getName(), newSlo);
        PackageDumper dumper = new PackageDumper();
        dumper.writePackage(packageName, packageFile, packageProperties, diff.values());

        // 5. Compute deleted names
        for(String currSloName : currParser.getNames()) {
            // A name counts as deleted only when the dump has it and the input does not. Example:
            // dump {A, B} and input {B, C} give deleted [A].
            if(!newParser.getNames().contains(currSloName))
                deletedNames.add(currSloName);
        }
        
        // 6. Write delete request file
        File delReqFile = new File(requestsDir.getAbsolutePath() + File.separator + packageName + "_deletesqmslos_request.xml");
        // The file name is built from the package name: package p1 in requestsDir /r gives
        // /r/p1_deletesqmslos_request.xml. With no deleted names nothing is written, so a file
        // from an earlier run stays as it was.
        if(deletedNames.size() > 0) {
            createDeleteRequestFile(deletedNames, delReqFile);
        }            
    }

    private void processResp() {
        // 1. Parse response XML files
        xmlRespParser.setResponseFilesOffset("_response.xml");
        xmlRespParser.parseResp(responsesDir);
        Map<String, XMLProvisioningResult> results = xmlRespParser.getResults();
        
        // 2. Process the XML results
        CSVXMLResponseWriter xmlRespWriter = new CSVXMLResponseWriter(csvResp, csvResp, results);
        xmlRespWriter.generate();        
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the message names only the
     * first problem. csvIn and csvResp are required for both operations, but csvResp only has to
     * be set, not to exist.
     */
    private void validateInputParams() {
        if(packagesDir == null)
            throw new BuildException("packagesDir is null");
        if(!packagesDir.exists())
            throw new BuildException("packagesDir (" + packagesDir.getAbsolutePath() + ") does not exist");
        if(requestsDir == null)
            throw new BuildException("requestsDir is null");
        if(!requestsDir.exists())
            throw new BuildException("requestsDir (" + requestsDir.getAbsolutePath() + ") does not exist");
        if(packageName == null)
            throw new BuildException("packageName is null");
        if(operation == null)
            throw new BuildException("operation is null");
        if(processingAlgorithm == null)
            throw new BuildException("processingAlgorithm is null");
        if(csvIn == null)
            throw new BuildException("csvIn is null");
        if(!csvIn.exists())
            throw new BuildException("csvIn (" + csvIn.getAbsolutePath() + ") does not exist");
        if(csvResp == null)
            throw new BuildException("csvResp is null");
        
        // Operation-specific checks: DIFF needs the package properties target and an existing dump
        // CSV, and RESP needs an existing responses directory.
        switch(operation) {
        case DIFF:
            if(packageProperties == null)
                throw new BuildException("packageProperties is null");
            if(csvDump == null)
                throw new BuildException("csvDump is null");
            if(!csvDump.exists())
                throw new BuildException("csvDump (" + csvDump.getAbsolutePath() + ") does not exist");
            break;
        case RESP:
            if(responsesDir == null)
                throw new BuildException("responsesDir is null");
            if(!responsesDir.exists())
                throw new BuildException("responsesDir (" + responsesDir.getAbsolutePath() + ") does not exist");
            break;
        }
    }
    
    /**
     * Writes one deleteSqmSlo element per name under a requests root, with each name escaped as an
     * attribute. Example line: <deleteSqmSlo name="A&amp;B"/>.
     */
    private void createDeleteRequestFile(List<String> toDelete, File delReqFile) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(delReqFile, StandardCharsets.UTF_8));
            bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            bw.write(FormattingConstants.LINE_SEPARATOR);
            bw.write("<");
            bw.write("requests");
            bw.write(">");
            
            // Each name goes on its own line, indented four spaces, in list order.
            for(String sloName : toDelete) {
                bw.write(FormattingConstants.LINE_SEPARATOR);
                StringBuilder buf = new StringBuilder();
                buf.append("    ");
                buf.append("<");
                buf.append("deleteSqmSlo");
                buf.append(" ");
                buf.append("name");
                buf.append("=\"");
                buf.append(PackageDumper.escapeAttribute(sloName));
                buf.append("\"/>");
                bw.write(buf.toString());                                   
            }
            
            // The closing tag goes on its own line after the last entry.
            bw.write(FormattingConstants.LINE_SEPARATOR);
            bw.write("</");
            bw.write("requests");
            bw.write(">");
        } catch (Exception e) {
            if(bw != null)
                try {
                    bw.close();
                } catch (IOException ioex) {
                 // Do nothing
                }
            // A failed write becomes a BuildException, and the request file may be left partly
            // written.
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
}
