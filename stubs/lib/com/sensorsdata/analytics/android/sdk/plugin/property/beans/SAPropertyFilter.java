// Stand-in for SensorsData Analytics (com.sensorsdata.analytics.android, not served here): the members the
// app calls. It sends nothing anywhere; events are kept in memory and written to logcat when logging is on.
package com.sensorsdata.analytics.android.sdk.plugin.property.beans;

import org.json.JSONObject;

public class SAPropertyFilter {
    private final String event;
    private final JSONObject properties;

    public SAPropertyFilter(String event, JSONObject properties) {
        this.event = event;
        this.properties = properties;
    }

    public String getEvent() {
        return event;
    }

    public JSONObject getProperties() {
        return properties;
    }
}
