package com.netease.briritec.logger

import com.bumptech.glide.load.resource.bitmap.a_2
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
    fun logEvent(log: EventLog) {
        // Null pairs are skipped; a repeated key keeps its last value in first-insertion order.
        // Arrays, lists, JSONObject, numbers and booleans pass through unchanged; anything else
        // becomes its toString().
        val params = log.params.filterNotNull().fold(linkedMapOf<String, Any>()) { map, filter ->
            map[filter.first] =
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

        // Needs both the event's own flag and the user's analytics setting.
        if (log.sensorsEnabled && SharedPref.getSettings().analyticsEnabled) {
            SensorsManager.logEvent(log.eventName, params)
        }

        // fcountEnabled is always true, so every event reaches FCount.
        if (log.fcountEnabled) {
            FCountManager.logEvent(log.eventName, params)
            if (a_2.w(SharedPref, "fcount_logcat_switch", false)) {
                Ln.run { "FCount".logError("event type:${log.eventName}, params:$params") }
            }
        }

        if (AppUtils.isDebugBuild()) {
            Ln.run { "EventLogger".logError("event type:${log.eventName}, params:$params") }
        }

        // Auto feedback goes out only for these three failure logs when auto upload is on;
        // GlobalScope means logEvent returns without waiting.
        if (SharedPref.getFeedbackSettings().autoUploadEnabled &&
            (log is PlatformAddFailLog || log is ClientScrapeFailLog || log is PlayFailLog)
        ) {
            //需要去用户反馈上传日志
            @OptIn(DelicateCoroutinesApi::class)
            GlobalScope.launch {
                FeedbackHelper.sendAutoFeedback(log.eventName)
            }
        }
    }
}
