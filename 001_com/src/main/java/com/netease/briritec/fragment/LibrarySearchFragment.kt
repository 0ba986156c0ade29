package com.netease.briritec.fragment

import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.netease.briritec.activity.GlobalSearchResultActivity
import com.netease.briritec.activity.SearchActivity

/**
 * Search page of the media library: its tab ("arg_type") is Media or Other, and the page shows
 * the library's search results of that kind.
 */
open class LibrarySearchFragment : BaseSearchFragment() {
    override fun createResultFragment(): Fragment {
        val type = arguments?.let { BundleCompat.getParcelable(it, "arg_type", Parcelable::class.java) }
        val tab = if (type is SearchActivity.Tab.Other || type is SearchResultFragment.Tab.Other) {
            GlobalSearchResultActivity.Tab.Other
        } else {
            GlobalSearchResultActivity.Tab.Media
        }
        return GlobalSearchResultFragment().apply { arguments = bundleOf("arg_type" to tab) }
    }
}
