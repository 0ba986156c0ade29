/*
 * Builds the sensors-bound download_failed event. The public constructor fills in the platform
 * name, a fixed is_m3u8 of false and the VIP flag, then the optional error fields.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * 电视端自动上报下载成功开始和失败
 */
class DownloadFailLog private constructor(eventName: String, params: Array<Pair<Any, Any>?>?, sendToSensors: Boolean) :
        EventLog(eventName, params, sendToSensors) {
    /**
     * A null errorCode or errorMsg leaves a null element instead of a pair, hence the nullable
     * pairs in the private constructor; e.g. code "E1" with no message gives five elements, the
     * last null.
     */
    constructor(playFormType: String, errorCode: String?, errorMsg: String?, platformVip: Boolean) : this(
        EVENT_NAME,
        params = arrayOf(
            PLATFORM_TYPE_KEY to (platformNames[playFormType] ?: ""),
            IS_M3U8 to false,
            PLATFORM_VIP to platformVip,
            errorCode?.let { ERROR_CODE_KEY to it },
            errorMsg?.let { ERROR_MSG_KEY to it },
        ),
        sendToSensors = true
    )
    companion object {
        private const val EVENT_NAME = "download_failed"
        private const val PLATFORM_TYPE_KEY = "platform_type"
        private const val IS_M3U8 = "is_m3u8"
        private const val PLATFORM_VIP = "platform_vip"
        private const val ERROR_CODE_KEY = "error_code"
        private const val ERROR_MSG_KEY = "error_message"
    }
}
