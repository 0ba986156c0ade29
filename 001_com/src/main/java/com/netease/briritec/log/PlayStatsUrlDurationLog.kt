/*
 * A pass-through to EventLog: the caller chooses the event name, the parameters and the report
 * flag.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

class PlayStatsUrlDurationLog(
    eventName: String,
    params: Array<Pair<String, Any?>>,
    isReport: Boolean
) : EventLog(eventName, params, isReport)
