/*
 * Holds the display data for one SLO: its definition, KQI unit and list of evaluated resources are
 * fetched once in the constructor, and each resource's assessment results are fetched on first
 * access and then kept in a map keyed by resource name. Every per-row accessor goes through
 * getLastAssessmentValue, which uses the last assessment in that list. The resource list decides
 * which row index maps to which resource. Remote calls go through a session that is reused while
 * it answers a ping and looked up again when it does not. With showLatest set, the latest results
 * are used instead of the start/end window.
 */
package com.ibm.sa.tbsm.resourceviewer.sla;

import com.caldazo.config.ConfigurationException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.spi.session.SloSessionManagement;
import com.ibm.sa.sqm.slo.service.spi.transfer.SloAssessmentIterator;
import com.ibm.sa.sqm.slo.service.transfer.SloAssessmentValue;
import com.ibm.sa.tbsm.resourceviewer.util.EntityUtil;
import com.ibm.sa.tbsm.resourceviewer.util.StringUtil;

import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The class <tt>SLOCache</tt> is the implementation of
 * <tt>ResourceCache</tt> for SLO. It stores the cached information
 * about an SLO which can be used while displaying.
 */
public class SLOCache extends AbstractResourceCache {

    /**
     * Cached remote session, read and replaced only inside the synchronized
     * getSLOSessionManagement.
     */
    private SloSessionManagement sloSession;
    private String sloName;
    private Slo cachedSLO;
    private KqiModelValue cachedKQIModel;
    private List<String> resourceNames;
    private boolean showLatest;
    private String cachedKqiUnitName;
    private int cachedKqiUnit;
    /**
     * Keyed by resource name. An empty result list is stored too, so a resource with no
     * assessments is not queried again.
     */
    private Map<String, List<SloAssessmentValue>> assessedValueCache;
    /**
     * Compared with the KQI model's unit code; values in this unit are multiplied by 100 before
     * display, so a stored 0.5 shows as 50.
     */
    private static final int PERCENT_UNIT = 4;
    /**
     * Codes compared with SloAssessmentValue.getNewState(). Any other code, including the -1 used
     * when there is no assessment, maps to INDETERMINATE.
     */
    private static final int NOT_EVALUATED = 0, OK = 1, WARNING = 2,
        VIOLATION = 3;

    private final CTLogger log = LoggingManager
        .getLogger(SLOCache.class);

