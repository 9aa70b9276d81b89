/*
 * Holds one KQI snapshot as a value object: the model, resource names and ids, collection window,
 * compute time, computed value, accuracy, granularity, weight, timezone and rollup id, all reached
 * through typed getters and setters. Its wire form is the hand-written writeExternal/readExternal
 * pair, which write and read the fields in one fixed order, so the two methods must change
 * together. Optional fields are encoded with sentinels (NaN, Integer.MIN_VALUE, empty string), so
 * every snapshot yields the same sequence of stream fields. Many generic entity operations throw
 * UnsupportedOperationException, leaving the typed accessors and getPKUID as the usable surface.
 */
package com.caldazo.sm.kqims.om.kqi;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.reflection.EntityDescriptor;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.Map;

/**
 * An internal value entity that represents a snapshot of a KQI.
 */

public class KQISnapshot implements KQIValue, Externalizable
{

    /**
     * <code>serialVersionUID</code>
     */
    static final long serialVersionUID = -142033946516589604L;

    private transient String modelName = null;
    /**
     * Its length is written with writeByte and read back with the sign-extending readByte, so it
     * must hold at most 127 entries to round-trip; 200 entries would read back as a count of -56.
     */
    private transient String[] resourceName = null;
    /**
     * May stay null: readExternal leaves it unset when the stream count is zero, and writeExternal
     * writes zero for null. It is bounded to 127 entries in the same way as resourceName.
     */
    private transient Integer[] resourceId;
    private transient String resourceType = null;
    /**
     * Time the KQI was computed and saved.
     */
    private transient Date slmComputeTime = null;
    /**
     * Start date and time of the KQI collection period.
     */
    private transient Date startTime = null;
    /**
     * End date and time of the KQI collection period.
     */
    private transient Date endTime = null;
    /**
     * Value of the KQI computed during this period.
     */
    private transient Number value;

    /**
     * Returned by getPKUID as the snapshot's identity; getEntityKey returns null.
     */
    private String snapshotKey = null;

    /**
     * Granularity.
     */
    private transient String gi = null;

    /**
     * Accuracy of the data used to compute the KQI (percentage).
     */
    private transient Float accuracy = null;

    private transient Double weight;
    private transient Integer timezone;
    private transient Integer rollupId;

    public Float getAccuracy()
    {
        return this.accuracy;
    }

    public Date getEndTime()
    {
        return this.endTime;
    }

    public String getGI()
    {
        return this.gi;
    }

    public String getModelName()
    {
        return this.modelName;
    }

    /**
     * Reads index 0 of resourceId, so it throws NullPointerException when no ids are set and
     * ArrayIndexOutOfBoundsException for an empty array; getResId2 to getResId4 index 1 to 3 the
     * same way.
     */
    public Integer getResId1()
    {
        return this.resourceId[0];
    }

    public Integer getResId2()
    {
        return this.resourceId[1];
    }

    public Integer getResId3()
    {
        return this.resourceId[2];
    }

    public Integer getResId4()
    {
        return this.resourceId[3];
    }

    public Integer[] getResourceId()
    {
        return this.resourceId;
    }

    public String[] getResourceName()
    {
        return this.resourceName;
    }

    public String getResourceType()
    {
        return this.resourceType;
    }

    public Integer getRollupId()
    {
        return this.rollupId;
    }

    public Date getSlmComputeTime()
    {
        return this.slmComputeTime;
    }

    public String getSnapshotKey()
    {
        return this.snapshotKey;
    }

    public Date getStartTime()
    {
        return this.startTime;
    }

    public Integer getTimezone()
    {
        return this.timezone;
    }

    public Number getValue()
    {
        return this.value;
    }

    public Double getWeight()
    {
        return this.weight;
    }

    public void prepareForUpdate()
    {
        // Nothing to do for an internal entity.
    }

    public void setAccuracy(final Float accuracy)
    {
        this.accuracy = accuracy;
    }

    public void setEndTime(final Date endTime)
    {
        this.endTime = endTime;
    }

    public void setGI(final String gi)
    {
        this.gi = gi;
    }

    public void setModelName(final String modelName)
    {
        this.modelName = modelName;
    }

    /**
     * The per-position id setters all throw; ids can only be replaced as a whole array through
     * setResourceId.
     */
    public void setResId1(final Integer resId1)
    {
        throw new UnsupportedOperationException("KQISnapshot.setResId1");
    }

