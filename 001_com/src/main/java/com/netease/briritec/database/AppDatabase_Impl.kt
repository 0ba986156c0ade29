/*
 * Implements the Room database behind AppDatabase: it creates a SQLite schema of nineteen tables,
 * checks an existing file against that schema, and hands out one lazily built DAO implementation
 * for each DAO type. Room drives the delegate returned by createOpenDelegate through its
 * lifecycle: createAllTables on an empty file, dropAllTables when the schema is rebuilt from
 * scratch, onPreMigrate and onPostMigrate around migrations, onValidateSchema to compare the file
 * with the expected layout, and onOpen to start invalidation tracking. The same nineteen table
 * names recur in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables. A table that is added, renamed or removed has to change in all five places,
 * together with the version and hashes passed to the delegate. The DAO getters share nothing
 * except this database instance, which each DAO implementation receives when it is first built.
 */
package com.netease.briritec.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.netease.briritec.database.dao.AlbumDao
import com.netease.briritec.database.dao.AlbumDao_Impl
import com.netease.briritec.database.dao.AudioSelectedDao
import com.netease.briritec.database.dao.AudioSelectedDao_Impl
import com.netease.briritec.database.dao.CoverDao
import com.netease.briritec.database.dao.CoverDao_Impl
import com.netease.briritec.database.dao.CustomEmbyAlbumDao
import com.netease.briritec.database.dao.CustomEmbyAlbumDao_Impl
import com.netease.briritec.database.dao.CustomizedAlbumInfoDao
import com.netease.briritec.database.dao.CustomizedAlbumInfoDao_Impl
import com.netease.briritec.database.dao.EmbyLocalMediaRecordInfoDao
import com.netease.briritec.database.dao.EmbyLocalMediaRecordInfoDao_Impl
import com.netease.briritec.database.dao.EmbyMediaRecordInfoDao
import com.netease.briritec.database.dao.EmbyMediaRecordInfoDao_Impl
import com.netease.briritec.database.dao.GeneralAlbumDao
import com.netease.briritec.database.dao.GeneralAlbumDao_Impl
import com.netease.briritec.database.dao.LocalAlbumCacheDao
import com.netease.briritec.database.dao.LocalAlbumCacheDao_Impl
import com.netease.briritec.database.dao.LocalMediaRecordInfoDao
import com.netease.briritec.database.dao.LocalMediaRecordInfoDao_Impl
import com.netease.briritec.database.dao.MediaFilesDao
import com.netease.briritec.database.dao.MediaFilesDao_Impl
import com.netease.briritec.database.dao.MediaRecordInfoDao
import com.netease.briritec.database.dao.MediaRecordInfoDao_Impl
import com.netease.briritec.database.dao.ResolutionSelectedDao
import com.netease.briritec.database.dao.ResolutionSelectedDao_Impl
import com.netease.briritec.database.dao.ScrapeHistoryDao
import com.netease.briritec.database.dao.ScrapeHistoryDao_Impl
import com.netease.briritec.database.dao.ScrapePoolDao
import com.netease.briritec.database.dao.ScrapePoolDao_Impl
import com.netease.briritec.database.dao.ScrapeVideosDao
import com.netease.briritec.database.dao.ScrapeVideosDao_Impl
import com.netease.briritec.database.dao.SourceRevisionsDao
import com.netease.briritec.database.dao.SourceRevisionsDao_Impl
import com.netease.briritec.database.dao.SubtitleSelectedDao
import com.netease.briritec.database.dao.SubtitleSelectedDao_Impl
import com.netease.briritec.database.dao.VideoSizeDao
import com.netease.briritec.database.dao.VideoSizeDao_Impl
import kotlin.Lazy
import kotlin.reflect.KClass

/**
 * Concrete AppDatabase that Room instantiates. Its only state is the nineteen lazy DAO holders
 * below. Connections, transactions and the invalidation tracker belong to the Room base class,
 * which this class calls into through internalInitInvalidationTracker and performClear.
 */
public class AppDatabase_Impl : AppDatabase() {
    /**
     * Every DAO field follows this pattern. A Kotlin lazy holder's initializer passes this
     * database to the DAO implementation, so nothing is built until the matching getter first
     * reads value, and every later read returns that same instance. The default lazy mode is
     * synchronized, so two threads that hit the getter at the same moment still share a single DAO
     * object. A holder whose getter is never called never creates its DAO at all.
     */
    private val mediaRecordInfoDao: Lazy<MediaRecordInfoDao> = lazy { MediaRecordInfoDao_Impl(this) }
    private val embyMediaRecordInfoDao: Lazy<EmbyMediaRecordInfoDao> = lazy {
        EmbyMediaRecordInfoDao_Impl(this)
    }
    private val albumDao: Lazy<AlbumDao> = lazy { AlbumDao_Impl(this) }
    private val generalAlbumDao: Lazy<GeneralAlbumDao> = lazy { GeneralAlbumDao_Impl(this) }
    private val coverDao: Lazy<CoverDao> = lazy { CoverDao_Impl(this) }
    private val resolutionSelectedDao: Lazy<ResolutionSelectedDao> = lazy {
        ResolutionSelectedDao_Impl(this)
    }
    private val scrapeVideosDao: Lazy<ScrapeVideosDao> = lazy { ScrapeVideosDao_Impl(this) }
    private val scrapePoolDao: Lazy<ScrapePoolDao> = lazy { ScrapePoolDao_Impl(this) }
    private val scrapeHistoryDao: Lazy<ScrapeHistoryDao> = lazy { ScrapeHistoryDao_Impl(this) }
    private val sourceRevisionsDao: Lazy<SourceRevisionsDao> = lazy { SourceRevisionsDao_Impl(this) }
    private val mediaFilesDao: Lazy<MediaFilesDao> = lazy { MediaFilesDao_Impl(this) }
    private val subtitleSelectedDao: Lazy<SubtitleSelectedDao> = lazy { SubtitleSelectedDao_Impl(this) }
    private val audioSelectedDao: Lazy<AudioSelectedDao> = lazy { AudioSelectedDao_Impl(this) }
    private val localMediaRecordInfoDao: Lazy<LocalMediaRecordInfoDao> = lazy {
        LocalMediaRecordInfoDao_Impl(this)
    }
    private val localAlbumCacheDao: Lazy<LocalAlbumCacheDao> = lazy { LocalAlbumCacheDao_Impl(this) }
    private val customizedAlbumInfoDao: Lazy<CustomizedAlbumInfoDao> = lazy {
        CustomizedAlbumInfoDao_Impl(this)
    }
    private val customEmbyAlbumDao: Lazy<CustomEmbyAlbumDao> = lazy { CustomEmbyAlbumDao_Impl(this) }
    private val embyLocalMediaRecordInfoDao: Lazy<EmbyLocalMediaRecordInfoDao> = lazy {
        EmbyLocalMediaRecordInfoDao_Impl(this)
    }
    /**
     * Last of the nineteen holders. The count matches the nineteen getters below and the nineteen
     * entries built in getRequiredTypeConverterClasses, so a new DAO needs a holder, a getter and
     * a converter-map entry.
     */
    private val videoSizeDao: Lazy<VideoSizeDao> = lazy { VideoSizeDao_Impl(this) }

