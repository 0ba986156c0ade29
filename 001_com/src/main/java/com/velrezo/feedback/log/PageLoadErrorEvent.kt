/*
 * Records a failed page change, with its source and target pages and the error text, as a
 * page_load_error log entry.
 */
package com.velrezo.feedback.log

import com.velrezo.feedback.ClientConfig
import org.json.JSONObject

class PageLoadErrorEvent(
    override val clientConfig: ClientConfig,
    val time: Long,
    val fromPage: String,
    val toPage: String,
    val errorMsg: String,
) : Event {
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("event", "page_load_error")
            // The time comes from the caller, not from the clock here.
            put("time", time)
            put("data", JSONObject().apply {
                put("from_page", fromPage)
                put("to_page", toPage)
                put("error_msg", errorMsg)
            })
        }
    }
}
