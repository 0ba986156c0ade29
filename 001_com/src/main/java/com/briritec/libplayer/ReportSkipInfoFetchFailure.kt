/*
 * Forwards a failed skip info response to the failure callback with its code and message; a null
 * message becomes an empty string.
 */
package com.briritec.libplayer

import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AutoSkipGetResponse

private fun reportSkipInfoFetchFailure(onFailed: (Int, String) -> Unit, response: FailureResponse<AutoSkipGetResponse>) {
    response.let {
        onFailed(it.code, it.message.orEmpty())
    }
}
