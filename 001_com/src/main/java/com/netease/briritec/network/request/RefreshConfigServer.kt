/*
 * Holds one server entry read from the credential_user_id and support_platforms keys.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefreshConfigServer(
    @Json(name = "credential_user_id") val credentialId: String,
    @Json(name = "support_platforms") val supportPlatforms: List<String>
) : Validatable {

    /**
     * Only credentialId is checked, so an empty supportPlatforms list still counts as valid.
     */
    override fun isValid(): Boolean {
        return ValidateUtils.isNotEmpty(credentialId)
    }

}
