/*
 * Builds a bodiless POST to adrive/v1.0/user/getDriveInfo with the access token and flags 28, read
 * as AliPanDriveInfoResponse.
 */
package com.netease.libclouddisk.request.ali

import com.android.volley.Request
import com.netease.libclouddisk.AliPanBaseRequest
import com.netease.libclouddisk.HttpListener

class AliPanDriveInfoRequest(accessToken: String, listener: HttpListener<AliPanDriveInfoResponse>) : AliPanBaseRequest<AliPanDriveInfoResponse>(Request.Method.POST, "adrive/v1.0/user/getDriveInfo", null, accessToken, listener, 28)
