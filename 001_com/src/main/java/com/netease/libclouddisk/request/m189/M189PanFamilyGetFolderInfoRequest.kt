/*
 * Family folder-info request that hands URL, body, listener and access token to
 * M189BaseNetworkRequest, typed for M189PanFamilyGetFolderInfoResponse.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.BaseNetworkListener

class M189PanFamilyGetFolderInfoRequest(
    url: String,
    body: String?,
    listener: BaseNetworkListener<M189PanFamilyGetFolderInfoResponse>?,
    accessToken: String
) : M189BaseNetworkRequest<M189PanFamilyGetFolderInfoResponse>(url, body, listener, accessToken)
