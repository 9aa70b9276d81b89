/* Stand-in for the maker's GUI framework: a client-side service, handed out by ServiceManager. */
package com.caldazo.gui.service;

/**
 * A named client-side service that the {@link ServiceManager} makes once per class.
 */
public abstract class GenericService {

    private String serviceName;
    private String description;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Makes the service ready for use.
     *
     * @return whether it is active afterwards
     */
    public abstract boolean activate();

    public abstract boolean isActive();

    /**
     * @return whether the service's state is watched by the client; false unless overridden
     */
    public boolean isMonitored() {
        return false;
    }
}
