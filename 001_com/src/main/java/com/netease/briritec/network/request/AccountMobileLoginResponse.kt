/*
 * Models the mobile login response, which Moshi reads and writes and Parcelize can write to a
 * Parcel. isValid accepts it only when status is 1 to 4 and, for status 4, both media infos are
 * present. The user and every present media info must also pass ValidateUtils.isValidItem.
 */
package com.netease.briritec.network.request

import android.os.Parcelable
import com.netease.briritec.model.UserInfo
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class AccountMobileLoginResponse(
    @Json(name = "user")
    val user: UserInfo,

    @Json(name = "status")
    val status: Int,

    @Json(name = "is_new_user")
    val isNewUser: Boolean,

    @Json(name = "visitor_media_info")
    val deviceMediaInfo: MediaInfo?,

    @Json(name = "user_media_info")
    val userMediaInfo: MediaInfo?
) : DataResponse, Parcelable {
    override fun isValid(): Boolean {
        // Any other status, such as 0 or 5, fails here before either media info is looked at.
        val validStatus = status == 1 || status == 2 || status == 3 || status == 4
        if (!validStatus) {
            return false
        }

        val d = deviceMediaInfo
        val u = userMediaInfo
        // status 4 requires both media infos
        val validStatus4 =
            (status == 4 && (d == null || u == null)).not()
        if (!validStatus4) {
            return false
        }

        // A null media info passes this check, so for status 1 to 3 both may be absent and only
        // the user decides.
        return (d == null || ValidateUtils.isValidItem(d)) && (u == null || ValidateUtils.isValidItem(u)) &&
            ValidateUtils.isValidItem(user)
    }

    companion object
}
