/* Stand-in for the maker's GUI framework: a client-side service, handed out by ServiceManager. */
package com.caldazo.gui.service;

/**
 * A named client-side service that the {@link ServiceManager} makes once per class. A service sets
 * its name and description; nothing in these parts reads them, so they are not kept.
 */
public abstract class GenericService {

    public void setServiceName(String serviceName) {
    }

    public void setDescription(String description) {
    }

    /**
     * Makes the service ready for use.
     *
     * @return whether it is active afterwards
     */
    public abstract boolean activate();

    public abstract boolean isActive();
}
