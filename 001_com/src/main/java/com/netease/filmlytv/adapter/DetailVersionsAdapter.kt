/*
 * Lists the available files of a video with a source icon and a size and resolution label, and
 * marks one of them as selected. Each VHVersion remembers the File it was last bound to. A tap
 * stores that file in selectedFile, rebinds every row so the selection mark follows the id, and
 * then tells the listener. Callers fill files and may preset selectedFile; the adapter notifies
 * only on taps.
 */
package com.netease.filmlytv.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemDetailVersionBinding
import com.netease.briritec.fragment.VideoVersionsFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.model.File
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.StringUtils
import com.ps.framework.utils.getAppString
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@SuppressLint("NotifyDataSetChanged")
class DetailVersionsAdapter(
    val listener: VideoVersionsFragment?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "DetailVersionsAdapter"
    }

    interface IOnVersionSelected {
        fun onVersionSelected(file: File)
    }

    inner class VHVersion(val binding: ItemDetailVersionBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * Assigned at the end of every bind and read by onClick, so a row reports the file it
         * currently shows.
         */
        lateinit var file: File

        init {
            binding.root.setOnClickListener(this)
        }

        @SensorsDataInstrumented
        override fun onClick(v: View) {
            Ln.logError(TAG, "onClick")
            // The selection is stored before notifyDataSetChanged so the rebind already sees it,
            // and the listener is called last.
            selectedFile = file
            notifyDataSetChanged()
            listener?.onVersionSelected(file)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    var selectedFile: File? = null
    val files: ArrayList<File> = ArrayList()

    override fun getItemCount(): Int {
        return files.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Ln.logError(TAG, "onBindViewHolder $position")
        when (holder) {
            is VHVersion -> {
                val file = files[position]
                Ln.logError(TAG, "bind $file")
                val root = holder.binding.root
                val icon = holder.binding.icon
                val label = holder.binding.label
                // Every source type listed here maps to an icon. A local source shows drive_icon
                // instead of icon_local_file when AppUtils.isSupportedCarBrand() returns true. An
                // unlisted type throws IllegalStateException while the row is bound.
                icon.setImageResource(
                    when (file.drivePathInfo.sourceType) {
                        SourceType.local.value -> {
                            if (AppUtils.isSupportedCarBrand()) {
                                R.drawable.drive_icon
                            } else {
                                R.drawable.icon_local_file
                            }
                        }
                        SourceType.local_download.value -> R.drawable.icon_download_file
                        SourceType.webdav.value -> R.drawable.icon_dav1
                        SourceType.smb.value -> R.drawable.icon_smb
                        SourceType.alidrive.value -> R.drawable.icon_ali_drive
                        SourceType.baidudrive.value -> R.drawable.icon_baidu_netdisk
                        SourceType.m115drive.value -> R.drawable.icon_115
                        SourceType.m189drive.value -> R.drawable.icon_tianyi
                        SourceType.m139drive.value -> R.drawable.icon_yidong
                        SourceType.wopan.value -> R.drawable.icon_wo
                        SourceType.m123drive.value -> R.drawable.icon_123
                        SourceType.guangya.value -> R.drawable.icon_guangya
                        else -> {
                            throw IllegalStateException("unknown source type: " + file.drivePathInfo.sourceType)
                        }
                    },
                )
                // A null size counts as 0, and 0 produces no size label.
                val size = file.size ?: 0
                val sizeLabel =
                    if (size != 0L) {
                        StringUtils.formatFileSize(size)
                    } else {
                        null
                    }
                val resolution =
                    if (file.resolutionWidth != null && file.resolutionHeight != null) {
                        StringUtils.getResolutionLabel(
                            file.resolutionWidth!!,
                            file.resolutionHeight!!,
                        )
                    } else {
                        null
                    }
                // With both parts present the label is sizeLabel, " | " and the resolution label
                // joined. With only one it is that one, and with neither it is the
                // unknown_video_info string.
                label.text =
                    if (sizeLabel != null && resolution != null) {
                        listOf(
                            sizeLabel,
                            " | ",
                            resolution,
                        ).joinToString("")
                    } else {
                        sizeLabel ?: resolution ?: getAppString(R.string.unknown_video_info)
                    }
                // Rows are compared by id, so selectedFile does not have to be the same File
                // instance as the entry in files.
                root.isSelected = file.id == selectedFile?.id
                Ln.logError(TAG, "selected = ${root.isSelected}")
                holder.file = file
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        Ln.logError(TAG, "onCreateViewHolder $viewType")
        return VHVersion(ItemDetailVersionBinding.inflate(layoutInflater, parent, false))
    }
}
