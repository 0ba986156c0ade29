/*
 * Groups five lists of SortRuleInfo, each under its own JSON key, for other, category, media,
 * custom-album and local-media rules; every list is required, and isValid never rejects.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @description 排序规则
 */
@JsonClass(generateAdapter = true)
class SortRules(
    @Json(name = "other") val otherRules: List<SortRuleInfo>,
    @Json(name = "category") val categoryRules: List<SortRuleInfo>,
    @Json(name = "media") val mediaRules: List<SortRuleInfo>,
    @Json(name = "customize_album") val customAlbumRules: List<SortRuleInfo>,
    @Json(name = "local_media") val localAlbumRules: List<SortRuleInfo>,
) : Validatable {
    override fun isValid(): Boolean {
        return true
    }

    companion object
}
