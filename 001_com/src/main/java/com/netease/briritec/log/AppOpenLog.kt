/*
 * Builds the sensors-bound app_open event at construction time. It carries the display's HDR type
 * names and every decoder with its supported types. An ipv6 entry is added only when an address is
 * given.
 */
package com.netease.briritec.log

import android.media.MediaCodecList
import com.netease.briritec.logger.EventLog

class AppOpenLog constructor(ipv6: String?) :
    EventLog(
        EVENT_NAME,
        params = arrayOf(
            HDR_SUPPORT_KEY to getHdrTypes(),
            HARDWARE_CODEC_SUPPORT_KEY to hardwareCodecSupport(),
            ipv6?.let {
                IPv6_KEY to it
            },
        ),
        sendToSensors = true,
    ) {
    // Leaves ipv6 null, so that element of the params array is null instead of a pair.
    constructor() : this(ipv6 = null)

    companion object {
        private const val EVENT_NAME = "app_open"
        private const val HDR_SUPPORT_KEY = "hardware_display_support"
        private const val HARDWARE_CODEC_SUPPORT_KEY = "hardware_codec_support"
        private const val IPv6_KEY = "ipv6"
        // Lists each non-encoder codec as name followed by its types joined with ", ", e.g.
        // "dec:a, b". Any exception is printed and gives an empty list, so building the event does
        // not fail here.
        private fun hardwareCodecSupport(): List<String> {
            return try {
                val result = mutableListOf<String>()
                val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
                val list = codecList.codecInfos.filter { !it.isEncoder }
                list.forEach {
                    val supportedTypes = it.supportedTypes.joinToString {
                        "${it}"
                    }
                    result.add("${it.name}:${supportedTypes}")
                }
                result
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
        }
    }
}
