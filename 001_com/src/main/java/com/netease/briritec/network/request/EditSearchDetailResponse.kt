/*
 * Holds the season and episode lists of an edit search detail reply, both nullable, and implements
 * the DataResponse validity check.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EditSearchDetailResponse(
    @Json(name = "season")
    var seasonList: List<EditDetailSeason>?,
    @Json(name = "episode")
    var episodeList: List<EditDetailEpisode>?
) : DataResponse {

    /**
     * Replaces each list with the result of ValidateUtils.removeInvalid, so calling this changes
     * the response. It returns true whatever the lists contain.
     */
    override fun isValid(): Boolean {
        seasonList = ValidateUtils.removeInvalid("Invalid edit search season: ", seasonList as MutableList<Validatable?>?) as List<EditDetailSeason>?
        episodeList = ValidateUtils.removeInvalid("Invalid edit search episode: ", episodeList as MutableList<Validatable?>?) as List<EditDetailEpisode>?
        return true
    }

}
