// Stand-in for SensorsData Analytics (com.sensorsdata.analytics.android, not served here): the members the
// app calls. It sends nothing anywhere; events are kept in memory and written to logcat when logging is on.
package com.sensorsdata.analytics.android.sdk;

import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPlugin;
import java.util.ArrayList;
import java.util.List;

public class SAConfigOptions {
    final String serverUrl;
    int autoTrackEventType;
    boolean javaScriptBridge;
    boolean logEnabled;
    final List<SAPropertyPlugin> propertyPlugins = new ArrayList<>();

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int eventType) {
        this.autoTrackEventType = eventType;
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        this.javaScriptBridge = enable;
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        this.logEnabled = enable;
        return this;
    }

    public SAConfigOptions registerPropertyPlugin(SAPropertyPlugin plugin) {
        if (plugin != null) propertyPlugins.add(plugin);
        return this;
    }
}
