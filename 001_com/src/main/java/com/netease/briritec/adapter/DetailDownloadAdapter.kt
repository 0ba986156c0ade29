/*
 * Shows a list of downloadable video rows in a RecyclerView and keeps each row's download status,
 * progress and speed in step with offline cache tasks. Rows come in through setItems, which
 * filters them. Task updates arrive through refreshStatus or setProgressOnItem, which map a task's
 * state onto the row with the same id and write it through updateItemStatus. That write triggers a
 * rebind, where onBindViewHolder fills in the title, source icon, corner shape and media info. It
 * then ends in VH.bindItem, which draws the status area from the row's fields.
 */
package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.ShapeAppearanceModel
import com.netease.briritec.R
import com.netease.briritec.activity.DetailDownloadActivity.Companion.buildTaskKey
import com.netease.briritec.databinding.ItemDetailDownloadListBinding
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.getThemeColor
import com.netease.briritec.utils.setClickListener
import com.ps.framework.utils.getString

/**
 * Holds the rows in the public items list and hands the same selection listener to every view
 * holder it creates.
 */
class DetailDownloadAdapter(private val listener: OnDetailDownloadSelectedListener) : RecyclerView.Adapter<DetailDownloadAdapter.VH>() {
    /**
     * Rows are looked up by id with indexOfFirst, so if two rows share an id only the first one
     * receives status updates.
     */
    val items = ArrayList<DownloadItem>()
    class VH(
        val binding: ItemDetailDownloadListBinding,
        listener: OnDetailDownloadSelectedListener
    ) : RecyclerView.ViewHolder(binding.root) {
        val listener: OnDetailDownloadSelectedListener = listener

        @SuppressLint("SetTextI18n")
        fun bindItem(item: DownloadItem) {
            // This is a local copy, so the FINISHED override below changes only what is drawn,
            // never item.status; hasPendingDownloads still reads the stored value.
            var status = item.status

            // Local files are always shown as already downloaded
            val sourceType = item.file?.drivePathInfo?.sourceType
            if (sourceType == "local") {
                status = DetailDownloadStatus.FINISHED
            } else if (item.file?.drivePathInfo?.sourceType == "local_download") {
                status = DetailDownloadStatus.FINISHED
            }

            val progress = binding.progress
            val speed = binding.speed
            val root = binding.root
            val icon = binding.icon
            val title = binding.status
            val container = binding.container
            val content = binding.content
            val time = binding.time
            val total = item.total
            val sofar = item.sofar

            // Multiplies before dividing so the integer result keeps whole percents, e.g. sofar
            // 512 and total 2048 give 51200 / 2048 = 25; an unknown total or no bytes yet gives 0.
            val percent = if (total > 0 && sofar > 0) ((sofar * 100) / total).toInt() else 0
            progress.setProgress(percent)

            when (status) {
                DetailDownloadStatus.DEFAULT -> {
                    content.visibility = View.GONE
                    container.isEnabled = true
                    icon.setImageResource(R.drawable.svg_download_retry)
                }

                DetailDownloadStatus.START -> {
                    content.visibility = View.VISIBLE
                    container.isEnabled = true
                    title.visibility = View.GONE
                    time.visibility = View.VISIBLE
                    val speedText = StringUtils.formatBytes(item.speed)
                    // A zero speed report falls back to lastSpeed, which updateItemStatus saves
                    // from the previous report, so a single tick of 0 keeps showing the last known
                    // rate instead of "0/s".
                    time.text = (if(item.speed == 0L) StringUtils.formatBytes(item.lastSpeed) else speedText) + "/s"
                    time.setTextColor(root.context.getThemeColor(R.attr.colorTextSecondary))

                    icon.setImageResource(R.drawable.svg_download_pause)
                }

                DetailDownloadStatus.PAUSE -> {
                    content.visibility = View.VISIBLE
                    container.isEnabled = true
                    title.visibility = View.GONE
                    time.visibility = View.VISIBLE
                    time.text = getString(R.string.download_status_not_start)
                    time.setTextColor(root.context.getThemeColor(R.attr.colorTextTertiary))
                    icon.setImageResource(R.drawable.svg_download_pause)
                }

                DetailDownloadStatus.WAITING -> {
                    content.visibility = View.VISIBLE
                    container.isEnabled = true
                    title.visibility = View.GONE
                    time.visibility = View.VISIBLE
                    // A waiting task held back by a metered network shows the metered-network
                    // message instead of the plain waiting text.
                    if (item.failReason == OfflineCacheTask.Reason.METER_NETWORK) {
                        time.text = getString(R.string.download_status_meter_network)
                    } else {
                        time.text = getString(R.string.download_status_waiting)
                    }
                    time.setTextColor(root.context.getThemeColor(R.attr.colorTextTertiary))
                    icon.setImageResource(R.drawable.svg_download_waiting)
                }

                DetailDownloadStatus.FINISHED -> {
                    content.visibility = View.GONE
                    // A finished row is disabled and its status text area is hidden, leaving only
                    // the check icon.
                    container.isEnabled = false
                    icon.setImageResource(R.drawable.svg_check)
                }

                DetailDownloadStatus.ERROR -> {
                    content.visibility = View.VISIBLE
                    container.isEnabled = true

                    // A failure caused by a metered network is drawn exactly like the WAITING
                    // metered case, with no error title and the waiting icon.
                    if (item.failReason == OfflineCacheTask.Reason.METER_NETWORK) {
                        title.visibility = View.GONE
                        time.visibility = View.VISIBLE
                        time.text = getString(R.string.download_status_meter_network)
                        time.setTextColor(root.context.getThemeColor(R.attr.colorTextTertiary))
                        icon.setImageResource(R.drawable.svg_download_waiting)
                    } else {
                        title.visibility = View.VISIBLE
                        time.visibility = View.GONE
                        // Any reason not listed, including a null reason, falls back to the same
                        // text as SOURCE_INVALID.
                        when (item.failReason) {
                            OfflineCacheTask.Reason.NETWORK_CHANGED -> {
                                title.text = getString(R.string.download_status_fail_net_error)
                            }

                            OfflineCacheTask.Reason.SOURCE_INVALID -> {
                                title.text = getString(R.string.download_status_fail_collection_failed)
                            }

                            OfflineCacheTask.Reason.INSUFFICIENT_STORAGE -> {
                                title.text = getString(R.string.download_status_fail_not_enough_space)
                            }

                            OfflineCacheTask.Reason.OTHERS -> {
                                title.text = getString(R.string.download_status_fail_file_download_error)
                            }

                            else -> {
                                title.text = getString(R.string.download_status_fail_collection_failed)
                            }
                        }

                        icon.setImageResource(R.drawable.svg_download_waiting)
                    }
                }
            }

            // This runs after the status branch, so it overrides the visibility of time set there,
            // except that time stays hidden beside an error message.
            // A sofar of -1, or an unknown total, hides both the byte counter and time, even for
            // START or ERROR.
            if (item.sofar != -1L && item.total > 0) {
                // Shows bytes downloaded over total bytes, both passed through
                // StringUtils.formatBytes.
                speed.text =
                    "${StringUtils.formatBytes(item.sofar)}/${StringUtils.formatBytes(item.total)}"
                speed.visibility = View.VISIBLE
                time.visibility = if (status == DetailDownloadStatus.ERROR && item.failReason != OfflineCacheTask.Reason.METER_NETWORK) View.GONE else View.VISIBLE
            } else {
                speed.text = ""
                speed.visibility = View.GONE
                time.visibility = View.GONE
            }
        }
    }
    companion object

