package com.netease.briritec.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import com.netease.briritec.MediaFileManager
import com.netease.briritec.MediaStore
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityFiletreeBinding
import com.netease.briritec.fragment.FileTreeFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Location
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.adapter.MediaFilesAdapter
import com.netease.briritec.widget.OnlyImportPopupWindow
import com.netease.libclouddisk.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * Hosts the file tree of one source: one FileTreeFragment per opened folder on the back stack, the
 * node of each layer in FileTreeViewModel.nodesLiveData (index = back-stack depth). In "add",
 * "edit" and "manage" the user picks folders for the library and the confirm button uploads the
 * change through MediaFileManager; from the resource tab ("resource") it only browses and plays.
 */
class FileTreeActivity : FilmlyActivity(), MediaFilesAdapter.IOnMediaFileClicked,
    FileTreeFragment.IOnUploadMediaFiles {

    lateinit var binding: ActivityFiletreeBinding
    val viewModel: FileTreeViewModel by viewModels()
    lateinit var source: Source
    var action: String = "resource"
    var fromAddPlatformSource: String? = null

    /** Only-import mode sends the picked folders as import-only (uploadMediaFiles). */
    @JvmField
    var isOnlyImportMode = false
    var onlyImportPopup: OnlyImportPopupWindow? = null

    val selectedFiles: HashSet<MediaFile>?
        get() = viewModel.selectedFiles

    private val isSelecting: Boolean
        get() = action != "resource"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFiletreeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val source = IntentCompat.getParcelableExtra(intent, ARG_SOURCE, Source::class.java)
        if (source == null) {
            Ln.logError("FileTreeActivity", "no source given")
            finish()
            return
        }
        this.source = source
        action = intent.getStringExtra(ARG_ACTION) ?: "resource"
        fromAddPlatformSource = intent.getStringExtra(ARG_FROM_ADD_PLATFORM_SOURCE)
        viewModel.sourceLiveData.value = source
        viewModel.isSelectMode = isSelecting
        viewModel.action = action

        val saved = savedInstanceState?.getByteArray(STATE_NODES)
        if (saved != null) {
            val parcel = Parcel.obtain()
            parcel.unmarshall(saved, 0, saved.size)
            parcel.setDataPosition(0)
            FileTreeCallback(this, 3).invoke(parcel)
            parcel.recycle()
        } else {
            viewModel.nodesLiveData.value = arrayListOf(FileTreeNode())
            val known = MediaFileManager.getMediaFilesOfSource(source)
            viewModel.savedSelectedFiles = HashSet(known)
            viewModel.selectedFiles = HashSet(known)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, newFragment(), "FileTreeFragment")
                .commit()
            // Opened at one of the source's folders (launch): it shows that folder, back goes up
            // to the root.
            IntentCompat.getParcelableExtra(intent, ARG_FOLDER, MediaFile::class.java)?.let { openFolder(FileTreeNode(it)) }
        }
        supportFragmentManager.addOnBackStackChangedListener(FileTreeBackStackListener(this))
        viewModel.nodesLiveData.observe(this) { FileTreeCallback(this, 5).invoke(null) }

        binding.emptyLayout.visibility = if (isSelecting) View.VISIBLE else View.GONE
        binding.actionButton.setOnClickListener { FileTreeCallback(this, 6).invoke(it) }
        onlyImportPopup = OnlyImportPopupWindow(this).apply {
            setOnDismissListener(FileTreeDismissListener(this@FileTreeActivity))
        }
        binding.onlyImportSelectLayout.setOnClickListener { FileTreeCallback(this, 7).invoke(it) }
        updateConfirmButton()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val parcel = Parcel.obtain()
        FileTreeCallback(this, 0).invoke(parcel)
        outState.putByteArray(STATE_NODES, parcel.marshall())
        parcel.recycle()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Leaving the root with unsaved picks asks whether to save them first.
        if (supportFragmentManager.backStackEntryCount == 0 && isSelecting && hasChanges()) {
            AlertDialog.Builder(this)
                .setMessage(R.string.file_tree_save_changes)
                .setPositiveButton(R.string.save, FileTreeDialogListener(this, 0))
                .setNegativeButton(R.string.file_tree_discard, FileTreeDialogListener(this, 1))
                .show()
            return
        }
        super.onBackPressed()
    }

    /** The caller's display mode (MediaFilesAdapter's flags) on top of the list or picking mode. */
    private fun newFragment() = FileTreeFragment().apply {
        arguments = bundleOf("mode" to ((if (isSelecting) 3 else 1) or intent.getIntExtra(ARG_MODE, 0)))
    }

    private fun hasChanges() = viewModel.selectedFiles != viewModel.savedSelectedFiles

    private fun openFolder(node: FileTreeNode) {
        val nodes = viewModel.nodesLiveData.value ?: arrayListOf()
        // Layers above the current back-stack depth are dropped before the new one is pushed.
        while (nodes.size > supportFragmentManager.backStackEntryCount + 1) nodes.removeAt(nodes.size - 1)
        nodes.add(node)
        viewModel.nodesLiveData.value = nodes
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(R.id.fragment, newFragment(), "FileTreeFragment")
            .addToBackStack(node.mediaFile?.filePath())
            .commit()
    }

    fun updateConfirmButton() {
        val count = viewModel.selectedFiles.size
        binding.countText.visibility = if (isSelecting) View.VISIBLE else View.GONE
        binding.countText.text = getString(R.string.file_tree_selected_count, count)
        binding.actionButton.isEnabled = action == "add" || hasChanges()
    }

    /**
     * Sends the picks: folders no longer picked are removed, newly picked ones added (as
     * import-only in only-import mode). On success the source's scrape starts, the screen closes
     * and the resource tab shows.
     */
    fun uploadMediaFiles() {
        val selected = viewModel.selectedFiles
        val saved = viewModel.savedSelectedFiles
        val toRemove = HashSet(saved.filter { it !in selected })
        val toAdd = ArrayList(selected.filter { it !in saved })
        val onlyImport = isOnlyImportMode
        TaskExecutor.execute(Runnable {
            // Fresh lists, so later changes to the screen's selections don't reach the upload.
            MediaFileManager.updateMediaFilesOfSource(
                source,
                toRemove = ArrayList(toRemove),
                mediaFilesToAdd = if (onlyImport) ArrayList() else ArrayList(toAdd),
                toOnlyImport = if (onlyImport) ArrayList(toAdd) else ArrayList(),
                notifyUpdated = true,
                listener = uploadListener(source, ArrayList(selected))
            )
        })
    }

    /** The listener handed to MediaFileManager for the upload above. */
    fun uploadListener(source: Source, mediaFiles: ArrayList<MediaFile>) =
        object : Consumer<ArrayList<MediaFile>> {
            override fun onSuccess(value: ArrayList<MediaFile>) {
                Ln.logInfo("FileTreeActivity", "upload of ${mediaFiles.size} files of $source done")
                viewModel.savedSelectedFiles = HashSet(mediaFiles)
                MediaStore.startScrapeForSource(action, source.key)
                EventBus.getDefault().post(MainActivity.StepToResourceLibPageEvent())
                finish()
            }

            override fun onError(code: Int, message: String) {
                Ln.logError("FileTreeActivity", "upload failed: $code $message")
                ToastUtil.showResource(R.string.file_tree_save_failed)
            }
        }

    override fun onItemClick(mediaFile: FileTreeNode) {
        val file = mediaFile.mediaFile ?: return
        when {
            file.isDirectory -> openFolder(mediaFile)
            file.isVideo -> PlayerActivity.launchMediaFile(
                this, source, file, null, null, null, null, Location.Page.FileManager
            )
            else -> ToastUtil.showResource(R.string.cant_open_unsupported_file)
        }
    }

    override fun isSelected(mediaFile: FileTreeNode): Boolean {
        val file = mediaFile.mediaFile ?: return false
        return FileTreeCallback(this, 2).invoke(file) as Boolean
    }

    override fun isChecked(mediaFile: FileTreeNode): Boolean = isSelected(mediaFile)

    override fun isPartiallyChecked(mediaFile: FileTreeNode): Boolean {
        val path = mediaFile.mediaFile?.filePath() ?: return false
        return !isChecked(mediaFile) && viewModel.selectedFiles.any { isSubPath(it.filePath(), path) }
    }

    override fun onSelect(mediaFile: FileTreeNode) {
        val file = mediaFile.mediaFile ?: return
        // A picked folder stands for everything under it, so picks below it are dropped.
        viewModel.selectedFiles.removeIf(ToggleClickAction(FilePathFilter(this, file.filePath()), 0))
        viewModel.selectedFiles.add(file)
        updateConfirmButton()
    }

    override fun onDeselect(mediaFile: FileTreeNode) {
        val file = mediaFile.mediaFile ?: return
        viewModel.selectedFiles.removeIf(ToggleClickAction(FilePathFilter(file.filePath(), 0), 1))
        updateConfirmButton()
    }

    override fun onNodesAdded(mediaFile: FileTreeNode, nodes: ArrayList<FileTreeNode>) {
        Ln.logInfo("FileTreeActivity", "nodes added under ${mediaFile.mediaFile?.filePath()}: ${nodes.size}")
    }

    override fun onNodesRemoved(mediaFile: FileTreeNode, nodes: ArrayList<FileTreeNode>) {
        Ln.logInfo("FileTreeActivity", "nodes removed under ${mediaFile.mediaFile?.filePath()}: ${nodes.size}")
    }

    companion object {
        /** Browse one folder of a source (the library hosts open their folders here). */
        @JvmStatic
        fun launch(context: Context, source: Source, folder: MediaFile) {
            context.startActivity(Intent(context, FileTreeActivity::class.java).apply {
                putExtra(ARG_SOURCE, source)
                putExtra(ARG_ACTION, "resource")
                putExtra(ARG_FOLDER, folder)
                putExtra(ARG_MODE, 11)
            })
        }

        const val ARG_FOLDER = "folder"
        const val ARG_SOURCE = "source"
        const val ARG_ACTION = "action"
        const val ARG_FROM_ADD_PLATFORM_SOURCE = "EXTRAS_FROM_ADD_PLATFORM_SOURCE"
        const val ARG_MODE = "mode"
        private const val STATE_NODES = "state_nodes"

        /** True when path lies below basePath ("/a/b" is under "/a"; "/ab" is not). */
        @JvmStatic
        fun isSubPath(path: String, basePath: String): Boolean =
            FileTreeFragment.isChildPath(path, basePath)

        /**
         * action: "add" (a new source: pick its folders), "edit", "manage", or "resource"
         * (browse only); mode: display flags of the file list added to the action's own (e.g. 8,
         * the library's grid).
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, source: Source, action: String?, fromAddPlatformSource: String? = null, mode: Int = 0) {
            context.startActivity(Intent(context, FileTreeActivity::class.java).apply {
                putExtra(ARG_SOURCE, source)
                putExtra(ARG_ACTION, action ?: "resource")
                putExtra(ARG_FROM_ADD_PLATFORM_SOURCE, fromAddPlatformSource)
                putExtra(ARG_MODE, mode)
            })
        }

        /** The same as start, under the names its callers use. */
        @JvmStatic
        fun launch(context: Context, source: Source, action: String?, fromAddPlatformSource: String? = null) =
            start(context, source, action, fromAddPlatformSource)

        @JvmStatic
        fun launchWithMode(context: Context, source: Source, action: String?, fromAddPlatformSource: String? = null) =
            start(context, source, action, fromAddPlatformSource)

        /** Browse a source from the resource tab, in the library's mode with its actions. */
        @JvmStatic
        fun launchFromResource(context: Context, source: Source) {
            start(context, source, "resource", null, 11)
        }
    }
}
