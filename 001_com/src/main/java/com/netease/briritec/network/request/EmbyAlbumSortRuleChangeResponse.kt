/*
 * Represents a reply with no fields, and isValid accepts every instance.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EmbyAlbumSortRuleChangeResponse : DataResponse {

    override fun isValid(): Boolean {
        return true
    }

}
