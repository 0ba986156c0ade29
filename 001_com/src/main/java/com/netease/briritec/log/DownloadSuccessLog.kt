package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * 电视端自动上报下载成功开始和失败
 */
class DownloadSuccessLog constructor(eventName: String, params: Array<Pair<Any, Any>>?, sendToSensors: Boolean) :
        EventLog(eventName, params, sendToSensors)
