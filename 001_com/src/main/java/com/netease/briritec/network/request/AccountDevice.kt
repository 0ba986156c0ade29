/*
 * Describes one device entry of an account. It is read from JSON through the generated adapter and
 * can be passed between Android components as a Parcelable.
 */
package com.netease.briritec.network.request

import android.os.Parcelable
import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class AccountDevice(
  @Json(name = "name")
  val name: String,
  @Json(name = "device_id")
  val deviceId: String,
  @Json(name = "type")
  val type: String,
  @Json(name = "type_name")
  val typeName: String,
  @Json(name = "last_login_location_short")
  val lastLoginLocationShort: String = "",
  @Json(name = "last_login_location")
  val lastLoginLocation: String = "",
  @Json(name = "last_login_time")
  val lastLoginTime: String = "",
  @Json(name = "last_login_ip")
  val lastLoginIp: String = "",
  @Json(name = "is_main_device")
  var isMainDevice: Boolean = false,
) : Validatable, Parcelable {
  /**
   * Valid only when type and the short login location are both non-empty. Since the short location
   * defaults to an empty string, an entry whose JSON lacks that key is invalid.
   */
  override fun isValid(): Boolean {
    return type.isNotEmpty() && lastLoginLocationShort.isNotEmpty()
  }
}
