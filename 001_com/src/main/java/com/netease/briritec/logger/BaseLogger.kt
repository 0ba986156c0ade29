/*
 * Writes long text to logcat in pieces of at most 4000 characters, recursing on the remainder;
 * levels other than error, warn, info and assert print nothing.
 */
package com.netease.briritec.logger

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter

abstract class BaseLogger {
    companion object {
        @JvmStatic
        fun writeChunked(level: Int, content: String) {
            try {
                // Example: 9000 characters give chunks of 4000, 4000 and 1000; empty content logs
                // one empty chunk and does not recurse.
                val chunk = content.substring(0, minOf(4000, content.length))
                when (level) {
                    Log.ERROR -> {
                        SentryLogcatAdapter.e("FeedbackLogger", chunk)
                    }
                    Log.WARN -> {
                        SentryLogcatAdapter.w("FeedbackLogger", chunk)
                    }
                    Log.INFO -> {
                        Log.i("FeedbackLogger", chunk)
                    }
                    Log.ASSERT -> {
                        SentryLogcatAdapter.wtf("FeedbackLogger", chunk)
                    }
                }
                if (content.length > 4000) {
                    val remaining = content.substring(4000)
                    // Recursion depth grows with the length divided by 4000.
                    writeChunked(level, remaining)
                }
            } catch (e: OutOfMemoryError) {
                // 内存不足时跳过记录
                e.printStackTrace()
                // Running out of memory abandons every later chunk and logs only the total length.
                SentryLogcatAdapter.e("FeedbackLogger", "largeLog oom, skip logging, length: ${content.length}")
            }
        }
    }
}
