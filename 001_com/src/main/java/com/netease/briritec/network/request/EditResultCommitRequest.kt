/*
 * Builds the request that commits edit results, sending a JSON body with two arrays, result_list
 * and new_file_result_list.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

class EditResultCommitRequest(
    editedResultList: List<EditRequest>?,
    newEditedFileResultList: ArrayList<EditNewFileResultListRequest>?,
    listener: BaseNetworkListener<EditResultCommitResponse>
) : BaseNetworkRequest<EditResultCommitResponse>(
    1,
    ApiConfig.Url.editResultCommitUrl,
    null,
    buildBody(editedResultList, newEditedFileResultList),
    listener
) {
    companion object {
        /**
         * Lives in the companion because it runs as a superclass constructor argument, before any
         * instance exists.
         */
        private fun buildBody(
            editedResultList: List<EditRequest>?,
            newEditedFileResultList: ArrayList<EditNewFileResultListRequest>?,
        ): String {
            return JSONObject().apply {
                // A null or empty list becomes an empty array, so both keys are always present. A
                // non-empty list is serialized by JsonHelper and parsed back into a JSONArray, so
                // it nests as an array rather than as a string.
                put(
                    "result_list",
                    if (editedResultList.isNullOrEmpty()) {
                        JSONArray()
                    } else {
                        JSONArray(JsonHelper.toJson(editedResultList))
                    }
                )
                put(
                    "new_file_result_list",
                    if (newEditedFileResultList.isNullOrEmpty()) {
                        JSONArray()
                    } else {
                        JSONArray(JsonHelper.toJson(newEditedFileResultList))
                    }
                )
            }.toString()
        }
    }
}
