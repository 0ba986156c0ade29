/*
 * Writes a playback event's progress into stored item details, then refreshes recent-update
 * records. Matching rows are loaded by source id and Emby id, their detail JSON is parsed, the
 * user-data fields are updated, and the rows are re-serialized and saved in one batch. Afterwards,
 * if the source resolves to a BaseEmbySource, its recent-update result is saved in a transaction
 * stamped with the current local time.
 */
package com.netease.briritec.fragment

import com.netease.briritec.database.AppDatabase
import com.netease.briritec.event.EmbyWatchRecordEvent
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyUserData
import com.netease.libclouddisk.request.emby.EmbyUtils

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import java.util.ArrayList

internal suspend fun `watchRecordSync`(watchRecord: EmbyWatchRecordEvent) {
    val progress: Long = watchRecord.watched
    val itemId: String = watchRecord.embySourceId
    // Runs only for the first event of a playback (continuousCount zero or below), or when it is sent on stop.
    if (watchRecord.continuousCount <= 0 || watchRecord.isOnStop) {
        val updatedRecords: MutableList<EmbyMediaRecordInfo> = ArrayList()
        for (record in AppDatabase.getInstance().getEmbyMediaRecordInfoDao().getBySourceAndItemId(itemId, watchRecord.embyId)) {
            // Rows whose detail JSON yields null are skipped and not re-saved.
            val itemDetail: EmbyItemDetailResponse? = JsonHelper.fromJsonClass(EmbyItemDetailResponse::class.java, record.itemDetail) as EmbyItemDetailResponse?
            if (itemDetail != null) {
                val userData: EmbyUserData = itemDetail.userData
                // Float division, e.g. 30 of 120 gives 25.0; a total of zero gives Infinity or
                // NaN.
                userData.playedPercentage = progress.toFloat() / watchRecord.total * 100
                // Emby ticks are 100 ns, so this treats progress as seconds, e.g. 3 becomes
                // 30,000,000.
                userData.playbackPositionTicks = 10000000 * progress
                // Local time with a literal Z and seven fractional digits, the last four always
                // zero from millisecond input.
                userData.lastPlayedDate = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'").withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(System.currentTimeMillis()))
                record.updateTime = System.currentTimeMillis()
                record.itemDetail = JsonHelper.toJson(itemDetail)
                updatedRecords.add(record)
            }
        }
        // Called even when nothing matched, with an empty list.
        AppDatabase.getInstance().getEmbyMediaRecordInfoDao().insertAll(updatedRecords)
        val source = SourceManager.findSourceById(itemId) as? BaseEmbySource
        if (source != null) {
            val currentDate = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(System.currentTimeMillis()))
            val result = EmbyUtils.getRecentUpdateResult(source)
            if (result.exception == null) {
                val database = AppDatabase.getInstance()
                // The records are copied into a new list before being handed to the saver.
                database.runInTransaction(RecordRevisionSaver(database, ArrayList(result.records), currentDate))
            }
        }
    }
}
