package com.netease.briritec.fragment

/**
 * reloadSearch runs before fetchData, so the page request follows the new search state.
 */
internal fun typedSearch(fragment: TypedSearchFragment) {
    fragment.reloadSearch()
    fragment.fetchData()
}
