/*
 * Builds a filemetas call on rest/2.0/xpan/multimedia for the given fsids string. It sets dlink,
 * needmedia and detail to 1 and sends the access token. The result is typed as
 * BaiduPanFileInfoResponse, and 468 is passed as the base request's last argument.
 */
package com.netease.libclouddisk.request.baidu

import com.netease.libclouddisk.BaiduHttpListener
import com.netease.libclouddisk.BaiduPanBaseRequest
import com.ps.framework.network.Param

class BaiduPanFileInfoRequest(
    accessToken: String,
    fileIds: String,
    listener: BaiduHttpListener<BaiduPanFileInfoResponse>
) : BaiduPanBaseRequest<BaiduPanFileInfoResponse>(
    "rest/2.0/xpan/multimedia",
    arrayOf(
        Param("method", "filemetas"),
        Param("fsids", fileIds),
        Param("dlink", 1),
        Param("needmedia", 1),
        Param("detail", 1),
        Param("access_token", accessToken)
    ),
    listener,
    468
)
