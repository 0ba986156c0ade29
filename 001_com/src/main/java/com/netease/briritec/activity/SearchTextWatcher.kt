package com.netease.briritec.activity

import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher

/** A changed keyword is put into the view model and every tab page searches for it. */
class SearchTextWatcher(private val activity: SearchActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val keyword = s?.toString()?.trim() ?: ""
        val viewModel = activity.getViewModel()
        if (keyword == viewModel.keyword.value) return
        viewModel.keyword.value = keyword
        activity.lastActionTime = SystemClock.uptimeMillis()
        val tab = viewModel.selectedTab.value as? SearchActivity.Tab ?: return
        activity.switchFragmentByTab(tab, true)
    }
}
