package com.obnero.deploy.sam.log;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Counts of log events by event name, as the event charts show them.
 */
public class LogStats {
	protected Vector events = new Vector();
	protected Hashtable counts = new Hashtable();

/** Counts one more occurrence of an event. */
public void addEvent(String event) {
	Integer n = (Integer)counts.get(event);
	if (n == null)
		events.addElement(event);
	counts.put(event, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
}

/** @return the names of the events counted, in the order first seen */
public Vector getEvents() {
	return events;
}

/** @return how often the event occurred; 0 for an event not seen */
public int getEventCount(String event) {
	Integer n = (Integer)counts.get(event);
	return n == null ? 0 : n.intValue();
}
}
