/*
 * A JSONArray usable wherever a DataResponse is expected, with isValid always returning true.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import org.json.JSONArray

class JSONArrayResponse : JSONArray, DataResponse {
    constructor() : super()
    constructor(collection: Collection<*>?) : super(collection)

    override fun isValid(): Boolean {
        return true
    }
}
