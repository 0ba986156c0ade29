/*
 * Mode 0 returns a new load-more footer, which is added to the concat adapter in a later post on
 * the result list. Other modes reset the results and return Unit.
 */
package com.netease.briritec.fragment

import com.netease.briritec.adapter.LoadMoreFooterAdapter

class EmbyGlobalSearchActionHandler(
    private val fragment: EmbyGlobalSearchResultFragment,
    private val mode: Int
) : () -> Any {

    override fun invoke(): Any = when (mode) {
        0 -> LoadMoreFooterAdapter().also { adapter ->
            fragment.binding.searchResultList.post { fragment.concatAdapter.addAdapter(adapter) }
        }

        else -> {
            fragment.resetResults()
            Unit
        }
    }
}
