package com.netease.briritec.fragment

import com.netease.briritec.R

/** While results load, the result title says so; then it shows the keyword again. */
class LoadStateChangedHandler(private val fragment: SearchResultFragment) : (Any?) -> Unit {
    override fun invoke(loading: Any?) {
        fragment.binding.resultTitle.text = if (loading == true) {
            fragment.getString(R.string.load_more_loading)
        } else {
            fragment.getViewModel().keyword.value
        }
    }
}
