package com.netease.briritec.utils

import android.content.Context
import android.os.PowerManager

/** Power state the feedback logs record. */
object PowerManagerCompat {
    /** Whether battery saver is on; false when the power service is unavailable. */
    @JvmStatic
    fun isPowerSavingMode(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager?)?.isPowerSaveMode ?: false
}
