/*
 * Rounds a Float to one decimal, so 1.26 becomes 1.3.
 */
package com.briritec.libplayer

import kotlin.math.pow
import kotlin.math.roundToInt

internal fun Float.roundToOneDecimal(): Float {
    val factor = 10f.pow(1)
    return (this * factor).roundToInt() / factor
}
