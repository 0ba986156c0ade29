/*
 * Receives the custom media server result for a page of Emby item ids and passes its list to the
 * TypedSearchDataCallback given at construction, unless the title text has changed since the
 * listener was built. Both onFailure and onError log and call handleFetchFailed, so the page fetch
 * ends in a failed state either way.
 */
package com.netease.briritec.fragment

import com.netease.filmlytv.fragment.TypedSearchDataCallback

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.CustomMediaServerQueryResponse

internal class EmbySelectionQueryListener(
    private val fragment: TypedSearchFragment,
    private val callback: TypedSearchDataCallback
) : BaseNetworkListener<CustomMediaServerQueryResponse>() {
    private val queryText: CharSequence = fragment.binding.titleText.text

    override fun onSuccess(response: CustomMediaServerQueryResponse) {
        val dataList = response.list
        val size = dataList.size
        val text = fragment.binding.titleText.text
        val charSequence = queryText
        Ln.logWarning("TypedSearchFragment", "embySelectionQuery onSuccess, $size, $charSequence, $text")
        // Drop results that belong to an outdated query
        if (charSequence != fragment.binding.titleText.text) {
            return
        }
        // The whole list is passed on, even when it is empty.
        callback.invoke(dataList)
    }

    override fun onFailure(failureResponse: FailureResponse<CustomMediaServerQueryResponse>): Boolean {
        Ln.logInfo("TypedSearchFragment", "embySelectionQuery onFailure: $failureResponse")
        fragment.handleFetchFailed()
        // Returns true after handling the failure, where FetchFiltersListener and
        // FetchPageListener return false.
        return true
    }

    override fun onError(error: VolleyError) {
        Ln.logInfo("TypedSearchFragment", "embySelectionQuery onError " + error.stackTraceToString())
        error.printStackTrace()
        fragment.handleFetchFailed()
    }
}
