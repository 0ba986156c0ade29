/*
 * Returns a coroutine block that calls onFailed with code -1 and empty text.
 */
package com.briritec.libplayer

import kotlinx.coroutines.CoroutineScope

internal fun embyEmptySkipInfoBlock(
    onFailed: (code: Int, errStr: String) -> Unit,
): suspend CoroutineScope.() -> Unit = {
    onFailed.invoke(-1, "")
}
