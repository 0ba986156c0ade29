package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

// 扫描成功事件
class ScanPlatformSuccessLog(eventName: String, params: Array<Pair<String, Any>?>, sensorsEnabled: Boolean) :
    EventLog(eventName, params, sensorsEnabled)
