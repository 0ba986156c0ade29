/*
 * Creates a coroutine block which reports failure through onFailed as -1 and empty text.
 */
package com.briritec.libplayer

import kotlinx.coroutines.CoroutineScope

internal fun embyErrorSkipInfoBlock(
    onFailed: (code: Int, errStr: String) -> Unit,
): suspend CoroutineScope.() -> Unit = {
    onFailed.invoke(-1, "")
}
