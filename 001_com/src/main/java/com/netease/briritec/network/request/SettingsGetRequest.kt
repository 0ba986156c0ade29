/*
 * Request whose listener receives UserSettings; url!! throws NullPointerException at construction
 * when url is null, and the other arguments pass through unchanged.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class SettingsGetRequest(
    method: Int,
    url: String?,
    params: Array<Param>?,
    tag: String?,
    listener: BaseNetworkListener<UserSettings>?
) : BaseNetworkRequest<UserSettings>(
    method,
    url!!,
    params,
    tag,
    listener
)
