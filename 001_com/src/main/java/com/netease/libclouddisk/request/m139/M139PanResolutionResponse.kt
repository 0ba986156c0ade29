/*
 * Collects the ResolutionInfo entries parsed from a playlist, starting with an empty mutable list.
 */
package com.netease.libclouddisk.request.m139

import com.netease.briritec.source.ResolutionInfo
import com.netease.libclouddisk.BaseResponse

data class M139PanResolutionResponse(
    val list: MutableList<ResolutionInfo> = mutableListOf<ResolutionInfo>()
) : BaseResponse
