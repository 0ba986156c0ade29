// Stand-in for SensorsData Analytics (com.sensorsdata.analytics.android, not served here): the members the
// app calls. It sends nothing anywhere; events are kept in memory and written to logcat when logging is on.
package com.sensorsdata.analytics.android.sdk.plugin.property.beans;

import org.json.JSONObject;

public class SAPropertiesFetcher {
    private final JSONObject properties;

    public SAPropertiesFetcher(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject getProperties() {
        return properties;
    }
}
