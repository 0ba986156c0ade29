/*
 * Holds a page of episodes and its total count; on construction it numbers episodes lacking a
 * positive index, then sorts them by index.
 */
package com.netease.libclouddisk.request.emby

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class EmbyEpisodesResponse(
	@Json(name = "Items") val items: List<EmbyEpisode>,
	@Json(name = "TotalRecordCount") val totalRecordCount: Int
) : Parcelable {
	init {
		// 确保集数从1开始
		for (item in items) {
			if (item.indexNumber < 1) {
				// Example: indexes 0, 5, 0 become 1, 5, 3, then sort to 1, 3, 5.
				item.indexNumber = items.indexOf(item) + 1
			}
		}

		// 根据episode number排序
		(items as MutableList<EmbyEpisode>).sortWith(compareBy { it.indexNumber })
	}
}
