package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.BaseNetworkListener

/**
 * Passes url, body, listener and path straight to M189BaseNetworkRequest, typed to deliver a
 * FileInfo.
 */
class M189PanFileInfoRequest(
    url: String,
    body: String,
    listener: BaseNetworkListener<FileInfo>,
    path: String,
) : M189BaseNetworkRequest<FileInfo>(url, body, listener, path)
