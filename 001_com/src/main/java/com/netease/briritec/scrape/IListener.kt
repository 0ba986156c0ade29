/*
 * Declares callbacks for a scrape task, each keyed by taskId: batches of scraped videos, progress
 * and deleted drive paths carry scanned and total video counts, media responses come through three
 * calls, and completion, cancellation, errors and warnings each have their own call.
 */
package com.netease.briritec.scrape

import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.model.DeleteDrivePath
import com.netease.briritec.network.request.GetMediaResultResponse

interface IListener {
    fun onVideosScraped(
        taskId: Long,
        videos: List<ScrapeVideo>,
        totalScannedVideos: Int,
        totalVideoNumber: Int
    )
    fun onMediaDetails(taskId: Long, responseData: GetMediaResultResponse)
    fun onMediaFetched(taskId: Long, responseData: GetMediaResultResponse)
    fun onMediaResult( taskId: Long, responseData: GetMediaResultResponse, needExitTask: Boolean)
    fun onScrapeProgress(
        taskId: Long,
        progress: ArrayList<*>,
        totalScannedVideos: Int,
        totalVideoNumber: Int
    )
    fun onDeletePathsUpdated(
        taskId: Long,
        deletePaths: List<DeleteDrivePath>,
        totalScannedVideos: Int,
        totalVideoNumber: Int
    )
    fun onComplete(taskId: Long)
    fun onCancelled(taskId: Long)
    /**
     * errorCode comes before taskId here, and warningCode does the same below, unlike the other
     * callbacks.
     */
    fun onError( errorCode: Int, taskId: Long, message: String)
    fun onWarning( warningCode: Int, taskId: Long, message: String)
}
