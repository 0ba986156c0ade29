/*
 * Implements four callback interfaces in one class, but only tab configuration reads mode. The
 * header, inset and fragment-result callbacks each cast target to one fixed type. Each tab is
 * labelled with a range of 50 items.
 */
package com.netease.briritec.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentResultListener
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.netease.briritec.model.Episode
import com.netease.filmlytv.fragment.EmbyPlayListFragment

class MultiCallbackListener(val mode: Int, val target: Any) : Headers, TabLayoutMediator.TabConfigurationStrategy, OnApplyWindowInsetsListener, FragmentResultListener {
    override fun onConfigureTab(tab: TabLayout.Tab, i: Int) {
        when (mode) {
            1 -> {
                val t = target as EmbyPlayListFragment; val g = t.pageLists[i]
                // The page comes from the first item's zero-based list position. Position 100
                // gives o = 2, so a middle tab reads "101-150", and a last tab ending at position
                // 123 reads "101-124".
                val o = t.playListViewModel.playListItems.value!!.indexOf(g.first()) / 50
                if (i == t.pageLists.size - 1) tab.text = "${o * 50 + 1}-${t.playListViewModel.playListItems.value!!.indexOf(g.last()) + 1}" else tab.text = "${o * 50 + 1}-${(o + 1) * 50}"
            }
            else -> { val t = target as PlayListFragment; val g = t.episodeGroups[i]; val o = ((g.first() as Episode).index - 1) / 50
                // Episode index is one-based, so it is shifted down by one first. First index 51
                // gives o = 1 and the label "51-100"; a last group ending at episode 73 reads
                // "51-73".
                if (i == t.episodeGroups.size - 1) tab.text = "${o * 50 + 1}-${(g.last() as Episode).index}" else tab.text = "${o * 50 + 1}-${(o + 1) * 50}" }
        }
    }
    override fun getHeaders(): Map<String, String> = (target as GlideUrl).headers
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        (target as TypedSearchFragment).binding.contentLayout.apply { setPadding(paddingLeft, paddingTop, paddingRight, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom) }
        // Only the bottom padding follows the system-bar inset, and the insets are returned
        // unchanged.
        return insets
    }
    /**
     * Request key and bundle are ignored, and nothing happens when no tab is selected.
     */
    override fun onFragmentResult(requestKey: String, bundle: Bundle) { (target as VideoSeriesFragment).selectedTab?.let { target.collapseTab(it) } }
}
