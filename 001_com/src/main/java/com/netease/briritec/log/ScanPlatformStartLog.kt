package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

// 扫描平台开始
class ScanPlatformStartLog(eventName: String, params: Array<Pair<String, Any>?>, sensorsEnabled: Boolean) :
    EventLog(eventName, params, sensorsEnabled)
