/*
 * Response wrapping a "list" of MediaSelectedInfo that defaults to empty; isValid rewrites the
 * list before reporting.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.netease.briritec.model.MediaSelectedInfo
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MediaSelectedResponse(
  @Json(name = "list")
  var list: List<MediaSelectedInfo> = emptyList(),
) : DataResponse {
  override fun isValid(): Boolean {
    // The list is replaced by whatever ValidateUtils.removeInvalid returns for it, and the
    // response counts as valid whatever that result holds.
    list = ValidateUtils.removeInvalid("Invalid media selected info", list as MutableList<Validatable?>?) as List<MediaSelectedInfo>
    return true
  }
}
