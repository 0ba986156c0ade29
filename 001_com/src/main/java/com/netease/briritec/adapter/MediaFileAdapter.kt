package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.MediaFileManager
import com.netease.briritec.databinding.ItemMediafileBinding
import com.netease.briritec.event.MediaFileUpdatedEvent
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.PathMediaFile
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The media files added to the library (MediaFileManager's selected files of every source), one
 * row per path: a PathMediaFile holding that path's files of all sources. A click goes to the
 * listener's onItemClick. Registered on EventBus until the host unregisters it.
 */
@SuppressLint("NotifyDataSetChanged")
class MediaFileAdapter(
    val context: Context,
    private val listener: MediaFilesAdapter.IOnMediaFileClicked,
) : RecyclerView.Adapter<MediaFileAdapter.VH>() {

    @JvmField
    val items = ArrayList<FileTreeNode>()

    init {
        EventBus.getDefault().register(this)
    }

    /** Lists the selected media files again, grouped by path and sorted by name. */
    fun loadSelectedFiles() {
        val files = ArrayList<MediaFile>()
        synchronized(MediaFileManager.selectedMediaFilesSet) {
            MediaFileManager.selectedMediaFilesSet.values.forEach { files.addAll(it) }
        }
        items.clear()
        files.groupBy { it.filePath() }
            .map { (path, pathFiles) -> PathMediaFile(path, pathFiles) }
            .sortedBy { it.fileName().lowercase() }
            .forEach { items.add(FileTreeNode(it)) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemMediafileBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val node = items[position]
        val mediaFile = node.mediaFile
        holder.binding.fileName.text = mediaFile?.fileName()
        holder.binding.fileInfo.text = mediaFile?.filePath()
        holder.binding.checkbox.visibility = View.GONE
        holder.binding.operationButton.visibility = View.GONE
        holder.binding.root.setOnClickListener { listener.onItemClick(node) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMediaFileUpdated(event: MediaFileUpdatedEvent) {
        notifyDataSetChanged()
    }

    class VH(val binding: ItemMediafileBinding) : RecyclerView.ViewHolder(binding.root)
}
