package com.netease.briritec.activity

import androidx.lifecycle.lifecycleScope
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.utils.launchIO

/**
 * p1 must be an EmbyMediaRecordInfo; with skipFetch set, nothing is fetched.
 */
class RecentPlayedRecordHandler(
    private val skipFetch: Boolean,
    private val activity: RecentPlayedActivity
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val newRecord = p1 as EmbyMediaRecordInfo
        if (!skipFetch) {
            // The fetch is tied to the activity's lifecycleScope, so it is cancelled once the
            // activity is destroyed.
            activity.lifecycleScope.launchIO {
                newRecord.fetchRecordEntry()
            }
        }
        return Unit
    }
}
