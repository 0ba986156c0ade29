package com.netease.briritec.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.viewmodel.GlobalSearchViewModel
import com.netease.briritec.viewmodel.SearchViewModel

/**
 * One tab page of the search screen: it shows the search result fragment of its tab
 * ([createResultFragment]) as its child and searches again on [refresh].
 */
abstract class BaseSearchFragment : BaseFragment() {

    /** The result fragment of this page's tab. */
    protected abstract fun createResultFragment(): Fragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContainerView(inflater.context).apply { id = R.id.search_result_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.search_result_container) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.search_result_container, createResultFragment())
                .commit()
        }
    }

    /**
     * Searches for [keyword], or for the search screen's keyword when it is null. The result
     * fragments read the keyword from the activity's GlobalSearchViewModel.
     */
    fun refresh(keyword: String?) {
        val activity = activity ?: return
        val provider = ViewModelProvider(activity)
        val query = keyword ?: provider[SearchViewModel::class.java].keyword.value ?: ""
        val resultKeyword = provider[GlobalSearchViewModel::class.java].keyword
        if (resultKeyword.value != query) {
            resultKeyword.value = query
        }
        if (view == null) return
        when (val result = childFragmentManager.findFragmentById(R.id.search_result_container)) {
            is GlobalSearchResultFragment -> if (result.view != null) result.refresh()
            is EmbyGlobalSearchResultFragment -> if (result.view != null) result.resetResults()
        }
    }
}
