/* Stand-in for the maker's logging framework: hands out the loggers. */
package com.caldazo.log.manager;

import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.spi.CTLogger;

/**
 * Factory of the loggers.
 */
public final class LoggingManager {

    private LoggingManager() {
    }

    /**
     * @return the logger of the class
     */
    public static CTLogger getLogger(Class<?> c) {
        return new CTLogger(c.getName());
    }

    /**
     * @return the logger of the class in an adapter category
     */
    public static AdapterLogger getAdapterLogger(Class<?> c, String category) {
        return new AdapterLogger(category, c.getName());
    }
}
