/*
 * Bundles several small callbacks into one function object: mode picks the action, and receiver is
 * cast to whatever that action needs, so a mismatched receiver throws ClassCastException. Modes 4
 * and 6 return a value and every other mode returns Unit. Any mode outside 0–7 repopulates the
 * series tabs.
 */
package com.netease.briritec.fragment

import android.graphics.Bitmap
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.model.GlideUrl
import com.netease.briritec.R
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.model.IDetail
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.SearchFilters
import com.netease.briritec.utils.ToastUtil
import kotlinx.coroutines.launch

class FragmentLambda(val mode: Int, val receiver: Any) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            // Colour extraction runs in the fragment's lifecycleScope, so it is cancelled once
            // that lifecycle is destroyed.
            0 -> { val bitmap = p1 as Bitmap; (receiver as BaseVideoPosterFragment).let { f -> f.lifecycleScope.launch { f.startCalculatePosterColor(bitmap) } } }
            // A null keyword highlights nothing, because the empty string is used, and then the
            // results are reset.
            1 -> { (receiver as EmbyGlobalSearchResultFragment).albumAdapter.highlightKeyword = receiver.viewModel.keyword.value ?: ""; receiver.resetResults() }
            2 -> { (receiver as GlobalSearchResultFragment).refresh() }
            3 -> { (receiver as EditText).text?.clear() }
            // Returns null rather than throwing when the index falls outside the URL list.
            4 -> return (receiver as List<GlideUrl>).getOrNull(p1 as Int)
            5 -> {
                val vm = (receiver as PlayerSettingsMenuFragment).viewModel
                // Until skip info is confirmed, the menu stays open and a loading toast is shown.
                if (!vm.skipInfoConfirmed) {
                    Ln.logError("PlayerSettingsMenu", "skipIntroLayout clicked but skipInfoConfirmed=false, showing loading toast")
                    ToastUtil.showResource(R.string.video_skip_info_loading)
                } else { receiver.parentFragmentManager.popBackStack(); (receiver.activity as? PlayerActivity)?.toggleController(true) }
            }
            // True for each entry whose key differs from the given filters.
            6 -> return (p1 as Map.Entry<*, *>).key != (receiver as SearchFilters)
            7 -> {
                val v = p1 as IDetail
                if (v is MovieDetail) {
                    val coverList = v.collection?.coverList
                    val relatedAdapter = (receiver as VideoRelatesFragment).relatedAdapter
                    // Clearing before adding leaves no stale covers; non-movie details leave them
                    // untouched.
                    relatedAdapter.covers.clear()
                    if (coverList != null) relatedAdapter.covers.addAll(coverList)
                    relatedAdapter.notifyDataSetChanged()
                }
            }
            else -> { (receiver as VideoSeriesFragment).populateTabs() }
        }
        return Unit
    }
}
