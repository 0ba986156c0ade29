package com.netease.briritec.fragment

/**
 * startSearch runs before loadNextPage, so the page request follows the new search state.
 */
internal fun typedSearch(fragment: TypedSearchFragment) {
    fragment.reloadSearch()
    fragment.fetchData()
}
