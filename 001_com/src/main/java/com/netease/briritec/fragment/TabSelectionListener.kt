/*
 * Runs on every selection change in the tab strip: it records the position on the fragment, then
 * writes the tab into selectedTab unless that tab is already there.
 */
package com.netease.briritec.fragment

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

/** A tab chosen in the result tab strip becomes the view model's selected tab. */
class TabSelectionListener(private val fragment: SearchResultFragment) : OnChildViewHolderSelectedListener() {
    override fun onChildViewHolderSelected(
        parent: RecyclerView,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int,
    ) {
        // A position outside the tab list, or no list yet, changes nothing.
        val tab = fragment.getViewModel().tabs.value?.getOrNull(position) ?: return
        fragment.selectedPosition = position
        // An equal tab returns early so observers are not notified again; the position is still
        // recorded.
        if (tab == fragment.getViewModel().selectedTab.value) return
        (fragment.getViewModel().selectedTab as MutableLiveData<Any?>).value = tab
    }
}
