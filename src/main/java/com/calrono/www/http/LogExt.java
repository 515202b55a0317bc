/*
 * A mutable holder that pairs an event name with string parameters. Both getters return null until
 * their setters run.
 */
package com.calrono.www.http;

import java.util.HashMap;

/** One log entry: an event name and its parameters. */
public class LogExt {

    private String event;
    private HashMap<String, String> parms;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public HashMap<String, String> getParms() {
        return parms;
    }

    public void setParms(HashMap<String, String> parms) {
        this.parms = parms;
    }
}
