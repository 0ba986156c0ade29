/*
 * Builds the sensors-bound download_subtitle_start event, whose only parameter is the platform
 * name.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * 电视端自动上报下载成功开始和失败
 */
class DownloadSubtitleStartLog private constructor(eventName: String, params: Array<Pair<Any, Any>>?, sendToSensors: Boolean) :
        EventLog(eventName, params, sendToSensors) {
    /**
     * A platform type with no platformNames entry is sent as an empty string.
     */
    constructor(playFormType: String) : this(
        EVENT_NAME, params = arrayOf(
            PLATFORM_TYPE_KEY to (platformNames[playFormType] ?: ""),
        ), sendToSensors = true
    )
    companion object {
        private const val EVENT_NAME = "download_subtitle_start"
        private const val PLATFORM_TYPE_KEY = "platform_type"
    }
}
