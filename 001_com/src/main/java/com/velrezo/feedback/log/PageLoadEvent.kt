/*
 * Records how long a page was shown before the user moved from one page to another, as a
 * page_shown_time log entry.
 */
package com.velrezo.feedback.log

import com.velrezo.feedback.ClientConfig
import org.json.JSONObject

class PageLoadEvent(
    override val clientConfig: ClientConfig,
    private val time: Long,
    private val deltaTime: Long,   // 界面停留时间
    private val fromPage: String,  // 从哪个界面来的
    private val toPage: String     // 到哪个界面去
) : Event {
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("event", "page_shown_time")
            // The caller supplies both the timestamp and the time spent on the page.
            put("time", time)
            put("data", JSONObject().apply {
                put("delta_time", deltaTime)
                put("from_page", fromPage)
                put("to_page", toPage)
            })
        }
    }
}
