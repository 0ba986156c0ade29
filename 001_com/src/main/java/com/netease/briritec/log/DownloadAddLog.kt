/*
 * Builds the sensors-bound download_add event from a platform type and a VIP flag. Callers can use
 * only the two-argument constructor, since the full one is private.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * 电视端自动上报下载成功开始和失败
 */
class DownloadAddLog private constructor(eventName: String, params: Array<Pair<Any, Any>>?, sendToSensors: Boolean) :
        EventLog(eventName, params, sendToSensors) {
    /**
     * A type with no platformNames entry is sent as an empty string; is_m3u8 is always false.
     */
    constructor(platformType: String, platformVip: Boolean) : this(
        EVENT_NAME, params = arrayOf(
            PLATFORM_TYPE_KEY to (platformNames[platformType] ?: "")  ,
            IS_M3U8 to false,
            PLATFORM_VIP to platformVip,
        ), sendToSensors = true
    )
    companion object {
        private const val EVENT_NAME = "download_add"
        private const val PLATFORM_TYPE_KEY = "platform_type"
        private const val IS_M3U8 = "is_m3u8"
        private const val PLATFORM_VIP = "platform_vip"
    }
}
