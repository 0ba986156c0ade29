/*
 * Implements CustomizedAlbumInfoDao. The insert adapter turns the list fields into text with the
 * entity's own converters and binds nullable columns as NULL. The one-time read and the observed
 * read share a query function class and differ by a mode argument. The observed form is LiveData
 * that runs the query again when customized_album_info changes. Writes run as blocking
 * transactions.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.lifecycle.LiveData
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import app.dispatch.ActionDispatcher
import app.dispatch.ActionDispatcher2

import com.netease.briritec.model.CustomizedAlbumInfo

@Suppress("UNCHECKED_CAST")
public class CustomizedAlbumInfoDao_Impl(
  private val __db: RoomDatabase,
) : CustomizedAlbumInfoDao {
  /**
   * A single converter instance is shared by every bind call of the adapter.
   */
  val __converters: CustomizedAlbumInfo.Converters = CustomizedAlbumInfo.Converters()

  val __insertAdapterOfCustomizedAlbumInfo: EntityInsertAdapter<CustomizedAlbumInfo> = object : EntityInsertAdapter<CustomizedAlbumInfo>() {
      // The eleven placeholders follow this column order, and the bind indexes below must follow
      // it too.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `customized_album_info` (`album_id`,`album_type`,`album_name`,`background_image`,`poster_image`,`genres`,`media_filter_type`,`release_year`,`country`,`fileTimestamp`,`count`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CustomizedAlbumInfo) {
        statement.bindText(1, entity.albumId)
        statement.bindText(2, entity.albumType)
        statement.bindText(3, entity.albumName)
        // Both image paths can be null. When they are, NULL is bound instead of text.
        val _tmpBackgroundImage: String? = entity.backgroundImage
        if (_tmpBackgroundImage == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpBackgroundImage)
        }
        val _tmpPosterImage: String? = entity.posterImage
        if (_tmpPosterImage == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPosterImage)
        }
        val _tmp: CustomizedAlbumInfo.Converters = __converters
        // genres, releaseYear and country go through fromStringList, while mediaFilterType uses
        // fromIntList. Each result is bound as text.
        val _tmp_1: String = _tmp.fromStringList(entity.genres)
        statement.bindText(6, _tmp_1)
        val _tmp_2: CustomizedAlbumInfo.Converters = __converters
        val _tmp_3: String = _tmp_2.fromIntList(entity.mediaFilterType)
        statement.bindText(7, _tmp_3)
        val _tmp_4: CustomizedAlbumInfo.Converters = __converters
        val _tmp_5: String = _tmp_4.fromStringList(entity.releaseYear)
        statement.bindText(8, _tmp_5)
        val _tmp_6: CustomizedAlbumInfo.Converters = __converters
        val _tmp_7: String = _tmp_6.fromStringList(entity.country)
        statement.bindText(9, _tmp_7)
        // fileTimestamp is the only nullable number. It becomes NULL rather than zero.
        val _tmpFileTimestamp: Long? = entity.fileTimestamp
        if (_tmpFileTimestamp == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpFileTimestamp)
        }
        // count is widened from Int to Long, because bindLong takes a Long.
        statement.bindLong(11, entity.count.toLong())
      }
    }

  /**
   * This adapter deletes by the album id and type.
   */
  private val __deleteOrUpdateAdapterOfCustomizedAlbumInfo: EntityDeleteOrUpdateAdapter<CustomizedAlbumInfo> = CustomizedAlbumInfoDeleteOrUpdateAdapter()

  public override fun insert(albumInfo: CustomizedAlbumInfo) {
    // The action gets this DAO and the entity, so it can use the insert adapter inside the
    // transaction.
    val _action: ActionDispatcher = ActionDispatcher(this, 20, albumInfo)
    performBlocking(__db, false, true, _action)
  }

  public override fun getByAlbumIdAndType(albumId: String, albumType: String):
      CustomizedAlbumInfo? {
    // Mode 1 is used for the one-time read, which runs read-only without a transaction.
    val _action: CustomizedAlbumInfoQueryFunction = CustomizedAlbumInfoQueryFunction(albumId,
        albumType, this, 1)
    return performBlocking(__db, true, false, _action) as CustomizedAlbumInfo?
  }

  public override fun observeByAlbumIdAndType(albumId: String, albumType: String):
      LiveData<CustomizedAlbumInfo?> {
    // Mode 0 builds the compute function for the LiveData form of the same query.
    val _observer: CustomizedAlbumInfoQueryFunction = CustomizedAlbumInfoQueryFunction(albumId,
        albumType, this, 0)
    // Only this table is watched. The false means each query runs without a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("customized_album_info"), false, _observer) as LiveData<CustomizedAlbumInfo?>
  }

  public override fun deleteAll(): Int {
    val _action: ActionDispatcher2 = ActionDispatcher2(18)
    // The count of deleted rows comes back untyped and is narrowed through Number to Int.
    return (performBlocking(__db, false, true, _action) as Number).toInt()
  }

  public companion object {
      fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