    /**
     * True when any row's stored status is DEFAULT or PAUSE; this includes local rows, which
     * bindItem draws as finished but whose stored status may still be DEFAULT.
     */
    fun hasPendingDownloads(): Boolean {
        return items.any { it.status == DetailDownloadStatus.DEFAULT || it.status == DetailDownloadStatus.PAUSE }
    }

    /**
     * Ignores ids that match no row. Because the numeric arguments default to 0, a call that
     * passes only a status also zeroes sofar, total and speed, and a total of 0 makes bindItem
     * hide the byte counter. lastSpeed is copied before speed is overwritten, so the order of
     * those two lines matters. notifyItemChanged has no payload, so the row goes through a full
     * onBindViewHolder.
     */
    fun updateItemStatus(id: String, status: DetailDownloadStatus, sofar: Long = 0L, total: Long = 0L, speed: Long = 0L, failReason: OfflineCacheTask.Reason? = null) {
        val index = items.indexOfFirst { it.id == id }
        if (index == -1) return

        items[index].apply {
            this.status = status
            this.sofar = sofar
            this.total = total
            this.lastSpeed = this.speed
            this.speed = speed
            this.failReason = failReason
        }

        notifyItemChanged(index)
    }

    /** Shows [task]'s state and progress on the row whose id is [key]. */
    fun setProgressOnItem(key: String, task: OfflineCacheTask) {
        // This when is exhaustive over the task states, so a new state fails to compile until it
        // is mapped here.
        val status = when (task.state) {
            OfflineCacheTask.State.PENDING -> DetailDownloadStatus.WAITING
            OfflineCacheTask.State.RUNNING -> DetailDownloadStatus.START
            OfflineCacheTask.State.PAUSED -> DetailDownloadStatus.PAUSE
            OfflineCacheTask.State.FAILED -> DetailDownloadStatus.ERROR
            OfflineCacheTask.State.COMPLETE -> DetailDownloadStatus.FINISHED
            OfflineCacheTask.State.REMOVED -> DetailDownloadStatus.DEFAULT
        }
        updateItemStatus(key, status, task.sofar, task.total, task.speed, task.failedReason)
    }

