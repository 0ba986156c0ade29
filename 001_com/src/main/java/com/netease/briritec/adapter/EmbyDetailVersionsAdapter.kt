/*
 * Shows the playable versions of one Emby item as selectable rows, each pairing a media source
 * with an optional offline cache task. Rows come from versions, which this file never fills, and
 * onBindViewHolder copies each pair into its VHVersion so the click handler knows what the row
 * stands for. A click stores that pair as the selection, rebinds all rows so the matching one is
 * marked, then reports the choice to the fragment.
 */
package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemDetailVersionBinding
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.fragment.EmbyVideoVersionsFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.StringUtils
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.ps.framework.utils.getAppString

@SuppressLint("NotifyDataSetChanged")
class EmbyDetailVersionsAdapter(
    val listener: EmbyVideoVersionsFragment?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
    }

    /**
     * The selection is a source and task pair, and both must match for a row to be highlighted.
     */
    var selectedSource: EmbyMediaSource? = null
    var selectedTask: OfflineCacheTask? = null

    val versions = ArrayList<Pair<EmbyMediaSource, OfflineCacheTask?>>()
    val tasksBySource = HashMap<EmbyMediaSource, OfflineCacheTask>()

    var embySource: BaseEmbySource? = null

    fun interface IOnVersionSelected {
        fun onVersionSelected(version: EmbyMediaSource, task: OfflineCacheTask?)
    }

    override fun getItemCount(): Int = versions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Ln.logDebug(
            "DetailVersionsAdapter", "onBindViewHolder $position"
        )
        when (holder) {
            is VHVersion -> {
                // The holder keeps the bound pair because onClick reads these fields rather than
                // looking up a position.
                val (version, task) = versions[position].also {
                    holder.version = it.first
                    holder.task = it.second
                }
                Ln.logError("DetailVersionsAdapter", "bind $version")
                with(holder.binding) {
                    // An offline task takes priority over the server type; otherwise the source's
                    // type string is matched against SourceType values, and an unknown or absent
                    // type shows the Emby icon.
                    icon.setImageResource(
                        if (task != null) {
                            R.drawable.img_version_offline
                        } else when (embySource?.sourceType?.let { type -> SourceType.entries.firstOrNull { it.value == type } }) {
                            SourceType.jellyfin -> R.drawable.img_version_jellyfin
                            SourceType.fnos -> R.drawable.img_version_fnos
                            SourceType.zspace -> R.drawable.img_version_zspace
                            else -> R.drawable.img_version_emby
                        }
                    )
                    // A null or zero size counts as unknown, so the !! below only ever sees a
                    // non-zero value.
                    val sizeStr = if ((version.size ?: 0) != 0L) StringUtils.formatFileSize(
                        version.size!!
                    ) else null
                    val resolution =
                        if (version.getVideoWidth() != null && version.getVideoHeight() != null) StringUtils.getResolutionLabel(
                            version.getVideoWidth()!!, version.getVideoHeight()!!
                        ) else null
                    // Size and resolution together give "size | resolution", either one alone is
                    // shown by itself, and with neither a string resource is used.
                    label.text = if (sizeStr != null && resolution != null) {
                        "$sizeStr | $resolution"
                    } else sizeStr ?: resolution ?: getAppString(R.string.hello_blank_fragment)
                    // The source is compared by id but the task with ==, so an online row and an
                    // offline row of the same source are never selected together.
                    root.isSelected = version.id == selectedSource?.id && task == selectedTask
                    Ln.logError("DetailVersionsAdapter", "selected = ${root.isSelected}")
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        Ln.logError("DetailVersionsAdapter", "onCreateViewHolder $viewType")
        return VHVersion(ItemDetailVersionBinding.inflate(inflater, parent, false))
    }

    inner class VHVersion(
        val binding: ItemDetailVersionBinding
    ) : RecyclerView.ViewHolder(
        binding.root
    ), View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        /**
         * Set on each bind, before the row can be clicked.
         */
        lateinit var version: EmbyMediaSource
        var task: OfflineCacheTask? = null

        override fun onClick(v: View) {
            Ln.logError("DetailVersionsAdapter", "onClick")
            selectedSource = version
            selectedTask = task
            // The full refresh updates isSelected on both the old and new rows before the fragment
            // is told.
            notifyDataSetChanged()
            listener?.onVersionSelected(version, task)
        }
    }
}
