package com.netease.briritec.network.request

import com.android.volley.Request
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
