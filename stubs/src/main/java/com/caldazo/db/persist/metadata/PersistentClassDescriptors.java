/* Stand-in for the maker's persistence mapping layer: the mapped classes of a mapping file. */
package com.caldazo.db.persist.metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * The class descriptors of a mapping, by class.
 */
public class PersistentClassDescriptors {

    private final Map<Class<?>, PersistentClassDescriptor> descriptors = new HashMap<>();

    public void add(PersistentClassDescriptor descriptor) {
        descriptors.put(descriptor.getPersistentClass(), descriptor);
    }

    /**
     * @return the descriptor of the class, or null when it is not mapped
     */
    public PersistentClassDescriptor lookupClassDescriptor(Class<?> c) {
        return descriptors.get(c);
    }
}
