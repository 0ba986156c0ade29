/*
 * Holds the visitor login body, which carries only a user; isValid defers entirely to
 * ValidateUtils.isValidItem on that user.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.UserInfo
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountVisitorLoginResponse(
    @Json(name = "user")
    val user: UserInfo
) : DataResponse {
    override fun isValid(): Boolean {
        return ValidateUtils.isValidItem(user)
    }
}
