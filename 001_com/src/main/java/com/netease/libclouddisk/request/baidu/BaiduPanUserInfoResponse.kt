/*
 * Account details read by Moshi through BaiduPanUserInfoResponseJsonAdapter. Every field,
 * including vip_type and uk, is a required non-null string.
 */
package com.netease.libclouddisk.request.baidu

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BaiduPanUserInfoResponse(
	@Json(name = "baidu_name") val baiduName: String, @Json(name = "netdisk_name") val netDiskName: String,
	@Json(name = "avatar_url") val avatarUrl: String, @Json(name = "vip_type") val vipType: String,
	@Json(name = "uk") val uk: String
) : BaseResponse
