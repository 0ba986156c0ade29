/*
 * Request typed to M115AuthDeviceCodeResponse that passes method, URL, authName, header and
 * content parameters and an HttpListener straight to M115BaseNetworkRequest; its constructor
 * declares UnsupportedEncodingException.
 */
package com.netease.libclouddisk.request.m115

import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param
import java.io.UnsupportedEncodingException

class M115AuthDeviceCodeRequest @Throws(UnsupportedEncodingException::class)
constructor(
    method: Int,
    url: String?,
    authName: String?,
    header: Array<Param>?,
    content: Array<Param>?,
    listener: HttpListener<M115AuthDeviceCodeResponse>?
) : M115BaseNetworkRequest<M115AuthDeviceCodeResponse>(
    method,
    url,
    authName,
    header,
    content,
    listener
) {
    companion object
}
