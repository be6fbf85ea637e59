/* Stand-in for the Forter SDK's internal helper of the same name (com.forter.mobile:fortersdk is not served). */
package com.forter.mobile.fortersdk.utils;

import app.api.Event;
import app.client.SdkClient;

import java.util.ArrayList;
import java.util.List;

/** Holds queued events; flush() hands each to SdkClient.sendEventNow and keeps the ones that could not be sent. */
public class EventBuffer {

    private final List<Event> events = new ArrayList<>();

    public synchronized void add(Event event) {
        events.add(event);
    }

    public synchronized boolean hasEvents() {
        return !events.isEmpty();
    }

    public boolean flush() {
        List<Event> pending;
        synchronized (this) {
            pending = new ArrayList<>(events);
            events.clear();
        }
        List<Event> failed = new ArrayList<>();
        for (Event event : pending) {
            if (!SdkClient.getInstance().sendEventNow(event)) {
                failed.add(event);
            }
        }
        synchronized (this) {
            events.addAll(0, failed);
        }
        return failed.isEmpty();
    }
}
