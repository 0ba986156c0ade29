// Stand-in for SensorsData Analytics (com.sensorsdata.analytics.android, not served here): the members the
// app calls. It sends nothing anywhere; events are kept in memory and written to logcat when logging is on.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;
import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPlugin;
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertiesFetcher;
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertyFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataAPI {
    private static final String TAG = "SA.SensorsDataAPI";
    private static volatile SensorsDataAPI instance;

    private SAConfigOptions options = new SAConfigOptions(null);
    /**
     * A new random ID in each process, whereas the real SDK keeps its anonymous ID across
     * launches.
     */
    private final String anonymousId = UUID.randomUUID().toString();
    private String loginId;
    private final JSONObject superProperties = new JSONObject();
    private SensorsDataDynamicSuperProperties dynamicSuperProperties;
    /** Events tracked so far, newest last (kept in memory; this stand-in uploads nothing). */
    private final List<JSONObject> events = new ArrayList<>();

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        // The context is ignored here, and only the options are kept, so a later call replaces
        // them; the real SDK needs the context to start.
        sharedInstance().options = options;
    }

    public static SensorsDataAPI sharedInstance() {
        if (instance == null) {
            synchronized (SensorsDataAPI.class) {
                if (instance == null) instance = new SensorsDataAPI();
            }
        }
        return instance;
    }

    public synchronized String getDistinctId() {
        return loginId != null ? loginId : anonymousId;
    }

    public synchronized void login(String loginId) {
        if (loginId != null && !loginId.isEmpty()) this.loginId = loginId;
    }

    public synchronized void logout() {
        this.loginId = null;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        putAll(superProperties, properties);
    }

    public synchronized void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties properties) {
        this.dynamicSuperProperties = properties;
    }

    public void trackAppInstall() {
        // Tracked on every call in this stub, whereas the real SDK records the app install event
        // only once per install.
        track("$AppInstall", null);
    }

    public void track(String eventName, JSONObject properties) {
        // The app's callbacks (dynamic properties, plugins) run outside this object's lock, as they take the
        // app's own locks (UserManager's) that other threads hold while calling login().
        JSONObject all = new JSONObject();
        SensorsDataDynamicSuperProperties dynamic;
        synchronized (this) {
            putAll(all, superProperties);
            dynamic = dynamicSuperProperties;
        }
        if (dynamic != null) putAll(all, dynamic.getDynamicSuperProperties());
        putAll(all, properties);
        for (SAPropertyPlugin plugin : options.propertyPlugins) {
            if (plugin.isMatchedWithFilter(new SAPropertyFilter(eventName, all))) plugin.properties(new SAPropertiesFetcher(all));
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("distinct_id", getDistinctId());
            event.put("time", System.currentTimeMillis());
            event.put("properties", all);
        } catch (JSONException ignored) {
        }
        synchronized (this) {
            events.add(event);
        }
        if (options.logEnabled) Log.i(TAG, event.toString());
    }

    /** The events tracked so far. */
    public synchronized List<JSONObject> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    private static void putAll(JSONObject into, JSONObject from) {
        if (from == null) return;
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                into.put(key, from.get(key));
            } catch (JSONException ignored) {
            }
        }
    }
}
