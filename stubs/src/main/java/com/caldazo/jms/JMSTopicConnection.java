/* Stand-in for the maker's JMS wrappers: a connection to the topic of one domain on the ActiveMQ
 * broker named by the setting sqm.jms.url (default tcp://localhost:61616). */
package com.caldazo.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Base of the publisher and subscriber connections: one JMS connection and session per domain,
 * whose topic carries the domain's name.
 */
abstract class JMSTopicConnection {

    /** Broker URL when the setting sqm.jms.url is not given. */
    static final String DEFAULT_URL = "tcp://localhost:61616";

    protected final String domain;
    protected Connection connection;
    protected Session session;
    protected Topic topic;

    JMSTopicConnection(String domain) throws JMSConnectionException {
        this.domain = domain;
        try {
            ActiveMQConnectionFactory factory =
                    new ActiveMQConnectionFactory(System.getProperty("sqm.jms.url", DEFAULT_URL));
            // events carry the parts' own value classes as ObjectMessages
            factory.setTrustAllPackages(true);
            connection = factory.createConnection();
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            topic = session.createTopic(domain);
        } catch (JMSException e) {
            closeQuietly();
            throw new JMSConnectionException("Cannot connect to the topic " + domain + ": " + e.getMessage(), e);
        }
    }

    /**
     * Closes the connection; nothing is sent or received on it afterwards.
     */
    public void shutdown() throws JMSConnectionException {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (JMSException e) {
            throw new JMSConnectionException("Cannot close the topic " + domain + ": " + e.getMessage(), e);
        }
    }

    /**
     * Closes the connection after a failure, which is reported instead of a failure to close.
     */
    void closeQuietly() {
        try {
            shutdown();
        } catch (JMSConnectionException ignored) {
        }
    }
}