    /** Each of [rows] takes the state of its task in [tasks]; a row whose task is gone goes back to DEFAULT. */
    fun refreshStatus(rows: List<DownloadItem>, tasks: List<OfflineCacheTask>) {
        // The key built here must match the format of the row ids. associateBy keeps the last task
        // when two tasks produce the same key.
        val byKey = tasks.associateBy { buildTaskKey(it.sourceType, it.sourceUserId, it.mediaFilePath) }
        rows.forEach { row ->
            val task = byKey[row.id]
            // Each row is updated and notified on its own, and rows whose id is not in items are
            // skipped silently by updateItemStatus.
            if (task != null) setProgressOnItem(row.id, task) else updateItemStatus(row.id, DetailDownloadStatus.DEFAULT)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<DownloadItem>) {
        items.clear()

        // && binds tighter than ||, so a row is kept when its name is non-empty and either it has
        // a file with a non-empty id or it has Emby info. For example, an Emby row with an empty
        // id is kept, while a drive row with an empty id is dropped.
        val filteredItems = newItems.filter { item ->
            item.name.isNotEmpty() && (item.file != null && item.id.isNotEmpty() || item.embyDownloadInfo != null)
        }

        items.addAll(filteredItems)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val viewHolder = holder
        val binding = viewHolder.binding
        val context = viewHolder.itemView.context

        // Branch order picks the shape: the first of several rows rounds its top, the last of
        // several rounds its bottom, a lone row rounds every corner, and middle rows get a plain
        // square shape.
        if (position == 0 && items.size > 1) {
            binding.root.shapeAppearanceModel = ShapeAppearanceModel.builder(context, R.style.Theme_Filmly_RoundedTopCornerShape, 0).build()
        } else if (position == items.size - 1 && items.size > 1) {
            binding.root.shapeAppearanceModel = ShapeAppearanceModel.builder(context, R.style.Theme_Filmly_RoundedBottomCornerShape, 0).build()
        } else if (position == 0 && items.size == 1) {
            binding.root.shapeAppearanceModel = ShapeAppearanceModel.builder(context, R.style.Theme_Filmly_RoundedAllCornerShape, 0).build()
        } else {
            binding.root.shapeAppearanceModel = ShapeAppearanceModel.builder().build()
        }

        if (position == items.size - 1) {
            // INVISIBLE rather than GONE hides the last divider while keeping its space in the
            // layout.
            binding.divider.visibility = View.INVISIBLE
        } else {
            binding.divider.visibility = View.VISIBLE
        }

        val item = items[position]
        val name = item.name
        // The video's frame size, e.g. "1920x1080", when the Emby info knows it.
        val size = item.embyDownloadInfo?.let {
            // Both width and height must be positive; otherwise size stays empty and is left out
            // of the info line.
            if ((it.resolutionWidth ?: 0) > 0 && (it.resolutionHeight ?: 0) > 0) "${it.resolutionWidth}x${it.resolutionHeight}" else ""
        } ?: ""
        val file = item.file
        val embyDownloadInfo = item.embyDownloadInfo

        if (embyDownloadInfo != null) {
            val type = embyDownloadInfo.sourceType
            val embyMediaSource = embyDownloadInfo.embyMediaSource
            val fullPath = embyMediaSource.filePath()
            // Keeps only the file name, trying '/' and then '\\'; substringAfterLast returns the
            // whole string when the separator is missing, so "/media/a.mkv" and "D:\\films\\a.mkv"
            // both give "a.mkv".
            val afterLastSlash = fullPath.substringAfterLast('/', fullPath)
            val count = afterLastSlash.substringAfterLast('\\', afterLastSlash)
            
            val title = binding.title
            val cover = binding.cover
            title.text = name
            binding.count.text = count

            // Emby rows pass 1 as the handler's last argument, while drive rows pass 0.
            binding.container.setClickListener(true, DetailDownloadClickHandler(holder, item, 1))

            val coverRes = when (type) {
                "emby" -> R.drawable.svg_emby
                "jellyfin" -> R.drawable.svg_jellyfin
                "fnos" -> R.drawable.svg_fnos
                "zspace" -> R.drawable.svg_zspace
                else -> {
                    // An unrecognised server type is only logged; the null result hides the cover
                    // below.
                    Ln.d("DetailDownloadAdapter", "unknown type: $type")
                    null
                }
            }

            if (coverRes != null) {
                cover.setImageResource(coverRes)
                cover.visibility = View.VISIBLE
            } else {
                cover.visibility = View.GONE
            }
            
            val totalDuration = embyMediaSource.runTimeTicks ?: 0L
            // convert ticks to seconds
            val duration = totalDuration / 10_000_000
            val fileSize = embyMediaSource.size ?: 0L
            // Joins the frame size, file size and duration with "  |  ", adding a separator only
            // when a later part exists; with a frame size but zero size and duration the line is
            // just "1920x1080".
            val info = buildString {
                if (size.isNotEmpty()) {
                    append(size)
                    if (duration > 0 || fileSize > 0) append("  |  ")
                }

                if (fileSize > 0) {
                    append(StringUtils.formatFileSize(fileSize))
                    if (duration > 0) append("  |  ")
                }

                if (duration > 0) {
                    // duration is in whole seconds here, e.g. 72,000,000,000 ticks divide to 7200.
                    append(StringUtils.formatDurationText(duration) ?: "")
                }
            }

            binding.size.text = info
            viewHolder.bindItem(item)
            // Returns here so the drive-file branch below never runs for an Emby row.
            return
        }

        val filePath = file?.drivePathInfo?.filePath ?: ""
        // lastIndexOf gives -1 when there is no '/', so the substring starts at 0 and keeps the
        // whole path; an empty or missing path gives an empty name. Only '/' is handled in this
        // branch.
        val count = filePath.substring(filePath.lastIndexOf("/") + 1)
        
        val title = binding.title
        val cover = binding.cover

        title.text = name
        binding.count.text = count

        binding.container.setClickListener(true, DetailDownloadClickHandler(holder, item, 0))

        // A row without a file or drive path info reaches the else branch, which logs "null" and
        // hides the cover.
        val coverRes = when(file?.drivePathInfo?.sourceType) {
            "local" -> R.drawable.svg_document
            "local_download" -> R.drawable.svg_collection
            "webdav" -> R.drawable.svg_webdav
            "smb" -> R.drawable.svg_smb
            "alidrive" -> R.drawable.svg_alipan
            "baidudrive" -> R.drawable.svg_baidudrive
            "m115drive" -> R.drawable.svg_115
            "m189drive" -> R.drawable.svg_cloud189
            "m139drive" -> R.drawable.svg_cloud139
            "wopan" -> R.drawable.svg_wo123cloud
            "m123drive" -> R.drawable.svg_cloud123
            "guangya" -> R.drawable.svg_guangyapan
            else -> {
                Ln.d("DetailDownloadAdapter", "unknown type: ${file?.drivePathInfo?.sourceType}")
                null
            }
        }

        if (coverRes != null) {
            cover.setImageResource(coverRes)
            cover.visibility = View.VISIBLE
        } else {
            cover.visibility = View.GONE
        }


        // totalDuration is passed to formatDurationText as it is, with no tick conversion as in
        // the Emby branch.
        val hasDuration = (file?.totalDuration ?: 0L) > 0
        val hasSize = (file?.size ?: 0L) > 0

        val info = buildString {
            if (size.isNotEmpty()) {
                append(size)
                if (hasDuration || hasSize) append("  |  ")
            }

            if (hasSize) {
                append(StringUtils.formatFileSize(file?.size ?: 0L))
                if (hasDuration) append("  |  ")
            }

            if (hasDuration) {
                append(StringUtils.formatDurationText(file?.totalDuration) ?: "")
            }
        }

        binding.size.text = info
        // bindItem runs last so that the status area is drawn after the title, icon and info line
        // are set.
        viewHolder.bindItem(item)
    }

    /**
     * With no payload the row is fully rebound. An "icon" payload redraws only the status area
     * through bindItem, leaving the title, cover and corner shape as they are. Any other payload
     * is ignored, and each repeated "icon" payload rebinds again.
     */
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        val viewHolder = holder

        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position)
            return
        }

        payloads.forEach { payload ->
            if (payload == "icon") {
                val item = items[position]
                viewHolder.bindItem(item)
            }
        }
    }

    /**
     * Inflates with attachToParent false because RecyclerView adds the row view to the parent
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            ItemDetailDownloadListBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            listener
        )
    }
}
