package com.mivano.databox.opensdk.scope

import com.mivano.databox.opensdk.AliyunpanScope

interface AliyunpanUserScope {
    /**
     * 获取用户信息
     */
    class GetUsersInfo : AliyunpanScope

    /**
     * 获取当前用户的网盘信息
     */
    class GetDriveInfo : AliyunpanScope

    /**
     * 获取当前用户的存储配额
     */
    class GetSpaceInfo : AliyunpanScope

    /**
     * 获取会员信息
     */
    class GetVipInfo : AliyunpanScope

    /**
     * 获取用户授权的scope
     */
    class GetUsersScopes : AliyunpanScope
}
