package com.netease.briritec.activity

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

/** A tab chosen in the tab strip becomes the selected tab, and its page is shown. */
class SearchTabListener(private val activity: SearchActivity) : OnChildViewHolderSelectedListener() {
    override fun onChildViewHolderSelected(
        parent: RecyclerView,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int,
    ) {
        if (position < 0 || position >= activity.tabs.size || position == activity.selectedTabIndex) return
        activity.selectedTabIndex = position
        val tab = activity.tabs[position] as SearchActivity.Tab
        (activity.getViewModel().selectedTab as MutableLiveData<Any?>).value = tab
        activity.switchFragmentByTab(tab, false)
    }
}
