package com.netease.briritec.activity

import android.view.View
import android.view.ViewTreeObserver
import com.netease.briritec.utils.hideKeyboard

/** Focus leaving the search field (to the tabs or the results) closes the keyboard. */
class SearchGlobalFocusListener(private val activity: SearchActivity) : ViewTreeObserver.OnGlobalFocusChangeListener {
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        val searchField = activity.binding.etSearch
        if (oldFocus === searchField && newFocus !== searchField) {
            searchField.hideKeyboard()
        }
    }
}
