/*
 * Requests a download link for one file. The secondary constructor fills in POST, the
 * getDownloadUrl path, flags 0 and a body such as {"drive_id":"d","file_id":"f"} for drive "d" and
 * file "f"; the primary constructor passes all its values straight to AliPanBaseRequest.
 */
package com.netease.libclouddisk.request.ali

import com.android.volley.Request
import org.json.JSONObject

import com.netease.libclouddisk.AliPanBaseRequest
import com.netease.libclouddisk.HttpListener

class AliPanFileDownloadUrlRequest(
    method: Int,
    path: String,
    requestParams: String?,
    accessToken: String,
    listener: HttpListener<AliPanFileDownloadUrlResponse>,
    flags: Int
) :
    AliPanBaseRequest<AliPanFileDownloadUrlResponse>(
        method,
        path,
        requestParams,
        accessToken,
        listener,
        flags
    ) {
    /**
     * The download URL of one file of a drive.
     */
    constructor(
        accessToken: String,
        driveId: String,
        fileId: String,
        listener: HttpListener<AliPanFileDownloadUrlResponse>
    ) : this(
        Request.Method.POST,
        "adrive/v1.0/openFile/getDownloadUrl",
        JSONObject().put("drive_id", driveId).put("file_id", fileId).toString(),
        accessToken,
        listener,
        0
    )
}
