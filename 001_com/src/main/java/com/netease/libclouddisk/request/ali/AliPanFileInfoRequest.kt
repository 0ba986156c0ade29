/*
 * Builds a POST request to adrive/v1.0/openFile/get whose JSON body carries drive_id and file_id,
 * with a listener typed for AliPanFileInfoResponse.
 */
package com.netease.libclouddisk.request.ali

import com.android.volley.Request
import com.netease.libclouddisk.AliPanBaseRequest
import com.netease.libclouddisk.HttpListener
import org.json.JSONObject

class AliPanFileInfoRequest(
    accessToken: String,
    driveId: String,
    fileId: String,
    listener: HttpListener<AliPanFileInfoResponse>
) : AliPanBaseRequest<AliPanFileInfoResponse>(
    Request.Method.POST,
    "adrive/v1.0/openFile/get",
    JSONObject().put("drive_id", driveId).put("file_id", fileId).toString(),
    accessToken,
    listener
)
