/*
 * Routes one argument to one of 29 behaviours picked by an integer opcode fixed at construction.
 * Opcodes 0–16 mostly take a clicked View and forward the captured receiver and payload to
 * listeners or start screens. Opcode 8 takes a Boolean and opcode 14 takes an image-load scope
 * instead. Opcodes 17 and up take an open SQLiteConnection and run one Room insert or query on it.
 * Receiver and payload swap roles between branches (7, 10 and 19 put the data item first), so a
 * construction site must pass the exact pairing its branch casts; a mismatch throws
 * ClassCastException only when invoke runs.
 */
package app.dispatch

import android.content.Context
import android.view.View
import androidx.room.RoomRawQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.briritec.libplayer.IPlayer
import com.netease.briritec.AudioSelectedUtils
import com.netease.briritec.activity.AlbumListActivity
import com.netease.briritec.activity.EmbyAlbumListActivity
import com.netease.filmlytv.activity.EmbyVideoDetailActivity
import com.netease.briritec.activity.NewSourceActivity
import com.netease.briritec.activity.VideoDetailActivity
import com.netease.briritec.activity.player.AudioTrackSelectListener
import com.netease.briritec.activity.setting.LoginDevicesDetailActivity
import com.netease.briritec.activity.setting.SettingActivity
import com.netease.briritec.adapter.AudioTracksAdapter
import com.netease.briritec.adapter.DeviceListAdapter
import com.netease.briritec.adapter.EditAlbumEmbyListAdapter
import com.netease.briritec.adapter.EditAlbumMediaListAdapter
import com.netease.briritec.adapter.EditAlbumMineListAdapter
import com.netease.briritec.adapter.EmbyAlbumListAdapter
import com.netease.briritec.adapter.NewSourceListAdapter
import com.netease.filmlytv.adapter.album.AlbumAddTypedSearchAdapter
import com.netease.briritec.adapter.album.GeneralCoverAlbumAdapter
import com.netease.briritec.adapter.album.MineAlbumAdapter
import com.netease.briritec.adapter.edit.EditSearchResultAdapter
import com.netease.briritec.adapter.edit.PickEpisodeAdapter
import com.netease.briritec.adapter.edit.PickSeasonAdapter
import com.netease.briritec.adapter.library.LibraryEmbyLatestAdapter
import com.netease.briritec.adapter.library.LibraryEmbyRootAdapter
import com.netease.briritec.database.dao.AudioSelectedDao_Impl
import com.netease.briritec.database.dao.CoverDao_Impl
import com.netease.briritec.database.dao.CustomizedAlbumInfoDao_Impl
import com.netease.briritec.database.dao.EmbyMediaRecordInfoDao_Impl
import com.netease.briritec.database.dao.GeneralAlbumDao_Impl
import com.netease.briritec.database.dao.LocalAlbumCacheDao_Impl
import com.netease.briritec.database.dao.MediaFilesDao_Impl
import com.netease.briritec.database.dao.MediaRecordInfoDao_Impl
import com.netease.briritec.database.dao.ResolutionSelectedDao_Impl
import com.netease.briritec.database.dao.ScanHistoryRecord
import com.netease.briritec.database.dao.ScrapeHistoryDao_Impl
import com.netease.briritec.database.dao.ScrapePoolDao_Impl
import com.netease.briritec.databinding.ItemEmbyAlbumMediaBinding
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlayClickLog
import com.netease.briritec.log.ResourcePageClickLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.AudioSelectedInfo
import com.netease.briritec.model.CustomizedAlbumInfo
import com.netease.briritec.model.EditSearchResult
import com.netease.briritec.model.Location
import com.netease.briritec.model.ResolutionSelectedInfo
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.BaseCoverWrapper
import com.netease.briritec.model.cover.CategoryCover
import com.netease.briritec.network.request.AccountDevice
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.network.request.CustomizedAlbumData
import com.netease.briritec.network.request.EditDetailSeason
import com.netease.briritec.network.request.EditRelatedSubFile
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.CappedTargetScope
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.model.MediaRecordInfo
import com.netease.briritec.model.album.GeneralAlbumWrapper
import com.netease.briritec.database.dao.MediaFileRecord
import com.netease.briritec.database.dao.ScrapePoolItem
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * 按 [opcode] 选择行为的单参回调：各列表适配器的点击处理，以及在已打开连接上执行的 Room DAO 读写。
 * `receiver` 与 `payload` 为各处捕获的两个对象。
 */
