/*
 * Extensions that launch or switch coroutines on the IO, Main or Default dispatcher; each launch
 * runs its block through wrapCoroutineBlock, while withMain hands the block to withContext
 * unwrapped and returns its result.
 */
package com.netease.briritec.utils

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CoroutineScope.launchIO(function: suspend CoroutineScope.() -> Unit): Job {
    return launch(Dispatchers.IO, block = wrapCoroutineBlock(function))
}

fun CoroutineScope.launchMain(function: suspend CoroutineScope.() -> Unit): Job {
    return launch(Dispatchers.Main, block = wrapCoroutineBlock(function))
}

/** The main-thread launch under the name the settings screens call. */
fun CoroutineScope.launchCoroutineIn(function: suspend CoroutineScope.() -> Unit): Job = launchMain(function)

fun CoroutineScope.launchDefault(function: suspend CoroutineScope.() -> Unit) {
    launch(Dispatchers.Default, block = wrapCoroutineBlock(function))
}

suspend fun <T> withMain(function: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Main, function)
}

/**
 * Cancellation passes through without printing, since it is a normal way for a job to end; any
 * other exception has its trace printed and is rethrown, so it still fails the job and reaches the
 * scope's handling.
 */
private fun wrapCoroutineBlock(originalBlock: suspend CoroutineScope.() -> Unit): suspend CoroutineScope.() -> Unit {
    return {
        try {
            originalBlock()
        } catch (e: CancellationException) {
            // 取消异常不打印，直接抛出
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }
}
