package com.netease.briritec.network.request

import com.android.volley.Request
import com.netease.briritec.network.core.BaseNetworkListener
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import kotlinx.coroutines.sync.Semaphore

/**
 * Holds one permit, so there is only one holder at a time across this package. RestoreAuthListener
 * releases it.
 */
internal val semaphore = Semaphore(1)

internal fun addRequest(request: Request<*>) {
    RequestManager.getInstance(getAppContext()).add(request)
}

/**
 * The listener of the re-auth request that BaseNetworkListener sends when a session expires.
 */
internal fun restoreAuth(): BaseNetworkListener<AuthResponse> = RestoreAuthListener()
