/*
 * Binds a list of file-tree nodes to RecyclerView rows for a FileTreeFragment, drawing each row's
 * icon, checkbox, position-dependent background, scrape or status text and file details. Data
 * enters through updateNodes, which replaces the list and rebinds all rows, and an EventBus
 * subscription registered at construction also forces a full rebind on each MediaFileUpdatedEvent.
 * The displayFlags bitmask decides which parts of a row are bound and shown. Row clicks and
 * checkbox changes come back to this adapter, which routes them either to the optional
 * selectionFragment's selectedNodes or to the owning fragment's click listener and
 * onSelect/onDeselect.
 */
package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.databinding.ItemMediafileBinding
import com.netease.briritec.event.MediaFileUpdatedEvent
import com.netease.briritec.fragment.FileTreeFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.FileParent
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.PathMediaFile
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.FileSizeUtils
import com.ps.library.checkable.CheckableImageView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("NotifyDataSetChanged")
class MediaFilesAdapter(val fragment: FileTreeFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    View.OnClickListener, CheckableImageView.OnCheckedChangeListener {

    /**
     * Callback contract the owning fragment exposes as clickListener; binding asks it for each
     * node's full or partial check state, and row clicks are forwarded to onItemClick.
     */
    interface IOnMediaFileClicked {
        fun onItemClick(mediaFile: FileTreeNode)

        /**
         * 该文件是否被选中
         */
        fun isSelected(mediaFile: FileTreeNode): Boolean

        /**
         * 该文件夹是否被选中
         */
        fun isChecked(mediaFile: FileTreeNode): Boolean

        /**
         * 该文件夹是部分被选中
         */
        fun isPartiallyChecked(mediaFile: FileTreeNode): Boolean
        fun onSelect(mediaFile: FileTreeNode)
        fun onDeselect(mediaFile: FileTreeNode)
        fun onNodesAdded(mediaFile: FileTreeNode, nodes: ArrayList<FileTreeNode>)
        fun onNodesRemoved(mediaFile: FileTreeNode, nodes: ArrayList<FileTreeNode>)
    }

    interface IOnResourceLibMediaFileClicked

    abstract class AdapterDataObserver : RecyclerView.AdapterDataObserver()

    /**
     * Backing list read by every bind by position; replaced wholesale in updateNodes, so callers
     * must not expect it to keep their list instance.
     */
    val nodes = ArrayList<FileTreeNode>()
    /**
     * Bitmask: bit 1 is returned as the view type, 2 turns on selection mode, 4 allows the
     * operation button, 8 picks the grid checkbox image and 16 switches the info area to
     * selection-based display; the default 3 sets bits 1 and 2.
     */
    var displayFlags: Int = 3

    /**
     * When set, check state is read from and written to this fragment's selectedNodes instead of
     * going through the owning fragment, and the clickListener's isSelected and isPartiallyChecked
     * are not consulted.
     */
    var selectionFragment: FileTreeFragment? = null

    /**
     * Called after each updateNodes, once the adapter has already been notified.
     */
    var onUpdated: (() -> Unit)? = null

    val isGridMode: Boolean
        get() {
            return (displayFlags and 8) == 8
        }

    val isSelectionMode: Boolean
        get() {
            return (displayFlags and 2) == 2
        }

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * When alreadySorted is false, the list is sorted by lower-cased file name unless the first
     * node's media file is reported playable by DownloadSource.empty; nodes without a media file
     * sort by an empty name, so they come first. An empty input gives no first node, takes the
     * sorting branch and stays empty.
     */
    fun updateNodes(nodes: List<FileTreeNode>, alreadySorted: Boolean) {
        Ln.logError("MediaFilesAdapter", "update ${nodes.size} alreadySorted=$alreadySorted")
        this.nodes.clear()
        this.nodes.addAll(
            when {
                alreadySorted -> nodes
                nodes.firstOrNull()?.mediaFile?.let {
                    DownloadSource.empty.canPlay(it)
                } != true -> nodes.sortedBy {
                    it.mediaFile?.fileName()?.lowercase() ?: ""
                }

                else -> nodes
            }
        )
        notifyDataSetChanged()
        onUpdated?.invoke()
    }

    override fun getItemCount(): Int {
        return nodes.size
    }

    override fun getItemViewType(position: Int): Int {
        return displayFlags and 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(ItemMediafileBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VH).apply {
            val node = nodes[position]
            binding.root.tag = node
            binding.checkbox.tag = node
            // The tags are set before this early return so that clicks on a row whose node has no
            // media file still resolve its node.
            val mediaFile = node.mediaFile ?: return
            // The listener is detached while isChecked is set from model state, so binding does
            // not call onCheckedChanged; it is reattached at the end of the bind.
            binding.checkbox.onCheckedChangeListener = null
            binding.fileName.text = mediaFile.fileName()

            binding.fileIcon.setImageResource(
                when {
                    mediaFile.isVideo -> 2131231334
                    mediaFile.isMedia -> 2131231332
                    else -> 2131231333
                }
            )

            // Shown only for media files outside selection mode with bit 4 set; the selection
            // branch below may hide it again.
            binding.operationButton.isVisible =
                mediaFile.isMedia && !isSelectionMode && (displayFlags and 4) == 4

            // {{ selection
            if (isSelectionMode && (mediaFile.isMedia || mediaFile.isVideo)) {
                binding.checkbox.isVisible = true
                binding.operationButton.isVisible = false
                // The checkbox has three drawn states: fully selected (checked and isSelected),
                // partially checked (checked but not isSelected) and unchecked. The
                // clickListener's isSelected is only asked when there is no selectionFragment.
                val isSelected = selectionFragment == null && fragment.let {
                    it.clickListener?.isSelected(node) ?: false
                }
                if (isSelected) {
                    binding.checkbox.isChecked = true
                    binding.checkbox.isSelected = true
                    if (AppUtils.isDebugBuild()) {
                        binding.checkbox.setBackgroundColor(Color.LTGRAY)
                    }
                } else {
                    // With a selectionFragment, membership in its selectedNodes decides; otherwise
                    // the owning fragment's isChecked does.
                    val isChecked = selectionFragment?.let { it.selectedNodes.contains(node) } ?: fragment.isChecked(node)
                    if (isChecked) {
                        binding.checkbox.isChecked = true
                        binding.checkbox.isSelected = true
                        binding.checkbox.setBackgroundColor(Color.TRANSPARENT)
                    } else {
                        val isIntermediate = selectionFragment == null && fragment.clickListener?.isPartiallyChecked(node) ?: false
                        if (isIntermediate) {
                            binding.checkbox.isChecked = true
                            binding.checkbox.isSelected = false
                            binding.checkbox.setBackgroundColor(Color.TRANSPARENT)
                        } else {
                            binding.checkbox.isChecked = false
                            binding.checkbox.setBackgroundColor(Color.TRANSPARENT)
                        }
                    }
                }
            } else {
                binding.checkbox.isInvisible = true
            }
            // }} selection
            if (nodes.size == 1) {
                binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin = 0
                }
                binding.root.setBackgroundResource(2131231108)
                binding.divider.isInvisible = true
            } else if (position == FIRST_POSITION) {
                binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin = 0
                }
                binding.root.setBackgroundResource(2131231100)
                binding.divider.isVisible = true
            } else if (position == nodes.size - 1) {
                binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = 0
                    bottomMargin = ContextUtils.dpToPx(binding.root.context, 16f)
                }
                binding.root.setBackgroundResource(2131231101)
                binding.divider.isInvisible = true
            } else {
                binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = 0
                    bottomMargin = 0
                }
                binding.root.setBackgroundResource(2131231103)
                binding.divider.isVisible = true
            }

            run {
                // With bit 16 set, status and media info are shown only if this media node or any
                // ancestor found by walking the parent chain is selected, and the scrape-info
                // rendering below is skipped.
                if ((displayFlags and 16) == 16) {
                    val mna = if (mediaFile.isVideo || mediaFile.isMedia) {
                        node.selected || run {
                            var parent = node.parent
                            while (parent != null) {
                                if (parent.selected) {
                                    // Returns from the inner run only, giving true for the
                                    // right-hand side of the or.
                                    return@run true
                                }
                                parent = parent.parent
                            }
                            false
                        }
                    } else {
                        false
                    }

                    binding.statusText.isVisible = mna
                    binding.mediaInfoLayout.isVisible = mna
                    return@run
                }

                val mediaInfo = node.scrapeInfo
                binding.mediaInfoLayout.isVisible = mediaInfo != null
                when {
                    // Import-only nodes from a source other than the empty source show only a
                    // status string; the media type, title, episode and extra views are hidden.
                    node.onlyImport && node.mediaFile?.sourceType() != DownloadSource.empty.type -> {
                        binding.statusText.isVisible = true
                        binding.statusText.text = ContextUtils.getString2(2131886829)
                        binding.mediaTypeLabel.isVisible = false
                        binding.mediaTitle.isVisible = false
                        binding.episodeLabel.isVisible = false
                        binding.mediaExtra.isVisible = false
                        return@run
                    }

                    // If neither branch matches, the info layout is already hidden and the status
                    // text keeps whatever visibility it had from an earlier bind.
                    mediaInfo != null -> {
                        val mediaName = mediaInfo.mediaName
                        binding.statusText.isVisible = false
                        when (mediaInfo.mediaType) {
                            3 -> {
                                binding.mediaTypeLabel.setText(2131886684)
                                binding.mediaTypeLabel.isVisible = true
                                binding.mediaTitle.text = mediaName
                                binding.mediaTitle.isVisible = true
                                // Season and episode are zero-padded to two digits, so season 1
                                // episode 5 shows as "S01 E05".
                                binding.episodeLabel.text = "S%02d E%02d".format(mediaInfo.seasonNumber, mediaInfo.episodeNumber)
                                binding.episodeLabel.isVisible = true
                                binding.mediaExtra.isVisible = false
                            }

                            2 -> {
                                binding.mediaTypeLabel.setText(2131886681)
                                binding.mediaTypeLabel.isVisible = true
                                binding.mediaTitle.text = mediaName
                                binding.mediaTitle.isVisible = true
                                binding.episodeLabel.isVisible = false
                                binding.mediaExtra.isVisible = false
                            }

                            1 -> {
                                binding.mediaTypeLabel.setText(2131886683)
                                binding.mediaTypeLabel.isVisible = true
                                binding.mediaTitle.isVisible = false
                                binding.episodeLabel.isVisible = false
                                binding.mediaExtra.isVisible = false
                            }

                            else -> {
                                binding.mediaTypeLabel.setText(2131886682)
                                binding.mediaTypeLabel.isVisible = true
                                binding.mediaTitle.isVisible = false
                                binding.episodeLabel.isVisible = false
                                binding.mediaExtra.isVisible = false
                            }
                        }
                    }
                }
            }

            // File details are skipped entirely in bit-16 mode; otherwise video files need scrape
            // info and media files always qualify.
            val operation = (displayFlags and 16) == 16
            val isVideo = mediaFile.isVideo && node.scrapeInfo != null && !operation
            val createTime = mediaFile.isMedia && !operation
            if (!isVideo && !createTime) {
                binding.fileInfo.isVisible = false
            } else {
                val list = mutableListOf<String>()
                // A creation time of zero or less is left out rather than formatted.
                mediaFile.createTime.takeIf { it > 0 }?.let {
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    list.add(sdf.format(Date(it)))
                }
                if (isVideo) {
                    // The size is added only for files that pass the video check, are not media
                    // files and have a positive size.
                    mediaFile.fileSize.takeIf {
                        it > 0 && !mediaFile.isMedia
                    }?.let {
                        StringUtils.formatFileSize(it)
                    }?.let {
                        list.add(it)
                    }
                }
                if (list.isNotEmpty()) {
                    // The creation time and size parts, when both exist, are separated by three
                    // spaces; if neither exists the info line is hidden.
                    binding.fileInfo.text = list.joinToString("   ")
                    binding.fileInfo.isVisible = true
                } else {
                    binding.fileInfo.isVisible = false
                }
            }

            // 没有附加信息时文件名居中
            val isLeft = !binding.fileInfo.isVisible && !binding.mediaInfoLayout.isVisible
            (binding.fileName.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // The layout params are reassigned only when the value differs from the current
                // verticalBias, so a rebind with no change does not request a new layout.
                isLeft.let { if (it) 0.5f else 0.0f }.takeIf { it != verticalBias }?.let {
                    // A bias of 0.5 centres the name vertically when both the file info and media
                    // info are hidden; 0.0 pins it to the top.
                    verticalBias = it
                    binding.fileName.layoutParams = this
                }
            }

            // Debug builds tint names of path-based files so they stand out from other file types.
            if (AppUtils.isDebugBuild()) {
                when (node.mediaFile) {
                    is PathMediaFile -> Color.LTGRAY
                    else -> Color.TRANSPARENT
                }.let(binding.fileName::setBackgroundColor)
            }
            binding.checkbox.onCheckedChangeListener = this@MediaFilesAdapter
        }
    }

    /**
     * Delivered on the main thread, so notifying the adapter here is done from the UI thread;
     * every event rebinds all rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMediaFileStateChanged(eventBus: MediaFileUpdatedEvent) {
        Ln.logError("MediaFilesAdapter", "onMediaFileStateChanged")
        notifyDataSetChanged()
    }

    /**
     * The checkbox image is chosen from grid mode only when a holder is created, so changing bit 8
     * later does not restyle existing holders.
     */
    inner class VH(val binding: ItemMediafileBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            val check = binding.checkbox

            if (isGridMode) {
                check.setImageResource(2131231077)
            } else {
                check.setImageResource(2131231076)
            }

            // All rows share the adapter as click listener; onClick finds the node through the tag
            // set in onBindViewHolder.
            binding.root.setOnClickListener(this@MediaFilesAdapter)
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // While a selectionFragment already has selected nodes, a click toggles this node: a
        // selected node is removed, and an unselected one is added only if it is a video. With an
        // empty selection the click is forwarded to that fragment's listener, and without a
        // selectionFragment to the owning fragment's listener. The click is then reported to the
        // analytics helper.
        val node = v.tag as FileTreeNode
        val selection = selectionFragment
        if (selection != null) {
            val selectedNodes = selection.selectedNodes
            if (selectedNodes.isNotEmpty()) {
                if (selectedNodes.contains(node)) {
                    // 取消选择后删除
                    selectedNodes.remove(node)
                    selection.updateViewState()
                } else if (node.mediaFile?.isVideo == true) {
                    // 选择
                    selectedNodes.add(node)
                    selection.updateViewState()
                }
            } else {
                selection.clickListener?.onItemClick(node)
            }
        } else {
            fragment.clickListener?.onItemClick(node)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The view has already toggled when this runs, so a partially checked box (checked, not
     * selected) arrives as unchecked with isSelected false. That case takes the last branch, which
     * re-checks it with the listener detached and selects the node, so tapping a partial box
     * selects it fully instead of clearing it. Only a box that was fully selected is actually
     * deselected.
     */
    override fun onCheckedChanged(view: CheckableImageView, checked: Boolean) {
        Ln.logError("MediaFilesAdapter", "onCheckedChanged checked=$checked isSelected=${view.isSelected}")
        val node = view.tag as FileTreeNode
        // Nodes without a media file never change selection.
        if (node.mediaFile == null) {
            return
        }
        if (checked) {
            view.isSelected = true
            if (AppUtils.isDebugBuild()) {
                view.setBackgroundColor(Color.GRAY)
            }
            selectionFragment?.let {
                it.selectedNodes.add(node)
                it.updateViewState()
            } ?: let {
                fragment.onSelect(node)
            }
        } else {
            if (view.isSelected) {
                view.setBackgroundColor(Color.TRANSPARENT)
                selectionFragment?.let {
                    it.selectedNodes.remove(node)
                    it.updateViewState()
                } ?: let {
                    fragment.onDeselect(node)
                }
            } else {
                view.onCheckedChangeListener = null
                view.isChecked = true
                view.onCheckedChangeListener = this
                view.isSelected = true
                if (AppUtils.isDebugBuild()) {
                    view.setBackgroundColor(Color.GRAY)
                }
                selectionFragment?.let {
                    it.selectedNodes.add(node)
                    it.updateViewState()
                } ?: let {
                    fragment.onSelect(node)
                }
            }
        }
    }

    companion object {
        /**
         * Position of the first row, used to choose the first-row background.
         */
        const val FIRST_POSITION = 0
    }
}
