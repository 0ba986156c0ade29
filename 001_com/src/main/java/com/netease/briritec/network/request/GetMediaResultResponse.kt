/*
 * Holds one media result snapshot: task id, fetch times, per-category counts and provider lists.
 * It is parsed from JSON and can be passed between Android components as a Parcelable. isTaskDone
 * combines the client and server status codes into one completion flag, while isValid accepts any
 * instance.
 */
package com.netease.briritec.network.request

import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class GetMediaResultResponse(
    @Json(name = "t") val timestamp: Long,
    @Json(name = "scrape_task_id") val taskId: String?,
    @Json(name = "next_fetch") val nextFetchTime: Long,
    @Json(name = "next_fetch_homepage") val nextFetchTimeHomepage: Long,

    @Json(name = "finished") val finished: Int,
    @Json(name = "pending") val pending: Int,
    @Json(name = "movie") val movie: Int,
    @Json(name = "series") val series: Int,
    @Json(name = "others") val others: Int,
    @Json(name = "total_file_count") val totalFileCount: Int,

    @Json(name = "client_status") val clientStatus: Int,
    @Json(name = "server_status") val serverStatus: Int = 3, // For server, "3" means "all done"

    @Json(name = "total_providers") val totalProviders: List<String> = arrayListOf(),
    @Json(name = "finished_providers") val finishedProviders: List<String> = arrayListOf()

) : DataResponse, Parcelable {
    /**
     * True only when clientStatus is 3 or 4 and serverStatus is 3; for example, 4 and 3 give true,
     * while 2 and 3 give false.
     */
    val isTaskDone: Boolean
        get() = arrayOf(3, 4).contains(clientStatus) && serverStatus == 3

    override fun isValid(): Boolean {
        return true
    }
}
