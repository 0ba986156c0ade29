/*
 * Runs one of several file-tree screen actions on a single untyped argument, with the branch fixed
 * by the action code given at construction. Codes 0 and 3 are a matched pair. They write and then
 * read the view model's node list, its two selection sets and the select-mode flag to and from a
 * Parcel, in the same order. Code 5 rebuilds the title, bottom bar and breadcrumb row from the
 * nodes that carry a media file, and code 1 goes back one step per such node. Code 2 tests whether
 * a media file is covered by the current selection, 6 starts the upload, 4 applies an import-mode
 * choice, and any other code opens the import-mode popup. Only code 2 returns a meaningful value;
 * every other branch returns Unit.
 */
package com.netease.briritec.activity

import android.graphics.Rect
import android.os.Parcel
import android.view.Gravity
import android.view.View
import androidx.core.os.ParcelCompat
import com.netease.briritec.databinding.ItemFileTreePathBinding
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.MediaFile
import com.ps.framework.utils.UIUtils
import kotlinx.parcelize.parcelableCreator

/**
 * The expected type of source depends on action, so passing another type makes that branch's cast
 * throw ClassCastException.
 */
class FileTreeCallback(
    val activity: FileTreeActivity,
    val action: Int
) : (Any?) -> Any? {
    override fun invoke(source: Any?): Any? {
        when (action) {
            0 -> {
                source as Parcel
                // A null node list is written as empty, so case 3 reads back an empty list rather
                // than null.
                source.writeTypedList(activity.viewModel.nodesLiveData.value ?: emptyList())
                source.writeArray(activity.viewModel.selectedFiles.toTypedArray())
                source.writeArray(activity.viewModel.savedSelectedFiles.toTypedArray())
                // The flag is stored as an int because case 3 reads it with readInt and compares
                // it to 1; the write order here must match the read order there.
                source.writeInt(if (activity.viewModel.isSelectMode) 1 else 0)
            }

            1 -> {
                source as View

                // Only nodes with a media file are counted, so three such nodes mean three back
                // presses; a null list gives 0, and the range 1..0 runs no iterations.
                for (i in 1..(activity.viewModel.nodesLiveData.value?.filter { it.mediaFile != null }?.size
                    ?: 0)) {
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }

            2 -> {
                source as MediaFile
                // Returns true when some selected file has the same import type and its path
                // either satisfies FileTreeActivity.isSubPath with this one or is equal to it; a
                // null selection gives null != null, which is false.
                return activity.selectedFiles?.find {
                    source.importType == it.importType && (FileTreeActivity.isSubPath(
                        source.filePath(),
                        it.filePath()
                    ) || source.filePath() == it.filePath())
                } != null
            }

            3 -> {
                source as Parcel

                activity.viewModel.nodesLiveData.value =
                    source.createTypedArrayList(parcelableCreator<FileTreeNode>())
                // A missing array becomes an empty set, and converting to a HashSet drops
                // duplicate entries.
                activity.viewModel.selectedFiles =
                    ParcelCompat.readArray(source, MediaFile::class.java.classLoader, MediaFile::class.java)
                        ?.map { it as MediaFile }
                        ?.toHashSet()
                        ?: hashSetOf()
                activity.viewModel.savedSelectedFiles =
                    ParcelCompat.readArray(source, MediaFile::class.java.classLoader, MediaFile::class.java)
                        ?.map { it as MediaFile }
                        ?.toHashSet()
                        ?: hashSetOf()
                activity.viewModel.isSelectMode = source.readInt() == 1
                // Runs only after every field is restored, so the button state is computed from
                // the restored values.
                activity.updateConfirmButton()
            }

            4 -> {
                val onlyImport = source as Boolean
                activity.isOnlyImportMode = onlyImport
                // Chooses between two fixed string resources according to the flag.
                activity.binding.onlyImportSelectText.text =
                    activity.getString(if (onlyImport) 2131886824 else 2131886127)
                // The popup, if present, is closed once a mode has been picked.
                activity.onlyImportPopup?.dismiss()
            }

            5 -> {
                val tree = activity.viewModel.nodesLiveData.value?.filter { node ->
                    node.mediaFile != null
                }
                val fileCount = tree?.size ?: 0

                with(activity.binding) {
                    // Old breadcrumb views are cleared first, so repeated calls do not stack
                    // duplicates.
                    toolbarLayout.removeAllViews()

                    // 标题栏
                    titleText.visibility = if (fileCount == 0) View.VISIBLE else View.GONE
                    // With zero file nodes the plain title shows and the list and bottom bar hide;
                    // with one or more, the reverse holds.
                    listLayout.visibility = if (fileCount > 0) View.VISIBLE else View.GONE

                    // 底部栏选项
                    bottomLayout.visibility = if (fileCount < 1) View.GONE else View.VISIBLE
                    // The footer gets its listener only when the first file node has a name;
                    // otherwise any earlier listener stays as it was.
                    if (tree?.firstOrNull()?.mediaFile?.fileName() != null) {
                        footerText.setOnClickListener { FileTreeCallback(activity, 1).invoke(it) }
                    }

                    // 面包屑路径栏
                    if (fileCount > 0) {
                        // For three file nodes, indexes 0 and 1 become clickable crumbs that pass
                        // their index to FileTreeBackClickListener, and index 2, the last, is a
                        // plain label.
                        tree?.subList(0, tree.size)
                            ?.forEachIndexed { index, node ->
                                if (index == tree.lastIndex) {
                                    // The view is inflated with the path container as layout
                                    // parent but not attached, and is then added to the toolbar
                                    // layout instead.
                                    val pathView = ItemFileTreePathBinding.inflate(
                                        activity.layoutInflater,
                                        pathContainer,
                                        false
                                    ).root
                                    pathView.text = node.mediaFile?.fileName() ?: ""
                                    toolbarLayout.addView(pathView)
                                } else {
                                    val pathView = ItemFileTreePathBinding.inflate(
                                        activity.layoutInflater,
                                        pathContainer,
                                        false
                                    ).root
                                    pathView.text = node.mediaFile?.fileName() ?: ""
                                    pathView.setOnClickListener(FileTreeBackClickListener(activity, index)::invoke)
                                    toolbarLayout.addView(pathView)
                                }
                            }
                    }
                }
            }

            6 -> {
                (source as View)
                // The cast only checks that source is a View; the upload uses activity state
                // alone.
                activity.uploadMediaFiles()
            }

            else -> {
                source as View
                // When the popup is null nothing is shown, though the icon below still rotates.
                activity.onlyImportPopup?.apply {
                    val anchor = activity.binding.onlyImportSelectLayout

                    val location = IntArray(2)
                    anchor.getLocationOnScreen(location)
                    val context = contentView.context
                    val rect =
                        Rect().also { contentView.getWindowVisibleDisplayFrame(it) }
                    // The content is measured within the window's visible frame, so its size is
                    // known before the popup is placed.
                    contentView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            rect.width(),
                            View.MeasureSpec.AT_MOST
                        ),
                        View.MeasureSpec.makeMeasureSpec(
                            rect.height(),
                            View.MeasureSpec.AT_MOST
                        )
                    )
                    width = contentView.measuredWidth
                    height = contentView.measuredHeight
                    // Puts the popup's bottom edge at the anchor's top on screen, shifted 4 dp
                    // left of the anchor's left edge.
                    showAtLocation(
                        anchor,
                        Gravity.TOP or Gravity.START,
                        location[0] - UIUtils.dipToPx(context, 4F),
                        location[1] - this.contentView.measuredHeight
                    )
                }
                activity.binding.iconImage.animate().apply {
                    // Any running animation on the icon is cancelled before it rotates to -180
                    // degrees over 250 ms.
                    cancel()
                    rotation(-180f).setDuration(250L).start()
                }
            }
        }
        // Every branch except 2 ends here.
        return Unit
    }
}
