package com.netease.briritec.download

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import kotlinx.parcelize.Parcelize
import java.io.File

/**
 * One offline-cache download, stored in offline_cache_task keyed by its target file. The
 * constructor order is the one OfflineCacheTaskQuery and the DAO rely on.
 */
@Entity(tableName = "offline_cache_task")
@TypeConverters(OfflineCacheTask.Converters::class)
class OfflineCacheTask(
    val sourceType: String,
    val sourceUserId: String,
    val mediaFilePath: String,
    val videoInfo: DownloadSource.VideoInfo,
    @PrimaryKey val file: File,
    var sofar: Long,
    var syncSofar: Long,
    var total: Long,
    var allowDownloadInMeteredNetwork: Boolean,
    var failedReason: Reason?,
    var state: State,
    var speed: Long,
    val type: Type,
    val createdAt: Long,
    var startAt: Long,
) {

    /** Stored by ordinal: 0 pending, 1 running, 2 paused, 3 failed, 4 complete, 5 removed. */
    enum class State { PENDING, RUNNING, PAUSED, FAILED, COMPLETE, REMOVED }

    /** Stored by ordinal; only VIDEO tasks are listed in the download manager. */
    enum class Type { VIDEO, SUBTITLE }

    /** Why a task paused or failed; [code] is the stored value. */
    enum class Reason(val code: Int) {
        USER(0),
        METER_NETWORK(1),
        NETWORK_CHANGED(2),
        INSUFFICIENT_STORAGE(3),
        SOURCE_INVALID(4),
        M3U8_CONTENT(5),
        RATE_OVER_LIMIT(6),
        OTHERS(7),
        NONE(-1);

        companion object {
            fun fromCode(code: Int): Reason? = entries.firstOrNull { it.code == code }

            fun fromValue(value: Int): Reason = fromCode(value) ?: OTHERS
        }
    }

    class Converters {
        @TypeConverter
        fun fromFile(file: File): String = file.path

        companion object {
            @TypeConverter
            fun toFile(path: String): File = File(path)

            fun toVideoInfo(json: String?): DownloadSource.VideoInfo? =
                JsonHelper.fromJsonClass(DownloadSource.VideoInfo::class.java, json) as DownloadSource.VideoInfo?

            fun toState(value: Int): State = State.entries[value]

            fun toType(value: Int): Type = Type.entries[value]
        }
    }

    /** What a caller needs to start (or restart) a task; handed to OfflineCacheService as a parcel. */
    @Parcelize
    class Builder(
        val sourceType: String,
        val sourceUserId: String,
        val videoInfo: DownloadSource.VideoInfo,
        val file: File,
        val total: Long,
        val type: Type,
    ) : Parcelable {
        val mediaFilePath: String
            get() = videoInfo.filmlyFile?.filePath()
                ?: videoInfo.embyDownloadInfo?.embyMediaSource?.filePath()
                ?: videoInfo.path

        fun build(): OfflineCacheTask = OfflineCacheTask(
            sourceType, sourceUserId, mediaFilePath, videoInfo, file,
            0L, 0L, total, SharedPref.isMeteredAllowed, null, State.PENDING, 0L, type,
            System.currentTimeMillis(), 0L,
        )
    }

    /** The media file's path in its source, as the callers outside the download code read it. */
    val filePath: String
        get() = mediaFilePath

    fun toBuilder(): Builder = Builder(sourceType, sourceUserId, videoInfo, file, total, type)

    companion object {
        /** The same task moved to [file], as when a finished download is renamed. */
        fun withFile(task: OfflineCacheTask, file: File): OfflineCacheTask = OfflineCacheTask(
            task.sourceType, task.sourceUserId, task.mediaFilePath, task.videoInfo, file,
            task.sofar, task.syncSofar, task.total, task.allowDownloadInMeteredNetwork,
            task.failedReason, task.state, task.speed, task.type, task.createdAt, task.startAt,
        )
    }
}
