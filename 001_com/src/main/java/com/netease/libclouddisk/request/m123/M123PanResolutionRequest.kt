package com.netease.libclouddisk.request.m123

import com.android.volley.Request
import com.netease.libclouddisk.M123HttpListener
import com.netease.libclouddisk.M123PanCommonRequest
import com.ps.framework.network.Param

// 查询文件清晰度
class M123PanResolutionRequest(
    tokenType: String,
    accessToken: String,
    fileId: String,
    listener: M123HttpListener<M123PanResolutionResponse>
) : M123PanCommonRequest<M123PanResolutionResponse>(
    url = "api/v1/video/transcode/list",
    params = arrayOf(Param("fileId", fileId)),
    methodType = Request.Method.GET,
    accessToken = accessToken,
    tokenType = tokenType,
    listener = listener
)
