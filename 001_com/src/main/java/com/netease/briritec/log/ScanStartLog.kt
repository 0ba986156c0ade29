package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

// 扫描开始
class ScanStartLog(eventName: String, params: Array<Pair<String, Any>?>, sensorsEnabled: Boolean) :
    EventLog(eventName, params, sensorsEnabled)
