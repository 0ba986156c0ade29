/*
 * Defines the app's single Room database. It registers nineteen entity classes and one DAO
 * accessor per data area, and keeps one lazily built shared instance that every caller gets
 * through the companion object. On first access the instance is opened with a chain of thirty
 * migrations, which carry any on-disk version from 1 up to 31 one step at a time. Most steps drop
 * a table and recreate it with the new column set, so those tables lose their rows; a few steps
 * add a column or a table in place. `clearUserRelatedData` empties the user tables through the
 * DAOs and does not touch the schema.
 */
package com.netease.briritec.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.netease.briritec.database.dao.AlbumDao
import com.netease.briritec.database.dao.AudioSelectedDao
import com.netease.briritec.database.dao.CoverDao
import com.netease.briritec.database.dao.CustomEmbyAlbumDao
import com.netease.briritec.database.dao.CustomizedAlbumInfoDao
import com.netease.briritec.database.dao.EmbyLocalMediaRecordInfoDao
import com.netease.briritec.database.dao.EmbyMediaRecordInfoDao
import com.netease.briritec.database.dao.GeneralAlbumDao
import com.netease.briritec.database.dao.LocalAlbumCacheDao
import com.netease.briritec.database.dao.LocalMediaRecordInfoDao
import com.netease.briritec.database.dao.MediaFilesDao
import com.netease.briritec.database.dao.MediaRecordInfoDao
import com.netease.briritec.database.dao.ResolutionSelectedDao
import com.netease.briritec.database.dao.ScrapeHistoryDao
import com.netease.briritec.database.dao.ScrapePoolDao
import com.netease.briritec.database.dao.ScrapeVideosDao
import com.netease.briritec.database.dao.SourceRevisionsDao
import com.netease.briritec.database.dao.SubtitleSelectedDao
import com.netease.briritec.database.dao.VideoSizeDao
import com.netease.briritec.database.dao.MediaFileRecord
import com.netease.briritec.database.dao.ScanHistoryRecord
import com.netease.briritec.database.dao.ScrapePoolItem
import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.database.dao.SourceRevision
import com.netease.briritec.model.AudioSelectedInfo
import com.netease.briritec.model.CustomEmbyAlbum
import com.netease.briritec.model.CustomizedAlbumInfo
import com.netease.briritec.model.EmbyLocalMediaRecordInfo
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.model.LocalAlbumCache
import com.netease.briritec.model.LocalMediaRecordInfo
import com.netease.briritec.model.MediaRecordInfo
import com.netease.briritec.model.ResolutionSelectedInfo
import com.netease.briritec.model.SubtitleSelectedInfo
import com.netease.briritec.model.VideoSize
import com.netease.briritec.model.album.BaseAlbumWrapper
import com.netease.briritec.model.album.GeneralAlbumWrapper
import com.netease.briritec.model.cover.BaseCoverWrapper
import com.netease.briritec.utils.launchIO
import com.ps.framework.utils.getAppContext
import kotlinx.coroutines.GlobalScope

/**
 * Room compares this version with the version stored in the on-disk file when the database opens.
 * If an entity's fields change, this number must go up and a matching `Migration(31, 32)` must be
 * added to the builder below. Otherwise Room rejects the schema on open, because this builder sets
 * no destructive fallback.
 */
