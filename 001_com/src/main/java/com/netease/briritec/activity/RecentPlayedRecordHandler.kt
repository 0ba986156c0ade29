package com.netease.briritec.activity

import androidx.lifecycle.lifecycleScope
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.utils.launchIO

/**
 * p1 must be an EmbyMediaRecordInfo; it is stored at once (replacing the stored copy) unless
 * skipFetch is set (edit mode stores all records in one transaction).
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
                AppDatabase.getInstance().getEmbyMediaRecordInfoDao().run { deleteByItemId(newRecord.sourceId, newRecord.id); insertAll(listOf(newRecord)) }
            }
        }
        return Unit
    }
}
