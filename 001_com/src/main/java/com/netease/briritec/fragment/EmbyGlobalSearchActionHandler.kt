package com.netease.briritec.fragment

import androidx.core.content.res.b_2
import com.netease.briritec.adapter.LoadMoreFooterAdapter

class EmbyGlobalSearchActionHandler(
    private val fragment: EmbyGlobalSearchResultFragment,
    private val mode: Int
) : () -> Any {

    /**
     * Mode 0 returns a new footer adapter; other modes reset results and return Unit.
     */
    override fun invoke(): Any = when (mode) {
        0 -> LoadMoreFooterAdapter().also { adapter ->
            fragment.binding.searchResultList.post(b_2(fragment, 12, adapter))
        }

        else -> {
            fragment.resetResults()
            Unit
        }
    }
}
