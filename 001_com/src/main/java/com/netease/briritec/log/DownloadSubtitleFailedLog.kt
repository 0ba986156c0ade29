package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * 字幕下载失败
 */
class DownloadSubtitleFailedLog constructor(eventName: String, params: Array<Pair<Any, Any>>?, sendToSensors: Boolean) :
        EventLog(eventName, params, sendToSensors)
