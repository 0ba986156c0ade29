/*
 * Wraps the account's devices under the key "list". The response counts as valid only when that
 * list holds at least one device.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AccountDevicesResponse(
  @Json(name = "list")
  val devices: List<AccountDevice>,
) : DataResponse {
  override fun isValid(): Boolean {
    return devices.isNotEmpty()
  }
}
