/*
 * After the configured delay, launches a refresh on the refresher's scope unless the stored job is
 * still active, so finished or cancelled jobs get replaced.
 */
package com.netease.briritec.fragment

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun HomePageFragment.`refreshRestart`() {
    refreshConfigFlow.value?.let {
        delay(it.delayMillis)
        if (refreshJob?.isActive != true) {
            // Reread after the delay, since the config may have changed.
            refreshConfigFlow.value?.let { rc ->
                val refresher = embyRefresher
                refreshJob = refresher.scope.launch { refresher.refresh(rc) }
            }
        }
    }
}
