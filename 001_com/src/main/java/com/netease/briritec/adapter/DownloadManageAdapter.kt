/*
 * Shows download tasks as swipeable list rows and turns each row's icon clicks into start, pause
 * or delete callbacks. ListAdapter diffs submitted Model lists by path and rebinds only the rows
 * whose fields changed. During binding the status text, speed line and icon are chosen from the
 * task state and failure reason, then the size line is settled last. Resuming a paused or failed
 * task goes through continueDownload, which checks the network and may ask for confirmation before
 * calling onStartListener. expandedPosition is shared between the panel listener and binding so
 * that an open row stays open when it is rebound.
 */
package com.netease.briritec.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemDownloadManageBinding
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.DownloadFailLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.NetworkStateMonitor
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.getThemeColor
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.widget.DownloadManageItemLayout
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getString

class DownloadManageAdapter(
    val onStartListener: (Int, DownloadManageAdapter.Model) -> Unit,
    val onPauseListener: (Int, DownloadManageAdapter.Model) -> Unit,
    val onDeleteListener: (Int, DownloadManageAdapter.Model) -> Unit
) :
    ListAdapter<DownloadManageAdapter.Model, RecyclerView.ViewHolder>(object :
        DiffUtil.ItemCallback<DownloadManageAdapter.Model>() {
        /**
         * Rows are matched by path alone, so a task whose progress changes is updated in place
         * rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: DownloadManageAdapter.Model, newItem: DownloadManageAdapter.Model): Boolean {
            return oldItem.path == newItem.path
        }

        /**
         * Model is a data class, so every field counts here, and a change in sofar, speed, state
         * or reason rebinds the row.
         */
        override fun areContentsTheSame(oldItem: DownloadManageAdapter.Model, newItem: DownloadManageAdapter.Model): Boolean {
            return oldItem == newItem
        }
    }) {

    // Set when a row's panel opens and reset on any other panel state change. NO_POSITION means no
    // row is open.
    var expandedPosition = RecyclerView.NO_POSITION

    // sofar of -1 or a total of 0 or less is treated during binding as an unknown size, and the
    // size line is hidden.
    data class Model(
        val sourceType: String,
        val sourceUserId: String,
        val path: String,
        val fileName: String,
        val sofar: Long,
        val total: Long,
        var speed: Long,
        val state: OfflineCacheTask.State,
        val failReason: OfflineCacheTask.Reason?
    )

    class Holder(val binding: ItemDownloadManageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ItemDownloadManageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return Holder(view).also {
            // Lets the row be dragged sideways, which the expandedPosition handling during binding
            // depends on.
            view.root.draggable = true
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        val binding = holder.binding
        val context = binding.root.context
        val model = getItem(position)
        // The listener is replaced on every bind. It reads bindingAdapterPosition when the
        // callback fires, so it records where the row is at that moment.
        holder.binding.root.setOnPanelStateChangedListener(object :
            DownloadManageItemLayout.OnPanelStateChangedListener {
            override fun onPanelOpened() {
                expandedPosition = holder.bindingAdapterPosition
            }

            override fun onPanelStateChanged() {
                expandedPosition = RecyclerView.NO_POSITION
            }
        })
        // A rebound view loses its dragged layout, so the second child is moved back to the open
        // offset. For example, with dragRange 200 and paddingLeft 16, left becomes -184.
        if (position == expandedPosition) {
            val xOffset = -holder.binding.root.dragRange
            holder.binding.root.getChildAt(1)?.left =
                xOffset + holder.binding.root.paddingLeft
        }
        val title = model.fileName
        val sofar = model.sofar
        val reason = model.failReason
        val state = model.state
        val total = model.total
        binding.title.text = title
        // Multiplying before dividing keeps precision in Long: sofar 512 of total 2048 gives 51200
        // / 2048 = 25. A zero total or sofar shows 0 and never divides.
        val progress = if (total > 0 && sofar > 0) {
            (sofar * 100 / total).toInt()
        } else {
            0
        }
        binding.progress.progress = progress
        // The delete callback reads the position at click time, not the position that was bound.
        binding.action.setClickListener(true) {
            onDeleteListener.invoke(holder.bindingAdapterPosition, model)
        }
        // An open panel of a running task keeps its current views
        if (binding.root.isExpanded && state == OfflineCacheTask.State.RUNNING) {
            // Returning here also skips the size update at the end, so an open running row keeps
            // its old size text.
            return
        }
        when (state) {
            OfflineCacheTask.State.RUNNING -> {
                binding.status.isVisible = false
                binding.speed.isVisible = true
                // model.speed is formatted as bytes, with "/s" added.
                binding.speed.text =
                    "${StringUtils.formatBytes(model.speed)}/s"
                binding.speed.setTextColor(
                    context.getThemeColor(R.attr.colorTextPrimary)
                )
                binding.icon.setImageResource(R.drawable.ic_pause)
                binding.icon.setClickListener(true) {
                    onPauseListener.invoke(
                        holder.bindingAdapterPosition,
                        model
                    )
                }
            }

            // A queued task shows the pause icon too, so it can be paused before it starts.
            OfflineCacheTask.State.PENDING -> {
                binding.status.isVisible = false
                binding.speed.isVisible = true
                binding.speed.text = getString(R.string.pending)
                binding.speed.setTextColor(
                    context.getThemeColor(R.attr.colorTextSecondary)
                )
                binding.icon.setImageResource(R.drawable.ic_pause)
                binding.icon.setClickListener(true) {
                    onPauseListener.invoke(
                        holder.bindingAdapterPosition,
                        model
                    )
                }
            }

            OfflineCacheTask.State.PAUSED -> {
                binding.status.isVisible = false
                binding.speed.isVisible = true
                // A pause caused by the METER_NETWORK reason reads as waiting for Wi-Fi instead of
                // plain paused.
                binding.speed.text = if (reason == OfflineCacheTask.Reason.METER_NETWORK) {
                    getString(R.string.waiting_wifi)
                } else {
                    getString(R.string.pause)
                }
                binding.speed.setTextColor(
                    context.getThemeColor(R.attr.colorTextSecondary)
                )
                binding.icon.setImageResource(R.drawable.ic_play)
                binding.icon.setClickListener(true) {
                    continueDownload(binding.root.context, holder.bindingAdapterPosition, model)
                }
            }

            OfflineCacheTask.State.FAILED -> {
                // A METER_NETWORK failure is shown as a wait with the speed line, not as an error
                // message.
                if (reason == OfflineCacheTask.Reason.METER_NETWORK) {
                    binding.status.isVisible = false
                    binding.speed.isVisible = true
                    binding.speed.text = getString(R.string.waiting_wifi)
                    binding.speed.setTextColor(
                        context.getThemeColor(R.attr.colorTextSecondary)
                    )
                } else {
                    binding.status.isVisible = true
                    binding.speed.isVisible = false
                    // A null reason, or any reason not listed here, falls back to the network
                    // error text.
                    binding.status.text = getString(
                        when (reason) {
                            OfflineCacheTask.Reason.M3U8_CONTENT -> R.string.download_failed_reason_unsupported
                            OfflineCacheTask.Reason.SOURCE_INVALID -> R.string.download_failed_reason_network_error
                            OfflineCacheTask.Reason.INSUFFICIENT_STORAGE -> R.string.download_failed_reason_space_insufficient
                            OfflineCacheTask.Reason.OTHERS -> R.string.download_failed_reason_unknown
                            OfflineCacheTask.Reason.RATE_OVER_LIMIT -> R.string.download_failed_reason_no_available_engine
                            else -> R.string.download_failed_reason_network_error
                        }
                    )
                }
                binding.icon.setImageResource(R.drawable.ic_play)
                // Retrying a failure takes the same network checks as resuming a pause.
                binding.icon.setClickListener(true) {
                    continueDownload(binding.root.context, holder.bindingAdapterPosition, model)
                }
            }

            else -> {
                // Only RUNNING, PENDING, PAUSED and FAILED tasks may be submitted. Any other state
                // throws during bind.
                throw IllegalStateException("DownloadManageAdapter shouldn't display ${state.name} task")
            }
        }
        // Must run after the state branch: with an unknown size (sofar -1 or total 0) it hides
        // speed again, overriding what the branch set. Speed stays hidden beside a failure message.
        if (sofar != -1L && total > 0) {
            binding.size.text =
                StringUtils.formatBytes(sofar) + "/" + StringUtils.formatBytes(total)
            binding.size.isVisible = true
            // Speed is hidden only for failures shown with an error message, matching the FAILED
            // branch above.
            binding.speed.isVisible = !(state == OfflineCacheTask.State.FAILED && reason != OfflineCacheTask.Reason.METER_NETWORK)
        } else {
            binding.size.text = ""
            binding.size.isVisible = false
            binding.speed.isVisible = false
        }
    }

    // There are three outcomes. With no network it shows a toast, logs a failure event and does
    // not start. If mobile-data downloading is allowed or lastNetworkUp is set, it starts at once.
    // Otherwise it shows a dialog, and the task starts only if the user confirms.
    fun continueDownload(context: Context, position: Int, model: Model) {
        // Logs code "1001" together with whether the task's source is found and valid. A source
        // that cannot be found counts as invalid.
        fun showDownloadFailLog() {
            val source =
                SourceManager.findSourceByTypeAndUser(model.sourceType, model.sourceUserId)
            EventLogger.logEvent(
                DownloadFailLog(
                    model.sourceType,
                    "1001",
                    "network disconnected(continue failed)",
                    source?.isValid() ?: false
                )
            )
        }

        if (!NetworkStateMonitor.lastNetworkAvailable) {
            ToastUtil.showResource(R.string.download_failed_reason_network_error)
            showDownloadFailLog()
            return
        }
        if (SharedPref.isMobileDataDownloadAllowed() || NetworkStateMonitor.lastNetworkUp) {
            onStartListener.invoke(position, model)
            return
        }

        // Remaining bytes: a total of 100 MB with 40 MB done gives a tip naming 60 MB. An empty
        // result or "0 B" falls back to the generic tip with no size.
        val size =
            StringUtils.formatFileSize(model.total - model.sofar)
        val contentText = if (!size.isNullOrEmpty() && size != "0 B") {
            getFormattedString(R.string.meter_network_download_tip2, size)
        } else {
            getString(R.string.meter_network_download_tip)
        }

        val builder = PSDefaultDialog.Builder(context)
        builder.setMessage(
            Gravity.CENTER, contentText
        )
        // Confirming starts the task with the position and model captured when the icon was
        // clicked.
        builder.setPositiveButton(
            getString(R.string.confirm)) { _, _ ->
                onStartListener.invoke(position, model)
            }
        builder.addButton(
            getString(R.string.cancel)) { _, _ -> }
        // Cancel does nothing, and the dialog cannot be dismissed any other way, so the user must
        // press one of the two buttons.
        builder.cancelable = false
        builder.show()
    }
}
