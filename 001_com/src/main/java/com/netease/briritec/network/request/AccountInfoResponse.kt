/*
 * Holds the account-info reply: the user, plus credentials that default to null when absent.
 * Validity is decided only by passing user to ValidateUtils.isValidItem.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.UserInfo
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class AccountInfoResponse(
  @Json(name = "user")
  val user: UserInfo,
  @Json(name = "credentials")
  val credentials: JSONObject? = null,
) : DataResponse {
  override fun isValid(): Boolean {
    return ValidateUtils.isValidItem(user)
  }
}
