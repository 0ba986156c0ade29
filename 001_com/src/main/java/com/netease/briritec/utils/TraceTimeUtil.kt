/*
 * Exposes startTime fixed at -1; initialization only reads elapsed realtime.
 */
package com.netease.briritec.utils

import android.os.SystemClock

object TraceTimeUtil {
    val startTime = -1L

    init {
        SystemClock.elapsedRealtime()
    }
}
