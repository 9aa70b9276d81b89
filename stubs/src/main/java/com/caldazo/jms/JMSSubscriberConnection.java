/* Stand-in for the maker's JMS wrappers: receives the messages of the topic of one domain through
 * the ActiveMQ broker. */
package com.caldazo.jms;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

/**
 * Subscriber on the topic named after a domain. Each message is handed to the listener on the
 * connection's delivery thread, from the moment the constructor returns until shutdown.
 */
public class JMSSubscriberConnection extends JMSTopicConnection {

    /**
     * @param domain the domain, i.e. the topic name
     * @param messageSelector a JMS message selector, or null for every message
     * @param listener receives each message
     */
    public JMSSubscriberConnection(String domain, String messageSelector, MessageListener listener)
            throws JMSConnectionException {
        super(domain);
        try {
            MessageConsumer consumer = session.createConsumer(topic, messageSelector);
            consumer.setMessageListener(listener);
            connection.start();
        } catch (JMSException e) {
            closeQuietly();
            throw new JMSConnectionException("Cannot subscribe to the topic " + domain + ": " + e.getMessage(), e);
        }
    }
}
