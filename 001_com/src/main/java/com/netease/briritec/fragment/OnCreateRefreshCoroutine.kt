/*
 * Only calls updateRecentList and leaves counters and refresh state unchanged.
 */
package com.netease.briritec.fragment

internal fun HomePageFragment.`onCreateRefresh`() {
    updateRecentList()
}
