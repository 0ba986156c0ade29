/*
 * Defines Room queries for the local_media_record_info table, plus an upload routine that moves
 * its rows to the server. The upload runs in an IO coroutine: it reads every row, maps each one to
 * a watch record and sends them all in a single batch request. When the request succeeds, or the
 * server returns a failure response, the callback deletes exactly the file ids that were sent and
 * posts WatchRecordUploadedEvent. The lock covers only the read and the enqueue step; the deletes
 * run later in their own coroutines.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.lifecycle.LiveData
import androidx.room.Transaction
import com.android.volley.VolleyError
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.event.WatchRecordUploadedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.LocalMediaRecordInfo
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.UploadWatchProgressBatchRequest
import com.netease.briritec.network.request.UploadWatchProgressBatchResponse
import com.netease.briritec.utils.launchIO
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus

@Dao
interface LocalMediaRecordInfoDao {
    /**
     * Returns an Int. The generated implementation runs this inside a write transaction and casts
     * the result to Int.
     */
    @Transaction
    fun insertAll(localMediaRecordInfo: List<LocalMediaRecordInfo>): Int

    @Query("SELECT * FROM local_media_record_info")
    fun getAll(): List<LocalMediaRecordInfo>

    @Query("SELECT * FROM local_media_record_info")
    fun observeAll(): LiveData<List<LocalMediaRecordInfo>>

    /**
     * Returns the number of rows removed. The IN list gets one placeholder per id, so three ids
     * produce "in (?,?,?)".
     */
    @Query("DELETE FROM local_media_record_info WHERE file_id in (:fileIds)")
    fun deleteByFileIds(fileIds: ArrayList<String>): Int

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM local_media_record_info")
    fun deleteAll(): Int

    companion object {
        /**
         * Shared by every call to upload, so only one caller at a time can read the table and
         * enqueue a request.
         */
        private val lock = Any()

        /**
         * Returns at once. The real work happens in an IO coroutine, so callers never wait on the
         * database or the network.
         */
        fun upload() {
            GlobalScope.launchIO {
                synchronized(lock) {
                    val recordList =
                        AppDatabase.getInstance().getLocalMediaRecordInfoDao().getAll()
                    // The callbacks capture this list and later use it to choose which rows to
                    // delete. Rows inserted after this read therefore stay in the table for the
                    // next upload.
                    val list = ArrayList(recordList.map { it.toWatchRecord() })
                    // An empty table sends no request and posts no event.
                    if (list.isEmpty()) {
                        return@synchronized
                    }
                    RequestManager.getInstance(getAppContext()).add(
                        UploadWatchProgressBatchRequest(
                            list,
                            object : BaseNetworkListener<UploadWatchProgressBatchResponse>() {
                                override fun onSuccess(response: UploadWatchProgressBatchResponse) {
                                    Ln.i("LocalMediaRecord", "upload success ${list.size} local watch records.")
                                    GlobalScope.launchIO {
                                        val dao =
                                            AppDatabase.getInstance()
                                                .getLocalMediaRecordInfoDao()
                                        // The ids come from the sent list, not from a fresh read,
                                        // so only the uploaded rows are removed. The delete runs
                                        // on IO rather than inside the callback.
                                        dao.deleteByFileIds(ArrayList(list.map { it.fileId }))
                                        EventBus.getDefault().post(WatchRecordUploadedEvent())
                                    }
                                }

                                // A network error leaves every row in place, so a later upload
                                // call sends them again.
                                override fun onError(error: VolleyError) {
                                    Ln.i(
                                        "LocalMediaRecord",
                                        "upload error: ${list.size} local watch records.",
                                    )
                                }

                                // A server failure response is handled like success: the sent rows
                                // are deleted and the event is posted.
                                override fun onFailure(response: FailureResponse<UploadWatchProgressBatchResponse>): Boolean {
                                    Ln.i("LocalMediaRecord", "upload failed: ${list.size} local watch records.")
                                    GlobalScope.launchIO {
                                        val dao =
                                            AppDatabase.getInstance()
                                                .getLocalMediaRecordInfoDao()
                                        dao.deleteByFileIds(ArrayList(list.map { it.fileId }))
                                        EventBus.getDefault().post(WatchRecordUploadedEvent())
                                    }
                                    return false
                                }
                            },
                        ),
                    )
                }
            }
        }
    }
}
