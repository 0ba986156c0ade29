/*
 * Empty response body type for a sort-rule change; isValid accepts every instance.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AlbumSortRuleChangeResponse : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}
