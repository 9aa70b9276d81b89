package com.ibm.sa.sqm.slo.service.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.ibm.sa.sqm.slo.service.spi.transfer.SloAssessmentIterator;
import com.ibm.sa.sqm.slo.service.util.SloAssessmentValueFactory;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SloAssessmentIteratorImpl extends UnicastRemoteObject implements SloAssessmentIterator {
    
    
    /** The Logger caldazo **/
    private static final CTLogger LOGGER = LoggingManager.getLogger(SloAssessmentIteratorImpl.class);

        
    /** Number of entities already read from db **/
    private int entitiesRead = 0;
    
    /** containing the statement and the resultset **/
    private ResultSet resultSet = null; 
        
    /** isReleased, true if this instance is released **/
    private volatile boolean isReleased = false;    
    
    /**
     * Thread performing the auto-release when getNext is not called for a while.
     */
    private Releaser releaser = null;
    
    
    /**
     * Thread to make sure that the iterator is released within an acceptable time.
     */
    private static class Releaser extends Thread {
    	
    	private static final long WAIT = 10 * 60 * 1000; // 10 minutes
    	
    	/** The iterator to watch. */
		private final SloAssessmentIteratorImpl it;
    	
        /**
         * Instantiates a new releaser.
         * 
         * @param it the iterator to watch
         */
        public Releaser(SloAssessmentIteratorImpl it) {
    		super("it-releaser");
    		this.it = it;
    	}
        
    	/* 
    	 * (non-Javadoc)
    	 * @see java.lang.Thread#run()
    	 */
    	public void run() {
    		while(!it.isReleased) {
    			long now = System.currentTimeMillis();
    			synchronized(it) {
        			try {
    					it.wait(WAIT);
    				} catch(InterruptedException ex) { return; }
    			}
    			if(it.isReleased) return;
    			if(System.currentTimeMillis() >= (now + WAIT)) {
    				LOGGER.warn(19, new Object[] { new Long(WAIT) });
    				try {
    					it.release();
    				} catch(RemoteException ex) {
    					LOGGER.error(ex);
    				}
    				return;
    			}
    		}
    	}
    }
    
    /**
     * Instantiates a new SLO assessment iterator impl.
     * 
     * @param resultSet the result set to iterate over
     * @throws RemoteException the remote exception
     */
    public SloAssessmentIteratorImpl(ResultSet resultSet)
    throws RemoteException {
        super();
        this.releaser = new Releaser(this);
        this.resultSet = resultSet;
        if(LOGGER.isDebug4On()) LOGGER.debug4(this + " created");
        this.releaser.start();
    }  
    
    /**
     * Returns next {@code howMany} SLO assessment data from db query.
     * 
     * @param howMany the maximal number of data to get
     * @return array containing the SLO assessment values
     * @throws RemoteException the remote exception
     * @throws OMException the OM exception
     */
    public synchronized SloAssessmentValue[] getNext(int howMany) throws RemoteException, OMException {
            
        synchronized(this) {
            this.notify();
        } // for the auto-releaser
        if(howMany <= 0) throw new OMException(this + ": getNext: unable to get " + howMany + " elements.");
        if(this.isReleased) return new SloAssessmentValue[0];
        
        int index = 0;
        SloAssessmentValue[] result = null;
        SloAssessmentValue value = null;
        boolean valid = true;
        List<SloAssessmentValue> tmpResult = new ArrayList<SloAssessmentValue>();
        
        if(resultSet != null) {
	        for (; index < howMany; index++) {
	
	            try {
	                valid = this.resultSet.next();
	            } catch(SQLException ex) {
	                LOGGER.error(ex);
	                this.release();
	                throw new OMException(ex);
	            }
	            
	            if(!valid) {
	                this.release();
	                break;
	            }
	            this.entitiesRead++;            
	            value = SloAssessmentValueFactory.getValue(this.resultSet);
	            if(value != null) {
	            	tmpResult.add(value);
	            }
	        }
        }
        result = tmpResult.toArray(new SloAssessmentValue[tmpResult.size()]);
        if(LOGGER.isDebug3On()) {
        	LOGGER.debug3(this + ": getNext(" + howMany + ") " + "returned " + result.length + " GIs.");
        }
        return result;
    }
    
    /**
     * Release an iterator, closing the resultSet.
     * 
     * @throws RemoteException remote exception
     */
    public synchronized void release() throws RemoteException {
        if(this.isReleased) return; // release already called
        
        this.isReleased = true;
        
        synchronized(this) {
            this.notify();
        } // for the auto-releaser
    
                
        int numRead = 0;
        numRead += this.entitiesRead;
        
        if(this.resultSet != null) {
            try {
                if(this.resultSet.getStatement() != null)
                    this.resultSet.getStatement().close();
                this.resultSet.close();
            } catch(Exception ex) {
                LOGGER.error(ex);
            }
            this.resultSet = null;
        }
        if(LOGGER.isDebug1On()) 
	    {
	         StringBuffer buffer = new StringBuffer();
	         buffer.append(this);
	         buffer.append(": released after returning ");
	         buffer.append(numRead);
	         buffer.append(" entities");
	         buffer.append('.');
	         LOGGER.debug1(buffer.toString());
	    }
    }
}
