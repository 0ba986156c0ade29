package com.netease.briritec.utils

import java.util.Calendar
import java.util.Date
import kotlin.math.ceil

/**
 * Time formatting utilities
 */
object TimeUtils {
    /**
     * Format elapsed time (from milliseconds to MM:SS, H:MM:SS or HH:MM:SS)
     * 
     * @param milliseconds elapsed time in milliseconds
     * @return formatted time string
     */
    @JvmStatic
    fun formatElapsed(milliseconds: Long): String {
        // Partial seconds round up, so 1001 ms shows "00:02". Hours 1–9 use a single digit, e.g.
        // "1:00:00".
        val seconds = ceil(milliseconds / 1000.0).toLong()
        val minutes = seconds / 60
        val hours = minutes / 60
        
        return when (hours) {
            0L -> String.format("%02d:%02d", minutes % 60, seconds % 60)
            in 1L..9L -> String.format("%01d:%02d:%02d", hours, minutes % 60, seconds % 60)
            else -> String.format("%02d:%02d:%02d", hours, minutes % 60, seconds % 60)
        }
    }
    
    /**
     * Split milliseconds into hours, minutes, and seconds
     * 
     * @param milliseconds duration in milliseconds
     * @return Triple<hours, minutes, seconds>
     */
    @JvmStatic
    fun splitDuration(milliseconds: Long): Triple<Int, Int, Int> {
        // Truncates instead of rounding up, so 1999 ms gives (0, 0, 1).
        val totalSeconds = milliseconds / 1000
        val hours = (totalSeconds / 3600).toInt()
        val minutes = ((totalSeconds % 3600) / 60).toInt()
        val seconds = (totalSeconds % 60).toInt()
        return Triple(hours, minutes, seconds)
    }
    
    /**
     * Calculate the days from now to target time
     * 
     * @param targetTime The timestamp of the target time
     * @return Days from now to target time, return -1 if target time has passed
     */
    @JvmStatic
    fun daysUntil(targetTime: Long): Int {
        val now = System.currentTimeMillis()
        // A target later today still returns 0, not -1, since only the dates are compared below.
        if (now >= targetTime) {
            return -1 // The target time has passed
        }
        val nowCal = Calendar.getInstance().apply { timeInMillis = now }
        val targetCal = Calendar.getInstance().apply { timeInMillis = targetTime }
        // Reset time part to 00:00:00 to focus on comparing dates
        nowCal.apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        targetCal.apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val diffMillis = targetCal.timeInMillis - nowCal.timeInMillis
        // Truncating division of the midnight gap; 86,400,000 fits in Int.
        val diffDays = diffMillis / (24 * 60 * 60 * 1000)
        return diffDays.toInt()
    }

    /**
     * Parse HH:MM:SS format time string to total seconds
     * 
     * @param timeString Time string in format HH:MM:SS
     * @return Total seconds
     */
    @JvmStatic
    fun parseHhMmSs(timeString: CharSequence): Int {
        // Needs at least three numeric parts, or indexing or toInt throws; extra parts are
        // ignored. "01:02:03" gives 3723.
        val parts = timeString.split(":")
        val hrs = parts[0].toInt()
        val mins = parts[1].toInt()
        val secs = parts[2].toInt()
        return mins * 60 + hrs * 60 * 60 + secs
    }

    /**
     * 检测时间戳是否为今天（与当前系统时间同一天）。
     *
     * @param timestamp 待检测的时间戳（Unix 毫秒）
     * @return true 表示该时间戳与当前本地日期为同一天
     */
    @JvmStatic
    fun isSameDay(timestamp: Long): Boolean {
        val now = Calendar.getInstance().apply { time = Date() }
        val target = Calendar.getInstance().apply { time = Date(timestamp) }
        // Both calendars use the default time zone, so "today" means the local date.
        return target.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && target.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }
}
