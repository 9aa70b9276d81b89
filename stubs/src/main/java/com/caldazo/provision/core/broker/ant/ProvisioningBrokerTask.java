/* Stand-in for the maker's provisioning framework: the Ant task that runs the provisioning broker. */
package com.caldazo.provision.core.broker.ant;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.broker.spi.ProvisioningBroker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Runs the {@link ProvisioningBroker}: sends the package named by <code>packageProperties</code>,
 * then every file of <code>requestsDir</code> whose name ends with <code>requestFilesOffset</code>
 * (default <code>_request.xml</code>), then <code>requestFile</code>, and writes the responses
 * into <code>responsesDir</code>. Further attributes: <code>processingAlgorithm</code> (BATCH or
 * SINGLE, any case), <code>fastFailure</code>, <code>user</code>. Failed request elements are
 * reported in the responses and do not fail the build.
 */
public class ProvisioningBrokerTask extends Task {

    private File packageProperties, requestsDir, requestFile, responsesDir;
    private String requestFilesOffset = "_request.xml";
    private String processingAlgorithm = "BATCH";
    private String user;
    private boolean fastFailure = false;

    public void setPackageProperties(File packageProperties) {
        this.packageProperties = packageProperties;
    }

    public void setRequestsDir(File requestsDir) {
        this.requestsDir = requestsDir;
    }

    public void setRequestFile(File requestFile) {
        this.requestFile = requestFile;
    }

    public void setResponsesDir(File responsesDir) {
        this.responsesDir = responsesDir;
    }

    public void setRequestFilesOffset(String requestFilesOffset) {
        this.requestFilesOffset = requestFilesOffset;
    }

    public void setProcessingAlgorithm(String processingAlgorithm) {
        this.processingAlgorithm = processingAlgorithm;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setFastFailure(boolean fastFailure) {
        this.fastFailure = fastFailure;
    }

    @Override
    public void execute() throws BuildException {
        if (responsesDir == null) {
            throw new BuildException("responsesDir is not set");
        }
        if (packageProperties == null && requestsDir == null && requestFile == null) {
            throw new BuildException("packageProperties, requestsDir or requestFile must be set");
        }
        try {
            ProvisioningBroker broker = new ProvisioningBroker(responsesDir);
            broker.setProcessingAlgorithm(ProvisioningBroker.ProcessingAlgorithm.valueOf(processingAlgorithm.toUpperCase()));
            broker.setFastFailure(fastFailure);
            if (user != null) {
                broker.setUserName(user);
            }
            List<File> written = new ArrayList<File>();
            if (packageProperties != null) {
                written.addAll(broker.sendPackage(packageProperties));
            }
            if (requestsDir != null) {
                written.addAll(broker.send(requestsDir, requestFilesOffset));
            }
            if (requestFile != null) {
                written.add(broker.sendRequestFile(requestFile));
            }
            for (File file : written) {
                log("Wrote " + file);
            }
            log(broker.getSuccessCount() + " succeeded, " + broker.getFailureCount() + " failed");
        } catch (ProvisionException | IllegalArgumentException e) {
            throw new BuildException(e.getMessage(), e);
        }
    }
}
