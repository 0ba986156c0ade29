/*
 * Reacts to the outcome of a watch-progress upload for one playlist item. Success only logs and
 * posts WatchRecordUploadedEvent. onError and onFailure do the same thing: they log, then on an IO
 * coroutine build a LocalMediaRecordInfo from the record and the view model's current detail and
 * record values. They insert it and then post WatchRecordCachedEvent. watched, position and item
 * appear only in the success log.
 */
package com.briritec.libplayer

import com.android.volley.VolleyError
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.event.WatchRecordCachedEvent
import com.netease.briritec.event.WatchRecordUploadedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.LocalMediaRecordInfo
import com.netease.briritec.model.WatchRecord
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.UploadWatchProgressResponse
import com.netease.filmlytv.play.PlayListItem
import com.netease.briritec.utils.launchIO
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus

class UploadProgressListener(
    val watched: Long,
    val position: Long,
    val item: PlayListItem,
    val record: WatchRecord,
    val viewModel: PlayerViewModel,
) : BaseNetworkListener<UploadWatchProgressResponse>() {
    override fun onSuccess(response: UploadWatchProgressResponse) {
        Ln.logDebug(
            "PlayerViewModel",
            "uploadProgressIfNeeded success $watched/$position $item"
        )
        EventBus.getDefault().post(WatchRecordUploadedEvent())
    }

    override fun onError(error: VolleyError) {
        Ln.logError(
            "PlayerViewModel",
            "save watch record: ${record.playerTitle}"
        )
        // Keep the record in the local database when the upload fails
        GlobalScope.launchIO {
            // The view model's LiveData values are read when this coroutine runs, not when the
            // error arrived, and either may be null.
            val dao = AppDatabase.getInstance().getLocalMediaRecordInfoDao()
            dao.insertAll(
                listOf(
                    LocalMediaRecordInfo.fromWatchRecord(
                        record,
                        viewModel.detailLiveData.value,
                        viewModel.recordLiveData.value
                    )
                )
            )
            // Posted only after insertAll returns, so subscribers can find the cached row.
            EventBus.getDefault()
                .post(WatchRecordCachedEvent())
        }
    }

    override fun onFailure(response: FailureResponse<UploadWatchProgressResponse>): Boolean {
        Ln.logError(
            "PlayerViewModel",
            "save watch record: ${record.playerTitle}"
        )
        GlobalScope.launchIO {
            val dao = AppDatabase.getInstance().getLocalMediaRecordInfoDao()
            dao.insertAll(
                listOf(
                    LocalMediaRecordInfo.fromWatchRecord(
                        record,
                        viewModel.detailLiveData.value,
                        viewModel.recordLiveData.value
                    )
                )
            )
            EventBus.getDefault()
                .post(WatchRecordCachedEvent())
        }
        // Returns false; UploadVideoInfoListener.onFailure returns true for the same base class.
        return false
    }
}
