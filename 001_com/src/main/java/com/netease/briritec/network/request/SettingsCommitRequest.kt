/*
 * Request typed to SettingsCommitResponse; url!! makes construction throw NullPointerException on
 * a null url, while null params, tag and listener pass through.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class SettingsCommitRequest(
    method: Int,
    url: String?,
    params: Array<Param>?,
    tag: String?,
    listener: BaseNetworkListener<SettingsCommitResponse>?
) : BaseNetworkRequest<SettingsCommitResponse>(method, url!!, params, tag, listener)
