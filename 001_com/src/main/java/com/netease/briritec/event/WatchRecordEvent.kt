/*
 * Data class pairing a WatchRecord with total and watched Long counts.
 */
package com.netease.briritec.event

import com.netease.briritec.model.WatchRecord

data class WatchRecordEvent(val data: WatchRecord, val total: Long, val watched: Long)
