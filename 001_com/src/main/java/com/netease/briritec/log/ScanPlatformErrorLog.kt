package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

// 扫描平台事件异常
class ScanPlatformErrorLog(eventName: String, params: Array<Pair<String, Any>?>, sensorsEnabled: Boolean) :
    EventLog(eventName, params, sensorsEnabled)
