package com.netease.briritec.utils

import java.io.File

/** Reads this process's CPU times from /proc/self/stat. */
object ProcStatUtil {
    /** CPU time spent in user and in kernel mode, in clock ticks (jiffies). */
    class ProcStat(val userJiffies: Long, val systemJiffies: Long)

    /** Null when the file can't be read or parsed (e.g. off Linux). */
    fun readProcStat(): ProcStat? = try {
        val stat = File("/proc/self/stat").readText()
        // The command name may hold spaces, so fields are counted after its closing parenthesis:
        // there utime and stime are the 12th and 13th fields (14th and 15th of the whole line).
        val fields = stat.substring(stat.lastIndexOf(')') + 2).split(' ')
        ProcStat(fields[11].toLong(), fields[12].toLong())
    } catch (e: Exception) {
        null
    }
}
