package com.netease.briritec.logger

import com.netease.gpdd.fcount.FCount

// Configures the instance on first start, then begins sending queued events
class StartCountTask : (FCount) -> Unit {
    /**
     * Configures on first run only; sending is started on every run.
     */
    override fun invoke(it: FCount) {
        if (!it.isInitialized()) {
            FCountManager.configureCount(it)
        }
        it.logEventRepo.startSending()
    }
}
