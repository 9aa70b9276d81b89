package com.caldazo.sm.kqims.om.kqi;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.util.Date;

/**
 * Interface defining the behaviour of a KQI Value entity.
 */
public interface KQIValue extends EntityValue
{

    String getModelName();

    void setModelName(String modelName);

    String getResourceType();

    void setResourceType(String resType);

    Integer[] getResourceId();

    /**
     * KQISnapshot's implementation never throws; other implementations may reject the change.
     */
    void setResourceId(Integer[] resId) throws OMIllegalStateException;

    String[] getResourceName();

    void setResourceName(String[] resName) throws OMIllegalStateException;

    /**
     * Returns the start date and time of the KQI collection period.
     * 
     * @return start date and time of the KQI collection period or
     *         <code>null</code> if none set.
     */
    Date getStartTime();

    /**
     * Set the start date and time of the KQI collection period.
     * 
     * @param startTime
     *            start date and time of the KQI collection period.
     */
    void setStartTime(Date startTime);

    /**
     * Returns the end date and time of the KQI collection period.
     * 
     * @return end date and time of the KQI collection period or
     *         <code>null</code> if none set.
     */
    Date getEndTime();

    /**
     * Set the end date and time of the KQI collection period.
     * 
     * @param endTime
     *            end date and time of the KQI collection period.
     */
    void setEndTime(Date endTime);

    /**
     * Returns the time the KQI was computed and saved.
     * 
     * @return time the KQI was computed or <code>null</code> if not set.
     */
    Date getSlmComputeTime();

    /**
     * Set the time the KQI was computed and saved.
     * 
     * @param slmComputeTime
     *            time the KQI was computed and saved.
     */
    void setSlmComputeTime(Date slmComputeTime);

    /**
     * Gets the accuracy of the data used to compute the KQI (percentage).
     * <p/>
     * 
     * This attribute is not mandatory and can be <code>null</code> if not set.
     * 
     * @return accuracy of the metrics used to compute the KQI.
     */
    Float getAccuracy();

    /**
     * Sets the accuracy of the data used to compute the KQI (percentage).
     * <p/>
     * 
     * This attribute is not mandatory and can, therefore, be set to
     * <code>null</code>.
     * 
     * @param accuracy
     *            accuracy of the the data used to compute the KQI (percentage)
     */
    void setAccuracy(Float accuracy);

    /**
     * Returns the value of the KQI computed during this period.
     * 
     * @return value of the KQI computed during this period or <code>null</code>
     *         if none set.
     */
    Number getValue();

    /**
     * Set the value of the KQI computed during this period.
     * 
     * @param value
     *            value of the KQI computed during this period.
     */
    void setValue(Number value);

    String getSnapshotKey();

    void setSnapshotKey(String snapshotKey);

    String getGI();

    void setGI(String gi);

    /**
     * Null means unset; KQISnapshot transmits null as NaN.
     */
    Double getWeight();

    void setWeight(Double weight);

    /**
     * Null means unset; KQISnapshot transmits null as Integer.MIN_VALUE.
     */
    Integer getTimezone();

    void setTimezone(Integer timezone);

    /**
     * KQISnapshot cannot serialize a null rollup id, since it is written as a primitive int.
     */
    Integer getRollupId();

    void setRollupId(Integer rollupId);

    /**
     * In KQISnapshot these return positions 0 to 3 of getResourceId.
     */
    Integer getResId1();

    Integer getResId2();

    Integer getResId3();

    Integer getResId4();

    /**
     * KQISnapshot rejects these with UnsupportedOperationException; use setResourceId.
     */
    void setResId1(Integer id);

    void setResId2(Integer id);

    void setResId3(Integer id);

    void setResId4(Integer id);

}
