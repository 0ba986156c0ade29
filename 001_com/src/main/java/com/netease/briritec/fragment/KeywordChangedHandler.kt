package com.netease.briritec.fragment

/** A new keyword becomes the result title, and every tab page searches for it. */
class KeywordChangedHandler(private val fragment: SearchResultFragment) : (Any?) -> Unit {
    override fun invoke(keyword: Any?) {
        fragment.binding.resultTitle.text = keyword as? String
        fragment.fragments.values.forEach { it.refresh(null) }
    }
}
