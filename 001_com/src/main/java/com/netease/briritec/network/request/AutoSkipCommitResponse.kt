/*
 * Represents a response with no fields; any body that parses successfully counts as valid.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.JsonClass

/**
 * 片头片尾自动提交请求的响应
 */
@JsonClass(generateAdapter = true)
class AutoSkipCommitResponse : DataResponse {
    override fun isValid(): Boolean {
        return true
    }
}
