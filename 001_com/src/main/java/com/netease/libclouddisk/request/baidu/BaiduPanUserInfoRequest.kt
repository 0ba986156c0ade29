/*
 * Builds the nas endpoint request with method uinfo and the given access token, answered as a
 * BaiduPanUserInfoResponse.
 */
package com.netease.libclouddisk.request.baidu

import com.netease.libclouddisk.BaiduPanBaseRequest
import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

class BaiduPanUserInfoRequest(
	accessToken: String, listener: HttpListener<BaiduPanUserInfoResponse>
) : BaiduPanBaseRequest<BaiduPanUserInfoResponse>(
	"rest/2.0/xpan/nas", arrayOf(Param("method", "uinfo"), Param("access_token", accessToken)), listener,
	468
)
