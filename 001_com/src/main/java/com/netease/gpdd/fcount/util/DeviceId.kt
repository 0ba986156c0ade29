/*
 * Provides an install UUID, generated once and persisted through ConfigTable.
 */
package com.netease.gpdd.fcount.util

import com.netease.gpdd.fcount.db.ConfigTable
import java.util.UUID

object DeviceId {

    val installId by lazy {
        // Rechecked inside the lock so concurrent first reads store only one generated UUID.
        ConfigTable.installId ?: synchronized(DeviceId) {
            ConfigTable.installId ?: run {
                val default = UUID.randomUUID().toString()
                ConfigTable.installId = default
                default
            }
        }
    }

}
