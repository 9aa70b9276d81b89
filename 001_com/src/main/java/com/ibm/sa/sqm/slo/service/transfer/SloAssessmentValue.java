package com.ibm.sa.sqm.slo.service.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public class SloAssessmentValue extends AbstractExternalizable {

	/** The logger. */
	private static CTLogger logger = LoggingManager.getLogger(SloAssessmentValue.class);
	
    /** The start interval. */
	private Date        startInterval;
    
    /** The end interval. */
    private Date        endInterval;
    
    /** The kqi value. */
    private Double      kqiValue = Double.NaN;
    
    /** The weight value. */
    private Double      weightValue = Double.NaN;
    
    /** The old state. */
    private int   		oldState;
    
    /** The new state. */
    private int   		newState;
    
    /** The resource name. */
    private String 		resourceName;    
    
    /** The warn threshold. */
    private Double 		warnThr;
    
    /** The violation threshold. */
    private Double 		violThr;

    /** The accuracy of the assessment. */
    private float 		accuracy;
    
    /**
     * Instantiates a new slO assessment value.
     */
    public SloAssessmentValue() {
        super();
    }
    

	
	/**
	 * @return the startInterval
	 */
	public Date getStartInterval() {
	    return startInterval;
	}


	/**
	 * Sets the resource name.
	 * 
	 * @param resourceName the resourceName to set
	 */
	public void setResourceName(String resourceName) {
	    this.resourceName = resourceName;
	}


	/**
	 * Gets the resource name.
	 * 
	 * @return the resourceName
	 */
	public String getResourceName() {
	    return resourceName;
	}

	/**
	 * @param startInterval the startInterval to set
	 */
	public void setStartInterval(Date startInterval) {
	    this.startInterval = startInterval;
	}
	
	/**
	 * @return the endInterval
	 */
	public Date getEndInterval() {
	    return endInterval;
	}
	
	/**
	 * @param endInterval the endInterval to set
	 */
	public void setEndInterval(Date endInterval) {
	    this.endInterval = endInterval;
	}
	
	/**
	 * @return the kqiValue
	 */
	public Double getKqiValue() {
	    return kqiValue;
	}
	
	/**
	 * @param kqiValue the kqiValue to set
	 */
	public void setKqiValue(Double kqiValue) {
	    this.kqiValue = kqiValue;
	}
	
	/**
	 * @return the weightValue
	 */
	public Double getWeightValue() {
	    return weightValue;
	}
	
	/**
	 * @param weightValue the weightValue to set
	 */
	public void setWeightValue(Double weightValue) {
	    this.weightValue = weightValue;
	}
	
	/**
	 * Sets the old state.
	 * 
	 * @param oldState the oldState to set
	 */
	public void setOldState(int oldState) {
	    this.oldState = oldState;
	}


	/**
	 * Gets the old state.
	 * 
	 * @return the oldState
	 */
	public int getOldState() {
	    return oldState;
	}


	/**
	 * Sets the new state.
	 * 
	 * @param newState the newState to set
	 */
	public void setNewState(int newState) {
	    this.newState = newState;
	}


	/**
	 * Gets the new state.
	 * 
	 * @return the newState
	 */
	public int getNewState() {
	    return newState;
	}

	/* 
     * (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
    	resourceName = in.readUTF();
    	startInterval = new Date(in.readLong());
    	endInterval = new Date(in.readLong());
    	kqiValue = new Double(in.readDouble());
    	weightValue = new Double(in.readDouble());
    	oldState = new Integer(in.readInt());
    	newState = new Integer(in.readInt());
    	accuracy = in.readFloat();
        double d = in.readDouble();
    	warnThr = Double.isNaN(d) ? null : Double.valueOf(d);
        d = in.readDouble();
        violThr = Double.isNaN(d) ? null : Double.valueOf(d);
    }
    
    /* 
     * (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
    	out.writeUTF(resourceName);
    	out.writeLong(startInterval.getTime());
    	out.writeLong(endInterval.getTime());
    	out.writeDouble(kqiValue);
    	out.writeDouble(weightValue);
    	out.writeInt(oldState);
    	out.writeInt(newState);
    	out.writeFloat(accuracy);
        out.writeDouble(warnThr == null ? Double.NaN : warnThr.doubleValue());
        out.writeDouble(violThr == null ? Double.NaN : violThr.doubleValue());
    }



	public Double getWarnThr() {
		return warnThr;
	}



	public void setWarnThr(Double warnThr) {
		this.warnThr = warnThr;
	}



	public Double getViolThr() {
		return violThr;
	}



	public void setViolThr(Double violThr) {
		this.violThr = violThr;
	}



	public float getAccuracy() {
		return accuracy;
	}



	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

    
}
