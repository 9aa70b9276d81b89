/* Stand-in for the maker's JMS wrappers: publishes messages on the topic of one domain through the
 * ActiveMQ broker. */
package com.caldazo.jms;

import java.io.Serializable;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MessageProducer;

/**
 * Publisher on the topic named after a domain (e.g. "slochange", "KqiModel").
 */
public class JMSPublisherConnection extends JMSTopicConnection {

    private MessageProducer producer;

    public JMSPublisherConnection(String domain) throws JMSConnectionException {
        super(domain);
    }

    /**
     * Creates the message producer, if not yet done.
     */
    public synchronized void initSender() throws JMSConnectionException {
        if (producer != null) {
            return;
        }
        try {
            producer = session.createProducer(topic);
            // events go to the subscribers that are listening; none is kept for later ones
            producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
        } catch (JMSException e) {
            throw new JMSConnectionException("Cannot publish on the topic " + domain + ": " + e.getMessage(), e);
        }
    }

    /**
     * Publishes the object as an ObjectMessage on the domain's topic.
     */
    public synchronized void publishObjectMessage(Serializable object) throws JMSConnectionException {
        initSender();
        try {
            producer.send(session.createObjectMessage(object));
        } catch (JMSException e) {
            throw new JMSConnectionException("Cannot publish on the topic " + domain + ": " + e.getMessage(), e);
        }
    }
}
