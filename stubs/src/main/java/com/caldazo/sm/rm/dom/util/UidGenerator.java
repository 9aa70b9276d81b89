/* Stand-in for the maker's resource manager: makes unique keys. */
package com.caldazo.sm.rm.dom.util;

import java.util.UUID;

/**
 * Makes primary keys that are unique across processes: 32 hexadecimal digits of a random UUID.
 */
public final class UidGenerator {

    private static final UidGenerator INSTANCE = new UidGenerator();

    private UidGenerator() {
    }

    public static UidGenerator getInstance() {
        return INSTANCE;
    }

    public String generateKey() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
