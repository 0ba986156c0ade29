/*
 * Asks for details of several files at once with a POST to api/v1/file/infos, using the given
 * token and flag value 4.
 */
package com.netease.libclouddisk.request.m123

import com.android.volley.Request
import com.netease.libclouddisk.M123HttpListener
import com.netease.libclouddisk.M123PanCommonRequest
import org.json.JSONArray
import org.json.JSONObject

class M123PanFileInfoRequest(
  tokenType: String,
  accessToken: String,
  fileIds: List<String>,
  listener: M123HttpListener<M123PanFileInfoResponse>
) : M123PanCommonRequest<M123PanFileInfoResponse>(
    Request.Method.POST,
    "api/v1/file/infos",
    null,
    JSONObject().apply {
      /**
       * The body is a JSON object with the ids, in list order, under fileIds; an empty list gives
       * an empty array.
       */
      put("fileIds", JSONArray(fileIds))
    }.toString(),
    accessToken,
    tokenType,
    listener,
    4
)
