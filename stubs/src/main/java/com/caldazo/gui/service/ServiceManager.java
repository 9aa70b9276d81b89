/* Stand-in for the maker's GUI framework: hands out the client-side services of the process. */
package com.caldazo.gui.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one service per class, made through its public no-argument constructor on its first
 * lookup and kept for the life of the process.
 */
public final class ServiceManager {

    private static final ServiceManager MANAGER = new ServiceManager();

    private final Map<Class<?>, GenericService> services = new HashMap<Class<?>, GenericService>();

    public static ServiceManager getServiceManager() {
        return MANAGER;
    }

    /**
     * @return the service of the class, or null when the class is no service that can be made
     */
    public synchronized GenericService lookupService(Class<?> serviceClass) {
        GenericService service = services.get(serviceClass);
        if (service == null && GenericService.class.isAssignableFrom(serviceClass)) {
            try {
                service = (GenericService) serviceClass.getConstructor().newInstance();
                services.put(serviceClass, service);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return service;
    }
}
