/*
 * Checks that a KQI snapshot survives two trips. The first test wraps a snapshot in an event,
 * fires it as "Create" through the "KQI" event manager, waits for the subscribed listener to
 * receive it, and asserts on the lines the decoder prints for it. The second writes a snapshot
 * with Java object streams, reads it back, and checks that an accuracy never set comes back null.
 */
package com.caldazo.sm.kqims.om.kqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.support.events.EventImpl;
import com.caldazo.sm.kqims.om.kqi.events.KQIEventManagerImpl;
import com.caldazo.sm.kqims.om.kqi.events.decoder.KQIEventDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A KQI snapshot published through KQIEventManagerImpl comes back from the broker and prints.
 */
public class KQIEventTest {

    @Test
    public void publishedSnapshotIsReceivedAndDecoded() throws Exception {
        // Points sqm.jms.url at an in-VM broker with persistence and JMX off before the event
        // manager is fetched, so the test needs no external broker and leaves no stored messages
        // behind.
        System.setProperty("sqm.jms.url", "vm://kqievents?broker.persistent=false&broker.useJmx=false");
        EventManager mgr = KQIEventManagerImpl.getInstance().getEventManager("KQI");
        // Capacity 1 is enough because only one event is fired; a second delivery would make add
        // throw IllegalStateException in the listener.
        BlockingQueue<Event> received = new ArrayBlockingQueue<Event>(1);
        // The listener is registered before the event is fired below, with a null filter.
        mgr.subscribe(null, new EventListener() {
            public void startPackage() {
            }

            public void event(Event e) {
                received.add(e);
            }

            public void endPackage() {
            }
        });
        KQISnapshot s = new KQISnapshot();
        s.setModelName("dropRate");
        s.setResourceType("Cell");
        s.setResourceName(new String[] { "cellA", "cellB" });
        // The times are in milliseconds since the epoch: the period ends at 900000 (15 minutes),
        // and the compute time is 960000, one minute after the end.
        s.setRollupId(3);
        s.setStartTime(new Date(0));
        s.setEndTime(new Date(900000));
        s.setSlmComputeTime(new Date(960000));
        s.setValue(0.25);
        // Accuracy is set here; the second test leaves it unset to cover the optional case.
        s.setAccuracy(99f);
        EventImpl event = new EventImpl();
        event.setServerDN("SQM");
        event.setEventTime(new Date());
        event.setEntityValue(s);
        ((KQIEventManagerImpl) mgr).fireEvent("Create", event);

        // poll waits at most 20 seconds and returns null on timeout, so a lost event cannot hang
        // the test.
        Event e = received.poll(20, TimeUnit.SECONDS);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on so that everything printed has reached the byte stream before toString
        // reads it.
        new KQIEventDecoder().decodeEvent(new PrintStream(out, true), e);
        String text = out.toString();
        // The decoded text is the assertion message, so a failure shows the whole output.
        assertTrue(text, text.contains("Received KQI event Create from SQM"));
        // No entity key is set on the snapshot, so the decoder is expected to report that it
        // cannot read one.
        assertTrue(text, text.contains("KQI key: unable to read the key"));
        assertTrue(text, text.contains("KQI model: dropRate"));
        // The two resource names are expected joined by a semicolon.
        assertTrue(text, text.contains("Resource names: cellA;cellB"));
        assertTrue(text, text.contains("Resource keys: none"));
        assertTrue(text, text.contains("  value: 0.25"));
    }

    /** Accuracy is optional: a snapshot without it travels and comes back without it. */
    @Test
    public void snapshotWithoutAccuracyTravels() throws Exception {
        KQISnapshot s = new KQISnapshot();
        s.setModelName("dropRate");
        s.setResourceType("Cell");
        s.setResourceName(new String[] { "cellA" });
        s.setRollupId(3);
        s.setStartTime(new Date(0));
        s.setEndTime(new Date(900000));
        s.setSlmComputeTime(new Date(960000));
        s.setValue(0.25);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(s);
        }
        KQISnapshot back = (KQISnapshot) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Accuracy is read as an object here, so an unset value shows as null rather than a
        // default number.
        assertNull(back.getAccuracy());
        // A delta of 0 demands exact equality, which holds because 0.25 is exact in binary
        // floating point.
        assertEquals(0.25, back.getValue().doubleValue(), 0);
    }
}
