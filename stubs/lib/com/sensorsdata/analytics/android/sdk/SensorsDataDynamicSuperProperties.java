// Stand-in for SensorsData Analytics (com.sensorsdata.analytics.android, not served here): the members the
// app calls. It sends nothing anywhere; events are kept in memory and written to logcat when logging is on.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

/** Properties read at every tracked event. */
public interface SensorsDataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
