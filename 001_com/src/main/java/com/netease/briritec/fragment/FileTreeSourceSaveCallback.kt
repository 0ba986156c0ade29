/*
 * Handles the result of saving a source from a file-tree fragment. On success it logs a
 * platform-added event tagged with the add, edit or cover scene. For the "add" scene it also posts
 * a source-added event, sets a preference flag for two disk source types, and may auto-click the
 * size text. On error it stops if the fragment has no context or is detached; otherwise it logs
 * the failure and shows a one-button message dialog.
 */
package com.netease.briritec.fragment

import android.view.Gravity
import com.netease.briritec.activity.setting.DialogDismissClickListener
import com.netease.briritec.event.SourceAddedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformAddSuccessLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.M139DiskSource
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.Source
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.Consumer
import com.ps.common.components.dialog.PSDefaultDialog
import org.greenrobot.eventbus.EventBus

class FileTreeSourceSaveCallback(private val isAdd: Boolean, private val isEdit: Boolean,
    private val isCover: Boolean, private val source: Source, private val fragment: FileTreeFragment,
    private val scene: String, private val rootNode: FileTreeNode) : Consumer<Source> {
    override fun onSuccess(value: Source) {


        // The flags are checked in order, so add wins over edit and edit over cover. If none is
        // set, this throws instead of logging.
        val methodScene = when {
            isAdd -> "add"
            isEdit -> "edit"
            isCover -> "cover"
            else -> throw IllegalStateException("unknown scene")
        }

        // The answer can come after the screen is closed: the entry point is then unknown, and the
        // source-added event below is posted all the same.
        EventLogger.logEvent(PlatformAddSuccessLog(source.type(), methodScene, (fragment.activity as? com.netease.briritec.activity.FileTreeActivity)?.fromAddPlatformSource.orEmpty()))

        // scene and isAdd are separate inputs, so an edit whose scene is "add" still posts the
        // event but can never trigger the auto-click below.
        if (scene == "add") {
            EventBus.getDefault().post(SourceAddedEvent(source.path2))
            if (source is M189DiskSource || source is M139DiskSource) {
                SharedPref.editor().putBoolean("welfare_toast_tips_has_added", true).apply()
            }
            // The event and the preference above are written even when the fragment is detached;
            // only the view work below needs it attached.
            if (fragment.isAdded) {
                val children = rootNode.children
                val backStackEntryCount = fragment.parentFragmentManager.backStackEntryCount
                val newFiles = children.filter { it.mediaFile?.isVideo == true || it.mediaFile?.isMedia == true }
                val isFirstEntry = backStackEntryCount == 0
                // The auto-click needs all of these: an add, an empty back stack, selection mode
                // on, at least one video or media child under the root, and the size text showing
                // one specific string.
                if (isAdd && isFirstEntry && fragment.mediaFilesAdapter.isSelectionMode && newFiles.isNotEmpty() && fragment.binding.sizeText.text == fragment.getString(2131887078)) {
                    Ln.logWarning("FileTreeFragment", "first add performClick $methodScene")
                    fragment.binding.sizeText.performClick()
                }
            }
        }
    }

    override fun onError(code: Int, message: String) {
        if (fragment.context == null || fragment.isDetached) {
            return
        }
        // This cast is unchecked, so the host activity must be a FileTreeActivity here.
        EventLogger.logEvent(PlatformAddFailLog(source.type(), code, message, (fragment.requireActivity() as com.netease.briritec.activity.FileTreeActivity).fromAddPlatformSource.orEmpty()))
        PSDefaultDialog.Builder(fragment.requireContext()).apply {
            cancelable = true
            setMessage(Gravity.CENTER, ContextUtils.getString(2131886590))
            setPositiveButton(ContextUtils.getString(2131886822), DialogDismissClickListener(9))
            show()
        }
    }

}
