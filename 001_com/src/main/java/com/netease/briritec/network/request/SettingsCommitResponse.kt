/*
 * Response with no fields; isValid returns true for every instance, so any parsed object passes.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SettingsCommitResponse : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}
