/*
 * Holds the subtitle entries parsed by BaiduPanSubtitleRequest, appended in playlist order.
 */
package com.netease.libclouddisk.request.baidu

import com.netease.briritec.source.M3U8Subtitle
import com.netease.libclouddisk.BaseResponse

data class BaiduPanSubtitleResponse(val list: MutableList<M3U8Subtitle> = mutableListOf()) : BaseResponse
