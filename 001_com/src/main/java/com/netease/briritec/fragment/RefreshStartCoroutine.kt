/*
 * Waits the configured delay, then launches a refresh only if no job was ever stored; any stored
 * job blocks relaunch.
 */
package com.netease.briritec.fragment

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun HomePageFragment.`refreshStart`() {
    refreshConfigFlow.value?.let {
        delay(it.delayMillis)
        if (refreshJob == null) {
            refreshConfigFlow.value?.let { rc ->
                val refresher = embyRefresher
                refreshJob = refresher.scope.launch { refresher.refresh(rc) }
            }
        }
    }
}
