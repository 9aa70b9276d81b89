/* Stand-in for the maker's concurrency utilities: a first-in first-out queue that a consumer
 * thread waits on. */
package com.caldazo.concurrent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Unbounded FIFO queue shared between producer threads and one consumer thread.
 */
public class Queue {

    private final LinkedList<Object> items = new LinkedList<Object>();

    /**
     * Appends an item and wakes a waiting consumer.
     */
    public synchronized void put(Object item) {
        items.addLast(item);
        notifyAll();
    }

    /**
     * Waits until the queue holds at least one item, then removes and returns all of them, oldest
     * first.
     */
    public synchronized List<Object> takeAll() throws InterruptedException {
        while (items.isEmpty()) {
            wait();
        }
        List<Object> all = new ArrayList<Object>(items);
        items.clear();
        return all;
    }
}
