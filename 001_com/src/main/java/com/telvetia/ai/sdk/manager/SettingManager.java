package com.telvetia.ai.sdk.manager;

import android.os.Messenger;

import com.telvetia.ai.sdk.AssistantBinderConnector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The voice assistant's settings as the service last sent them; getServiceInstance is the
 * connection to the service itself (null while it is not bound).
 */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();
    private final Map<String, String> settings = new ConcurrentHashMap<>();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public static Messenger getServiceInstance() {
        return AssistantBinderConnector.getInstance().getService();
    }

    public String getSetting(String key) {
        return settings.get(key);
    }

    public void onSettingChanged(String key, String value) {
        if (value == null) {
            settings.remove(key);
        } else {
            settings.put(key, value);
        }
    }
}
