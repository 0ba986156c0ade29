// Stand-in for SensorsData Analytics (com.sensorsdata.analytics.android, not served here): the members the
// app calls. It sends nothing anywhere; events are kept in memory and written to logcat when logging is on.
package com.sensorsdata.analytics.android.sdk.plugin.property;

import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertiesFetcher;
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertyFilter;

/** Adds properties to the events its filter matches. */
public abstract class SAPropertyPlugin {
    public boolean isMatchedWithFilter(SAPropertyFilter filter) {
        return true;
    }

    public abstract void properties(SAPropertiesFetcher fetcher);
}
