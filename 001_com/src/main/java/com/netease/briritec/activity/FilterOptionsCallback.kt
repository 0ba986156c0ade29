package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.model.SearchFilters
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.utils.SharedPref

/**
 * The typed search screen's filter answer: saved for the next start and shown, which starts the
 * search. Without an answer the screen searches with the filters it already has. [kind] names the
 * request in the log.
 */
class FilterOptionsCallback(private val kind: Int, private val activity: TypedSearchActivity) :
    BaseNetworkListener<SearchFilters>() {
    override fun onSuccess(data: SearchFilters) {
        Ln.i("TypedSearchActivity", "filters($kind): success")
        SharedPref.saveSearchFilters(data)
        activity.filters = data
        activity.filterAdapter.setFilters(data)
    }

    override fun onFailure(response: FailureResponse<SearchFilters>): Boolean {
        Ln.e("TypedSearchActivity", "filters($kind): failed ${response.code}")
        activity.onFilterChanged(activity.filterAdapter.description())
        return false
    }

    override fun onError(error: VolleyError) {
        Ln.e("TypedSearchActivity", "filters($kind): error $error")
        activity.onFilterChanged(activity.filterAdapter.description())
    }
}
