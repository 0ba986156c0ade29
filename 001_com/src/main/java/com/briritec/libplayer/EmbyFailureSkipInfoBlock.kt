/*
 * Builds a coroutine block that forwards a failed skip-info response's code and message to
 * onFailed.
 */
package com.briritec.libplayer

import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AutoSkipEmbyGetResponse
import kotlinx.coroutines.CoroutineScope

internal fun embyFailureSkipInfoBlock(
    onFailed: (code: Int, errStr: String) -> Unit,
    response: FailureResponse<AutoSkipEmbyGetResponse>,
): suspend CoroutineScope.() -> Unit = {
    onFailed.invoke(response.code, response.message ?: "")
}
