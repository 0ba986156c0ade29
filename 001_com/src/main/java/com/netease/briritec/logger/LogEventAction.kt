/*
 * Wraps one analytics event as a runnable task that sends its name and properties to the Sensors
 * SDK, printing any failure instead of throwing.
 */
package com.netease.briritec.logger

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

internal class LogEventAction(private val eventName: String, private val properties: LinkedHashMap<String, Any?>) : () -> Unit {
    override fun invoke() {
        try {
            SensorsDataAPI.sharedInstance().track(eventName, JSONObject(properties))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
