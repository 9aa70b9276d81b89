/*
 * Adds nothing; the SLO processor uses the inherited search-parameter storage.
 */
package com.ibm.sa.sqm.slo.provision.processor;

import com.caldazo.provision.core.agent.spi.search.ServiceSearchFactory;

public final class SLOSearchFactory extends ServiceSearchFactory {
	

}
