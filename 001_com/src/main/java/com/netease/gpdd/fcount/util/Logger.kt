/*
 * Writes Android log lines tagged "FCount", each prefixed with the class, method and line of the
 * first stack frame outside the stack helpers and this logger. Each level function builds its
 * message and resolves the caller inside a coroutine launched on GlobalScope, so the logging runs
 * off the calling thread. The level property reads the app-wide FCount.logLevel.
 */
package com.netease.gpdd.fcount.util

import android.util.Log
import com.netease.gpdd.fcount.FCount
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.StringWriter

internal object Logger {
    /**
     * Each pair is a class name plus a method name, where a null method skips every method of that
     * class.
     */
    private val ignoredFrames = listOf(
        Pair("dalvik.system.VMStack", "getThreadStackTrace"),
        Pair("java.lang.Thread", "getStackTrace"),
        Pair(Logger::class.java.canonicalName ?: "", null)
    )

    // Finds the first stack frame that is not part of the stack-trace helpers or the logger itself.
    internal fun callerInfo(stackTraceElements: Array<StackTraceElement>?):
            Pair<String, String> {
        // With no stack given, this uses the stack of the thread that is running the lookup.
        val stackTraceArray = stackTraceElements ?: Thread.currentThread().stackTrace
        return stackTraceArray.find {
            return@find ignoredFrames.none { (c, m) ->
                it.className == c && (m == null || it.methodName == m)
            }
        }?.let {
            Pair("FCount", "${it.className}.${it.methodName}:${it.lineNumber}")
        } ?: Pair("FCount", "Logger.?:?")
    }

    @JvmStatic
    val level: Int
        get() = FCount.logLevel

    // The log calls below run in a coroutine; the caller is resolved from the given stack.
    @JvmStatic
    @OptIn(DelicateCoroutinesApi::class)
    internal inline fun debug(stack: Array<StackTraceElement>? = null, crossinline msgGen: () -> String) {
        // The default GlobalScope dispatcher is a thread pool, so messages from separate calls may
        // print out of order.
        GlobalScope.launch {
            callerInfo(stack).let {
                Log.d(it.first, "${it.second}: ${msgGen()}")
            }
        }
    }

    @JvmStatic
    @OptIn(DelicateCoroutinesApi::class)
    internal inline fun error(stack: Array<StackTraceElement>? = null, crossinline msgGen: () -> String) {
        GlobalScope.launch {
            callerInfo(stack).let {
                Log.e(it.first, "${it.second}: ${msgGen()}")
            }
        }
    }

    @JvmStatic
    @OptIn(DelicateCoroutinesApi::class)
    internal inline fun info(stack: Array<StackTraceElement>? = null, crossinline msgGen: () -> String) {
        GlobalScope.launch {
            callerInfo(stack).let {
                Log.i(it.first, "${it.second}: ${msgGen()}")
            }
        }
    }

    @JvmStatic
    internal fun logCallStack(stack: Array<StackTraceElement>?, result: StringWriter) {
        // The writer is read when the coroutine runs, so text written after this call may appear.
        info(stack) { result.toString() }
    }

    @JvmStatic
    @OptIn(DelicateCoroutinesApi::class)
    internal inline fun verbose(stack: Array<StackTraceElement>? = null, crossinline msgGen: () -> String) {
        GlobalScope.launch {
            callerInfo(stack).let {
                Log.v(it.first, "${it.second}: ${msgGen()}")
            }
        }
    }

    @JvmStatic
    @OptIn(DelicateCoroutinesApi::class)
    internal inline fun warn(stack: Array<StackTraceElement>? = null, crossinline msgGen: () -> String) {
        GlobalScope.launch {
            callerInfo(stack).let {
                Log.w(it.first, "${it.second}: ${msgGen()}")
            }
        }
    }
}
