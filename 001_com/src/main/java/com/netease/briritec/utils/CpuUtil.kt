/*
 * Estimates CPU usage from ProcStatUtil's jiffy counters by reading them, suspending for
 * sampleDuration milliseconds, reading again and passing a percentage to the listener. The
 * previous sample and last result live in the object and are shared by every caller.
 */
package com.netease.briritec.utils

import android.os.SystemClock
import kotlinx.coroutines.delay

object CpuUtil {

    private var cpuUsage = 0f

    private var lastSampleTime = 0f

    private var lastStat: ProcStatUtil.ProcStat? = null

    suspend fun jiffiesUsage(sampleDuration: Long, listener: (usage: Float) -> Unit) {

        lastSampleTime = SystemClock.elapsedRealtime() / 1000f
        lastStat = ProcStatUtil.readProcStat()

        delay(sampleDuration)

        val lastStat = lastStat
        // The initial read just above replaced any older sample, so this is null only when that
        // read failed; the sample then restarts and the previous usage is reported.
        if (lastStat == null) {
            this.lastSampleTime = SystemClock.elapsedRealtime() / 1000f
            this.lastStat = ProcStatUtil.readProcStat()
        } else {

            ProcStatUtil.readProcStat()?.let {
                val time = SystemClock.elapsedRealtime() / 1000f
                val period = time - lastSampleTime
                if (period > 1f) {
                    val systemDiff = it.systemJiffies - lastStat.systemJiffies
                    val userDiff = it.userJiffies - lastStat.userJiffies
                    this.lastStat = it
                    this.lastSampleTime = time
                    // Divides jiffies by 100 per second: 70 jiffies over 2 s give 70 / 100 / 2 *
                    // 100 = 35 percent. If 1 s or less has passed, cpuUsage keeps its previous
                    // value.
                    cpuUsage = ((systemDiff + userDiff) / 100f / period) * 100f
                }
            }
        }

        listener(cpuUsage)
    }
}
