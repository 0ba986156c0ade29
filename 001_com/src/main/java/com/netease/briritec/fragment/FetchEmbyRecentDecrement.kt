/*
 * Decrements the shared fetch counter, then refreshes the recent list.
 */
package com.netease.briritec.fragment

internal fun HomePageFragment.`fetchEmbyRecentDecrement`() {
    fetchCounter.decrementAndGet()
    updateRecentList()
}
