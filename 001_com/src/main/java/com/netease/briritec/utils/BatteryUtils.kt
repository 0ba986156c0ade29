/*
 * Reads the battery charge and charging state from system services through the application
 * context.
 */
package com.netease.briritec.utils

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

import androidx.core.content.ContextCompat

import com.ps.framework.utils.getAppContext

object BatteryUtils {
    fun getBatteryLevel(): Int {
        val bm = ContextCompat.getSystemService(getAppContext(), BatteryManager::class.java)
        // A missing BatteryManager yields 0.
        val level = bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 0
        // Out-of-range readings such as -1 or 150 are reported as 100.
        return if (level in 0..100) level else 100
    }

    fun isCharging(): Boolean {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing.
        val intent = getAppContext().registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        // A full battery counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
    }
}
