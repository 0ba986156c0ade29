/*
 * Response to the customized album commit, carrying the returned album_id;
 * ValidateUtils.isNotEmpty on that id decides whether it is valid.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlbumsCustomizedCommitResponse(
  @Json(name = "album_id") val albumId: String
) : DataResponse {
  override fun isValid(): Boolean {
    return ValidateUtils.isNotEmpty(albumId)
  }
}
