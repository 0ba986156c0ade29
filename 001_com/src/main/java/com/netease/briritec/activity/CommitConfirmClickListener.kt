/*
 * Handles the confirm button of a dialog in ResourceLibEditMatchActivity. After dismissing the
 * dialog, it either adds the pending media files through MediaFileManager, so that
 * CommitConfirmCallback commits them later, or commits at once when no files are pending. The five
 * Ref.IntRef counters are shared by reference: the callback path passes the refs themselves, while
 * the direct path reads their current values at click time. SensorsDataAutoTrackHelper.trackDialog
 * is called once on each exit path.
 */
package com.netease.briritec.activity

import android.content.DialogInterface
import com.netease.briritec.MediaFileManager
import com.netease.briritec.network.request.EditNewFileResultListRequest
import com.netease.briritec.network.request.EditRequest
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.PathMediaFile
import com.netease.briritec.source.toJsonObject
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.jvm.internal.Ref

class CommitConfirmClickListener(
    private val pendingFiles: ArrayList<EditNewFileResultListRequest>,
    private val activity: ResourceLibEditMatchActivity,
    private val fileNodes: ArrayList<FileTreeNode>,
    private val resultList: ArrayList<EditRequest>,
    private val firstCounter: Ref.IntRef,
    private val secondCounter: Ref.IntRef,
    private val thirdCounter: Ref.IntRef,
    private val fourthCounter: Ref.IntRef,
    private val fifthCounter: Ref.IntRef,
    private val excludedIds: ArrayList<String>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (pendingFiles.isNotEmpty()) {
            // Without a source the click is tracked and ignored, and nothing is committed.
            val source = activity.input.source ?: run {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                return
            }
            val pathMediaFiles = fileNodes.mapNotNull { it.mediaFile }
            // PathMediaFile 取其第一个文件
            val mediaFileJsonList = pathMediaFiles.mapNotNull {
                // A PathMediaFile contributes only its first file. An empty one contributes
                // nothing.
                when (it) {
                    is PathMediaFile -> it.mediaFiles.firstOrNull()?.toJsonObject()
                    else -> it.toJsonObject()
                }
            }
            if (mediaFileJsonList.isEmpty()) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                return
            }
            val mediaFiles = mediaFileJsonList.mapNotNull { MediaFile.fromJsonObject(it) }
            if (mediaFiles.isEmpty()) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                return
            }
            // Files whose fileId is in excludedIds are removed. Unlike the earlier checks, an
            // empty result here is still passed to MediaFileManager.add.
            val finalList = mediaFiles.filter { it.fileId() !in excludedIds }
            val callback = CommitConfirmCallback(activity, resultList, pendingFiles, firstCounter, secondCounter,
                thirdCounter, fourthCounter, fifthCounter)
            MediaFileManager.add(source, callback, ArrayList(finalList), true)
        } else {
            // 直接提交
            activity.commitEdited(resultList, pendingFiles, firstCounter.element,
                secondCounter.element, thirdCounter.element, fourthCounter.element,
                fifthCounter.element)
        }
        // The early returns make this call themselves, so every path reports the click exactly
        // once.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}
