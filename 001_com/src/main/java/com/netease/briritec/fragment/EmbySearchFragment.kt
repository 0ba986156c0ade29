/*
 * Builds the result fragment of an Emby-family search tab by moving the tab's source from the
 * search screen's tab type to the result screen's.
 */
package com.netease.briritec.fragment

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.netease.briritec.activity.GlobalSearchResultActivity
import com.netease.briritec.activity.SearchActivity

/** Search page of one Emby-family server: its tab ("tab") names the source searched. */
class EmbySearchFragment : BaseSearchFragment() {
    override fun createResultFragment(): Fragment {
        // The page needs a "tab" argument of this type, or requireArguments or the !! throws.
        val tab = BundleCompat.getParcelable(requireArguments(), "tab", SearchActivity.Tab.Emby::class.java)!!
        return EmbyGlobalSearchResultFragment().apply {
            arguments = bundleOf("tab" to GlobalSearchResultActivity.Tab.Emby(tab.source))
        }
    }
}
