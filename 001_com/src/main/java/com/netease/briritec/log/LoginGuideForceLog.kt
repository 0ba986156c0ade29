package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * 上报登录引导信息。
 */
class LoginGuideForceLog constructor(eventName: String, params: Array<Pair<Any, Any>>?, sendToSensors: Boolean) :
        EventLog(eventName, params, sendToSensors)
