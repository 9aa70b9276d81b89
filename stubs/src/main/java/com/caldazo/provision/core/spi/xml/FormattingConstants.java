/* Stand-in for the maker's provisioning framework: constants for writing provisioning XML. */
package com.caldazo.provision.core.spi.xml;

/**
 * Constants used when provisioning XML is written by hand.
 */
public interface FormattingConstants {

    /** The line separator of this platform. */
    String LINE_SEPARATOR = System.lineSeparator();
}
