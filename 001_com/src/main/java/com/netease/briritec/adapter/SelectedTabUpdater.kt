package com.netease.briritec.adapter

/** Binds the tab strip again when the selected tab changes, so the highlight follows it. */
class SelectedTabUpdater(private val adapter: TabAdapter) : (Any?) -> Unit {
    override fun invoke(selectedTab: Any?) {
        if (adapter.size() > 0) {
            adapter.notifyArrayItemRangeChanged(0, adapter.size())
        }
    }
}
