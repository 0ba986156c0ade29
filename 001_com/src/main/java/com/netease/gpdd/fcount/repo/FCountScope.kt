/*
 * Provides a process-wide coroutine scope whose context holds only an exception handler that
 * prints uncaught failures, with no Job or dispatcher.
 */
package com.netease.gpdd.fcount.repo

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

object FCountScope : CoroutineScope {
    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        e.printStackTrace()
    }

    override val coroutineContext: CoroutineContext
        get() = exceptionHandler
}
