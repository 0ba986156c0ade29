package com.netease.libclouddisk.request.guangya

import com.netease.libclouddisk.HttpListener

/**
 * 获取用户信息
 */
class GuangyaUserInfoRequest(accessToken: String, listener: HttpListener<GuangyaUserInfoResponse>) :
    GuangyaBaseNetworkRequest<GuangyaUserInfoResponse>(
    Method.GET,
    "https://openapi.guangyapan.com/openapi/v1/user/get_user_info",
    accessToken, null, null,
    null, null, null,
    listener) {
}
