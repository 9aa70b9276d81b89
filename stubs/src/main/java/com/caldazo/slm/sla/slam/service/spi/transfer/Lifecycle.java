/* Stand-in for the maker's SLA manager: the lifecycle states of an SLA that searches name (column
   lifecycle of table slm_sla). */
package com.caldazo.slm.sla.slam.service.spi.transfer;

/**
 * A state in the life of an SLA.
 */
public enum Lifecycle {
    MONITORED, TMONITORED, TERMINATING
}
