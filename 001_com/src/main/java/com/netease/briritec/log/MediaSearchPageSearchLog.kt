package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * The search page's query log: the caller names the event and passes its parameters; it is sent to
 * Sensors too. The bare constructor passes a null name and null params, and is not reported.
 */
class MediaSearchPageSearchLog(eventName: String?, vararg params: Pair<String, Any>) :
    EventLog(eventName, params, eventName != null) {
    protected constructor() : this(null)
}
