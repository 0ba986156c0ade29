/*
 * Converts integer tint-mode attribute values into PorterDuff modes for the foreground path, and
 * falls back to a default supplied by the caller.
 */
package com.ps.library.foreground

import android.graphics.PorterDuff
import android.os.Build

internal object MoreDrawableCompat {
    /**Maps a tintMode attribute value to its [PorterDuff.Mode], or [defaultMode] for unknown values.*/
    fun parseTintMode(value: Int, defaultMode: PorterDuff.Mode?): PorterDuff.Mode? {
        // Example: 14 yields MULTIPLY, while -1 or any other unlisted value returns defaultMode,
        // which the layout passes as null.
        return when (value) {
            3 -> {
                PorterDuff.Mode.SRC_OVER
            }

            5 -> {
                PorterDuff.Mode.SRC_IN
            }

            9 -> {
                PorterDuff.Mode.SRC_ATOP
            }

            14 -> {
                PorterDuff.Mode.MULTIPLY
            }

            15 -> {
                PorterDuff.Mode.SCREEN
            }

            16 -> {
                // 16 maps to ADD only from HONEYCOMB on; below that it also returns defaultMode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    PorterDuff.Mode.ADD
                } else {
                    defaultMode
                }
            }

            else -> defaultMode
        }
    }
}
