/*
 * Builds a coroutine block that just invokes onSuccess when run.
 */
package com.briritec.libplayer

import kotlinx.coroutines.CoroutineScope

internal fun embySuccessSkipInfoBlock(
    onSuccess: () -> Unit,
): suspend CoroutineScope.() -> Unit = {
    onSuccess.invoke()
}
