package com.netease.briritec.fragment

/** The selected tab's page is shown, the others hidden. */
class SelectedTabChangedHandler(private val fragment: SearchResultFragment) : (Any?) -> Unit {
    override fun invoke(tab: Any?) {
        if (tab is SearchResultFragment.Tab) {
            fragment.selectTab(tab, false)
        }
    }
}
