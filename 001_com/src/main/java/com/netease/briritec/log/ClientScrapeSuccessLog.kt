package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * 客户端刮削统计。
 */
class ClientScrapeSuccessLog constructor(eventName: String, params: Array<Pair<Any, Any>>?, sendToSensors: Boolean) :
        EventLog(eventName, params, sendToSensors)
