/*
 * Increments the shared fetch counter and returns its new value.
 */
package com.netease.briritec.fragment

internal fun HomePageFragment.`fetchEmbyRecentIncrement`(): Int {
    return fetchCounter.incrementAndGet()
}
