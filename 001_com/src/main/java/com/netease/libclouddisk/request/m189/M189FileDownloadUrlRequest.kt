/*
 * Binds the shared M189 POST parsing to FileDownloadUrl payloads and adds no behaviour of its own.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.BaseNetworkListener

class M189FileDownloadUrlRequest(
    url: String,
    body: String?,
    listener: BaseNetworkListener<FileDownloadUrl>?,
    apiPath: String
) : M189BaseNetworkRequest<FileDownloadUrl>(url, body, listener, apiPath) {

}
