package com.netease.briritec.utils

import android.content.Context

object ViewUtils {
    /** The screen width in pixels. */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** How much larger the screen is than the 960dp-wide layout it is drawn for. */
    fun getScaleFactor(context: Context): Float =
        context.resources.displayMetrics.widthPixels / (960F * context.resources.displayMetrics.density)
}
