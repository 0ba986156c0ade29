package com.netease.briritec.fragment

import com.netease.briritec.database.AppDatabase
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyUserData

import emby.EmbyHelper
import emby.EmbyRecordUpdateTask

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import java.util.ArrayList

import watch.WatchRecord

internal suspend fun `watchRecordSync`(watchRecord: WatchRecord) {
    val progress: Long = watchRecord.progress
    val itemId: String = watchRecord.itemId
    // Runs only for records with syncCount zero or below, or when forceSync is set.
    if (watchRecord.syncCount <= 0 || watchRecord.forceSync) {
        val updatedRecords: MutableList<EmbyMediaRecordInfo> = ArrayList()
        for (record in AppDatabase.getInstance().embyMediaRecordDao().getRecords(itemId, watchRecord.mediaId)) {
            // Records whose stored JSON doesn't parse are left out of the update.
            val itemDetail: EmbyItemDetailResponse? = JsonHelper.fromJson(EmbyItemDetailResponse::class.java, record.itemDetail) as EmbyItemDetailResponse?
            if (itemDetail != null) {
                val userData: EmbyUserData = itemDetail.userData
                // Progress 1800 of duration 3600 gives 50.
                userData.playedPercentage = progress.toFloat() / watchRecord.duration * 100
                // Scales by 10,000,000, so progress 90 gives 900,000,000 ticks.
                userData.playbackPositionTicks = 10000000 * progress
                // Seven fractional-second digits, rendered in the system default zone.
                userData.lastPlayedDate = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'").withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(System.currentTimeMillis()))
                record.updateTime = System.currentTimeMillis()
                record.itemDetail = JsonHelper.toJson(itemDetail)
                updatedRecords.add(record)
            }
        }
        // Local records are written before the source check, so they stay updated when it fails.
        AppDatabase.getInstance().embyMediaRecordDao().insertAll(updatedRecords)
        // The update task is skipped when the item's source isn't a BaseEmbySource.
        val source = SourceManager.getSource(itemId) as? BaseEmbySource
        if (source != null) {
            val currentDate = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(System.currentTimeMillis()))
            val result = EmbyHelper.checkSource(source)
            if (result.error == null) {
                val database = AppDatabase.getInstance()
                database.runInTransaction(EmbyRecordUpdateTask(watchRecord, database, result, currentDate))
            }
        }
    }
}
