/*
 * Converts an EventLog's pairs into an ordered string-keyed map and sends it to Sensors when both
 * the event flag and privacy consent allow, and to FCount when its flag is set. It also writes the
 * map to the error log in debug builds, and for three failure log types with auto-feedback on, it
 * starts a background feedback upload.
 */
package com.netease.briritec.logger

import com.netease.briritec.feedback.FeedbackHelper
import com.netease.briritec.log.ClientScrapeFailLog
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlayFailLog
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.SharedPref
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object EventLogger {
    @JvmStatic
    fun log(log: EventLog) = logEvent(log)

    @JvmStatic
    fun logEvent(log: EventLog) {
        // A log without an event name (the bare constructors of HomeSyncLog and
        // MediaSearchPageSearchLog) has nothing to report.
        val eventName = log.eventName ?: return
        // Null pairs are dropped and keys are turned into strings. Arrays, lists, JSONObject,
        // numbers and booleans keep their type, while anything else, null values included, becomes
        // its string, so a null value is sent as "null". A repeated key keeps its first position
        // but takes its last value.
        val params = log.params.filterNotNull().fold(linkedMapOf<String, Any>()) { map, filter ->
            map[filter.first.toString()] =
                filter.second as? Array<*>
                    ?: filter.second as? List<*>
                    ?: filter.second as? JSONObject
                    ?: filter.second as? Byte
                    ?: filter.second as? Short
                    ?: filter.second as? Int
                    ?: filter.second as? Long
                    ?: filter.second as? Float
                    ?: filter.second as? Double
                    ?: filter.second as? Boolean
                    ?: filter.second.toString()
            map
        }

        // Needs both the event's own flag and the user's agreement to the privacy policy.
        if (log.sensorsEnabled && SharedPref.isPrivacyAgreed()) {
            SensorsManager.logEvent(eventName, params)
        }

        if (log.fcountEnabled) {
            FCountManager.logEvent(eventName, params)
            // FCount logcat output is opt-in through this preference, which defaults to off.
            if (SharedPref.pref.getBoolean("fcount_logcat_switch", false)) {
                Ln.logError("FCount", "event type:${log.eventName}, params:$params")
            }
        }

        if (AppUtils.isDebugBuild()) {
            Ln.logError("EventLogger", "event type:${log.eventName}, params:$params")
        }

        if (SharedPref.getUserSettings().autoFeedbackSwitch &&
            (log is PlatformAddFailLog || log is ClientScrapeFailLog || log is PlayFailLog)
        ) {
            //需要去用户反馈上传日志
            @OptIn(DelicateCoroutinesApi::class)
            GlobalScope.launch {
                // This runs on GlobalScope, so the upload is tied to no lifecycle and logEvent
                // returns before it finishes.
                FeedbackHelper.autoFeedback(eventName)
            }
        }
    }
}
