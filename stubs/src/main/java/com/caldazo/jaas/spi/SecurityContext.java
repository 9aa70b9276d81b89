/* Stand-in for the maker's security framework: the caller's security context, passed through sessions as a type only. */
package com.caldazo.jaas.spi;

import java.io.Serializable;

/**
 * The security context of a caller.
 */
public interface SecurityContext extends Serializable {
}