    public void setResId2(final Integer resId2)
    {
        throw new UnsupportedOperationException("KQISnapshot.setResId2");
    }

    public void setResId3(final Integer resId3)
    {
        throw new UnsupportedOperationException("KQISnapshot.setResId3");
    }

    public void setResId4(final Integer resId4)
    {
        throw new UnsupportedOperationException("KQISnapshot.setResId4");
    }

    /**
     * Stores the caller's array reference, so later changes to that array show through
     * getResourceId and the getResId getters.
     */
    public void setResourceId(final Integer[] resourceId)
    {
        this.resourceId = resourceId;
    }

    public void setResourceName(final String[] resourceName)
    {
        this.resourceName = resourceName;
    }

    public void setResourceType(final String resourceType)
    {
        this.resourceType = resourceType;
    }

    public void setRollupId(final Integer rollupId)
    {
        this.rollupId = rollupId;
    }

    public void setSlmComputeTime(final Date slmComputeTime)
    {
        this.slmComputeTime = slmComputeTime;
    }

    public void setSnapshotKey(final String key)
    {
        this.snapshotKey = key;
    }

    public void setStartTime(final Date startTime)
    {
        this.startTime = startTime;
    }

    public void setTimezone(final Integer timezone)
    {
        this.timezone = timezone;
    }

    public void setValue(final Number value)
    {
        this.value = value;
    }

