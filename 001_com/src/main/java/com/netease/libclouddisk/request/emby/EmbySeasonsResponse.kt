/*
 * Holds the season list from the seasons endpoint and renumbers indexNumber values in place on
 * construction so that numbering starts at 1. getNextSeason and getPreviousSeason step through
 * items by matching id.
 */
package com.netease.libclouddisk.request.emby

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class EmbySeasonsResponse(
    @Json(name = "Items") val items: List<EmbySeason>,
    @Json(name = "TotalRecordCount") val totalRecordCount: Int
) : Parcelable {
    /**
     * If any season is numbered 0, every number is shifted up by one, e.g. 0,1,2 becomes 1,2,3.
     * Only when no season is numbered 0 are negative numbers replaced by list position plus one,
     * e.g. [1, -1] becomes [1, 2].
     */
    init {
        var hasSeasonZero = false
        if (items.isNotEmpty()) {
            hasSeasonZero = items.any { it.indexNumber == 0 }
        }
        items.forEach {
            if (hasSeasonZero) {
                // 正常id
                it.indexNumber++
            } else {
                if (it.indexNumber < 0) {
                    // 有些剧集季号不正常，正常的id是0 1 2 ...，遇到异常-1 -2(即non主季为-1 -2)，改为1 2 ...
                    it.indexNumber = items.indexOf(it) + 1
                }
            }
        }
    }

    fun getNextSeason(controller: EmbySeason?): EmbySeason? {
        controller ?: return null
        var found = false
        for (item in items) {
            if (found) {
                return item
            } else if (item.id == controller.id) {
                found = true
            }
        }
        return null
    }

    /**
     * Returns the item just before the one whose id matches: null if the match is first, and the
     * last item if nothing matches. controller must be non-null unless items is empty.
     */
    fun getPreviousSeason(controller: EmbySeason?): EmbySeason? {
        var before: EmbySeason? = null
        for (item in items) {
            if (item.id == controller!!.id) {
                break
            } else {
                before = item
            }
        }
        return before
    }
}
