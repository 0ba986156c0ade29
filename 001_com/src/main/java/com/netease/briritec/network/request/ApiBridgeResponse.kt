/*
 * Keeps the raw response as a JSONObject and reports every response as valid, whatever its
 * content.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import org.json.JSONObject

@Suppress("ClassName")
class ApiBridgeResponse : JSONObject, DataResponse {
    constructor() : super()
    constructor(map: MutableMap<*, *>) : super(map)

    override fun isValid(): Boolean {
        return true
    }
}
