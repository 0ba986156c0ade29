/*
 * Models one item from a media server's JSON listing and adapts it to the MediaFile interface used
 * by the rest of the app. Moshi fills the constructor fields. The full detail response is attached
 * afterwards through the detail property, and filePath and fileSize read from it. Helper methods
 * turn server strings into app values: a parsed premiere date, a collection kind, an item level,
 * and intro and outro positions in seconds taken from chapter markers. Most drive-related
 * MediaFile members return fixed empty, zero or null values.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.request.emby.Chapter
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyUserData
import com.netease.libclouddisk.request.emby.ProviderIds
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Moshi's generated adapter requires Name, Id and Type. Other nullable fields become null when
 * absent, and a missing CommunityRating falls back to 0. Parcelize writes only these constructor
 * properties, so an attached detail is not carried through a parcel.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class EmbyItem(
    @Json(name = "Name") val name: String,
    @Json(name = "Id") val id: String,
    @Json(name = "Guid") val guid: String?,
    @Json(name = "Type") val type: String,
    @Json(name = "CollectionType") val collectionType: String?,
    @Json(name = "PremiereDate") val premiereDate: String?,
    @Json(name = "ProductionYear") val productionYear: Int?,
    @Json(name = "CommunityRating") val communityRating: Float = 0f,
    @Json(name = "ChildCount") val childCount: Int?,
    @Json(name = "SeriesId") val seriesId: String?,
    @Json(name = "ProductionLocations") val productionLocations: List<String>?,
    @Json(name = "UserData") val userData: EmbyUserData?,
    @Json(name = "ImageTags") val imageTags: Map<String, String>? = null,
    @Json(name = "Chapters") val chapters: List<Chapter>?,
    @Json(name = "ProviderIds") val providerIds: ProviderIds? = null
) : MediaFile {
    /**
     * Parsed once on first access and then cached. The pattern has seven literal zeros for the
     * fraction, so "2021-03-04T00:00:00.0000000Z" parses. A value with any other fraction digits
     * makes parse throw ParseException on that first access.
     */
    @get:JvmName("parsedPremiereDateValue")
    private val parsedPremiereDate: Date? by lazy {
        return@lazy premiereDate?.let {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.0000000XXX", Locale.US).parse(
                it
            )
        }
    }

    /**
     * Always throws, so callers must build the display key for these items themselves.
     */
    override fun getDisplayNameFor(source: Source): String {
        throw IllegalStateException("generate emby item unique id by yourself")
    }

    override fun sourceType(): String {
        return "emby"
    }

    fun isSeries(): Boolean {
        return type == "Series"
    }

    fun isEpisode(): Boolean = type == "Episode"

    override fun getDriveIdCount(): Int {
        return 0
    }

    override fun fileId(): String {
        return id
    }

    override val driveId: String get() {
        return ""
    }

    override val collectionName: String? get() {
        return ""
    }

    fun getDriveIndex(): Int {
        return 0
    }

    override fun fileName(): String {
        return name
    }

    override val fileType: String get() {
        return ""
    }

    /**
     * Uses the first media source of the attached detail. It gives an empty string until detail
     * has been set, or when the detail has no sources.
     */
    override fun filePath(): String {
        return embyItemDetail?.mediaSources?.firstOrNull()?.filePath() ?: ""
    }

    override val mediaKey: String get() {
        return this.buildSourceKey()
    }

    override val isSubtitle: Boolean get() = false

    override val isDirectory: Boolean get() {
        return this.hasExtension()
    }

    override val parentFileId: String? get() {
        return null
    }

    override val driveUserId: String get() {
        return ""
    }

    override val driveUserIdOrNull: String? get() {
        return null
    }

    override val displayName: String get() {
        return "others"
    }

    override fun getPathFor(source: Source): String? {
        return null
    }

    /**
     * The setter keeps the value only if it is an EmbyItemDetailResponse; any other type, or null,
     * clears the stored detail.
     */
    @Json(ignore = true)
    override var detail: Any?
        get() = embyItemDetail
        set(value) {
            embyItemDetail = value as? EmbyItemDetailResponse
        }

    /**
     * Skipped by Moshi and declared in the class body, so it stays null after deserialization
     * until the detail setter is called.
     */
    @Json(ignore = true)
    private var embyItemDetail: EmbyItemDetailResponse? = null

    // 解析后的首映日期
    fun getParsedPremiereDate(): Date? {
        return parsedPremiereDate
    }

    /**
     * 映射 Emby 的 CollectionType 字符串到内部枚举
     */
    fun mapCollectionType(): String? {
        // CollectionType takes precedence over Type. An item with Type "CollectionFolder" and
        // CollectionType "music" maps to null, not "Folder". A Folder or CollectionFolder type
        // gives "Folder" only when CollectionType is absent.
        val result = if (collectionType != null) {
            when (collectionType) {
                "movies" -> "Movie"
                "tvshows" -> "Series"
                "boxsets" -> "BoxSet"
                else -> null
            }
        } else if (type == "Folder" || type == "CollectionFolder") {
            "Folder"
        } else {
            null
        }
        // Every unmapped case is logged at debug level before null is returned.
        if (result == null) {
            Ln.d(
                "EmbyItem",
                "cannot map type=$type(collectionType=$collectionType) to EmbyCollectionType"
            )
        }
        return result
    }

    /**
     * Chapter positions are counted in ticks, 10,000,000 per second, so 905,000,000 ticks gives 90
     * seconds after integer division. With no IntroEnd marker, or no chapters at all, the result
     * is 0.
     */
    fun getIntroEndSeconds(): Long {
        val introEnd =
            chapters?.find { it.markerType == "IntroEnd" }
        val ticks = introEnd?.startPositionTicks ?: 0L
        return ticks / 10_000_000L
    }

    /**
     * 获取片尾开始时间的秒数
     * @return 片尾开始的秒数，如果没有则返回0
     */
    fun getOutroStartSeconds(): Long {
        // Uses the first chapter marked OutroStart and converts it the same way as the intro end,
        // so a marker at tick 0 and a missing marker both give 0.
        val outroStart =
            chapters?.find { it.markerType == "OutroStart" }
        val ticks = outroStart?.startPositionTicks ?: 0L
        return ticks / 10_000_000L
    }

    /**
     * 获取项目的层级等级
     * Series: 4, Season: 4, Episode: 3, Movie: 2, Other: 1
     */
    fun getItemLevel(): Int {
        // Series and Season share the highest level, and any type not listed here, such as
        // "Folder", gets 1.
        return when (type) {
            "Movie" -> 2
            "Episode" -> 3
            "Series" -> 4
            "Season" -> 4
            else -> 1
        }
    }

    override val updateTime: Long get() {
        return 0
    }

    override val createTime: Long get() {
        return 0
    }

    /**
     * Size of the first media source in the attached detail, or 0 before detail is set or when the
     * size is missing.
     */
    override val fileSize: Long get() {
        return embyItemDetail?.mediaSources?.firstOrNull()?.size ?: 0
    }

    override val cloudType: Int? get() {
        return null
    }

    override val duration: Long get() {
        return 0
    }

    override val isMedia: Boolean get() {
        return "others" == "folder"
    }

    override val isVideo: Boolean get() {
        return "others" == "video"
    }

    override val isNfo: Boolean get() {
        return "others" == "nfo"
    }

    fun isIsoFileOrNfo(): Boolean {
        return this.isIsoFile()
    }

    override val isLocal: Boolean get() {
        return this.isStrmFile()
    }

    override val importType: String get() {
        return "media_resource"
    }

    companion object {
        @JvmField
        val otherTypes: Array<String> = arrayOf(
            "Audio", "Book", "MusicVideo", "Game", "MusicAlbum", "Photo"
        )

        @JvmField
        val collectionTypeNames: Array<String> = arrayOf(
            "homevideos", "books", "folders", "music", "musicvideos", "games", "audiobooks", "playlists", "livetv"
        )

        /** Libraries the app lists: video libraries, mixed ones (no collection type), box sets and playlists. */
        @JvmField
        val SUPPORTED_COLLECTION_TYPES: Array<String?> = arrayOf(null, "movies", "tvshows", "mixed", "boxsets", "playlists")

        /** Item types the app can show or play. */
        @JvmField
        val SUPPORTED_TYPES: Array<String> = arrayOf("Movie", "Series", "Season", "Episode", "Video", "BoxSet", "Folder", "CollectionFolder")
    }

}
