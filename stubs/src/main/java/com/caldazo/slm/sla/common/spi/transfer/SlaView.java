/* Stand-in for the maker's SLA manager: how much of an SLA a search returns. */
package com.caldazo.slm.sla.common.spi.transfer;

/**
 * The view of the SLAs that a search returns; the maximum view holds the clauses, their elements
 * and resources.
 */
public enum SlaView {
    VIEW_MAXIMUM
}
