/*
 * Handles the adapter's items on a download detail screen in one of two ways. For a bulk start, it
 * first sets aside items whose source is local. It aborts with a toast if any remaining item's
 * source type is not downloadable. It then keeps the default or paused items, adds up their file
 * sizes and compares the total with free space on the data partition. Either an insufficient-space
 * dialog or the activity's permission check then gets a DetailDownloadAllTask built from those
 * items.
 */
package com.netease.briritec.activity

import android.os.Environment
import android.os.StatFs
import com.netease.briritec.R
import com.netease.briritec.adapter.DetailDownloadStatus
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.ToastUtil
import kotlin.jvm.internal.Ref

/**
 * Type 0 starts a bulk download of the adapter's items. Any other type only refreshes whether the
 * container (download all) is enabled.
 */
class DetailDownloadRunnable(
    private val activity: DetailDownloadActivity, private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val downloadItems = activity.adapter.items

                // Items whose source type equals SourceType.local.value or "local_download" are
                // left out of both the support check and the download.
                val nonLocalDownloadItems = downloadItems.filter { it.getSourceType() != SourceType.local.value && it.getSourceType() != "local_download" }

                val downloadableItems =
                    nonLocalDownloadItems.filter { DetailDownloadActivity.downloadableSourceTypes.contains(it.getSourceType()) }

                // One unsupported non-local item cancels the whole batch. For example, 3 non-local
                // items with 2 downloadable show the partial-failure toast, and 0 downloadable
                // shows the not-supported toast.
                if (nonLocalDownloadItems.isNotEmpty() && nonLocalDownloadItems.size > downloadableItems.size) {
                    if (downloadableItems.isEmpty()) {
                        ToastUtil.showResource(R.string.detail_txt_not_supported)
                    } else {
                        ToastUtil.showResource(R.string.detail_txt_partial_download_failed)
                    }
                    return
                }

                // Items already downloading or finished are skipped, so only DEFAULT or PAUSE
                // items start.
                val itemsToDownload =
                    downloadableItems.filter { it.status == DetailDownloadStatus.DEFAULT || it.status == DetailDownloadStatus.PAUSE }

                if (itemsToDownload.isEmpty()) {
                    return
                }
                // An item with a null file adds 0 bytes to the total.
                var totalRequiredSpace = 0L
                itemsToDownload.forEach { item ->
                    totalRequiredSpace += item.file?.size ?: 0L
                }

                val curName = Environment.getDataDirectory().absolutePath
                val statFs = StatFs(curName)
                val sizeAvailable = statFs.availableBytes

                // Equal values count as too little space: 500 available against 500 required opens
                // the dialog. The dialog's callback invokes the task directly instead of routing
                // it through checkPermission.
                if (sizeAvailable <= totalRequiredSpace) {
                    activity.showInsufficientSpaceDialog(
                        sizeAvailable, totalRequiredSpace
                    ) {
                        DetailDownloadAllTask(activity, Ref.LongRef().apply { element = totalRequiredSpace }, ArrayList<Any?>(itemsToDownload)).invoke()
                    }
                } else {
                    activity.checkPermission(
                        DetailDownloadAllTask(activity, Ref.LongRef().apply { element = totalRequiredSpace }, ArrayList<Any?>(itemsToDownload))
                    )
                }
            }

            else -> {
                val binding = activity.binding
                // The download-all container stays enabled only while the adapter reports pending
                // downloads.
                binding.container.isEnabled = activity.adapter.hasPendingDownloads()
                return
            }
        }
    }
}
