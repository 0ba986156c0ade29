package com.netease.briritec.activity

import android.view.View
import com.netease.briritec.utils.showKeyboard

/** While the search field has focus its overlay frame shows and the keyboard opens. */
class SearchFocusChangeListener(private val activity: SearchActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        activity.binding.overlay.visibility = if (hasFocus) View.VISIBLE else View.GONE
        if (hasFocus) {
            v.showKeyboard()
        }
    }
}
