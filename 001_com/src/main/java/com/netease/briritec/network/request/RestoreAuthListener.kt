/*
 * Handles the outcome of a re-authentication request. On success it stores the new session id in
 * BaseNetworkRequest and in shared preferences, and every outcome releases the package-level
 * semaphore.
 */
package com.netease.briritec.network.request

import androidx.core.content.edit
import com.android.volley.VolleyError
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.utils.SharedPref

internal class RestoreAuthListener : BaseNetworkListener<AuthResponse>() {

    override fun onSuccess(response: AuthResponse) {
        val sid = response.sid
        BaseNetworkRequest.sessionId = sid
        // commit = true writes synchronously, so the stored id is saved before the permit is
        // released.
        SharedPref.pref.edit(commit = true) {
            putString("session_id", sid)
        }
        semaphore.release()
    }

    override fun onFailure(response: FailureResponse<AuthResponse>): Boolean {
        semaphore.release()
        return false
    }

    override fun onError(error: VolleyError) {
        semaphore.release()
    }
}
