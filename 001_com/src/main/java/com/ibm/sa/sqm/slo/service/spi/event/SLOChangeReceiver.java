/*
 * Takes SLOChangeEvent objects published on the "slochange" subscription and queues them
 * oldest-first so callers can poll. onMessage appends under the object's monitor, and the
 * getMessage variants remove from the front, the timed one waiting on that same monitor. shutdown
 * ends the subscription.
 */
package com.ibm.sa.sqm.slo.service.spi.event;

import com.caldazo.jms.JMSConnectionException;
import com.caldazo.jms.JMSListener;
import com.caldazo.jms.JMSSubscriberConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;

import javax.jms.Message;
import javax.jms.ObjectMessage;

public class SLOChangeReceiver extends JMSListener {

	private final static CTLogger trace = LoggingManager.getLogger(SLOChangeReceiver.class);

	private final ArrayList<SLOChangeEvent> stack = new ArrayList<SLOChangeEvent>();
	private final JMSSubscriberConnection subscriber;

	public SLOChangeReceiver() throws JMSConnectionException {
		subscriber = new JMSSubscriberConnection("slochange", null, this);
	}

    public void shutdown() {
		try {
			subscriber.shutdown();
		}catch(Exception ex) {
			trace.error(ex);
		}
	}

	public synchronized SLOChangeEvent getMessage() {
		return stack.size() > 0 ? stack.remove(0) : null;
	}
	
	/**
	 * Delivers the oldest message on the stack or waits at most <code>timeout</code> ms for a new
	 * incoming message to arrive.
	 */
	public synchronized SLOChangeEvent getMessage(long timeout)
	{
		if(stack.size() > 0) return stack.remove(0);
			
		// An absolute deadline lets each wakeup recompute the remaining wait, so a wakeup that
		// brings no event does not restart the full timeout.
		long until = System.currentTimeMillis() + timeout;
		long sleep = timeout;
		
		do {
					
			try {
				wait(sleep);
			} catch(InterruptedException ex) {
				// The interrupt flag is restored and the method returns null without waiting
				// further.
				Thread.currentThread().interrupt();
				break;
			}
			
			if(stack.size() > 0) return stack.remove(0);
			
			sleep = until - System.currentTimeMillis();
				
		}while(sleep > 0);
		
		return null;
	}

	@Override
    public void onMessage(Message message) {
		try {
			ObjectMessage msg = (ObjectMessage) message;
			// A message that is not an ObjectMessage holding an SLOChangeEvent fails the cast and
			// is logged and dropped.
			SLOChangeEvent event = (SLOChangeEvent)msg.getObject();				
			synchronized (this) {
					stack.add(event);
					// Only a queue that was empty before this add can have a waiter blocked in
					// getMessage(long).
					if(stack.size() == 1) notify();
			}
		}catch(Exception ex) {
			SLOChangeReceiver.trace.error(ex);
		}
	}	
}
