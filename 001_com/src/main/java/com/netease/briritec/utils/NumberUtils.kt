/*
 * Converts a byte count to gigabytes rounded to one decimal place, for example 1610612736 becomes
 * 1.5.
 */
package com.netease.briritec.utils

import kotlin.math.roundToInt

object NumberUtils {
    fun bytesToGigabytes(bytes: Long): Double {
        return (bytes.toDouble() / (1024.0 * 1024.0 * 1024.0) * 10).roundToInt() / 10.0
    }
}
