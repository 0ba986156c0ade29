/*
 * Runs a loop on the IO dispatcher that calls CpuUtil.jiffiesUsage and passes each result to
 * FragmentActionFunction(22), waiting intervalMillis between rounds.
 */
package com.netease.briritec.utils

import com.netease.briritec.fragment.FragmentActionFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PerformanceFeedbackProfiler(
    private val intervalMillis: Long
) {
    // 0: not started, 1: running
    @Volatile
    var state: Int = 0

    fun start() {
        GlobalScope.launch(Dispatchers.IO) {
            // The lock lets only one coroutine move state from 0 to 1. Any later start() call
            // launches a coroutine that exits at once.
            synchronized(this@PerformanceFeedbackProfiler) {
                if (state != 0) {
                    return@launch
                }
                state = 1
            }
            // state is volatile, so a write from another thread is seen at the next check of the
            // loop.
            while (state == 1) {
                CpuUtil.jiffiesUsage(2000) {
                    FragmentActionFunction(22)(it)
                }
                delay(intervalMillis)
            }
        }
    }

    companion object {
    }
}
