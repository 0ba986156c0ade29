package com.netease.filmlytv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.netease.briritec.core.BaseFragment
import com.netease.libclouddisk.model.EmbyDetailViewModel

/**
 * The full description of the Emby item, opened from EmbyVideoDescFragment's "more" text: the
 * selected season's overview when it has one, else the item's. A click closes it again.
 */
class FilmlyDetailDescFragment : BaseFragment() {

    companion object {
        const val TAG = "FilmlyDetailDescFragment"
    }

    private val viewModel: EmbyDetailViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(inflater.context)
        text.text = viewModel.selectedSeasonData.value?.overview?.takeIf { it.isNotEmpty() }
            ?: viewModel.detailData.value?.overview.orEmpty()
        val scroll = ScrollView(inflater.context)
        scroll.isFocusable = true
        scroll.addView(text)
        scroll.setOnClickListener { parentFragmentManager.beginTransaction().remove(this).commit() }
        return scroll
    }
}