    /*
     * Creates the SLO cache for a given time period and with
     * 'showLatest' flag.
     */
    public SLOCache(String sloName, Date start, Date end,
        boolean showLatest) throws ConfigurationException,
        InvalidSLOException {
        // The start and end dates are read back through getStartPeriod and getEndPeriod only when
        // showLatest is false.
        super(start, end);
        this.sloName = sloName;
        this.showLatest = showLatest;

        // Validate the SLO name and retrieve the SLO
        if (StringUtil.isNullOrEmpty(this.sloName)) {
            throw new InvalidSLOException(this.sloName);
        }
        // Any failure while looking up the SLO, including failure to reach the session, is
        // reported as InvalidSLOException, not as the underlying cause.
        try {
            cachedSLO = getSlo(this.sloName);
        } catch (Exception e) {
            throw new InvalidSLOException(this.sloName);
        }

        // The SLO must exist.
        if (cachedSLO == null) {
            throw new InvalidSLOException(this.sloName);
        }
        try {
            // Get the KQI model of the SLO to get the KQI unit name
            // and value. This will be used to format the KQI value.
            cachedKQIModel = lookupKQIModel(cachedSLO
                .getModelname());
            // This throw sits inside the try, so the catch below turns it into a
            // ConfigurationException.
            if (cachedKQIModel == null) {
                throw new InvalidSLOException(this.sloName);
            }
            // The raw unit code is kept both to look up its name and for the percent check in
            // getResourceValueAtIndex.
            cachedKqiUnit = cachedKQIModel.getUnit();
            KqiUnitTypes unitTypes = cachedKQIModel
                .extractUnit();
            cachedKqiUnitName = unitTypes
                .getUnitName(cachedKqiUnit);
            // Retrieve the evaluated resource names for this SLO.
            resourceNames = getEvaluatedSLOResources(cachedSLO);
        } catch (Exception e) {
            log.error(e);
            throw new ConfigurationException(e);
        }

        // Initialize a cache for storing the assessed values.
        assessedValueCache = new HashMap<String, List<SloAssessmentValue>>();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getResourceCount
     * ()
     */
    @Override
    public int getResourceCount() {
        // A null resource list counts as zero rows.
        return resourceNames == null ? 0 : resourceNames.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getResourceNameAtIndex
     * (int)
     */
    @Override
    public String getResourceNameAtIndex(int resourceIndex) {
        // Out-of-range indexes give null here instead of an exception.
        if (resourceIndex < 0) {
            return null;
        }
        if (resourceIndex >= resourceNames.size()) {
            return null;
        }
        return resourceNames.get(resourceIndex);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getResourceNamesAtIndex
     * (int)
     */
    @Override
    public String[] getResourceNamesAtIndex(int resourceIndex) {
        // Always one element, which is null for an out-of-range index.
        return new String[] { getResourceNameAtIndex(resourceIndex) };
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getResourceRollupLevelAtIndex
     * (int)
     */
    @Override
    public String getResourceRollupLevelAtIndex(int resourceIndex) {
        // The result does not depend on the index. It finds the SLO's resource type in RTCache and
        // returns the label of the level whose id equals the SLO's rollup level. It returns
        // "Unknown" when there is no type name, the type is not cached, or no level matches.
        String resourceTypeName = cachedSLO
            .getResourceTypeName();
        CachedResourceType rt = resourceTypeName == null ? null : RTCache
            .getInstance().getResourceType(resourceTypeName);
        if (rt != null) {
            int sloLevel = cachedSLO.getRollupLevel();
            for (int i = 0; i < rt.getLevels().length; i++) {
                if (sloLevel == rt.getLevels()[i].getId()) {
                    return rt.getLevels()[i].getDisplayLabel();
                }
            }
        }
        return "Unknown";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getResourceStateAtIndex
     * (int)
     */
    @Override
    public ResourceState getResourceStateAtIndex(int resourceIndex) {
        // -1 is a sentinel that falls to the default case when no assessment is found or the
        // lookup fails.
        int state = -1;
        try {
            SloAssessmentValue value = getLastAssessmentValue(resourceIndex);
            if (value != null) {
                state = value.getNewState();
            }
        } catch (Exception e) {
            log.error(e);
        }
        switch (state) {
        case OK:
            return ResourceState.CLEAR;
        case WARNING:
            return ResourceState.WARNING;
        case VIOLATION:
            return ResourceState.VIOLATION;
        default:
            return ResourceState.INDETERMINATE;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getKQIUnitAtIndex
     * (int)
     */
    @Override
    public String getKQIUnitAtIndex(int row) {
        // One unit name, taken from the KQI model, serves every row.
        return this.cachedKqiUnitName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getResourceValueAtIndex
     * (int)
     */
    @Override
    public Double getResourceValueAtIndex(int resourceIndex) {
        // NaN stays NaN when there is no assessment or the lookup fails. NaN times 100 is still
        // NaN, so the percent step leaves it unchanged.
        Double resourceValue = Double.NaN;
        try {
            SloAssessmentValue value = getLastAssessmentValue(resourceIndex);
            if (value != null) {
                resourceValue = value.getKqiValue();
            }
            if (this.cachedKqiUnit == PERCENT_UNIT) {
                resourceValue = resourceValue * 100;
            }
        } catch (Exception e) {
            log.error(e);
        }
        if (resourceValue.isNaN()) {
            return resourceValue;
        }
        // The "#.##" pattern keeps at most two fraction digits, so 0.123456 in percent becomes
        // 12.3456, is formatted as "12.35" and is parsed to 12.35. Locale.ROOT makes the decimal
        // separator '.', which Double.valueOf can parse.
        DecimalFormat fmt = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(fmt.format(resourceValue));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getResourceAccuracyAtIndex
     * (int)
     */
    @Override
    public Float getResourceAccuracyAtIndex(int resourceIndex) {
        // Accuracy is not available for SLOs, so every row gives NaN.
        return Float.NaN;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getResourceWeightAtIndex
     * (int)
     */
    @Override
    public Double getResourceWeightAtIndex(int resourceIndex) {
        // Weight is NaN when there is no assessment or the lookup fails.
        Double weight = Double.NaN;
        try {
            SloAssessmentValue value = getLastAssessmentValue(resourceIndex);
            if (value != null) {
                weight = value.getWeightValue();
            }
        } catch (Exception e) {
            log.error(e);
        }
        return weight;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getResourceStartTimeAtIndex
     * (int)
     */
    @Override
    public Date getResourceStartTimeAtIndex(int resourceIndex) {
        // Falls back to the current time when there is no assessment or the lookup fails.
        Date date = new Date();
        try {
            SloAssessmentValue value = getLastAssessmentValue(resourceIndex);
            if (value != null) {
                date = value.getStartInterval();
            }
        } catch (Exception e) {
            log.error(e);
        }
        return date;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getResourceEndTimeAtIndex
     * (int)
     */
    @Override
    public Date getResourceEndTimeAtIndex(int resourceIndex) {
        // Falls back to the current time when there is no assessment or the lookup fails.
        Date date = new Date();
        try {
            SloAssessmentValue value = getLastAssessmentValue(resourceIndex);
            if (value != null) {
                date = value.getEndInterval();
            }
        } catch (Exception e) {
            log.error(e);
        }
        return date;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getViolationThresholdAtIndex
     * (int)
     */
    @Override
    public Double getViolationThresholdAtIndex(int row) {
        // No threshold is given per row, so every row gives NaN.
        return Double.NaN;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.sa.tbsm.resourceviewer.sla.ResourceCache#getWarningThresholdAtIndex
     * (int)
     */
    @Override
    public Double getWarningThresholdAtIndex(int row) {
        // No threshold is given per row, so every row gives NaN.
        return Double.NaN;
    }

    /*
     * The private method to get the last assessed value of the SLO for
     * a resource at given index.
     */
    private SloAssessmentValue getLastAssessmentValue(int resourceIndex)
        throws Exception {
        // Only the upper bound is checked here. A negative index makes List.get throw, and the
        // public callers catch and log that.
        if (resourceIndex >= resourceNames.size()) {
            throw new IndexOutOfBoundsException();
        }
        String resourceName = resourceNames.get(resourceIndex);
        List<SloAssessmentValue> allValues = null;
        if (assessedValueCache.containsKey(resourceName)) {
            allValues = assessedValueCache.get(resourceName);
        } else {
            SloAssessmentIterator iterator = null;
            SloSessionManagement session = getSLOSessionManagement();
            // With showLatest set, only the latest results for the resource are requested;
            // otherwise all results inside the start/end window are.
            iterator = showLatest ? session.getLatestAssessmentResults(
                sloName, resourceName) : session.getAssessmentResults(
                sloName, getStartPeriod(), getEndPeriod(), resourceName);
            // toList reads the iterator in batches of 100 and releases it even if a read fails, so
            // nothing is cached when it throws.
            allValues = EntityUtil.toList(iterator);
            assessedValueCache.put(resourceName, allValues);
        }
        return getLatestSnapshot(allValues);
    }

    // Returns the latest snapshot from the list, if the list is not
    // empty.
    private SloAssessmentValue getLatestSnapshot(
        List<SloAssessmentValue> values) {
        // The last element is treated as the latest; an empty list gives null, which callers map
        // to their defaults.
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /*
     * The private method to get the evaluated resources of the SLO for
     * a given time period.
     */
    private List<String> getEvaluatedSLOResources(Slo slo) throws Exception {
        // This local variable hides the field of the same name but holds the same session,
        // returned by the getter.
        SloSessionManagement sloSession = getSLOSessionManagement();
        // Get information about the evaluated resources either for
        // latest or all snapshots.
        return showLatest ? sloSession.getLatestEvaluatedResourceNames(slo
            .getName()) : sloSession.getEvaluatedResourceNames(slo.getName(),
            getStartPeriod(), getEndPeriod());
    }

    /*
     * Gets the SLO instance for a given name from the SLO session.
     */
    private Slo getSlo(String sloName) throws Exception {
        SloSessionManagement sloSession = getSLOSessionManagement();
        return sloSession.getSloByName(sloName);
    }

    /*
     * Gets the SLO session management from the session locator,
     * reusing the current session while it still answers a ping.
     */
    private synchronized SloSessionManagement getSLOSessionManagement()
        throws OMIllegalStateException, ObjectNotFoundException,
        OMIllegalArgumentException {
        // The session is checked with a ping before reuse. A RemoteException drops it so that a
        // new one is looked up below. The method is synchronized, so the check and the replacement
        // happen together for each instance.
        if (sloSession != null) {
            try {
                sloSession.ping();
                return sloSession;
            } catch (RemoteException e) {
                log.error(e);
                sloSession = null;
            }
        }
        SessionLocator locator = SessionLocatorImpl.getSessionLocator();
        // The looked-up session is cast and stored in the field so later calls reuse it.
        sloSession = (SloSessionManagement) locator.lookupSession("sqmslo",
            "LookupSession", "DEFAULT");
        return sloSession;
    }

}
