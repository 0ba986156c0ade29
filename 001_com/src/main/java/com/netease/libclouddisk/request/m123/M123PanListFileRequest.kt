/*
 * Requests one page of a folder listing with a GET to api/v2/file/list, passing parentFileId and a
 * page size of 100 as parameters with flag value 8.
 */
package com.netease.libclouddisk.request.m123

import com.android.volley.Request
import com.netease.libclouddisk.M123HttpListener
import com.netease.libclouddisk.M123PanCommonRequest
import com.ps.framework.network.Param

class M123PanListFileRequest(
  tokenType: String,
  accessToken: String,
  parentFileId: String,
  lastFileId: Long,
  listener: M123HttpListener<M123PanListFileResponse>
) : M123PanCommonRequest<M123PanListFileResponse>(Request.Method.GET,
    "api/v2/file/list", arrayListOf<Param>().run {
      add(Param("limit", "100"))
      add(Param("parentFileId", parentFileId))
      /**
       * A negative lastFileId, such as the -1 default of M123PanListFileResponse, leaves the
       * parameter out.
       */
      if (lastFileId >= 0) {
        add(Param("lastFileId", lastFileId))
      }
      if ("".isNotEmpty()) {
        add(Param("searchData", ""))
        add(Param("searchMode", 1))
      }
      toTypedArray()
    }, null, accessToken, tokenType, listener, 8)
