package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

// 扫描结束
class ScanEndLog(eventName: String, params: Array<Pair<String, Any>?>, sensorsEnabled: Boolean) :
    EventLog(eventName, params, sensorsEnabled)