@Database(
    entities = [
        BaseAlbumWrapper::class,
        CustomizedAlbumInfo::class,
        GeneralAlbumWrapper::class,
        BaseCoverWrapper::class,
        ResolutionSelectedInfo::class,
        SubtitleSelectedInfo::class,
        AudioSelectedInfo::class,
        MediaRecordInfo::class,
        EmbyMediaRecordInfo::class,

        LocalMediaRecordInfo::class,
        LocalAlbumCache::class,
        EmbyLocalMediaRecordInfo::class,

        ScrapeVideo::class,
        ScrapePoolItem::class,

        SourceRevision::class,
        MediaFileRecord::class,
        ScanHistoryRecord::class,

        VideoSize::class,

        CustomEmbyAlbum::class
    ],
    version = 31
)
/**
 * Room uses the converter methods in `Converters` for all entities and DAOs of this database,
 * mapping field types that SQLite cannot store directly.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room's generated subclass supplies the bodies of these abstract getters. Each one returns
     * the DAO for one data area, and `clearUserRelatedData` calls them in turn.
     */
    abstract fun getAlbumDao(): AlbumDao

    abstract fun getCustomizedAlbumInfoDao(): CustomizedAlbumInfoDao

    abstract fun getGeneralAlbumDao(): GeneralAlbumDao

    abstract fun getCoverDao(): CoverDao

    abstract fun getResolutionSelectedDao(): ResolutionSelectedDao

    abstract fun getSubtitleSelectedDao(): SubtitleSelectedDao

    abstract fun getAudioSelectedDao(): AudioSelectedDao

    abstract fun getMediaRecordInfoDao(): MediaRecordInfoDao

    abstract fun getEmbyMediaRecordInfoDao(): EmbyMediaRecordInfoDao

    abstract fun getLocalMediaRecordInfoDao(): LocalMediaRecordInfoDao

    abstract fun getLocalAlbumCacheDao(): LocalAlbumCacheDao

    abstract fun getEmbyLocalMediaRecordInfoDao(): EmbyLocalMediaRecordInfoDao

    abstract fun getScrapeVideosDao(): ScrapeVideosDao

    abstract fun getScrapePoolDao(): ScrapePoolDao

    abstract fun getSourceRevisionsDao(): SourceRevisionsDao

    abstract fun getMediaFilesDao(): MediaFilesDao

    abstract fun getScrapeHistoryDao(): ScrapeHistoryDao

    abstract fun getVideoSizeDao(): VideoSizeDao

    abstract fun getCustomEmbyAlbumDao(): CustomEmbyAlbumDao

    /**
     * Wipes the stored user data table by table, while the schema and the migration history stay
     * in place. The method returns `Unit` and gives the caller no handle to the work it starts, so
     * a caller cannot wait here for the deletes to finish.
     */
    fun clearUserRelatedData() {
        // The deletes run one after another in the order written, inside the block handed to
        // `launchIO` on `GlobalScope`. No transaction wraps them, so each DAO call commits on its
        // own. If one call throws, the calls after it in this block are not reached.
        GlobalScope.launchIO {
            getEmbyMediaRecordInfoDao().deleteAll()
            getMediaRecordInfoDao().deleteAll()
            getLocalMediaRecordInfoDao().deleteAll()

            getAlbumDao().deleteAll()
            getGeneralAlbumDao().deleteAll()
            getCoverDao().deleteAll()

            getResolutionSelectedDao().deleteAll()

            // The scrape videos DAO is cleared through `delete()` rather than a `deleteAll()` like
            // its neighbours.
            getScrapeVideosDao().delete()
            getScrapePoolDao().deleteAll()

            getScrapeHistoryDao().deleteAll()
            // Source revisions and media file records are cleared through their by-source delete
            // methods, called with `null` as the source id.
            getSourceRevisionsDao().deleteBySourceId(null)
            getMediaFilesDao().deleteBySourceId(null)

            getSubtitleSelectedDao().deleteAll()
            getAudioSelectedDao().deleteAll()

            getLocalAlbumCacheDao().deleteAll()
            getEmbyLocalMediaRecordInfoDao().deleteAll()

            getCustomizedAlbumInfoDao().deleteAll()
            getCustomEmbyAlbumDao().deleteAll()

            getVideoSizeDao().deleteAll()
        }
    }

    /**
     * The companion holds the shared instance and every migration object that the builder
     * registers.
     */
    companion object {
        /**
         * The builder runs only on the first read of `instance`. Kotlin's default `lazy` is
         * synchronized, so concurrent first reads still build one database. Deferring the build
         * also matters for ordering: the `MIGRATION_*` properties are declared after this one, and
         * a builder run eagerly at this point would read them before they were assigned.
         */
        private val instanceLazy = lazy {
            // Uses the application context so the database is not tied to any activity's lifetime.
            // The file name `db` must stay the same, or an existing install would open a new,
            // empty file instead of migrating its old one.
            Room.databaseBuilder(
                getAppContext(),
                AppDatabase::class.java,
                "db"
            )
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .addMigrations(MIGRATION_10_11)
                .addMigrations(MIGRATION_11_12)
                .addMigrations(MIGRATION_12_13)
                .addMigrations(MIGRATION_13_14)
                .addMigrations(MIGRATION_14_15)
                .addMigrations(MIGRATION_15_16)
                .addMigrations(MIGRATION_16_17)
                .addMigrations(MIGRATION_17_18)
                .addMigrations(MIGRATION_18_19)
                .addMigrations(MIGRATION_19_20)
                .addMigrations(MIGRATION_20_21)
                .addMigrations(MIGRATION_21_22)
                .addMigrations(MIGRATION_22_23)
                .addMigrations(MIGRATION_23_24)
                .addMigrations(MIGRATION_24_25)
                .addMigrations(MIGRATION_25_26)
                .addMigrations(MIGRATION_26_27)
                .addMigrations(MIGRATION_27_28)
                .addMigrations(MIGRATION_28_29)
                .addMigrations(MIGRATION_29_30)
                .addMigrations(MIGRATION_30_31)
                .build()
        }

        @get:JvmName("instanceValue")
        val instance by instanceLazy

        /**
         * Gives Java callers a static entry point. It returns the same lazily built instance as
         * `instance`.
         */
        @JvmStatic
        fun getInstance(): AppDatabase = instance


        /**
         * Drops and recreates `albums` with a text `id` key and one nullable text `album` column.
         * Any rows the table held before are discarded.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The drop must come first. Without it, the `IF NOT EXISTS` create below would
                // skip an existing table and leave its old columns, which would then fail Room's
                // schema check. This drop-then-create pattern repeats through most of the steps
                // below.
                db.execSQL("DROP TABLE IF EXISTS `albums`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `albums` (`id` TEXT NOT NULL, `album` TEXT, PRIMARY KEY(`id`))"
                )
            }
        }

        /**
         * Recreates `covers` keyed on the pair (`id`, `albumId`). One cover id can therefore
         * appear once per album, and any old cover rows are discarded.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `covers`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `covers` (`id` TEXT NOT NULL, `albumId` TEXT NOT NULL, `cover` TEXT, PRIMARY KEY(`id`, `albumId`))"
                )
            }
        }

        /**
         * Recreates `media_record_info` keyed by `id`, with a required `mediaId`, a required
         * `files` text, and nullable `tmdbId`, `collectionId` and `lastPlayed` columns. Existing
         * playback records are dropped.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `media_record_info`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_record_info` (`id` TEXT NOT NULL, `posterImage` TEXT, `mediaType` INTEGER NOT NULL, `name` TEXT NOT NULL, `tmdbId` TEXT, `collectionId` TEXT, `mediaId` TEXT NOT NULL, `lastPlayed` TEXT, `files` TEXT NOT NULL, PRIMARY KEY(`id`))"
                )
            }
        }

        /**
         * Creates `media_selected_info` keyed by `path`. Steps 5→6 and 14→15 replace it and then
         * remove it.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `media_selected_info`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_selected_info` (`path` TEXT NOT NULL, `type` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`path`))"
                )
            }
        }

        /**
         * Recreates `media_selected_info` with `drivePathInfo` as the key in place of `path`. Rows
         * from the previous layout are not carried over.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `media_selected_info`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_selected_info` (`drivePathInfo` TEXT NOT NULL, `type` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`drivePathInfo`))"
                )
            }
        }

        /**
         * Recreates `media_record_info` with the same columns as step 3→4 plus a nullable
         * `playerTitle`. Any records saved at version 6 are discarded.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `media_record_info`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_record_info` (`id` TEXT NOT NULL, `posterImage` TEXT, `mediaType` INTEGER NOT NULL, `name` TEXT NOT NULL, `tmdbId` TEXT, `collectionId` TEXT, `mediaId` TEXT NOT NULL, `lastPlayed` TEXT, `playerTitle` TEXT, `files` TEXT NOT NULL, PRIMARY KEY(`id`))"
                )
            }
        }

        /**
         * Creates `resolution_selected_info`, mapping each text `id` to one required `resolution`
         * string. The single-column key allows one stored resolution per id.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `resolution_selected_info`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `resolution_selected_info` (`id` TEXT NOT NULL, `resolution` TEXT NOT NULL, PRIMARY KEY(`id`))"
                )
            }
        }

        /**
         * Creates `scrape_videos` with a five-column key (`driveType`, `driveUserId`, `fileId`,
         * `driveId`, `filePath`). The same file id under a different drive or path is a separate
         * row. The size, duration and resolution columns are nullable.
         */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `scrape_videos`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `scrape_videos` (`size` INTEGER, `totalDuration` INTEGER, `resolutionWidth` INTEGER, `resolutionHeight` INTEGER, `mediaType` INTEGER, `driveType` TEXT NOT NULL, `driveUserId` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileId` TEXT NOT NULL, `driveId` TEXT NOT NULL, `parentFileId` TEXT, `md5` TEXT, PRIMARY KEY(`driveType`, `driveUserId`, `fileId`, `driveId`, `filePath`))"
                )
            }
        }

        /**
         * Recreates `scrape_videos` with the same key and columns as before, plus a nullable
         * `publicService`.
         */
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `scrape_videos`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `scrape_videos` (`size` INTEGER, `totalDuration` INTEGER, `resolutionWidth` INTEGER, `resolutionHeight` INTEGER, `mediaType` INTEGER, `driveType` TEXT NOT NULL, `driveUserId` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileId` TEXT NOT NULL, `driveId` TEXT NOT NULL, `parentFileId` TEXT, `md5` TEXT, `publicService` TEXT, PRIMARY KEY(`driveType`, `driveUserId`, `fileId`, `driveId`, `filePath`))"
                )
            }
        }

        /**
         * Adds a required `timestamp` to `scrape_videos`. The table is recreated rather than
         * altered, and because it starts empty, no old row needs a value for the new NOT NULL
         * column.
         */
        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `scrape_videos`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `scrape_videos` (`size` INTEGER, `totalDuration` INTEGER, `resolutionWidth` INTEGER, `resolutionHeight` INTEGER, `mediaType` INTEGER, `timestamp` INTEGER NOT NULL, `driveType` TEXT NOT NULL, `driveUserId` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileId` TEXT NOT NULL, `driveId` TEXT NOT NULL, `parentFileId` TEXT, `md5` TEXT, `publicService` TEXT, PRIMARY KEY(`driveType`, `driveUserId`, `fileId`, `driveId`, `filePath`))"
                )
            }
        }

        /**
         * Recreates the two per-id selection tables, `subtitle_selected_info` and
         * `audio_selected_info`. Each keeps one required value per text `id`. Both drops run
         * before either create.
         */
        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `subtitle_selected_info`")

                db.execSQL("DROP TABLE IF EXISTS `audio_selected_info`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `subtitle_selected_info` (`id` TEXT NOT NULL, `subtitle` TEXT NOT NULL, PRIMARY KEY(`id`))"
                )
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `audio_selected_info` (`id` TEXT NOT NULL, `audio` TEXT NOT NULL, PRIMARY KEY(`id`))"
                )
            }
        }

        /**
         * Creates `scrape_record` keyed by (`sourceId`, `mediaFilePath`, `type`), so one file can
         * hold one JSON row per type. Step 15→16 drops this table.
         */
        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `scrape_record`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `scrape_record` (`sourceId` TEXT NOT NULL, `mediaFilePath` TEXT NOT NULL, `jsonString` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`sourceId`, `mediaFilePath`, `type`))"
                )
            }
        }

        /**
         * Creates three scrape-related tables in one step. `scrape_state` uses an autoincrement
         * integer id, plus a unique index so that no two rows share a `task_id`. Step 15→16 drops
         * `scrape_state`, and in SQLite dropping a table also removes its indexes.
         */
        val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `scrape_state`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `scrape_state` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `state` INTEGER NOT NULL, `task_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `file_count` INTEGER NOT NULL, `video_count` INTEGER NOT NULL, `nfo_count` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL, `processed_sources` TEXT NOT NULL, `sources` TEXT NOT NULL)"
                )
                db.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_scrape_state_task_id` ON `scrape_state` (`task_id`)"
                )

                // Tracks revision numbers per source. `sourceId` is the only key, so each source
                // has at most one row.
                db.execSQL("DROP TABLE IF EXISTS `source_revisions`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `source_revisions` (`sourceId` TEXT NOT NULL, `sourceJson` TEXT NOT NULL, `mediaFilesRevision` INTEGER NOT NULL, `lastScrapeRevision` INTEGER NOT NULL, PRIMARY KEY(`sourceId`))"
                )

                // Keys media files by (`sourceId`, `fileId`, `filePath`). The same file id appears
                // once per source and path.
                db.execSQL("DROP TABLE IF EXISTS `media_files`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_files` (`sourceId` TEXT NOT NULL, `fileId` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fullInfo` TEXT NOT NULL, PRIMARY KEY(`sourceId`, `fileId`, `filePath`))"
                )
            }
        }

        /**
         * Removes `media_selected_info` and creates nothing in its place.
         */
        val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `media_selected_info`")
            }
        }

        /**
         * Reworks the scrape storage. It drops `scrape_state` and `scrape_record`, then recreates
         * `scrape_pool`, `scrape_videos`, `scrape_scan_history` and `source_revisions`.
         * `scrape_pool` is keyed by (`scrapeId`, `sourceId`, `filePath`), so one file can appear
         * once in each scrape run.
         */
        val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `scrape_state`")
                db.execSQL("DROP TABLE IF EXISTS `scrape_record`")
                db.execSQL("DROP TABLE IF EXISTS `scrape_pool`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `scrape_pool` (`sourceId` TEXT NOT NULL, `sourceType` TEXT NOT NULL, `sourceUid` TEXT NOT NULL, `driveId` TEXT NOT NULL, `scrapeId` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `fileId` TEXT NOT NULL, `jsonString` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`scrapeId`, `sourceId`, `filePath`))"
                )


                // Renames the drive columns to `sourceType` and `sourceUserId`, both in the column
                // list and in the five-column key. Old scrape video rows are discarded.
                db.execSQL("DROP TABLE IF EXISTS `scrape_videos`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `scrape_videos` (`size` INTEGER, `totalDuration` INTEGER, `resolutionWidth` INTEGER, `resolutionHeight` INTEGER, `mediaType` INTEGER, `timestamp` INTEGER NOT NULL, `sourceType` TEXT NOT NULL, `sourceUserId` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileId` TEXT NOT NULL, `driveId` TEXT NOT NULL, `parentFileId` TEXT, `md5` TEXT, `publicService` TEXT, PRIMARY KEY(`sourceType`, `sourceUserId`, `fileId`, `driveId`, `filePath`))"
                )

                // Scan history rows get an autoincrement id. A unique index on `session_id` then
                // allows only one row per session. `processing_source` is the only nullable
                // column.
                db.execSQL("DROP TABLE IF EXISTS `scrape_scan_history`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `scrape_scan_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `state` INTEGER NOT NULL, `session_id` TEXT NOT NULL, `scrape_id` INTEGER NOT NULL, `scrape_start_type` TEXT NOT NULL, `file_count` INTEGER NOT NULL, `video_count` INTEGER NOT NULL, `nfo_count` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL, `processed_sources` TEXT NOT NULL, `sources` TEXT NOT NULL, `processing_source` TEXT)"
                )
                db.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_scrape_scan_history_session_id` ON `scrape_scan_history` (`session_id`)"
                )

                // Same layout as in step 13→14. Recreating it here empties any source revisions
                // stored at version 15.
                db.execSQL("DROP TABLE IF EXISTS `source_revisions`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `source_revisions` (`sourceId` TEXT NOT NULL, `sourceJson` TEXT NOT NULL, `mediaFilesRevision` INTEGER NOT NULL, `lastScrapeRevision` INTEGER NOT NULL, PRIMARY KEY(`sourceId`))"
                )
            }
        }

        /**
         * Repeats the drops from step 15→16, so a device upgrading from 15 runs both steps and
         * ends with the version 17 layouts. In this step `scrape_pool` no longer has a `type`
         * column, but its key is unchanged.
         */
        val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `scrape_state`")
                db.execSQL("DROP TABLE IF EXISTS `scrape_record`")
                db.execSQL("DROP TABLE IF EXISTS `scrape_pool`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `scrape_pool` (`sourceId` TEXT NOT NULL, `sourceType` TEXT NOT NULL, `sourceUid` TEXT NOT NULL, `driveId` TEXT NOT NULL, `scrapeId` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `fileId` TEXT NOT NULL, `jsonString` TEXT NOT NULL, PRIMARY KEY(`scrapeId`, `sourceId`, `filePath`))"
                )


                // `scrape_videos` replaces `timestamp` with two required columns, `scanState` and
                // `scrapeId`. The five-column key is unchanged.
                db.execSQL("DROP TABLE IF EXISTS `scrape_videos`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `scrape_videos` (`size` INTEGER, `totalDuration` INTEGER, `resolutionWidth` INTEGER, `resolutionHeight` INTEGER, `mediaType` INTEGER, `scanState` INTEGER NOT NULL, `scrapeId` INTEGER NOT NULL, `sourceType` TEXT NOT NULL, `sourceUserId` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileId` TEXT NOT NULL, `driveId` TEXT NOT NULL, `parentFileId` TEXT, `md5` TEXT, `publicService` TEXT, PRIMARY KEY(`sourceType`, `sourceUserId`, `fileId`, `driveId`, `filePath`))"
                )

                // The same scan history layout and unique `session_id` index as in step 15→16.
                // Recreating the table still empties any history stored at version 16.
                db.execSQL("DROP TABLE IF EXISTS `scrape_scan_history`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `scrape_scan_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `state` INTEGER NOT NULL, `session_id` TEXT NOT NULL, `scrape_id` INTEGER NOT NULL, `scrape_start_type` TEXT NOT NULL, `file_count` INTEGER NOT NULL, `video_count` INTEGER NOT NULL, `nfo_count` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL, `processed_sources` TEXT NOT NULL, `sources` TEXT NOT NULL, `processing_source` TEXT)"
                )
                db.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_scrape_scan_history_session_id` ON `scrape_scan_history` (`session_id`)"
                )

                // The source revisions layout is again unchanged, but this step clears its rows
                // once more.
                db.execSQL("DROP TABLE IF EXISTS `source_revisions`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `source_revisions` (`sourceId` TEXT NOT NULL, `sourceJson` TEXT NOT NULL, `mediaFilesRevision` INTEGER NOT NULL, `lastScrapeRevision` INTEGER NOT NULL, PRIMARY KEY(`sourceId`))"
                )
            }
        }

        /**
         * Adds a required `updateTime` to `media_record_info` by recreating the table.
         */
        val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `media_record_info`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_record_info` (`id` TEXT NOT NULL, `posterImage` TEXT, `mediaType` INTEGER NOT NULL, `name` TEXT NOT NULL, `tmdbId` TEXT, `collectionId` TEXT, `mediaId` TEXT NOT NULL, `lastPlayed` TEXT, `playerTitle` TEXT, `files` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))"
                )

                // Creates `media_record_info_emby` keyed by (`source_id`, `id`), so the same item
                // id is stored separately per source. Steps 18→19 through 24→25 recreate this
                // table several times, and each recreation discards its rows.
                db.execSQL("DROP TABLE IF EXISTS `media_record_info_emby`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_record_info_emby` (`source_id` TEXT NOT NULL, `id` TEXT NOT NULL, `itemDetail` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`source_id`, `id`))"
                )
            }
        }

        /**
         * Adds a required `revision` text column to `media_record_info_emby`.
         */
        val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `media_record_info_emby`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_record_info_emby` (`source_id` TEXT NOT NULL, `id` TEXT NOT NULL, `itemDetail` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `revision` TEXT NOT NULL, PRIMARY KEY(`source_id`, `id`))"
                )
            }
        }

        /**
         * Adds a required `json` text column alongside `itemDetail`.
         */
        val MIGRATION_19_20 = object : Migration(19, 20) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `media_record_info_emby`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_record_info_emby` (`source_id` TEXT NOT NULL, `id` TEXT NOT NULL, `itemDetail` TEXT NOT NULL, `json` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `revision` TEXT NOT NULL, PRIMARY KEY(`source_id`, `id`))"
                )
            }
        }

        /**
         * Adds a required `series_id`. The key stays (`source_id`, `id`).
         */
        val MIGRATION_20_21 = object : Migration(20, 21) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `media_record_info_emby`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_record_info_emby` (`source_id` TEXT NOT NULL, `id` TEXT NOT NULL, `series_id` TEXT NOT NULL, `itemDetail` TEXT NOT NULL, `json` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `revision` TEXT NOT NULL, PRIMARY KEY(`source_id`, `id`))"
                )
            }
        }

        /**
         * Adds a column in place, so existing `scrape_videos` rows are kept and hold NULL in the
         * new nullable `pickCode`. This is the first step that preserves the table's data.
         */
        val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE `scrape_videos` ADD COLUMN `pickCode` TEXT"
                )
            }
        }

        /**
         * Adds a required `source_name` to `media_record_info_emby` by recreating it, so its rows
         * are discarded.
         */
        val MIGRATION_22_23 = object : Migration(22, 23) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `media_record_info_emby`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_record_info_emby` (`source_id` TEXT NOT NULL, `source_name` TEXT NOT NULL, `id` TEXT NOT NULL, `series_id` TEXT NOT NULL, `itemDetail` TEXT NOT NULL, `json` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `revision` TEXT NOT NULL, PRIMARY KEY(`source_id`, `id`))"
                )
            }
        }

        /**
         * Alters `scrape_videos` in place again. Existing rows are kept and read NULL in the new
         * nullable integer column.
         */
        val MIGRATION_23_24 = object : Migration(23, 24) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE `scrape_videos` ADD COLUMN `m189CloudType` INTEGER"
                )
            }
        }

        /**
         * Adds a required `source_type` to `media_record_info_emby`. The key stays (`source_id`,
         * `id`).
         */
        val MIGRATION_24_25 = object : Migration(24, 25) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `media_record_info_emby`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_record_info_emby` (`source_id` TEXT NOT NULL, `source_name` TEXT NOT NULL, `source_type` TEXT NOT NULL, `id` TEXT NOT NULL, `series_id` TEXT NOT NULL, `itemDetail` TEXT NOT NULL, `json` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `revision` TEXT NOT NULL, PRIMARY KEY(`source_id`, `id`))"
                )
            }
        }

        /**
         * Creates `general_albums` with a text `id` key and a nullable `generalAlbum` text column.
         */
        val MIGRATION_25_26 = object : Migration(25, 26) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `general_albums`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `general_albums` (`id` TEXT NOT NULL, `generalAlbum` TEXT, PRIMARY KEY(`id`))"
                )
            }
        }

        /**
         * Creates `local_media_record_info` keyed by (`file_id`, `tmdb_id`, `media_id`). Every key
         * column is NOT NULL, so each row needs all three values. Nearly every other column is
         * required as well; only `collection_id` and `player_title` may be null.
         */
        val MIGRATION_26_27 = object : Migration(26, 27) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `local_media_record_info`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `local_media_record_info` (`file_id` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `tmdb_id` TEXT NOT NULL, `collection_id` TEXT, `media_id` TEXT NOT NULL, `season_index` INTEGER NOT NULL, `episode_index` INTEGER NOT NULL, `watched_duration` INTEGER NOT NULL, `total_duration` INTEGER NOT NULL, `player_title` TEXT, `watched_timestamp` INTEGER NOT NULL, `name` TEXT NOT NULL, `poster_image` TEXT NOT NULL, `media_record_id` TEXT NOT NULL, `files` TEXT NOT NULL, `last_played` TEXT NOT NULL, PRIMARY KEY(`file_id`, `tmdb_id`, `media_id`))"
                )
            }
        }

        /**
         * Creates `local_album_cache` keyed by (`album_id`, `file_timestamp`, `cover_id`). One
         * album can therefore hold several rows: for example, album "a" with cover "c" at
         * timestamps 100 and 200 makes two rows.
         */
        val MIGRATION_27_28 = object : Migration(27, 28) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `local_album_cache`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `local_album_cache` (`album_id` TEXT NOT NULL, `album_name` TEXT NOT NULL, `album_type` TEXT NOT NULL, `sort_type` TEXT NOT NULL, `media_filter_type` INTEGER NOT NULL, `release_year` TEXT NOT NULL, `country` TEXT NOT NULL, `genres` TEXT NOT NULL, `is_ascending` INTEGER NOT NULL, `cover_id` TEXT NOT NULL, `file_timestamp` INTEGER NOT NULL, `cover` TEXT NOT NULL, PRIMARY KEY(`album_id`, `file_timestamp`, `cover_id`))"
                )
            }
        }

        /**
         * Recreates `media_record_info` without the `name` column, adding nullable `sessionTitle`
         * and `sessionSubtitle`. Playback records stored at version 28 are discarded.
         */
        val MIGRATION_28_29 = object : Migration(28, 29) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `media_record_info`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `media_record_info` (`id` TEXT NOT NULL, `posterImage` TEXT, `mediaType` INTEGER NOT NULL, `tmdbId` TEXT, `collectionId` TEXT, `mediaId` TEXT NOT NULL, `lastPlayed` TEXT, `playerTitle` TEXT, `sessionTitle` TEXT, `sessionSubtitle` TEXT, `files` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))"
                )

                // Applies the same change to `local_media_record_info`: `name` goes, and nullable
                // `session_title` and `session_subtitle` come in. The three-column key is
                // unchanged.
                db.execSQL("DROP TABLE IF EXISTS `local_media_record_info`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `local_media_record_info` (`file_id` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `tmdb_id` TEXT NOT NULL, `collection_id` TEXT, `media_id` TEXT NOT NULL, `season_index` INTEGER NOT NULL, `episode_index` INTEGER NOT NULL, `watched_duration` INTEGER NOT NULL, `total_duration` INTEGER NOT NULL, `player_title` TEXT, `session_title` TEXT, `session_subtitle` TEXT, `watched_timestamp` INTEGER NOT NULL, `poster_image` TEXT NOT NULL, `media_record_id` TEXT NOT NULL, `files` TEXT NOT NULL, `last_played` TEXT NOT NULL, PRIMARY KEY(`file_id`, `tmdb_id`, `media_id`))"
                )
            }
        }

        /**
         * Creates two tables. `custom_emby_album` is keyed by six columns (`movie_id`,
         * `series_id`, `season_id`, `source_type`, `source_user_id`, `emby_item_key`), so every
         * one of those six values must be present in each row.
         */
        val MIGRATION_29_30 = object : Migration(29, 30) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `custom_emby_album`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `custom_emby_album` (`media_type` INTEGER NOT NULL, `movie_id` TEXT NOT NULL, `series_id` TEXT NOT NULL, `season_id` TEXT NOT NULL, `season_index` INTEGER NOT NULL, `source_type` TEXT NOT NULL, `source_user_id` TEXT NOT NULL, `emby_item_key` TEXT NOT NULL, `emby_item` TEXT NOT NULL, `response` TEXT NOT NULL, PRIMARY KEY(`movie_id`, `series_id`, `season_id`, `source_type`, `source_user_id`, `emby_item_key`))"
                )

                // `local_media_record_info_emby` uses a seven-column key that includes the series,
                // season and item names. The same `item_id` stored with a different `item_name`
                // therefore becomes a separate row rather than replacing the first.
                db.execSQL("DROP TABLE IF EXISTS `local_media_record_info_emby`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `local_media_record_info_emby` (`source_id` TEXT NOT NULL, `source_name` TEXT NOT NULL, `source_type` TEXT NOT NULL, `series_id` TEXT NOT NULL, `series_name` TEXT NOT NULL, `season_id` TEXT NOT NULL, `season_name` TEXT NOT NULL, `item_id` TEXT NOT NULL, `item_name` TEXT NOT NULL, `media_source_json` TEXT NOT NULL, `watched` INTEGER NOT NULL, `video_length` INTEGER NOT NULL, `item_json` TEXT NOT NULL, `episode_json` TEXT, `season_json` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`source_id`, `series_id`, `season_id`, `item_id`, `item_name`, `series_name`, `season_name`))"
                )
            }
        }

        /**
         * Creates two tables without dropping first. On a device where either table already
         * exists, `IF NOT EXISTS` leaves it and its rows untouched.
         */
        val MIGRATION_30_31 = object : Migration(30, 31) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // `customized_album_info` is keyed by (`album_id`, `album_type`), so one album id
                // can have one row per album type. `fileTimestamp` and the two image columns are
                // nullable.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `customized_album_info` (`album_id` TEXT NOT NULL, `album_type` TEXT NOT NULL, `album_name` TEXT NOT NULL, `background_image` TEXT, `poster_image` TEXT, `genres` TEXT NOT NULL, `media_filter_type` TEXT NOT NULL, `release_year` TEXT NOT NULL, `country` TEXT NOT NULL, `fileTimestamp` INTEGER, `count` INTEGER NOT NULL, PRIMARY KEY(`album_id`, `album_type`))"
                )

                // `video_size` stores one width and height per `unique_id`.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `video_size` (`unique_id` TEXT NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))"
                )
            }
        }

    }
}
