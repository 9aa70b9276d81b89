/*
 * Resolves one clause of a customer's SLA and serves each of its clause elements as a resource
 * row. The constructor validates the three names, then finds the SLA, the named clause in it and
 * the clause's KQI model. Any failure becomes an InvalidSLAException, so later accessors can rely
 * on cachedClause being set. The first accessor that needs an element's data fetches its
 * assessment results from the historical drilldown session, either only the latest or those within
 * the period, and keeps the list per element. Accessors read the list's last entry and fall back
 * to INDETERMINATE, NaN or the current time when there is none or retrieval fails.
 */
package com.ibm.sa.tbsm.resourceviewer.sla;

import com.caldazo.config.ConfigurationException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownLocal;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;
import com.caldazo.slm.sla.drilldown.historical.service.transfer.ClauseAssessmentValue;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.ibm.sa.tbsm.resourceviewer.util.EntityUtil;
import com.ibm.sa.tbsm.resourceviewer.util.StringUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SLACache extends AbstractResourceCache {	
	private String slaName;
	private String clauseName;
	private String customerName;	
	/**
	 * When true, assessment lookups ignore the period and ask only for the latest result.
	 */
	private boolean showLatest;
	
	private Sla cachedSla;
	private Clause cachedClause;
	private KqiModelValue cachedKQIModel;
	private String cachedKqiUnitName;
	/**
	 * Raw unit code of the KQI model, compared with PERCENT_UNIT to decide whether values and
	 * thresholds are scaled by 100.
	 */
	private int cachedKqiUnit;
	
	private static final int PERCENT_UNIT = 4;
	
	/**
	 * Per-element results, filled lazily and never invalidated; an empty list is stored too, so an
	 * element without results is not queried again.
	 */
	private Map<ClauseElement, List<ClauseAssessmentValue>> assessedValueCache;
	
	
	private final CTLogger log = LoggingManager.getLogger(SLACache.class);
	
	public SLACache (String slaName, String clauseName, String customerName,
							Date start, Date end, boolean showLatest) 
							throws ConfigurationException, InvalidSLAException {
		super(start, end);
		
		this.slaName = slaName;
		this.clauseName = clauseName;
		this.customerName = customerName;
		
		this.showLatest = showLatest;
		
		// Null or empty names fail before any session lookup.
		if (StringUtil.isNullOrEmpty(this.slaName) ||
				StringUtil.isNullOrEmpty(this.clauseName) ||
				StringUtil.isNullOrEmpty(this.customerName)) {
			throw new InvalidSLAException(this.slaName, this.clauseName, this.customerName);
		}
		
		// Each step needs the previous one. The catch below also rewraps the InvalidSLAExceptions
		// thrown inside this block, so callers always get one with the underlying exception as
		// cause.
		try {
			// getSla logs and swallows its own lookup failures and returns null, which is turned
			// into an exception just below.
			cachedSla = getSla(this.slaName, this.customerName);
			if (cachedSla == null) {
				throw new InvalidSLAException(this.slaName, this.clauseName, this.customerName);
			}
			
			cachedClause = getClause(cachedSla, this.clauseName);
			if (cachedClause == null) {
				throw new InvalidSLAException(this.slaName, this.clauseName, this.customerName);
			}
			cachedKQIModel = lookupKQIModel(cachedClause.getKqiModelName());
			if (cachedKQIModel == null) {
				throw new InvalidSLAException(this.slaName, this.clauseName, this.customerName);
			}
			
			cachedKqiUnit = cachedKQIModel.getUnit();
			
			KqiUnitTypes unitTypes = cachedKQIModel.extractUnit();
			cachedKqiUnitName = unitTypes.getUnitName(cachedKqiUnit);
		}
		catch (Exception e) {
			throw new InvalidSLAException(this.slaName, this.clauseName, this.customerName, e);
		}
		
		assessedValueCache = new HashMap<ClauseElement, List<ClauseAssessmentValue>>();
	}
	
	

	@Override
	public int getResourceCount() {
		// Rows map one-to-one to the clause's elements, in list order.
		return ((cachedClause == null) ? 0 : cachedClause.getElements().size());
	}

	@Override
	public String getResourceNameAtIndex(int resourceIndex) {
		if (resourceIndex < 0) {
			return null;
		}
		
		ClauseElement element = getClauseElementAtIndex(resourceIndex);
		if (element == null) {
			return null;
		}
		
		
		SlaResource[] resources = element.getResources();
		// One resource gives its bare name, several give a bracketed list (see
		// formatResourceNames).
		return formatResourceNames(resources);
		
	}

	@Override
	public String[] getResourceNamesAtIndex(int resourceIndex) {
		// No separate negative check is needed; getClauseElementAtIndex already returns null for
		// it.
		ClauseElement element = getClauseElementAtIndex(resourceIndex);
		if (element == null) {
			return null;
		}
		
		SlaResource[] resources = element.getResources();		
		String[] names = new String[resources.length];
		for(int i = 0; i < resources.length; i++) {
			names[i] = resources[i].getName();
		}
		
		return names ;
	}
	
	@Override
	public String getResourceRollupLevelAtIndex(int resourceIndex) {
		
		ClauseElement element = getClauseElementAtIndex(resourceIndex);
		if (element == null) {
			return null;
		}
		
		RollupLevel rollupLevel = element.getRollupLevel();
		return rollupLevel.getDisplayLabel();
		
	}

	@Override
	public ResourceState getResourceStateAtIndex(int resourceIndex) {
		ClauseElement element = getClauseElementAtIndex(resourceIndex);
		if (element != null) {
			try {
				ClauseAssessmentValue value = getLastAssessmentValue(element);
				if (value == null) {
					return ResourceState.INDETERMINATE;				}
				
				// Levels 0, 10 and 20 map to CLEAR, WARNING and VIOLATION; any other level yields
				// INDETERMINATE.
				return getResourceState(value.getNewClauseLevel());
			}
			catch (Exception e) {
				log.error(e);
			}			
		}
		return ResourceState.INDETERMINATE;
	}
	
	// Maps a clause level to its resource state
	private ResourceState getResourceState(int level) {
		switch (level) {
		case 0 : 
			return ResourceState.CLEAR;
		case 10 : 
			return ResourceState.WARNING;
		case 20 :
			return ResourceState.VIOLATION;
		
		default : return ResourceState.INDETERMINATE;
		}
	}

	@Override
	public Double getResourceValueAtIndex(int resourceIndex) {
		Double resourceValue = Double.NaN;
		
		ClauseElement element = getClauseElementAtIndex(resourceIndex);
		if (element != null) {
			try {
				ClauseAssessmentValue clauseValue = getLastAssessmentValue(element);
				if (clauseValue != null) {
					resourceValue = clauseValue.getKQIValue();
				}
				// Scaling also runs when there is no assessment, but NaN * 100 stays NaN, so that
				// case still returns NaN.
				if (cachedKqiUnit == PERCENT_UNIT) {
					resourceValue = resourceValue * 100;
				}
			}
			catch (Exception e) {
				log.error(e);
			}			
		}
		
		
		// Rounds to at most two decimals. Locale.ROOT keeps '.' as the separator so Double.valueOf
		// can parse the text. For example, a percent-unit value of 0.123456 becomes 12.3456, is
		// formatted as "12.35" and parsed back to 12.35.
		if (Double.isNaN(resourceValue)) {
			return resourceValue;
		} else {
			DecimalFormat fmt = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
			return Double.valueOf(fmt.format(resourceValue));
		}
	}
	
	@Override
	public Float getResourceAccuracyAtIndex(int resourceIndex) {
		Float accuracy = Float.NaN;
		ClauseElement element = getClauseElementAtIndex(resourceIndex);
		if (element != null) {
			try {
				ClauseAssessmentValue clauseValue = getLastAssessmentValue(element);
				if (clauseValue != null) {
					// Accuracy is returned as stored, with no percent scaling or rounding.
					accuracy = clauseValue.getSnapshotAccuracy();
				}
			}
			catch (Exception e) {
				log.error(e);
			}			
		
		}
		return accuracy;
	}
	
	@Override
	public Double getResourceWeightAtIndex(int resourceIndex) {
		Double weight = Double.NaN;
		ClauseElement element = getClauseElementAtIndex(resourceIndex);
		if (element != null) {
			try {
				ClauseAssessmentValue clauseValue = getLastAssessmentValue(element);
				if (clauseValue != null) {
					weight = clauseValue.getWeight();
				}
			}
			catch (Exception e) {
				log.error(e);
			}			
		
		}
		return weight;
	}
	
	@Override
	public Double getViolationThresholdAtIndex(int resourceIndex) {
		Double threshold = Double.NaN;
		
		ClauseElement element = getClauseElementAtIndex(resourceIndex);
		if (element != null) {
			try {
				ClauseAssessmentValue clauseValue = getLastAssessmentValue(element);
				if (clauseValue != null) {
					threshold = clauseValue.getViolationThreshold();
				}
				
				// The assessment can supply a null threshold; that null is returned as is, while a
				// missing assessment gives NaN.
				if ((threshold != null) && (cachedKqiUnit == PERCENT_UNIT)) {
					threshold = threshold * 100.0;
				}
			}
			catch (Exception e) {
				log.error(e);
			}			
		}
		return threshold;
	}
	
	@Override
	public Double getWarningThresholdAtIndex(int resourceIndex) {
		Double threshold = Double.NaN;
		
		ClauseElement element = getClauseElementAtIndex(resourceIndex);
		if (element != null) {
			try {
				ClauseAssessmentValue clauseValue = getLastAssessmentValue(element);
				if (clauseValue != null) {
					threshold =clauseValue.getWarningThreshold();
				}
				
				if ((threshold != null) && (cachedKqiUnit == PERCENT_UNIT)) {
					threshold = threshold * 100.0;
				}
			}
			catch (Exception e) {
				log.error(e);
			}			
		}
		return threshold;
	}
	
	@Override
	public Date getResourceStartTimeAtIndex(int resourceIndex) {
		// The current time is the fallback when the index is out of range, there is no assessment,
		// or the lookup fails.
		Date date  = new Date();
		
		ClauseElement element = getClauseElementAtIndex(resourceIndex);
		if (element != null) {
			try {
				ClauseAssessmentValue clauseValue = getLastAssessmentValue(element);
				if (clauseValue != null) {
					date = clauseValue.getStartTime();
				}
			}
			catch (Exception e) {
				log.error(e);
			}			
		}

		return date;
	}
	
	@Override
	public Date getResourceEndTimeAtIndex(int resourceIndex) {
		Date date  = new Date();
		
		ClauseElement element = getClauseElementAtIndex(resourceIndex);
		if (element != null) {
			try {
				ClauseAssessmentValue clauseValue = getLastAssessmentValue(element);
				if (clauseValue != null) {
					date = clauseValue.getEndTime();
				}
			}
			catch (Exception e) {
				log.error(e);
			}			
		}

		return date;
	}
	
	@Override
	public String getKQIUnitAtIndex(int row) {
		return cachedKqiUnitName;
	}
	
	private ClauseElement getClauseElementAtIndex(int index) {
		// Out-of-range indexes give null rather than throwing, and each accessor turns that null
		// into its default.
		if (index < 0) {
			return null;
		}
		List<ClauseElement> elements = cachedClause.getElements();
		if (index >= elements.size()) {
			return null;
		}
		
		return elements.get(index);
	}
	
		
	/**
	 * Returns the last cached or freshly fetched result for the element. Lookup and iteration
	 * failures propagate to the calling accessor, which logs them. In that case nothing is cached,
	 * so the next call tries again.
	 */
	private ClauseAssessmentValue getLastAssessmentValue(ClauseElement element)
	throws Exception {
		List<ClauseAssessmentValue> allValues = null;
		if (assessedValueCache.containsKey(element)) {
			allValues = assessedValueCache.get(element);
		} else {		
			ClauseAssessmentIterator iterator = null;
			SessionRegistrar registrar = null;
			
			SLAHistoricalDrilldownLocal session = null;
			registrar = SessionRegistrar.getSessionRegistrar();
			session = (SLAHistoricalDrilldownLocal)registrar.lookupSession("sla.drilldown", "DEFAULT");
			
			// In latest mode the period is ignored; otherwise the start and end dates are passed
			// as epoch milliseconds.
			iterator = showLatest ? session.getLatestAssessmentResultForClause(cachedClause.getId(), element.getId()):
				  session.getAssessmentResultsForClause(getStartPeriod().getTime(), getEndPeriod().getTime(), 
							cachedClause.getId(), element.getId());
			
			allValues = EntityUtil.toList(iterator);
			assessedValueCache.put(element, allValues);			
		}
		return getLatestSnapshot(allValues);
	}
	
	private ClauseAssessmentValue getLatestSnapshot(List<ClauseAssessmentValue> values) {
		// The last entry is taken as the most recent; an empty list yields null.
		return (values.isEmpty() ? null : values.get(values.size() -1));
	}
	
	/**
	 * Reuses an SLA that is already resolved. Otherwise it loads the SLAs with the given name and
	 * returns the first whose customer equals customerName. Failures are logged and give null.
	 */
	private synchronized Sla getSla(String slaName, String customerName) throws Exception {
		if (cachedSla != null) {
			return cachedSla;
		}
		// Use getSlas(filter)
		List slas = null;
		
		// Get the reference to the SLA Management session
		SlaManagementLocal slaSession;
		
		try {
			SessionRegistrar registrar = SessionRegistrar.getSessionRegistrar();
			slaSession = (SlaManagementLocal)registrar.lookupSession("sla.management", "DEFAULT");
			
			// Reference the lifecycle states to search
			LifecycleScope scope = new LifecycleScope();
			// Only SLAs in these three lifecycle states are searched.
			scope.add(Lifecycle.MONITORED);
			scope.add(Lifecycle.TMONITORED);
			scope.add(Lifecycle.TERMINATING);
			
			// Create the filter
			List<FilterItem> items = new ArrayList<FilterItem>(1);
			FilterItem item = new FilterItem();
			// The filter is by name only; the customer is matched below, and customerName is
			// non-null because the constructor checked it.
			item.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME, slaName);
			items.add(item);
			SlaFilter filter = new SlaFilter(scope, items);
			
			// Get the SLA(s)
			slas = EntityUtil.toList(
					slaSession.getSlas(filter, SlaView.VIEW_MAXIMUM));
			
			Iterator slaIterator = slas.iterator();
			while (slaIterator.hasNext()) {
				Sla sla = (Sla)slaIterator.next();
				
				if (customerName.equals(sla.getCustomer())) {
					cachedSla = sla;
					return sla;
				}
			}			
		}
		catch (Exception e) {
			log.error(e);
		}		
		return null;
	}
	
	/**
	 * Reuses a clause that is already resolved. Otherwise it returns the first clause whose name
	 * equals clauseName exactly, or null. Exceptions propagate to the constructor, which wraps
	 * them.
	 */
	private synchronized Clause getClause(Sla sla, String clauseName) throws ConfigurationException {
		if (cachedClause != null) {
			return  cachedClause;
		}
		List clauses = sla.getClauses();
		Iterator itr = clauses.iterator();
		while (itr.hasNext()) {
			Clause clause = (Clause)itr.next();
			
			if (clause.getName().equals(clauseName)) {
				cachedClause = clause;
				return clause;
			}
		}
		
		return null;
	}
	
	/**
	 * For example, resources "a" and "b" give "[a,b]", a single resource "a" gives "a", and an
	 * empty array gives "[]".
	 */
	private String formatResourceNames(SlaResource[] resources) {
		if (resources.length == 1) {   // Clause Element 
			return resources[0].getName();
		} else {  // Elementless Clause
			StringBuffer buff = new StringBuffer("[");
			for (int i = 0; i < resources.length; i++) {
				buff.append(resources[i].getName());
				if (i < resources.length - 1) {
					buff.append(",");
				}
			}
			
			buff.append("]");
			return buff.toString();
		}
	}
}
