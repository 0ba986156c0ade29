/*
 * Defines the Room entity stored in scrape_scan_history, holding a state, ids, several counts, two
 * source lists and the source in progress. save writes the record through the app database's
 * scrape history DAO, whose insert adapter turns an id of 0 into a generated one. equals, hashCode
 * and toString cover all thirteen constructor fields, so two records are equal only when every
 * stored value matches.
 */
package com.netease.briritec.database.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.netease.briritec.database.AppDatabase

@Entity(tableName = "scrape_scan_history")
@TypeConverters
class ScanHistoryRecord(
    @JvmField
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long = 0,

    @JvmField
    @ColumnInfo(name = "state")
    @ScanState
    var sessionState: Int = 0,

    @JvmField
    @ColumnInfo(name = "session_id")
    var sessionId: String = "",

    @JvmField
    @ColumnInfo(name = "scrape_id")
    var scrapeId: Long = 0,

    @JvmField
    @ColumnInfo(name = "scrape_start_type")
    var scrapeStartType: String = "",

    @JvmField
    @ColumnInfo(name = "file_count")
    var fileCount: Int = 0,

    @JvmField
    @ColumnInfo(name = "video_count")
    var videoCount: Int = 0,

    @JvmField
    @ColumnInfo(name = "nfo_count")
    var nfoCount: Int = 0,

    @JvmField
    @ColumnInfo(name = "removed")
    var removed: Int = 0,

    @JvmField
    @ColumnInfo(name = "uploaded")
    var uploaded: Int = 0,

    @JvmField
    @ColumnInfo(name = "processed_sources")
    val processedSources: ArrayList<String> = ArrayList<String>(),

    @JvmField
    @ColumnInfo(name = "sources")
    val sources: ArrayList<String> = ArrayList<String>(),

    @JvmField
    @ColumnInfo(name = "processing_source")
    var processingSource: String? = null
) {

    /**
     * The insert uses OR REPLACE: an id of 0 is bound as NULL so SQLite assigns a new id, while a
     * nonzero id replaces that row. id is a val and insert returns nothing, so a generated id is
     * not written back to this object.
     */
    fun save() {
        AppDatabase.Companion.getInstance().getScrapeHistoryDao().insert(this)
    }

    /**
     * The same instance is equal at once; otherwise every field must match, with the two lists
     * compared element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other !is ScanHistoryRecord) return false

            if (this.id != other.id) return false
            if (this.sessionState != other.sessionState) return false
            if (this.sessionId != other.sessionId) return false
            if (this.scrapeId != other.scrapeId) return false
            if (this.scrapeStartType != other.scrapeStartType) return false
            if (this.fileCount != other.fileCount) return false
            if (this.videoCount != other.videoCount) return false
            if (this.nfoCount != other.nfoCount) return false
            if (this.removed != other.removed) return false
            if (this.uploaded != other.uploaded) return false
            if (this.processedSources != other.processedSources) return false
            if (this.sources != other.sources) return false
            if (this.processingSource != other.processingSource) return false
        }

        return true
    }

    /**
     * Mixes the same fields as equals with the usual 31 multiplier, so equal records hash alike,
     * and a null processingSource adds 0; for example, id 1 and state 2 give 31*1+2 = 33 before
     * the next field.
     */
    override fun hashCode(): Int {
        var hash = this.id.hashCode()
        hash = 31 * hash + this.sessionState
        hash = 31 * hash + this.sessionId.hashCode()
        hash = 31 * hash + this.scrapeId.hashCode()
        hash = 31 * hash + this.scrapeStartType.hashCode()
        hash = 31 * hash + this.fileCount
        hash = 31 * hash + this.videoCount
        hash = 31 * hash + this.nfoCount
        hash = 31 * hash + this.removed
        hash = 31 * hash + this.uploaded
        hash = 31 * hash + this.processedSources.hashCode()
        hash = 31 * hash + this.sources.hashCode()
        hash = 31 * hash + this.processingSource.hashCode()
        return hash
    }

    override fun toString(): String {
        return "ScanHistoryRecord(id=" + this.id + ", sessionState=" + this.sessionState + ", sessionId=" + this.sessionId + ", scrapeId=" + this.scrapeId + ", scrapeStartType=" + this.scrapeStartType + ", fileCount=" + this.fileCount + ", videoCount=" + this.videoCount + ", nfoCount=" + this.nfoCount + ", removed=" + this.removed + ", uploaded=" + this.uploaded + ", processedSources=" + this.processedSources + ", sources=" + this.sources + ", processingSource=" + this.processingSource + ")"
    }
}