class ActionDispatcher(val receiver: Any?, val opcode: Int, val payload: Any?) : (Any?) -> Any? {

    // 本地相册缓存的原始查询（opcode 23）
    constructor(sql: String, query: RoomRawQuery, dao: LocalAlbumCacheDao_Impl) : this(sql, 23, query)

    /**
     * The casts at the head of each branch are the whole contract for that opcode. DAO insert
     * branches end with an explicit Unit; 19 and 23 return a list built from the statement; 25 and
     * the else branch return what insertAndReturnIdsList yields. Click branches return whatever
     * their last call returns.
     */
    @Suppress("unchecked_cast")
    override fun invoke(x: Any?): Any? = when (opcode) {
        // 0 AlbumAddTypedSearchAdapter.BaseMediaVH 勾选框点击
        0 -> run { val h = receiver as AlbumAddTypedSearchAdapter.BaseMediaVH; val ctx = payload as Ref.ObjectRef<*>; val view = x as View
            // The cover is read from the view's tag, not from the holder, so a view bound without
            // a BaseCover tag only logs and notifies nothing.
            if (view.tag is BaseCover) { val c = view.tag as BaseCover
                // The new checked value is the negation of the view's current selected flag, and
                // that flag is not changed here. The string is read from the captured ObjectRef at
                // click time, so later writes to the ref are seen; a null element makes the cast
                // throw.
                h.listener.onCheckChanged(!view.isSelected, c.id, c.type, ctx.element as String, c.source, c.embySourceId, c.embyMediaId, c)
            } else { Ln.logInfo(h.logTag, "checkbox tag invalid") } }
        // 1 GeneralCoverAlbumAdapter.CategoryVH 点击打开详情页
        1 -> run { val adapter = receiver as GeneralCoverAlbumAdapter; val cover = payload as CategoryCover; val v = x as View
            // Only a context that is an AlbumListActivity instance yields AllDramas. Any other
            // context, including a wrapper around that activity, yields HomePage.
            val page = if (v.context is AlbumListActivity) Location.Page.AllDramas else Location.Page.HomePage
            VideoDetailActivity.launchVideoDetail(v.context, cover, page, null, null, adapter.launchFrom, adapter.launchAlbumId, adapter.launchExtra) }
        // 2 MineAlbumAdapter.Holder 点击回调相册信息
        2 -> run { val h = receiver as MineAlbumAdapter.Holder; val album = payload as CustomizedAlbumData; val v = x as View
            // albumId and albumType are asserted with !!, so a record missing either throws on
            // click; a null name is passed as an empty string.
            h.listener.invoke(album.albumId!!, album.albumName ?: "", album.albumType!!) }
        // 3 EditSearchResultAdapter.VH 选中搜索结果
        3 -> run { val h = receiver as EditSearchResultAdapter.VH; val result = payload as EditSearchResult; val v = x as View
            // The tapped view is marked selected before the listener runs; nothing here clears the
            // selection on other rows.
            v.isSelected = true; h.itemClickListener.invoke(result) }
        // 4 PickEpisodeAdapter.VH 选中匹配项
        4 -> run { val h = receiver as PickEpisodeAdapter.VH; val state = payload as EditRelatedSubFile.MatchedState; val v = x as View
            // The radio is checked before the listener is told, the same order used for seasons in
            // branch 5.
            h.binding.pickRadio.setChecked(true); h.itemSelectedListener.invoke(state) }
        // 5 PickSeasonAdapter.VH 选中季
        5 -> run { val h = receiver as PickSeasonAdapter.VH; val season = payload as EditDetailSeason; val v = x as View
            h.binding.pickRadio.setChecked(true); h.itemSelectedListener.invoke(season) }
        // 6 LibraryEmbyLatestAdapter 打开 Emby 详情
        6 -> run { val adapter = receiver as LibraryEmbyLatestAdapter; val item = payload as EmbyItem; val v = x as View
            // Every argument except the context, source and item is a fixed constant, so this path
            // always reports HomePage with the "emby" tag.
            EmbyVideoDetailActivity.start(v.context, adapter.source, item, Location.Page.HomePage, null, "emby", null, null) }
        // 7 LibraryEmbyRootAdapter 合集/文件夹类打开列表，其余打开详情
        7 -> run { val item = receiver as EmbyItem; val adapter = payload as LibraryEmbyRootAdapter; val v = x as View
            // The type is compared as an exact, case-sensitive string; a null or unlisted type
            // opens the detail screen rather than a list.
            when (item.type) {
                "BoxSet", "CollectionFolder", "Folder", "Channel" -> EmbyAlbumListActivity.start(v.context, adapter.source, item)
                else -> EmbyVideoDetailActivity.start(v.context, adapter.source, item, Location.Page.HomePage, null, "emby", null, null)
            } }
        // 8 SettingActivity 加载框结束后的回调
        8 -> run { val dialog = receiver as LoadingDialog; val activity = payload as SettingActivity; val v = x as Boolean
            // The refresh runs only after the dialog has been dismissed, and only when the Boolean
            // argument is true.
            dialog.dismissThen { if (v) activity.refreshUserInfo() } }
        // 9 AudioTracksAdapter 切换音轨并记录所选音轨
        9 -> run { val adapter = receiver as AudioTracksAdapter; val value = payload as IPlayer.AudioTrack; val v = x as View
            // The previously selected row is redrawn before selectedId changes, and the last line
            // redraws the new row, so both the old and new rows update.
            adapter.notifyItemChanged(adapter.selectedId)
            adapter.selectedId = value.id
            // first throws NoSuchElementException if no track pair carries this id, which aborts
            // before the player switches track.
            val info = adapter.tracks.first { it.second.id == value.id }
            EventLogger.log(PlayClickLog.menuItemClick(info.first))
            // The adapter's listener must be an AudioTrackSelectListener; the player and activity
            // used below both come from it.
            val listener = adapter.listener as AudioTrackSelectListener
            listener.player.setAudioTrack(value.id)
            val activity = listener.activity
            activity.popupWindow?.dismiss()
            // The item counts as Emby playback only when its playable is an EmbyPlayable.
            // Otherwise playable is null and the values below fall back to the view model's media
            // file and watch record.
            val playable = activity.playerViewModel.playingItemLiveData.value?.playable.let {
                it as? EmbyPlayable
            }
            val itemInfo = (playable?.itemDetail)
            val seasonId = (itemInfo?.seasonId)
            // Despite its name, this holds the season's id and serves only as the fallback when
            // the item detail has no seasonId.
            val itemId = (playable?.season?.id)
            // For Emby playback this follows isEpisode on the playing item, defaulting to false.
            // Otherwise it is true only when the watch record's mediaType equals 3; a missing
            // record gives false.
            val isMultiEpisode = if (activity.playerViewModel.isEmbyPlaying()) (playable?.item?.isEpisode() ?: false) else activity.playerViewModel.watchRecordLiveData.value?.mediaType == 3
            val providerMediaId = activity.playerViewModel.mediaFile?.fileId()
            // The view model's media file path is preferred over the Emby media source path, so
            // local playback wins when both exist.
            val episodePath = (activity.playerViewModel.mediaFile?.filePath() ?: playable?.mediaSource?.filePath())
            // Example: playable present, seasonId null, season.id "s1" gives "s1". With no
            // playable, the watch record's tmdbId is used, or null if there is no record.
            val tmdbMediaId = if (playable != null) seasonId ?: itemId else activity.playerViewModel.watchRecordLiveData.value?.tmdbId
            // The choice is persisted under these keys together with the track's description, so
            // it can later be looked up by file, path or media id.
            AudioSelectedUtils.updateDbValueByDbId(value.id, providerMediaId, episodePath, tmdbMediaId, value.desc, isMultiEpisode)
            activity.toggleController(false)
            adapter.notifyItemChanged(adapter.selectedId) }
        // 10 DeviceListAdapter 打开登录设备详情
        10 -> run { val device = receiver as AccountDevice; val adapter = payload as DeviceListAdapter; val v = x as View
            // The false flag and the adapter's currently selected device are passed through
            // unchanged; the clicked device is the receiver here, not the payload.
            LoginDevicesDetailActivity.start(v.context, device, false, adapter.selectedDevice) }
        // 11 EditAlbumEmbyListAdapter 点击回调条目
        11 -> run { val h = receiver as EditAlbumEmbyListAdapter.EditAlbumEmbyListVH; val data = payload as AlbumData; val v = x as View
            // The bound AlbumData goes straight to the holder's add callback, with no selection
            // state changed.
            h.addListener.invoke(data) }
        // 12 EditAlbumMediaListAdapter 点击回调条目
        12 -> run { val h = receiver as EditAlbumMediaListAdapter.EditAlbumMediaListVH; val data = payload as AlbumData; val v = x as View
            h.addListener.invoke(data) }
        // 13 EditAlbumMineListAdapter 点击回调条目
        13 -> run { val h = receiver as EditAlbumMineListAdapter.EditAlbumMineListVH; val data = payload as AlbumData; val v = x as View
            // Unlike branches 11 and 12, this calls the holder's delete callback.
            h.deleteListener.invoke(data) }
        // 14 EmbyAlbumListAdapter 设置图片加载回调
        14 -> run { val adapter = receiver as EmbyAlbumListAdapter; val binding = payload as ItemEmbyAlbumMediaBinding; val scope = x as CappedTargetScope<android.graphics.drawable.Drawable>
            // Only the two hooks are assigned here. Loading is started elsewhere: the start hook
            // delegates to MultiplexedFunction0 with code 8, and each value goes to DispatchLambda
            // with code 14, both bound to the same item binding.
            scope.onStart = { androidx.lifecycle.MultiplexedFunction0(adapter, 8, binding).invoke() }
            scope.onValue = { DispatchLambda(14, binding).invoke(it) } }
        // 15 NewSourceListAdapter 点击新增来源
        15 -> run { val adapter = receiver as NewSourceListAdapter; val item = payload as SourceType; val v = x as View
            // The safe call makes a click a no-op when no listener is attached.
            adapter.clickListener?.onNewItemClick(item) }
        // 16 空页面添加平台并上报
        16 -> run { val ctx = receiver as Context?
            val item = payload as SourceType
            // The cast only checks that the argument is a View; the view itself is not used.
            x as View
            // A null captured context throws here through !!, before anything is logged. The
            // screen is told the entry point was the empty-page add action.
            NewSourceActivity.startWithSourceType(ctx!!, item, "empty_add_platform")
            // The click is logged after the screen launch is requested, using the source type's
            // value as the event detail.
            EventLogger.log(ResourcePageClickLog("resource_import_resource", item.value)) }
        // 17 AudioSelectedDao_Impl 写入
        17 -> run { val impl = receiver as AudioSelectedDao_Impl; val value = payload as AudioSelectedInfo; val _connection = x as SQLiteConnection
            // Uses the DAO's generated insert adapter on the caller's connection, so the write
            // joins whatever transaction that connection holds.
            impl.__insertAdapterOfAudioSelectedInfo.insert(_connection, value)
            Unit }
        // 18 CoverDao_Impl 写入列表
        18 -> run { val impl = receiver as CoverDao_Impl; val value = payload as ArrayList<*>; val _connection = x as SQLiteConnection
            // The unchecked cast does not check elements; a wrong element type only fails when the
            // adapter binds it.
            impl.__insertAdapterOfBaseCoverWrapper.insert(_connection, value as List<BaseCoverWrapper>)
            Unit }
        // 19 CoverDao_Impl 按 albumId 查询
        19 -> run { val key = receiver as String; val impl = payload as CoverDao_Impl; val _connection = x as SQLiteConnection
            // The single placeholder is filled with the captured key, the receiver string.
            val _sql: String = "SELECT * FROM covers WHERE albumId = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // SQLite bind indexes start at 1.
                _stmt.bindText(_argIndex, key)
                // Column positions are resolved once before stepping; a missing column throws
                // IllegalArgumentException before any row is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
                val _columnIndexOfCover: Int = getColumnIndexOrThrow(_stmt, "cover")
                val _result: MutableList<BaseCoverWrapper> = mutableListOf()
                while (_stmt.step()) {
                    val _item: BaseCoverWrapper
                    val _tmpId: String
                    // id and albumId are read without null checks, so these columns are expected
                    // to be non-null.
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpAlbumId: String
                    _tmpAlbumId = _stmt.getText(_columnIndexOfAlbumId)
                    val _tmpCover: BaseCover?
                    val _tmp: String?
                    if (_stmt.isNull(_columnIndexOfCover)) {
                        // A NULL cover column becomes a null cover on the wrapper rather than an
                        // error.
                        _tmp = null
                    } else {
                        _tmp = _stmt.getText(_columnIndexOfCover)
                    }
                    _tmpCover = if (_tmp == null) {
                        null
                    } else {
                        // Stored cover text is parsed as JSON and converted; malformed text throws
                        // JSONException, abandoning the partial list while finally still closes
                        // the statement.
                        BaseCover.convert(JSONObject(_tmp))
                    }
                    _item = BaseCoverWrapper(_tmpId, _tmpAlbumId, _tmpCover)
                    _result.add(_item)
                }
                // Returns an empty list when no row matches the key.
                _result
            } finally {
                // The statement is closed on both normal return and exception, so it is never left
                // open on the connection.
                _stmt.close()
            } }
        // 20 CustomizedAlbumInfoDao_Impl 写入
        20 -> run { val impl = receiver as CustomizedAlbumInfoDao_Impl; val value = payload as CustomizedAlbumInfo; val _connection = x as SQLiteConnection
            impl.__insertAdapterOfCustomizedAlbumInfo.insert(_connection, value)
            Unit }
        // 21 EmbyMediaRecordInfoDao_Impl 写入列表
        21 -> run { val impl = receiver as EmbyMediaRecordInfoDao_Impl; val value = payload as List<*>; val _connection = x as SQLiteConnection
            // Unlike the cover and general-album branches, this accepts any List as payload, not
            // only an ArrayList.
            impl.insertAdapter.insert(_connection, value as List<EmbyMediaRecordInfo>)
            Unit }
        // 22 GeneralAlbumDao_Impl 写入列表
        22 -> run { val impl = receiver as GeneralAlbumDao_Impl; val value = payload as ArrayList<*>; val _connection = x as SQLiteConnection
            impl.insertAdapter.insert(_connection, value as List<GeneralAlbumWrapper>)
            Unit }
        // 23 LocalAlbumCacheDao_Impl 执行原始查询
        23 -> run { val sqlLit = receiver as String; val query = payload as RoomRawQuery; val _connection = x as SQLiteConnection
            // The SQL is the captured receiver string passed in by the secondary constructor; the
            // RoomRawQuery only supplies the argument bindings.
            val _stmt: SQLiteStatement = _connection.prepare(sqlLit)
            try {
                // Bindings must be applied before the first step, because stepping starts
                // execution with whatever values are bound.
                query.getBindingFunction().invoke(_stmt)
                val _result: MutableList<Any?> = mutableListOf()
                while (_stmt.step()) {
                    // Each row is converted by the DAO's readAlbumCache helper, so the list holds
                    // one entry per row, in cursor order.
                    _result.add(LocalAlbumCacheDao_Impl.readAlbumCache(_stmt))
                }
                _result
            } finally {
                _stmt.close()
            } }
        // 24 MediaFilesDao_Impl 写入列表
        24 -> run { val impl = receiver as MediaFilesDao_Impl; val value = payload as ArrayList<*>; val _connection = x as SQLiteConnection
            // Same unchecked list cast as the other bulk inserts; element types are checked only
            // when the adapter binds them.
            impl.__insertAdapterOfMediaFileRecord.insert(_connection, value as List<MediaFileRecord>)
            Unit }
        // 25 MediaRecordInfoDao_Impl 写入列表并返回结果
        25 -> run { val impl = receiver as MediaRecordInfoDao_Impl; val value = payload as List<*>; val _connection = x as SQLiteConnection
            // Returns the row ids produced by the insert adapter, so the caller learns the id of
            // each inserted record.
            impl.insertAdapter.insertAndReturnIdsList(_connection, value as List<MediaRecordInfo>) }
        // 26 ResolutionSelectedDao_Impl 写入
        26 -> run { val impl = receiver as ResolutionSelectedDao_Impl; val value = payload as ResolutionSelectedInfo; val _connection = x as SQLiteConnection
            impl.insertAdapter.insert(_connection, value)
            // Unit is returned explicitly so this branch yields a value like the other inserts.
            Unit }
        // 27 ScrapeHistoryDao_Impl 写入
        27 -> run { val impl = receiver as ScrapeHistoryDao_Impl; val value = payload as ScanHistoryRecord; val _connection = x as SQLiteConnection
            impl.insertAdapter.insert(_connection, value)
            // The single scan history record is written through the DAO's insert adapter on the
            // supplied connection.
            Unit }
        // 其余：ScrapePoolDao_Impl 写入列表并返回结果
        else -> run { val impl = receiver as ScrapePoolDao_Impl; val value = payload as ArrayList<*>; val _connection = x as SQLiteConnection
            // Any opcode outside 0–27 lands here, so an unexpected code fails on the
            // ScrapePoolDao_Impl cast instead of being ignored.
            impl.insertAdapter.insertAndReturnIdsList(_connection, value as List<ScrapePoolItem>) }
    }
}
