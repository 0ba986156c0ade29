/*
 * Reads the default display's HDR support and turns the platform's HDR type constants into
 * readable names for the app_open event.
 */
@file:JvmName("AppOpenLogKt")

package com.netease.briritec.log

import android.content.Context
import android.os.Build
import android.view.Display
import android.view.WindowManager
import com.ps.framework.utils.getAppContext

/**
 * 获取屏幕支持的 HDR 类型
 */
fun getHdrTypes(): List<String> {
    try {
        var hdrTypes = IntArray(0)
        val codecs = mutableListOf<String>()
        // Below API 24 the array stays empty, so the result is an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val display = (getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            // From API 34 the types come from the current display mode; older versions read them
            // from HdrCapabilities.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                hdrTypes = display.mode.supportedHdrTypes
            } else {
                val hdrCapabilities = display.hdrCapabilities
                hdrTypes = hdrCapabilities.supportedHdrTypes
            }
        }
        hdrTypes.forEach {
            // Constants not matched here are skipped, so the list can be shorter than the array;
            // order and any repeats follow the array.
            when (it) {
                Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION -> {
                    codecs.add("DOLBY_VISION")
                }

                Display.HdrCapabilities.HDR_TYPE_HDR10 -> {
                    codecs.add("HDR10")
                }

                Display.HdrCapabilities.HDR_TYPE_HLG -> {
                    codecs.add("HLG")
                }

                Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS -> {
                    codecs.add("HDR10+")
                }
            }
        }
        return codecs
    } catch (e: Exception) {
        e.printStackTrace()
        return emptyList()
    }
}
