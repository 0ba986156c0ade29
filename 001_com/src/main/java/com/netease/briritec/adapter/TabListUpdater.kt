package com.netease.briritec.adapter

/** Puts the view model's tab list into the tab strip's adapter. */
class TabListUpdater(private val adapter: TabAdapter) : (Any?) -> Unit {
    override fun invoke(tabs: Any?) {
        adapter.clear()
        (tabs as? List<*>)?.let { adapter.addAll(0, it) }
    }
}
