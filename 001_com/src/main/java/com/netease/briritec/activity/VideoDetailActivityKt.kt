/*
 * Picks a black scrim alpha as a percentage from the hue and the value (brightness) of a color,
 * then converts it to an ARGB int. Very bright values get a fixed 20 percent. Otherwise hue bands
 * choose either fixed steps or fractions of maxAlpha, some raised to a floor. Value bands that
 * match nothing give a transparent scrim, and a hue outside 0..360 throws.
 */
package com.netease.briritec.activity

import android.graphics.Color
import androidx.annotation.ColorInt

// Black scrim whose alpha percentage is picked from the hue and value ranges of a color.
@ColorInt
fun computeScrimColor(hue: Int, maxAlpha: Int, value: Int): Int {
    // Values 91–100 win before any hue check, so even an invalid hue returns 20 here.
    val alpha: Int = if (value in 91..100) {
        20
    } else if (hue in 0..34 || hue in 205..360) {
        when (value) {
            in 86..90 -> 15
            in 81..85 -> 10
            in 76..80 -> 6
            else -> 0
        }
    } else if (hue in 35..44 || hue in 195..204) {
        // Example: hue 40, value 88, maxAlpha 50 gives 50 × 0.2 = 10, raised to the floor of 15.
        when (value) {
            in 86..90 -> maxAlpha.auto(0.2).coerceAtLeast(15)
            in 81..85 -> maxAlpha.auto(0.15).coerceAtLeast(10)
            in 76..80 -> maxAlpha.auto(0.1).coerceAtLeast(5)
            in 71..75 -> maxAlpha.auto(0.1)
            in 61..70 -> maxAlpha.auto(0.05)
            else -> 0
        }
    } else if (hue in 45..54 || hue in 185..194) {
        when (value) {
            in 81..90 -> maxAlpha.auto(0.2).coerceAtLeast(15)
            in 76..80 -> maxAlpha.auto(0.15).coerceAtLeast(5)
            in 71..75 -> maxAlpha.auto(0.15)
            in 46..70 -> maxAlpha.auto(0.1)
            else -> 0
        }
    } else if (hue in 55..184) {
        when (value) {
            in 81..90 -> maxAlpha.auto(0.2).coerceAtLeast(15)
            in 76..80 -> maxAlpha.auto(0.2).coerceAtLeast(10)
            in 61..75 -> maxAlpha.auto(0.2)
            in 46..60 -> maxAlpha.auto(0.15)
            in 41..45 -> maxAlpha.auto(0.1)
            else -> 0
        }
    } else {
        // Reached only for hues below 0 or above 360 when value is not in 91..100; error throws
        // IllegalStateException.
        error("invalid hsv: $hue, $maxAlpha, $value")
    }
    // Converts the percentage to 0–255 with integer division: 15 becomes 15 × 255 / 100 = 38.
    return Color.argb(alpha * 255 / 100, 0, 0, 0)
}

/**
 * toInt truncates toward zero, so 37 × 0.15 = 5.55 yields 5.
 */
private fun Int.auto(value: Double) = (this * value).toInt()
