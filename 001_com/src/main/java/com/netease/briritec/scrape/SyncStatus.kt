package com.netease.briritec.scrape

import com.netease.briritec.log.Ln
import java.util.concurrent.ConcurrentHashMap

/** The state of each kind of background sync ("scrape": "sync" while scanning, else "none"). */
object SyncStatus {
    private val states = ConcurrentHashMap<String, String>()

    fun update(kind: String, state: String) {
        val previous = states.put(kind, state)
        Ln.logInfo("SyncStatus", "$kind: $previous -> $state")
    }
}
