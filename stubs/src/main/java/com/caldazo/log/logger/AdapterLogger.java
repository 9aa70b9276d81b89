/* Stand-in for the maker's logging framework: the logger of an adapter category. */
package com.caldazo.log.logger;

import com.caldazo.log.spi.CTLogger;

/**
 * A CTLogger whose name is made of the category and the class name.
 */
public class AdapterLogger extends CTLogger {

    /**
     * @param category the adapter category, e.g. "KqiModel"
     * @param className the logging class
     */
    public AdapterLogger(String category, String className) {
        super(category + "." + className);
    }
}