    public void setWeight(final Double weight)
    {
        this.weight = weight;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.om.common.EntityValue#getEntityDescriptor()
     */
    public EntityDescriptor getEntityDescriptor()
    {
        throw new UnsupportedOperationException("KQISnapshot.getEntityDescriptor");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.om.common.EntityValue#getEntityKey()
     */
    public EntityKey getEntityKey()
    {
        // No EntityKey is kept; the snapshot is identified by getSnapshotKey and getPKUID instead.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.om.common.EntityValue#getEntityType()
     */
    public String getEntityType()
    {
        // Reports the type "KQI" for every snapshot, whatever its model or resource.
        return "KQI";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.om.common.EntityValue#getLastUpdateVersionNumber()
     */
    public long getLastUpdateVersionNumber()
    {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.om.common.EntityValue#merge(com.caldazo.om.common.EntityValue)
     */
    public void merge(final EntityValue mergeInstance)
    {
        throw new UnsupportedOperationException("KQISnapshot.merge");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.om.common.EntityValue#setEntityKey(com.caldazo.om.common.EntityKey)
     */
    public void setEntityKey(final EntityKey key)
    {
        throw new UnsupportedOperationException("KQISnapshot.setEntityKey");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.om.common.EntityValue#setLastUpdateVersionNumber(long)
     */
    public void setLastUpdateVersionNumber(final long lastUpdateNumber)
    {
        throw new UnsupportedOperationException("KQISnapshot.setLastUpdateVersionNumber");
    }

    public Map getAllPopulatedAttributes()
    {
        throw new UnsupportedOperationException("KQISnapshot.getAllPopulatedAttributes");
    }

    public Object getAttributeValue(final String attributeName)
    {
        throw new UnsupportedOperationException("KQISnapshot.getAttributeValue");
    }

    public Map getAttributeValues(final String[] attributeNames)
    {
        throw new UnsupportedOperationException("KQISnapshot.getAttributeValues");
    }

    public String[] getPopulatedAttributeNames()
    {
        throw new UnsupportedOperationException("KQISnapshot.getAttributeNames");
    }

    public boolean isFullyPopulated()
    {
        throw new UnsupportedOperationException("KQISnapshot.isFullyPopulated");
    }

    public boolean isPopulated(final String attributeName)
    {
        throw new UnsupportedOperationException("KQISnapshot.isPopulated");
    }

    public void setAttributeValue(final String attributeName, final Object value)
    {
        throw new UnsupportedOperationException("KQISnapshot.setAttributeValue");
    }

    public void setAttributeValues(final Map attributeNamesAndValuePairs)
    {
        throw new UnsupportedOperationException("KQISnapshot.setAttributeValues");
    }

    public void unpopulateAllAttributes()
    {
        throw new UnsupportedOperationException("KQISnapshot.unpopulateAllAttributes");
    }

    public void unpopulateAttribute(final String attributeName)
    {
        throw new UnsupportedOperationException("KQISnapshot.unpopulateAttribute");
    }

    public void readExternal(final ObjectInput in) throws IOException
    {
        // Reads the count written by writeExternal; a zero count gives an empty name array rather
        // than null.
        int sz = in.readByte();
        this.resourceName = new String[sz];
        for (int i = 0; i < sz; i++)
        {
            this.resourceName[i] = in.readUTF();
        }

        sz = in.readByte();
        // When the count is zero, resourceId is left as it was, which is null on a freshly built
        // instance. So an empty id array also comes back as null.
        if (sz > 0)
        {
            this.resourceId = new Integer[sz];
            for (int i = 0; i < sz; i++)
            {
                this.resourceId[i] = in.readInt();
            }

        }

        // Every read below must keep the exact order and type used by writeExternal, or later
        // fields are read from the wrong bytes.
        this.modelName = in.readUTF();
        this.rollupId = in.readInt();
        // The three dates travel as epoch milliseconds, so each is rebuilt as a new Date holding
        // the same instant.
        this.startTime = new Date(in.readLong());
        this.endTime = new Date(in.readLong());
        this.slmComputeTime = new Date(in.readLong());

        // NaN marks an unset accuracy, so a NaN accuracy also returns as null
        float acc = in.readFloat();
        if (!Float.isNaN(acc))
        {
            this.accuracy = acc;
        }
        // The value always comes back as a Double, whatever Number subclass was set. For example,
        // Integer 5 is written as 5.0 and read back as Double 5.0.
        this.value = in.readDouble();

        // writeExternal turns a null key into an empty string, and no conversion back happens
        // here, so a null key returns as "".
        this.snapshotKey = in.readUTF();
        this.resourceType = in.readUTF();
        this.gi = in.readUTF();
        // an empty string stands for no granularity
        if (this.gi.length() == 0)
        {
            this.gi = null;
        }

        // Integer.MIN_VALUE marks an unset timezone
        int tz = in.readInt();
        if (tz != Integer.MIN_VALUE)
        {
            this.timezone = tz;
        }

        // NaN marks an unset weight
        double w = in.readDouble();
        if (!Double.isNaN(w))
        {
            this.weight = w;
        }
    }

    public void writeExternal(final ObjectOutput out) throws IOException
    {
        // resourceName, modelName, rollupId, the three dates, value and resourceType
        // must all be non-null here. Otherwise unboxing or dereferencing throws
        // NullPointerException partway through the stream.
        out.writeByte(this.resourceName.length);
        for (int i = 0; i < this.resourceName.length; i++)
        {
            out.writeUTF(this.resourceName[i]);
        }

        // Writes a zero count for a null id array, and readExternal then skips the id loop.
        if (this.resourceId != null)
        {
            out.writeByte(this.resourceId.length);
            for (int i = 0; i < this.resourceId.length; i++)
            {
                out.writeInt(this.resourceId[i]);
            }

        }
        else
        {
            out.writeByte(0);
        }

        out.writeUTF(this.modelName);
        // rollupId is unboxed here, so it must be set before writing.
        out.writeInt(this.rollupId);
        out.writeLong(this.startTime.getTime());
        out.writeLong(this.endTime.getTime());
        out.writeLong(this.slmComputeTime.getTime());
        // NaN stands for an absent accuracy, so the float slot is always written.
        out.writeFloat((this.accuracy == null) ? Float.NaN : this.accuracy.floatValue());
        out.writeDouble(this.value.doubleValue());

        // Substitutes an empty string, since writeUTF needs a non-null argument.
        out.writeUTF(this.snapshotKey == null ? "" : this.snapshotKey);
        out.writeUTF(this.resourceType);
        // An empty string here marks a missing granularity; readExternal restores that as null.
        out.writeUTF(this.gi == null ? "" : this.gi);
        // Integer.MIN_VALUE stands for an absent timezone. A timezone whose real value is
        // Integer.MIN_VALUE would therefore read back as null.
        out.writeInt((this.timezone == null) ? Integer.MIN_VALUE : this.timezone.intValue());
        // NaN marks a missing weight; a stored NaN weight also reads back as null.
        out.writeDouble((this.weight == null) ? Double.NaN : this.weight.doubleValue());
    }

    /**
     * Returns snapshotKey, so it is null until setSnapshotKey is called or readExternal runs.
     */
    public String getPKUID()
    {
        return this.snapshotKey;
    }

    @Override
    public Object clone()
    {
        // Copies cannot be made with clone, because it throws for every call.
        throw new UnsupportedOperationException("KQISnapshot.clone");
    }
}
