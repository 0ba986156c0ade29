/*
 * Lazily reads the stored SDK init time, saving the current clock time when none exists.
 */
package com.netease.gpdd.fcount.util

import com.netease.gpdd.fcount.db.ConfigTable

object AnalyticsUtil {

    val sdkInitTime by lazy {
        ConfigTable.initTime ?: run {
            val default = System.currentTimeMillis()
            ConfigTable.initTime = default
            default
        }
    }

}
