/* Stand-in for the maker's JMS wrappers: the base of the classes that receive a topic's messages
 * through a JMSSubscriberConnection. */
package com.caldazo.jms;

import javax.jms.MessageListener;

/**
 * Receives the messages of a subscribed topic in {@link #onMessage(javax.jms.Message)}.
 */
public abstract class JMSListener implements MessageListener {
}
