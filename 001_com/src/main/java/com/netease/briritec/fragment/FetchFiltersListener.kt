/*
 * Handles the search filter request. On success it serializes the filters to JSON and stores them
 * under SEARCH_FILTERS in shared preferences on an IO coroutine. At the same time it passes them
 * straight to loadSourceFilters without waiting for that write. Failures and errors are only
 * logged.
 */
package com.netease.briritec.fragment

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.model.SearchFilters
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import kotlinx.coroutines.GlobalScope

internal class FetchFiltersListener(private val fragment: TypedSearchFragment) : BaseNetworkListener<SearchFilters>() {
    override fun onSuccess(response: SearchFilters) {
        Ln.logError("TypedSearchFragment", "fetchFilters: success.")
        // Cache the filters for later launches
        GlobalScope.launchIO {
            val editor = SharedPref.editor()
            val json = JsonHelper.toJson2(response)
            editor.putString("SEARCH_FILTERS", json)
            editor.apply()
        }
        // Runs on the calling thread right after the coroutine is launched, so the filters are
        // applied whether or not the save finishes.
        fragment.loadSourceFilters(response)
    }

    override fun onError(error: VolleyError) {
        Ln.logInfo("TypedSearchFragment", "fetchFilters: error.")
        error.stackTraceToString()
    }

    override fun onFailure(failureResponse: FailureResponse<SearchFilters>): Boolean {
        Ln.logInfo("TypedSearchFragment", "fetchFilters: failed.")
        return false
    }
}
