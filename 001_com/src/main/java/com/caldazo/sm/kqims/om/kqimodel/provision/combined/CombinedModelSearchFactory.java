/*
 * Turns named search parameters into query values for combined models, with one factory method per
 * kind of search. Each method that takes a parameter reads it through getSearchParameter, rejects
 * it when it is missing or blank, and copies it into a new query. The resource-type search first
 * resolves the name through RTCache.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined;

import com.caldazo.om.common.QueryValue;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchFactory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForAllCombinedModels;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForCombinedModelsByCategory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForCombinedModelsByPackage;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForCombinedModelsByRT;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;

public class CombinedModelSearchFactory extends ServiceSearchFactory {

	public CombinedModelSearchFactory() {
		super();
	}

	/**
	 * Takes no parameters and cannot fail.
	 */
	public QueryValue makeSearchForAllCombinedModels() {
		return new QueryForAllCombinedModels();
	}

	public QueryValue makeSearchForCombinedModelsByCategory() throws Exception {
		QueryForCombinedModelsByCategory query = new QueryForCombinedModelsByCategory();
		String category = (String) super.getSearchParameter("category");
		// A value of only spaces, such as "  ", trims to length zero and is rejected just like
		// null.
		if (category == null || category.trim().length() == 0) {
			throw new Exception("Attribute category must be specified");
		}
		query.setCategory(category);
		return query;
	}

	public QueryValue makeSearchForCombinedModelsByPackage() throws Exception {
		QueryForCombinedModelsByPackage query = new QueryForCombinedModelsByPackage();
		String packageName = (String) super.getSearchParameter("package");
		// Same blank check as the category search, applied to the "package" parameter.
		if (packageName == null || packageName.trim().length() == 0) {
			throw new Exception("Attribute package must be specified");
		}
		query.setPackageName(packageName);
		return query;
	}

	public QueryValue makeSearchForCombinedModelsByRT() throws Exception {
		QueryForCombinedModelsByRT query = new QueryForCombinedModelsByRT();
		String rtName = (String) super.getSearchParameter("resourceType");
		if (rtName == null || rtName.trim().length() == 0) {
			throw new Exception("A resourceType attribute must be specified");
		}
		// The query carries the resource type's key rather than its name, so the name must be
		// known to RTCache; otherwise the search fails with an Exception naming it.
		CachedResourceType rt = RTCache.getInstance().getResourceType(rtName);
		if (rt == null) {
			throw new Exception("Failed to search for Combined Models by Resource Type; Resource Type " + rtName + " does not exist");
		}
		query.setResourceTypeKey(rt.getKey());
		return query;
	}
}