    /**
     * Returns a new anonymous delegate on each call. The delegate holds no fields of its own, so
     * each of its methods acts only on the connection it receives, plus this database's
     * invalidation tracker in onOpen.
     */
    override fun createOpenDelegate(): RoomOpenDelegateMarker {
        // The constructor arguments are the schema version followed by two hash strings. The first
        // hash is the same text that createAllTables writes into room_master_table, so a file
        // created here stores the hash the delegate expects. If the schema changes while the
        // version and hashes stay the same, the stored values give Room no sign that the file's
        // layout is different.
        val _openDelegate: RoomOpenDelegate =
            object : RoomOpenDelegate(31, "1e148050ca658f2efa328c666ed56258", "368380c7f61fd94221e1bded16fb49ed") {
                // Runs against a file that has no schema yet. Every CREATE uses IF NOT EXISTS, so
                // a table that already exists is left as it is instead of raising an error. This
                // also means an existing table with a different layout is not fixed here; the
                // difference only shows up later in onValidateSchema.
                public override fun createAllTables(connection: SQLiteConnection) {
                    // Keyed by the single text id. posterImage, tmdbId, collectionId, lastPlayed
                    // and the three title columns accept NULL, while mediaType, mediaId, files and
                    // updateTime do not. The validation block for this table repeats exactly this
                    // nullability, so changing one side alone makes validation fail.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `media_record_info` (`id` TEXT NOT NULL, `posterImage` TEXT, `mediaType` INTEGER NOT NULL, `tmdbId` TEXT, `collectionId` TEXT, `mediaId` TEXT NOT NULL, `lastPlayed` TEXT, `playerTitle` TEXT, `sessionTitle` TEXT, `sessionSubtitle` TEXT, `files` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                    // Composite key (source_id, id): the same id can appear once for each
                    // source_id, and a second row with both values equal collides with the first.
                    // All nine columns are NOT NULL, including the json and revision text.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `media_record_info_emby` (`source_id` TEXT NOT NULL, `source_name` TEXT NOT NULL, `source_type` TEXT NOT NULL, `id` TEXT NOT NULL, `series_id` TEXT NOT NULL, `itemDetail` TEXT NOT NULL, `json` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `revision` TEXT NOT NULL, PRIMARY KEY(`source_id`, `id`))")
                    // One row per id, and the album column may be NULL. general_albums below has
                    // the same shape with generalAlbum as its value column.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `albums` (`id` TEXT NOT NULL, `album` TEXT, PRIMARY KEY(`id`))")
                    // The key (id, albumId) lets one cover id be stored once for each album rather
                    // than once overall. Only cover itself may be NULL.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `covers` (`id` TEXT NOT NULL, `albumId` TEXT NOT NULL, `cover` TEXT, PRIMARY KEY(`id`, `albumId`))")
                    // resolution_selected_info, subtitle_selected_info and audio_selected_info all
                    // map a text id to one NOT NULL text value, so each holds at most one
                    // selection per id. Writing a second selection for an id collides with the
                    // first unless the writing statement replaces it.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `resolution_selected_info` (`id` TEXT NOT NULL, `resolution` TEXT NOT NULL, PRIMARY KEY(`id`))")
                    // The five-column key (sourceType, sourceUserId, fileId, driveId, filePath)
                    // makes two rows equal only when all five match. For example, the same fileId
                    // under two different filePath values gives two separate rows. size,
                    // totalDuration, both resolution columns and mediaType are nullable integers,
                    // while scanState and scrapeId must always be present.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `scrape_videos` (`size` INTEGER, `totalDuration` INTEGER, `resolutionWidth` INTEGER, `resolutionHeight` INTEGER, `mediaType` INTEGER, `scanState` INTEGER NOT NULL, `scrapeId` INTEGER NOT NULL, `sourceType` TEXT NOT NULL, `sourceUserId` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileId` TEXT NOT NULL, `driveId` TEXT NOT NULL, `parentFileId` TEXT, `md5` TEXT, `publicService` TEXT, `pickCode` TEXT, `m189CloudType` INTEGER, PRIMARY KEY(`sourceType`, `sourceUserId`, `fileId`, `driveId`, `filePath`))")
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `subtitle_selected_info` (`id` TEXT NOT NULL, `subtitle` TEXT NOT NULL, PRIMARY KEY(`id`))")
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `audio_selected_info` (`id` TEXT NOT NULL, `audio` TEXT NOT NULL, PRIMARY KEY(`id`))")
                    // The key order is scrapeId, sourceId, filePath even though sourceId is the
                    // first column declared. The validation block expresses this as primary-key
                    // position 1 for scrapeId, 2 for sourceId and 3 for filePath. jsonString is
                    // NOT NULL, so every pooled row carries its payload.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `scrape_pool` (`sourceId` TEXT NOT NULL, `sourceType` TEXT NOT NULL, `sourceUid` TEXT NOT NULL, `driveId` TEXT NOT NULL, `scrapeId` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `fileId` TEXT NOT NULL, `jsonString` TEXT NOT NULL, PRIMARY KEY(`scrapeId`, `sourceId`, `filePath`))")
                    // The only table with a surrogate key. Because id is INTEGER PRIMARY KEY
                    // AUTOINCREMENT, SQLite assigns it and does not reuse the id of a deleted row.
                    // processing_source is the only nullable column, and all counters are NOT NULL
                    // integers.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `scrape_scan_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `state` INTEGER NOT NULL, `session_id` TEXT NOT NULL, `scrape_id` INTEGER NOT NULL, `scrape_start_type` TEXT NOT NULL, `file_count` INTEGER NOT NULL, `video_count` INTEGER NOT NULL, `nfo_count` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL, `processed_sources` TEXT NOT NULL, `sources` TEXT NOT NULL, `processing_source` TEXT)")
                    // Adds a second uniqueness rule next to the id key: two history rows cannot
                    // share a session_id, even though their ids differ. Validation compares
                    // indices by name, so this name must match the one listed in the
                    // scrape_scan_history validation block exactly.
                    connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_scrape_scan_history_session_id` ON `scrape_scan_history` (`session_id`)")
                    // One row per sourceId. mediaFilesRevision and lastScrapeRevision are NOT NULL
                    // integers, so a row cannot be written without both counters.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `source_revisions` (`sourceId` TEXT NOT NULL, `sourceJson` TEXT NOT NULL, `mediaFilesRevision` INTEGER NOT NULL, `lastScrapeRevision` INTEGER NOT NULL, PRIMARY KEY(`sourceId`))")
                    // Keyed by (sourceId, fileId, filePath) in declaration order. fullInfo is the
                    // only non-key column and cannot be NULL.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `media_files` (`sourceId` TEXT NOT NULL, `fileId` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fullInfo` TEXT NOT NULL, PRIMARY KEY(`sourceId`, `fileId`, `filePath`))")
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `general_albums` (`id` TEXT NOT NULL, `generalAlbum` TEXT, PRIMARY KEY(`id`))")
                    // Key (file_id, tmdb_id, media_id). Unlike media_record_info, tmdb_id,
                    // poster_image, files and last_played are NOT NULL here. Only collection_id
                    // and the three title columns accept NULL.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `local_media_record_info` (`file_id` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `tmdb_id` TEXT NOT NULL, `collection_id` TEXT, `media_id` TEXT NOT NULL, `season_index` INTEGER NOT NULL, `episode_index` INTEGER NOT NULL, `watched_duration` INTEGER NOT NULL, `total_duration` INTEGER NOT NULL, `player_title` TEXT, `session_title` TEXT, `session_subtitle` TEXT, `watched_timestamp` INTEGER NOT NULL, `poster_image` TEXT NOT NULL, `media_record_id` TEXT NOT NULL, `files` TEXT NOT NULL, `last_played` TEXT NOT NULL, PRIMARY KEY(`file_id`, `tmdb_id`, `media_id`))")
                    // The key (album_id, file_timestamp, cover_id) includes the timestamp and
                    // cover, so the same album_id with a different file_timestamp or cover_id is
                    // stored as a separate row rather than replacing the old one.
                    // media_filter_type is an INTEGER in this table.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `local_album_cache` (`album_id` TEXT NOT NULL, `album_name` TEXT NOT NULL, `album_type` TEXT NOT NULL, `sort_type` TEXT NOT NULL, `media_filter_type` INTEGER NOT NULL, `release_year` TEXT NOT NULL, `country` TEXT NOT NULL, `genres` TEXT NOT NULL, `is_ascending` INTEGER NOT NULL, `cover_id` TEXT NOT NULL, `file_timestamp` INTEGER NOT NULL, `cover` TEXT NOT NULL, PRIMARY KEY(`album_id`, `file_timestamp`, `cover_id`))")
                    // media_type and season_index sit outside the six-column key (movie_id,
                    // series_id, season_id, source_type, source_user_id, emby_item_key). Two rows
                    // that differ only in those two columns therefore collide on the key.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_emby_album` (`media_type` INTEGER NOT NULL, `movie_id` TEXT NOT NULL, `series_id` TEXT NOT NULL, `season_id` TEXT NOT NULL, `season_index` INTEGER NOT NULL, `source_type` TEXT NOT NULL, `source_user_id` TEXT NOT NULL, `emby_item_key` TEXT NOT NULL, `emby_item` TEXT NOT NULL, `response` TEXT NOT NULL, PRIMARY KEY(`movie_id`, `series_id`, `season_id`, `source_type`, `source_user_id`, `emby_item_key`))")
                    // A seven-column key that mixes ids and names: source_id, series_id,
                    // season_id, item_id, item_name, series_name, season_name. Renaming an item or
                    // series yields a new key rather than matching the old row. episode_json and
                    // season_json are the only nullable columns.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `local_media_record_info_emby` (`source_id` TEXT NOT NULL, `source_name` TEXT NOT NULL, `source_type` TEXT NOT NULL, `series_id` TEXT NOT NULL, `series_name` TEXT NOT NULL, `season_id` TEXT NOT NULL, `season_name` TEXT NOT NULL, `item_id` TEXT NOT NULL, `item_name` TEXT NOT NULL, `media_source_json` TEXT NOT NULL, `watched` INTEGER NOT NULL, `video_length` INTEGER NOT NULL, `item_json` TEXT NOT NULL, `episode_json` TEXT, `season_json` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`source_id`, `series_id`, `season_id`, `item_id`, `item_name`, `series_name`, `season_name`))")
                    // media_filter_type is TEXT here but INTEGER in local_album_cache. Each table
                    // is checked against its own declaration, so aligning the two would need
                    // matching changes in the validation entries and a new version. fileTimestamp
                    // is the only nullable integer.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `customized_album_info` (`album_id` TEXT NOT NULL, `album_type` TEXT NOT NULL, `album_name` TEXT NOT NULL, `background_image` TEXT, `poster_image` TEXT, `genres` TEXT NOT NULL, `media_filter_type` TEXT NOT NULL, `release_year` TEXT NOT NULL, `country` TEXT NOT NULL, `fileTimestamp` INTEGER, `count` INTEGER NOT NULL, PRIMARY KEY(`album_id`, `album_type`))")
                    // One width and height pair per unique_id. Both dimensions are NOT NULL
                    // integers.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `video_size` (`unique_id` TEXT NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))")
                    // Room's own bookkeeping table. It is absent from dropAllTables, the tracker
                    // list and the clearAllTables list, so it outlives both dropping and clearing
                    // the entity tables.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                    // Writes the identity hash into the row with a fixed id. Because of INSERT OR
                    // REPLACE, running this again overwrites that row instead of adding another,
                    // so the table keeps a single hash row.
                    connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1e148050ca658f2efa328c666ed56258')")
                }

                // Drops all nineteen entity tables but leaves room_master_table. IF EXISTS skips
                // tables that are already missing. In SQLite, dropping a table also drops its
                // indices, so index_scrape_scan_history_session_id needs no statement of its own.
                // Every row in these tables is lost, and createAllTables has to run afterwards
                // before the DAOs can work again.
                public override fun dropAllTables(connection: SQLiteConnection) {
                    connection.execSQL("DROP TABLE IF EXISTS `media_record_info`")
                    connection.execSQL("DROP TABLE IF EXISTS `media_record_info_emby`")
                    connection.execSQL("DROP TABLE IF EXISTS `albums`")
                    connection.execSQL("DROP TABLE IF EXISTS `covers`")
                    connection.execSQL("DROP TABLE IF EXISTS `resolution_selected_info`")
                    connection.execSQL("DROP TABLE IF EXISTS `scrape_videos`")
                    connection.execSQL("DROP TABLE IF EXISTS `subtitle_selected_info`")
                    connection.execSQL("DROP TABLE IF EXISTS `audio_selected_info`")
                    connection.execSQL("DROP TABLE IF EXISTS `scrape_pool`")
                    connection.execSQL("DROP TABLE IF EXISTS `scrape_scan_history`")
                    connection.execSQL("DROP TABLE IF EXISTS `source_revisions`")
                    connection.execSQL("DROP TABLE IF EXISTS `media_files`")
                    connection.execSQL("DROP TABLE IF EXISTS `general_albums`")
                    connection.execSQL("DROP TABLE IF EXISTS `local_media_record_info`")
                    connection.execSQL("DROP TABLE IF EXISTS `local_album_cache`")
                    connection.execSQL("DROP TABLE IF EXISTS `custom_emby_album`")
                    connection.execSQL("DROP TABLE IF EXISTS `local_media_record_info_emby`")
                    connection.execSQL("DROP TABLE IF EXISTS `customized_album_info`")
                    connection.execSQL("DROP TABLE IF EXISTS `video_size`")
                }

                // Left empty: a new file receives only the tables and the master row from
                // createAllTables, with no rows in any entity table.
                public override fun onCreate(connection: SQLiteConnection) {
                }

                // Runs each time a connection to the file is opened, after the schema has been
                // created or migrated.
                public override fun onOpen(connection: SQLiteConnection) {
                    // Hands the connection to the base class so its invalidation tracker can set
                    // up change tracking on it. Without this step, observers of the nineteen
                    // tables listed in createInvalidationTracker would not learn about writes.
                    internalInitInvalidationTracker(connection)
                }

                // Left empty, so nothing extra runs once migrations finish. Validation of the
                // resulting schema is handled by onValidateSchema.
                public override fun onPostMigrate(connection: SQLiteConnection) {
                }

                // Runs before any migration touches the schema.
                public override fun onPreMigrate(connection: SQLiteConnection) {
                    // Removes the triggers Room uses to keep FTS tables in sync, so migration
                    // statements do not fire them. None of the tables declared here is an FTS
                    // table, which matches the empty shadow-table map in
                    // createInvalidationTracker.
                    dropFtsSyncTriggers(connection)
                }

                // Compares each table on disk with the schema the entities expect.
                public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                    // Every block builds the expected TableInfo from Column entries. Their
                    // arguments are name, declared type, notNull, primary-key position, default
                    // value and origin. A position of 0 means the column is outside the key, and
                    // 1, 2, 3 give its place within a composite key. Here id is the single key
                    // column, so it alone has position 1. Each default is null, matching CREATE
                    // statements that declare no DEFAULT clause.
                    val _columnsMediaRecordInfo: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsMediaRecordInfo.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfo.put("posterImage", TableInfo.Column("posterImage", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfo.put("mediaType", TableInfo.Column("mediaType", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfo.put("tmdbId", TableInfo.Column("tmdbId", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfo.put("collectionId", TableInfo.Column("collectionId", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfo.put("mediaId", TableInfo.Column("mediaId", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfo.put("lastPlayed", TableInfo.Column("lastPlayed", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfo.put("playerTitle", TableInfo.Column("playerTitle", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfo.put("sessionTitle", TableInfo.Column("sessionTitle", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfo.put("sessionSubtitle", TableInfo.Column("sessionSubtitle", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfo.put("files", TableInfo.Column("files", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfo.put("updateTime", TableInfo.Column("updateTime", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    // Both sets stay empty because the CREATE statement declares no foreign keys
                    // and no indices. TableInfo equality also compares these sets, so an index
                    // created on disk but not listed here would make validation fail.
                    val _foreignKeysMediaRecordInfo: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesMediaRecordInfo: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoMediaRecordInfo: TableInfo = TableInfo("media_record_info", _columnsMediaRecordInfo,
                        _foreignKeysMediaRecordInfo, _indicesMediaRecordInfo)
                    // TableInfo.read describes the live table through this connection. A table
                    // that is missing or shaped differently produces a description that is not
                    // equal to the expected one.
                    val _existingMediaRecordInfo: TableInfo = TableInfo.read(connection, "media_record_info")
                    // Returns at the first table that differs, so later tables are not examined in
                    // that run. The message names the table and its entity class, then prints the
                    // expected and found descriptions one after the other, which makes the
                    // differing column visible when the error surfaces.
                    if (!_infoMediaRecordInfo.equals(_existingMediaRecordInfo)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("media_record_info(com.netease.briritec.model.MediaRecordInfo).\n"
                                    + " Expected:\n" + _infoMediaRecordInfo + "\n"
                                    + " Found:\n" + _existingMediaRecordInfo))
                    }
                    // Key positions follow the PRIMARY KEY clause, not column order. source_id is
                    // 1, and id is 2 even though it is the fourth column declared. All other
                    // columns have position 0 and notNull true.
                    val _columnsMediaRecordInfoEmby: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsMediaRecordInfoEmby.put("source_id", TableInfo.Column("source_id", "TEXT", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfoEmby.put("source_name", TableInfo.Column("source_name", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfoEmby.put("source_type", TableInfo.Column("source_type", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfoEmby.put("id", TableInfo.Column("id", "TEXT", true, 2, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfoEmby.put("series_id", TableInfo.Column("series_id", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfoEmby.put("itemDetail", TableInfo.Column("itemDetail", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfoEmby.put("json", TableInfo.Column("json", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfoEmby.put("updateTime", TableInfo.Column("updateTime", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaRecordInfoEmby.put("revision", TableInfo.Column("revision", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysMediaRecordInfoEmby: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesMediaRecordInfoEmby: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoMediaRecordInfoEmby: TableInfo = TableInfo("media_record_info_emby",
                        _columnsMediaRecordInfoEmby, _foreignKeysMediaRecordInfoEmby,
                        _indicesMediaRecordInfoEmby)
                    val _existingMediaRecordInfoEmby: TableInfo =
                        TableInfo.read(connection, "media_record_info_emby")
                    if (!_infoMediaRecordInfoEmby.equals(_existingMediaRecordInfoEmby)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("media_record_info_emby(com.netease.briritec.model.EmbyMediaRecordInfo).\n"
                                    + " Expected:\n" + _infoMediaRecordInfoEmby + "\n"
                                    + " Found:\n" + _existingMediaRecordInfoEmby))
                    }
                    // Two columns: id as key position 1, and album with notNull false to match its
                    // nullable TEXT declaration.
                    val _columnsAlbums: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsAlbums.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsAlbums.put("album", TableInfo.Column("album", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysAlbums: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesAlbums: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoAlbums: TableInfo = TableInfo("albums", _columnsAlbums, _foreignKeysAlbums,
                        _indicesAlbums)
                    val _existingAlbums: TableInfo = TableInfo.read(connection, "albums")
                    if (!_infoAlbums.equals(_existingAlbums)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("albums(com.netease.briritec.model.album.BaseAlbumWrapper).\n"
                                    + " Expected:\n" + _infoAlbums + "\n"
                                    + " Found:\n" + _existingAlbums))
                    }
                    // id takes key position 1 and albumId position 2, following PRIMARY KEY(id,
                    // albumId). cover is the only column with notNull false.
                    val _columnsCovers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsCovers.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsCovers.put("albumId", TableInfo.Column("albumId", "TEXT", true, 2, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsCovers.put("cover", TableInfo.Column("cover", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysCovers: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesCovers: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoCovers: TableInfo = TableInfo("covers", _columnsCovers, _foreignKeysCovers,
                        _indicesCovers)
                    val _existingCovers: TableInfo = TableInfo.read(connection, "covers")
                    if (!_infoCovers.equals(_existingCovers)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("covers(com.netease.briritec.model.cover.BaseCoverWrapper).\n"
                                    + " Expected:\n" + _infoCovers + "\n"
                                    + " Found:\n" + _existingCovers))
                    }
                    // Single-key table: id is position 1 and resolution is required text.
                    val _columnsResolutionSelectedInfo: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsResolutionSelectedInfo.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsResolutionSelectedInfo.put("resolution", TableInfo.Column("resolution", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysResolutionSelectedInfo: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesResolutionSelectedInfo: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoResolutionSelectedInfo: TableInfo =
                        TableInfo("resolution_selected_info", _columnsResolutionSelectedInfo,
                            _foreignKeysResolutionSelectedInfo, _indicesResolutionSelectedInfo)
                    val _existingResolutionSelectedInfo: TableInfo =
                        TableInfo.read(connection, "resolution_selected_info")
                    if (!_infoResolutionSelectedInfo.equals(_existingResolutionSelectedInfo)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("resolution_selected_info(com.netease.briritec.model.ResolutionSelectedInfo).\n"
                                    + " Expected:\n" + _infoResolutionSelectedInfo + "\n"
                                    + " Found:\n" + _existingResolutionSelectedInfo))
                    }
                    // The key positions are sourceType 1, sourceUserId 2, fileId 3, driveId 4 and
                    // filePath 5. filePath is put into the map before fileId and driveId, but map
                    // equality does not depend on insertion order, so only the position numbers
                    // need to match the PRIMARY KEY clause. The nullable columns are exactly the
                    // ones declared without NOT NULL.
                    val _columnsScrapeVideos: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsScrapeVideos.put("size", TableInfo.Column("size", "INTEGER", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("totalDuration", TableInfo.Column("totalDuration", "INTEGER",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("resolutionWidth", TableInfo.Column("resolutionWidth", "INTEGER",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("resolutionHeight", TableInfo.Column("resolutionHeight", "INTEGER",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("mediaType", TableInfo.Column("mediaType", "INTEGER", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("scanState", TableInfo.Column("scanState", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("scrapeId", TableInfo.Column("scrapeId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("sourceType", TableInfo.Column("sourceType", "TEXT", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("sourceUserId", TableInfo.Column("sourceUserId", "TEXT", true, 2,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("filePath", TableInfo.Column("filePath", "TEXT", true, 5, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("fileId", TableInfo.Column("fileId", "TEXT", true, 3, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("driveId", TableInfo.Column("driveId", "TEXT", true, 4, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("parentFileId", TableInfo.Column("parentFileId", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("md5", TableInfo.Column("md5", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("publicService", TableInfo.Column("publicService", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeVideos.put("pickCode", TableInfo.Column("pickCode", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    // Last column of scrape_videos, a nullable INTEGER like the other optional
                    // numeric columns of this table.
                    _columnsScrapeVideos.put("m189CloudType", TableInfo.Column("m189CloudType", "INTEGER", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysScrapeVideos: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesScrapeVideos: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoScrapeVideos: TableInfo = TableInfo("scrape_videos", _columnsScrapeVideos,
                        _foreignKeysScrapeVideos, _indicesScrapeVideos)
                    val _existingScrapeVideos: TableInfo = TableInfo.read(connection, "scrape_videos")
                    if (!_infoScrapeVideos.equals(_existingScrapeVideos)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("scrape_videos(com.netease.briritec.database.dao.ScrapeVideo).\n"
                                    + " Expected:\n" + _infoScrapeVideos + "\n"
                                    + " Found:\n" + _existingScrapeVideos))
                    }
                    // Same two-column shape as resolution_selected_info: id as key position 1 and
                    // subtitle as required text.
                    val _columnsSubtitleSelectedInfo: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsSubtitleSelectedInfo.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsSubtitleSelectedInfo.put("subtitle", TableInfo.Column("subtitle", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysSubtitleSelectedInfo: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesSubtitleSelectedInfo: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoSubtitleSelectedInfo: TableInfo = TableInfo("subtitle_selected_info",
                        _columnsSubtitleSelectedInfo, _foreignKeysSubtitleSelectedInfo,
                        _indicesSubtitleSelectedInfo)
                    val _existingSubtitleSelectedInfo: TableInfo =
                        TableInfo.read(connection, "subtitle_selected_info")
                    if (!_infoSubtitleSelectedInfo.equals(_existingSubtitleSelectedInfo)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("subtitle_selected_info(com.netease.briritec.model.SubtitleSelectedInfo).\n"
                                    + " Expected:\n" + _infoSubtitleSelectedInfo + "\n"
                                    + " Found:\n" + _existingSubtitleSelectedInfo))
                    }
                    // Same shape again: id as key position 1 and audio as required text.
                    val _columnsAudioSelectedInfo: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsAudioSelectedInfo.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsAudioSelectedInfo.put("audio", TableInfo.Column("audio", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysAudioSelectedInfo: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesAudioSelectedInfo: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoAudioSelectedInfo: TableInfo = TableInfo("audio_selected_info",
                        _columnsAudioSelectedInfo, _foreignKeysAudioSelectedInfo, _indicesAudioSelectedInfo)
                    val _existingAudioSelectedInfo: TableInfo =
                        TableInfo.read(connection, "audio_selected_info")
                    if (!_infoAudioSelectedInfo.equals(_existingAudioSelectedInfo)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("audio_selected_info(com.netease.briritec.model.AudioSelectedInfo).\n"
                                    + " Expected:\n" + _infoAudioSelectedInfo + "\n"
                                    + " Found:\n" + _existingAudioSelectedInfo))
                    }
                    // sourceId is entered first but has key position 2. scrapeId is position 1 and
                    // filePath position 3, following PRIMARY KEY(scrapeId, sourceId, filePath).
                    // sourceType, sourceUid, driveId and fileId are required but outside the key.
                    val _columnsScrapePool: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsScrapePool.put("sourceId", TableInfo.Column("sourceId", "TEXT", true, 2, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapePool.put("sourceType", TableInfo.Column("sourceType", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapePool.put("sourceUid", TableInfo.Column("sourceUid", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapePool.put("driveId", TableInfo.Column("driveId", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapePool.put("scrapeId", TableInfo.Column("scrapeId", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapePool.put("filePath", TableInfo.Column("filePath", "TEXT", true, 3, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapePool.put("fileId", TableInfo.Column("fileId", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapePool.put("jsonString", TableInfo.Column("jsonString", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysScrapePool: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesScrapePool: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoScrapePool: TableInfo = TableInfo("scrape_pool", _columnsScrapePool,
                        _foreignKeysScrapePool, _indicesScrapePool)
                    val _existingScrapePool: TableInfo = TableInfo.read(connection, "scrape_pool")
                    if (!_infoScrapePool.equals(_existingScrapePool)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("scrape_pool(com.netease.briritec.database.dao.ScrapePoolItem).\n"
                                    + " Expected:\n" + _infoScrapePool + "\n"
                                    + " Found:\n" + _existingScrapePool))
                    }
                    // id is key position 1 with notNull true, matching the AUTOINCREMENT column.
                    // Its single-column key means the autoincrement declaration and this position
                    // agree.
                    val _columnsScrapeScanHistory: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsScrapeScanHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeScanHistory.put("state", TableInfo.Column("state", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeScanHistory.put("session_id", TableInfo.Column("session_id", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeScanHistory.put("scrape_id", TableInfo.Column("scrape_id", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeScanHistory.put("scrape_start_type", TableInfo.Column("scrape_start_type",
                        "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeScanHistory.put("file_count", TableInfo.Column("file_count", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeScanHistory.put("video_count", TableInfo.Column("video_count", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeScanHistory.put("nfo_count", TableInfo.Column("nfo_count", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeScanHistory.put("removed", TableInfo.Column("removed", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeScanHistory.put("uploaded", TableInfo.Column("uploaded", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeScanHistory.put("processed_sources", TableInfo.Column("processed_sources",
                        "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeScanHistory.put("sources", TableInfo.Column("sources", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsScrapeScanHistory.put("processing_source", TableInfo.Column("processing_source",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysScrapeScanHistory: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesScrapeScanHistory: MutableSet<TableInfo.Index> = LinkedHashSet()
                    // The one expected index: its name, unique set to true, the single column
                    // session_id and one sort order, ASC, per column. The order list must have as
                    // many entries as the column list.
                    _indicesScrapeScanHistory.add(TableInfo.Index("index_scrape_scan_history_session_id", true,
                        listOf("session_id"), listOf("ASC")))
                    val _infoScrapeScanHistory: TableInfo = TableInfo("scrape_scan_history",
                        _columnsScrapeScanHistory, _foreignKeysScrapeScanHistory, _indicesScrapeScanHistory)
                    val _existingScrapeScanHistory: TableInfo =
                        TableInfo.read(connection, "scrape_scan_history")
                    if (!_infoScrapeScanHistory.equals(_existingScrapeScanHistory)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("scrape_scan_history(com.netease.briritec.database.dao.ScanHistoryRecord).\n"
                                    + " Expected:\n" + _infoScrapeScanHistory + "\n"
                                    + " Found:\n" + _existingScrapeScanHistory))
                    }
                    // sourceId is the only key column. The other three columns, sourceJson and the
                    // two revision integers, are all required.
                    val _columnsSourceRevisions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsSourceRevisions.put("sourceId", TableInfo.Column("sourceId", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsSourceRevisions.put("sourceJson", TableInfo.Column("sourceJson", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsSourceRevisions.put("mediaFilesRevision", TableInfo.Column("mediaFilesRevision",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsSourceRevisions.put("lastScrapeRevision", TableInfo.Column("lastScrapeRevision",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysSourceRevisions: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesSourceRevisions: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoSourceRevisions: TableInfo = TableInfo("source_revisions", _columnsSourceRevisions,
                        _foreignKeysSourceRevisions, _indicesSourceRevisions)
                    val _existingSourceRevisions: TableInfo =
                        TableInfo.read(connection, "source_revisions")
                    if (!_infoSourceRevisions.equals(_existingSourceRevisions)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("source_revisions(com.netease.briritec.database.dao.SourceRevision).\n"
                                    + " Expected:\n" + _infoSourceRevisions + "\n"
                                    + " Found:\n" + _existingSourceRevisions))
                    }
                    // The key positions run 1, 2, 3 for sourceId, fileId and filePath in
                    // declaration order, so this block reads the same as its CREATE statement.
                    val _columnsMediaFiles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsMediaFiles.put("sourceId", TableInfo.Column("sourceId", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaFiles.put("fileId", TableInfo.Column("fileId", "TEXT", true, 2, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaFiles.put("filePath", TableInfo.Column("filePath", "TEXT", true, 3, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsMediaFiles.put("fullInfo", TableInfo.Column("fullInfo", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysMediaFiles: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesMediaFiles: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoMediaFiles: TableInfo = TableInfo("media_files", _columnsMediaFiles,
                        _foreignKeysMediaFiles, _indicesMediaFiles)
                    val _existingMediaFiles: TableInfo = TableInfo.read(connection, "media_files")
                    if (!_infoMediaFiles.equals(_existingMediaFiles)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("media_files(com.netease.briritec.database.dao.MediaFileRecord).\n"
                                    + " Expected:\n" + _infoMediaFiles + "\n"
                                    + " Found:\n" + _existingMediaFiles))
                    }
                    // Mirrors albums: id as key position 1 and a nullable generalAlbum text
                    // column.
                    val _columnsGeneralAlbums: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsGeneralAlbums.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsGeneralAlbums.put("generalAlbum", TableInfo.Column("generalAlbum", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysGeneralAlbums: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesGeneralAlbums: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoGeneralAlbums: TableInfo = TableInfo("general_albums", _columnsGeneralAlbums,
                        _foreignKeysGeneralAlbums, _indicesGeneralAlbums)
                    val _existingGeneralAlbums: TableInfo = TableInfo.read(connection,
                        "general_albums")
                    if (!_infoGeneralAlbums.equals(_existingGeneralAlbums)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("general_albums(com.netease.briritec.model.album.GeneralAlbumWrapper).\n"
                                    + " Expected:\n" + _infoGeneralAlbums + "\n"
                                    + " Found:\n" + _existingGeneralAlbums))
                    }
                    // file_id is key position 1, tmdb_id position 2 and media_id position 3.
                    // media_type sits between them in the map with position 0. tmdb_id is required
                    // here, unlike tmdbId in media_record_info.
                    val _columnsLocalMediaRecordInfo: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsLocalMediaRecordInfo.put("file_id", TableInfo.Column("file_id", "TEXT", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("media_type", TableInfo.Column("media_type", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("tmdb_id", TableInfo.Column("tmdb_id", "TEXT", true, 2,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("collection_id", TableInfo.Column("collection_id", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("media_id", TableInfo.Column("media_id", "TEXT", true, 3,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("season_index", TableInfo.Column("season_index", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("episode_index", TableInfo.Column("episode_index",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("watched_duration", TableInfo.Column("watched_duration",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("total_duration", TableInfo.Column("total_duration",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("player_title", TableInfo.Column("player_title", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("session_title", TableInfo.Column("session_title", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("session_subtitle", TableInfo.Column("session_subtitle",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("watched_timestamp", TableInfo.Column("watched_timestamp",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("poster_image", TableInfo.Column("poster_image", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("media_record_id", TableInfo.Column("media_record_id",
                        "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("files", TableInfo.Column("files", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfo.put("last_played", TableInfo.Column("last_played", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysLocalMediaRecordInfo: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesLocalMediaRecordInfo: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoLocalMediaRecordInfo: TableInfo = TableInfo("local_media_record_info",
                        _columnsLocalMediaRecordInfo, _foreignKeysLocalMediaRecordInfo,
                        _indicesLocalMediaRecordInfo)
                    val _existingLocalMediaRecordInfo: TableInfo =
                        TableInfo.read(connection, "local_media_record_info")
                    if (!_infoLocalMediaRecordInfo.equals(_existingLocalMediaRecordInfo)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("local_media_record_info(com.netease.briritec.model.LocalMediaRecordInfo).\n"
                                    + " Expected:\n" + _infoLocalMediaRecordInfo + "\n"
                                    + " Found:\n" + _existingLocalMediaRecordInfo))
                    }
                    // album_id is position 1, file_timestamp position 2 and cover_id position 3.
                    // cover_id is entered before file_timestamp, and the numbers, not the order of
                    // the put calls, carry the key order.
                    val _columnsLocalAlbumCache: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsLocalAlbumCache.put("album_id", TableInfo.Column("album_id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalAlbumCache.put("album_name", TableInfo.Column("album_name", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalAlbumCache.put("album_type", TableInfo.Column("album_type", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalAlbumCache.put("sort_type", TableInfo.Column("sort_type", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalAlbumCache.put("media_filter_type", TableInfo.Column("media_filter_type",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalAlbumCache.put("release_year", TableInfo.Column("release_year", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalAlbumCache.put("country", TableInfo.Column("country", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalAlbumCache.put("genres", TableInfo.Column("genres", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalAlbumCache.put("is_ascending", TableInfo.Column("is_ascending", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalAlbumCache.put("cover_id", TableInfo.Column("cover_id", "TEXT", true, 3, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalAlbumCache.put("file_timestamp", TableInfo.Column("file_timestamp", "INTEGER",
                        true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalAlbumCache.put("cover", TableInfo.Column("cover", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysLocalAlbumCache: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesLocalAlbumCache: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoLocalAlbumCache: TableInfo = TableInfo("local_album_cache",
                        _columnsLocalAlbumCache, _foreignKeysLocalAlbumCache, _indicesLocalAlbumCache)
                    val _existingLocalAlbumCache: TableInfo =
                        TableInfo.read(connection, "local_album_cache")
                    if (!_infoLocalAlbumCache.equals(_existingLocalAlbumCache)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("local_album_cache(com.netease.briritec.model.LocalAlbumCache).\n"
                                    + " Expected:\n" + _infoLocalAlbumCache + "\n"
                                    + " Found:\n" + _existingLocalAlbumCache))
                    }
                    // media_type is position 0 even though it is the first column. movie_id
                    // through emby_item_key take positions 1 to 6, and season_index between them
                    // stays 0.
                    val _columnsCustomEmbyAlbum: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsCustomEmbyAlbum.put("media_type", TableInfo.Column("media_type", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomEmbyAlbum.put("movie_id", TableInfo.Column("movie_id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomEmbyAlbum.put("series_id", TableInfo.Column("series_id", "TEXT", true, 2,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomEmbyAlbum.put("season_id", TableInfo.Column("season_id", "TEXT", true, 3,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomEmbyAlbum.put("season_index", TableInfo.Column("season_index", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomEmbyAlbum.put("source_type", TableInfo.Column("source_type", "TEXT", true, 4,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomEmbyAlbum.put("source_user_id", TableInfo.Column("source_user_id", "TEXT",
                        true, 5, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomEmbyAlbum.put("emby_item_key", TableInfo.Column("emby_item_key", "TEXT", true,
                        6, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomEmbyAlbum.put("emby_item", TableInfo.Column("emby_item", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomEmbyAlbum.put("response", TableInfo.Column("response", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysCustomEmbyAlbum: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesCustomEmbyAlbum: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoCustomEmbyAlbum: TableInfo = TableInfo("custom_emby_album",
                        _columnsCustomEmbyAlbum, _foreignKeysCustomEmbyAlbum, _indicesCustomEmbyAlbum)
                    val _existingCustomEmbyAlbum: TableInfo =
                        TableInfo.read(connection, "custom_emby_album")
                    if (!_infoCustomEmbyAlbum.equals(_existingCustomEmbyAlbum)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("custom_emby_album(com.netease.briritec.model.CustomEmbyAlbum).\n"
                                    + " Expected:\n" + _infoCustomEmbyAlbum + "\n"
                                    + " Found:\n" + _existingCustomEmbyAlbum))
                    }
                    // Positions follow the seven-column PRIMARY KEY clause: source_id 1, series_id
                    // 2, season_id 3, item_id 4, item_name 5, series_name 6, season_name 7. That
                    // is why series_name, entered fifth, has position 6, and item_name, entered
                    // ninth, has position 5.
                    val _columnsLocalMediaRecordInfoEmby: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsLocalMediaRecordInfoEmby.put("source_id", TableInfo.Column("source_id", "TEXT",
                        true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("source_name", TableInfo.Column("source_name", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("source_type", TableInfo.Column("source_type", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("series_id", TableInfo.Column("series_id", "TEXT",
                        true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("series_name", TableInfo.Column("series_name", "TEXT",
                        true, 6, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("season_id", TableInfo.Column("season_id", "TEXT",
                        true, 3, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("season_name", TableInfo.Column("season_name", "TEXT",
                        true, 7, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("item_id", TableInfo.Column("item_id", "TEXT", true,
                        4, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("item_name", TableInfo.Column("item_name", "TEXT",
                        true, 5, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("media_source_json", TableInfo.Column("media_source_json",
                        "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("watched", TableInfo.Column("watched", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("video_length", TableInfo.Column("video_length",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("item_json", TableInfo.Column("item_json", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("episode_json", TableInfo.Column("episode_json",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("season_json", TableInfo.Column("season_json", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsLocalMediaRecordInfoEmby.put("updateTime", TableInfo.Column("updateTime", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysLocalMediaRecordInfoEmby: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesLocalMediaRecordInfoEmby: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoLocalMediaRecordInfoEmby: TableInfo = TableInfo("local_media_record_info_emby",
                        _columnsLocalMediaRecordInfoEmby, _foreignKeysLocalMediaRecordInfoEmby,
                        _indicesLocalMediaRecordInfoEmby)
                    val _existingLocalMediaRecordInfoEmby: TableInfo =
                        TableInfo.read(connection, "local_media_record_info_emby")
                    if (!_infoLocalMediaRecordInfoEmby.equals(_existingLocalMediaRecordInfoEmby)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("local_media_record_info_emby(com.netease.briritec.model.EmbyLocalMediaRecordInfo).\n"
                                    + " Expected:\n" + _infoLocalMediaRecordInfoEmby + "\n"
                                    + " Found:\n" + _existingLocalMediaRecordInfoEmby))
                    }
                    // album_id is position 1 and album_type position 2. media_filter_type is
                    // expected as TEXT here, matching this table's CREATE statement rather than
                    // local_album_cache's INTEGER.
                    val _columnsCustomizedAlbumInfo: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsCustomizedAlbumInfo.put("album_id", TableInfo.Column("album_id", "TEXT", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomizedAlbumInfo.put("album_type", TableInfo.Column("album_type", "TEXT", true,
                        2, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomizedAlbumInfo.put("album_name", TableInfo.Column("album_name", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomizedAlbumInfo.put("background_image", TableInfo.Column("background_image",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomizedAlbumInfo.put("poster_image", TableInfo.Column("poster_image", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomizedAlbumInfo.put("genres", TableInfo.Column("genres", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomizedAlbumInfo.put("media_filter_type", TableInfo.Column("media_filter_type",
                        "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomizedAlbumInfo.put("release_year", TableInfo.Column("release_year", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomizedAlbumInfo.put("country", TableInfo.Column("country", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomizedAlbumInfo.put("fileTimestamp", TableInfo.Column("fileTimestamp",
                        "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsCustomizedAlbumInfo.put("count", TableInfo.Column("count", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysCustomizedAlbumInfo: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesCustomizedAlbumInfo: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoCustomizedAlbumInfo: TableInfo = TableInfo("customized_album_info",
                        _columnsCustomizedAlbumInfo, _foreignKeysCustomizedAlbumInfo,
                        _indicesCustomizedAlbumInfo)
                    val _existingCustomizedAlbumInfo: TableInfo =
                        TableInfo.read(connection, "customized_album_info")
                    if (!_infoCustomizedAlbumInfo.equals(_existingCustomizedAlbumInfo)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("customized_album_info(com.netease.briritec.model.CustomizedAlbumInfo).\n"
                                    + " Expected:\n" + _infoCustomizedAlbumInfo + "\n"
                                    + " Found:\n" + _existingCustomizedAlbumInfo))
                    }
                    // unique_id is the only key column. Both dimensions are required integers.
                    val _columnsVideoSize: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                    _columnsVideoSize.put("unique_id", TableInfo.Column("unique_id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                    _columnsVideoSize.put("video_width", TableInfo.Column("video_width", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsVideoSize.put("video_height", TableInfo.Column("video_height", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysVideoSize: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                    val _indicesVideoSize: MutableSet<TableInfo.Index> = LinkedHashSet()
                    val _infoVideoSize: TableInfo = TableInfo("video_size", _columnsVideoSize,
                        _foreignKeysVideoSize, _indicesVideoSize)
                    val _existingVideoSize: TableInfo = TableInfo.read(connection, "video_size")
                    if (!_infoVideoSize.equals(_existingVideoSize)) {
                        return RoomOpenDelegate.ValidationResult(false,
                            ("video_size(com.netease.briritec.model.VideoSize).\n"
                                    + " Expected:\n" + _infoVideoSize + "\n"
                                    + " Found:\n" + _existingVideoSize))
                    }
                    // Reached only after all nineteen tables have matched. The message is null
                    // because there is nothing to report.
                    return RoomOpenDelegate.ValidationResult(true, null)
                }
            }
        // Returns the delegate as a RoomOpenDelegateMarker, which is the type Room's base class
        // expects from this override.
        return _openDelegate
    }

    /**
     * Builds the tracker that notifies observers when the listed tables change.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker {
        // Both maps stay empty because there are no FTS shadow tables and no views. The tracker
        // therefore watches exactly the nineteen base tables named below, and a table left off
        // this list would not notify its observers.
        val _shadowTablesMap: MutableMap<String, String> = LinkedHashMap()
        val _viewTables: MutableMap<String, Set<String>> = LinkedHashMap()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "media_record_info",
            "media_record_info_emby", "albums", "covers", "resolution_selected_info", "scrape_videos",
            "subtitle_selected_info", "audio_selected_info", "scrape_pool", "scrape_scan_history",
            "source_revisions", "media_files", "general_albums", "local_media_record_info",
            "local_album_cache", "custom_emby_album", "local_media_record_info_emby",
            "customized_album_info", "video_size")
    }

    /**
     * Deletes the rows of every listed table but keeps the tables, the session_id index and
     * room_master_table. The first argument, false, says the tables have no foreign keys, which
     * matches the empty foreign-key sets in every validation block.
     */
    public override fun clearAllTables() {
        super.performClear(false, "media_record_info", "media_record_info_emby", "albums", "covers",
            "resolution_selected_info", "scrape_videos", "subtitle_selected_info", "audio_selected_info",
            "scrape_pool", "scrape_scan_history", "source_revisions", "media_files", "general_albums",
            "local_media_record_info", "local_album_cache", "custom_emby_album",
            "local_media_record_info_emby", "customized_album_info", "video_size")
    }

    /**
     * Every getter works the same way: reading value builds the DAO implementation on the first
     * call and returns that cached instance afterwards. Getters for DAOs that are never used cost
     * nothing.
     */
    public override fun getMediaRecordInfoDao(): MediaRecordInfoDao {
        return mediaRecordInfoDao.value
    }

    public override fun getEmbyMediaRecordInfoDao(): EmbyMediaRecordInfoDao {
        return embyMediaRecordInfoDao.value
    }

    public override fun getAlbumDao(): AlbumDao {
        return albumDao.value
    }

    public override fun getGeneralAlbumDao(): GeneralAlbumDao {
        return generalAlbumDao.value
    }

    public override fun getCoverDao(): CoverDao {
        return coverDao.value
    }

    public override fun getResolutionSelectedDao(): ResolutionSelectedDao {
        return resolutionSelectedDao.value
    }

    public override fun getScrapeVideosDao(): ScrapeVideosDao {
        return scrapeVideosDao.value
    }

    public override fun getScrapePoolDao(): ScrapePoolDao {
        return scrapePoolDao.value
    }

    public override fun getScrapeHistoryDao(): ScrapeHistoryDao {
        return scrapeHistoryDao.value
    }

    public override fun getSourceRevisionsDao(): SourceRevisionsDao {
        return sourceRevisionsDao.value
    }

    public override fun getMediaFilesDao(): MediaFilesDao {
        return mediaFilesDao.value
    }

    public override fun getSubtitleSelectedDao(): SubtitleSelectedDao {
        return subtitleSelectedDao.value
    }

    public override fun getAudioSelectedDao(): AudioSelectedDao {
        return audioSelectedDao.value
    }

    public override fun getLocalMediaRecordInfoDao(): LocalMediaRecordInfoDao {
        return localMediaRecordInfoDao.value
    }

    public override fun getLocalAlbumCacheDao(): LocalAlbumCacheDao {
        return localAlbumCacheDao.value
    }

    public override fun getCustomizedAlbumInfoDao(): CustomizedAlbumInfoDao {
        return customizedAlbumInfoDao.value
    }

    public override fun getCustomEmbyAlbumDao(): CustomEmbyAlbumDao {
        return customEmbyAlbumDao.value
    }

    public override fun getEmbyLocalMediaRecordInfoDao(): EmbyLocalMediaRecordInfoDao {
        return embyLocalMediaRecordInfoDao.value
    }

    /**
     * Last of the nineteen getters, with the same lazy behaviour as the others.
     */
    public override fun getVideoSizeDao(): VideoSizeDao {
        return videoSizeDao.value
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports through its
     * companion's getRequiredConverters. Room reads this map to learn which converter classes each
     * DAO needs. Every one of the nineteen DAOs gets an entry, even if its list is empty.
     */
    public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = LinkedHashMap()
        _typeConvertersMap.put(MediaRecordInfoDao::class, MediaRecordInfoDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(EmbyMediaRecordInfoDao::class,
            EmbyMediaRecordInfoDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(AlbumDao::class, AlbumDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(GeneralAlbumDao::class, GeneralAlbumDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(CoverDao::class, CoverDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(ResolutionSelectedDao::class,
            ResolutionSelectedDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(ScrapeVideosDao::class, ScrapeVideosDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(ScrapePoolDao::class, ScrapePoolDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(ScrapeHistoryDao::class, ScrapeHistoryDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(SourceRevisionsDao::class, SourceRevisionsDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(MediaFilesDao::class, MediaFilesDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(SubtitleSelectedDao::class, SubtitleSelectedDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(AudioSelectedDao::class, AudioSelectedDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(LocalMediaRecordInfoDao::class,
            LocalMediaRecordInfoDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(LocalAlbumCacheDao::class, LocalAlbumCacheDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(CustomizedAlbumInfoDao::class,
            CustomizedAlbumInfoDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(CustomEmbyAlbumDao::class, CustomEmbyAlbumDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(EmbyLocalMediaRecordInfoDao::class,
            EmbyLocalMediaRecordInfoDao_Impl.Companion.getRequiredConverters())
        _typeConvertersMap.put(VideoSizeDao::class, VideoSizeDao_Impl.Companion.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * No automatic migration specs are declared, so the set is returned empty.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = LinkedHashSet()
        return _autoMigrationSpecsSet
    }

    /**
     * The specs map passed in is not used, and no automatic migration steps are added, so the
     * returned list is empty. Bringing an older file up to this version therefore depends on
     * migrations supplied outside this class, or on rebuilding through dropAllTables and
     * createAllTables.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
            AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = ArrayList()
        return _autoMigrations
    }
}
