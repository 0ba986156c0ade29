package com.netease.libclouddisk.request.m123

import com.android.volley.Request
import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.M123PanCommonRequest

// 获取用户信息
class M123PanUserInfoRequest(
    tokenType: String,
    accessToken: String,
    listener: HttpListener<M123PanUserInfoResponse>
): M123PanCommonRequest<M123PanUserInfoResponse>(
    url = "api/v1/user/info",
    methodType = Request.Method.GET,
    tokenType = tokenType,
    accessToken = accessToken,
    listener = listener
)
