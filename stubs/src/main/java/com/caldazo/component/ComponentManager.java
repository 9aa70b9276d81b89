/* Stand-in for the maker's component framework: a service locator. The implementation of an interface
 * is the first that java.util.ServiceLoader finds (META-INF/services). */
package com.caldazo.component;

import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one shared implementation per interface.
 */
public final class ComponentManager {

    private static final ComponentManager INSTANCE = new ComponentManager();

    private final Map<Class<?>, Object> implementations = new ConcurrentHashMap<>();

    private ComponentManager() {
    }

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the implementation of the interface, or null when there is none
     */
    public Object getImplementation(Class<?> type) {
        return implementations.computeIfAbsent(type,
            t -> ServiceLoader.load(t).findFirst().orElse(null));
    }
}
