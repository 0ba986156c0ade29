/*
 * Backs the offline-cache database with a single table, offline_cache_task, at schema version 1.
 * When Room opens a connection, the open delegate creates the table and hash row on a fresh
 * database, starts change tracking, and checks the on-disk layout against the expected one. The
 * DAO is built lazily against this instance, and clearing wipes only that table.
 */
package com.netease.briritec.download.internal

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class OfflineCacheDatabase_Impl() : OfflineCacheDatabase() {
  /**
   * Created on the first offlineCacheTaskDao call and then reused, so every caller shares one DAO
   * bound to this database.
   */
  private val offlineCacheTaskDaoLazy: Lazy<OfflineCacheTaskDao> = lazy {
    OfflineCacheTaskDao_Impl(this)
  }

  /**
   * Only offline_cache_task is watched for changes; the empty maps mean there are no full-text
   * shadow tables and no views to map onto it.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val shadowTablesMap = mutableMapOf<String, String>()
    val viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, shadowTablesMap, viewTables, "offline_cache_task")
  }

  protected override fun createOpenDelegate(): RoomOpenDelegateMarker {
    // Version 1 must equal the @Database version; the first hash is the one written to
    // room_master_table, which Room compares on open to detect a schema change.
    val openDelegate = object : RoomOpenDelegate(1,
        "b094829138e76cac11092562660fd8ab", "993e4e469dcd186faaac350cc77272d8") {
      public override fun createAllTables(connection: SQLiteConnection): Unit {
        // file is the primary key, so two tasks with the same file path cannot coexist;
        // failedReason is the only column allowed to hold null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `offline_cache_task` (`sourceType` TEXT NOT NULL, `sourceUserId` TEXT NOT NULL, `mediaFilePath` TEXT NOT NULL, `videoInfo` TEXT NOT NULL, `file` TEXT NOT NULL, `sofar` INTEGER NOT NULL, `syncSofar` INTEGER NOT NULL, `total` INTEGER NOT NULL, `allowDownloadInMeteredNetwork` INTEGER NOT NULL, `failedReason` INTEGER, `state` INTEGER NOT NULL, `speed` INTEGER NOT NULL, `type` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `startAt` INTEGER NOT NULL, PRIMARY KEY(`file`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one hash row, so running this again
        // overwrites the row instead of adding a second.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b094829138e76cac11092562660fd8ab')")
      }

      // Drops only the task table; room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection): Unit {
        connection.execSQL("DROP TABLE IF EXISTS `offline_cache_task`")
      }

      public override fun onCreate(connection: SQLiteConnection): Unit {
      }

      // Registers the tracker on the opened connection so observers of offline_cache_task learn of
      // writes made through it.
      public override fun onOpen(connection: SQLiteConnection): Unit {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
        // Removes any leftover full-text-search sync triggers once a migration has run.
        dropFtsSyncTriggers(connection)
      }

      // Builds the expected table description from the entity, reads the real one from the
      // connection, and fails the open if they differ.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsOfflineCacheTask: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQL type, not-null flag, primary-key position, default and
        // origin; position 0 means the column is outside the key, and file alone has position 1.
        _columnsOfflineCacheTask.put("sourceType", TableInfo.Column("sourceType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("sourceUserId", TableInfo.Column("sourceUserId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("mediaFilePath", TableInfo.Column("mediaFilePath", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("videoInfo", TableInfo.Column("videoInfo", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("file", TableInfo.Column("file", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("sofar", TableInfo.Column("sofar", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("syncSofar", TableInfo.Column("syncSofar", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("total", TableInfo.Column("total", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("allowDownloadInMeteredNetwork",
            TableInfo.Column("allowDownloadInMeteredNetwork", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The false not-null flag must stay in step with the nullable failedReason column created
        // above, or validation fails.
        _columnsOfflineCacheTask.put("failedReason", TableInfo.Column("failedReason", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("state", TableInfo.Column("state", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("speed", TableInfo.Column("speed", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCacheTask.put("startAt", TableInfo.Column("startAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOfflineCacheTask: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOfflineCacheTask: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOfflineCacheTask: TableInfo = TableInfo("offline_cache_task",
            _columnsOfflineCacheTask, _foreignKeysOfflineCacheTask, _indicesOfflineCacheTask)
        val _existingOfflineCacheTask: TableInfo =
            TableInfo.read(connection, "offline_cache_task")
        // For example, a table lacking the startAt column reads back with 14 columns instead of
        // 15, so the comparison fails and the message lists both layouts.
        if (!_infoOfflineCacheTask.equals(_existingOfflineCacheTask)) {
          return ValidationResult(false,
              """
              |offline_cache_task(com.netease.briritec.download.OfflineCacheTask).
              | Expected:
              |""".trimMargin() + _infoOfflineCacheTask + """
              |
              | Found:
              |""".trimMargin() + _existingOfflineCacheTask)
        }
        return ValidationResult(true, null)
      }
    }
    return openDelegate
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): MutableList<Migration> {
    // Returns an empty list because no auto-migrations are declared for this database.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun getRequiredAutoMigrationSpecClasses(): MutableSet<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  protected override
      fun getRequiredTypeConverterClasses(): MutableMap<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Records the converter classes the DAO reports needing, keyed by the DAO interface, so Room
    // can confirm they are available.
    _typeConvertersMap.put(OfflineCacheTaskDao::class, OfflineCacheTaskDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun clearAllTables() {
    // Deletes every row of the task table; false says there are no foreign keys to suspend,
    // matching the empty foreign-key set used in validation.
    super.performClear(false, "offline_cache_task")
  }

  public override fun offlineCacheTaskDao(): OfflineCacheTaskDao = offlineCacheTaskDaoLazy.value
}
