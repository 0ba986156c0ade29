/*
 * Shows one folder layer of a media source's file tree in a RecyclerView, with header rows
 * followed by file rows. Each instance picks its folder by using the fragment back-stack depth as
 * an index into the shared view model's node stack. On resume, fetchMediaFiles may first rebuild
 * the folder's children from locally stored import records (updateRealMediaFile2, then
 * renderChildren), which can patch missing file sizes. It then shows cached children or a spinner
 * and queries the source progressively. Scrape info for video children is requested in batches of
 * 50. Selection decisions are forwarded to clickListener, and updateViewState redraws the toolbar,
 * buttons and title from selectedNodes and the bit flags in positionLiveData.
 */
package com.netease.briritec.fragment

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import com.netease.briritec.MediaFileManager
import com.netease.briritec.MediaStore
import com.netease.briritec.R
import com.netease.briritec.activity.FileTreeViewModel
import com.netease.briritec.activity.ResourceLibEditSearchActivity
import com.netease.briritec.activity.setting.DialogDismissClickListener
import com.netease.filmlytv.adapter.FileTreeHeaderAdapter
import com.netease.briritec.adapter.MediaFilesAdapter
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.database.dao.DaoQueryDispatcher
import com.netease.briritec.databinding.FragmentFiletreeBinding
import com.netease.briritec.download.internal.MediaTaskRunnable
import com.netease.briritec.log.ImportParentFolderDialogShowLog
import com.netease.briritec.log.Ln
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.Location
import com.netease.briritec.model.SortConfig
import com.netease.briritec.model.SortOrderBy
import com.netease.briritec.network.request.MediaFileInfoRequest
import com.netease.briritec.scrape.ScrapeService
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.FileParent
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.GuangyaDiskSource
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.source.M123DiskSource
import com.netease.briritec.source.M139DiskSource
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.PathMediaFile
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.source.WoPanSource
import com.netease.briritec.source.SourceUrlUtils
import com.netease.filmlytv.fragment.VersionChangeHandler
import com.netease.briritec.utils.FileTreeSorter
import com.netease.briritec.utils.MediaFileSizePatcher
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.utils.writeParcel
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.getAppString
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * Acts as the adapter's click target and forwards every selection query to clickListener. It also
 * listens to its own enter/exit transitions, so children are drawn only once the slide has
 * finished.
 */
class FileTreeFragment : BaseFragment(), MediaFilesAdapter.IOnMediaFileClicked,
    MediaFilesAdapter.IOnResourceLibMediaFileClicked, Animation.AnimationListener {
    lateinit var binding: FragmentFiletreeBinding

    /**
     * Read once when the fragment object is constructed; it is null when no user is signed in at
     * that moment.
     */
    val userId = UserManager.getCurrentUser()?.id

    /**
     * Drives the title count, the toolbar, the select-all label and the resource-lib launch. Code
     * in this class only reads it; entries come from outside.
     */
    val selectedNodes = arrayListOf<FileTreeNode>()

    var pageIndex = 0
    var searchKeyword = ""

    /**
     * Set in onAttach and cleared in onDetach. While it is null, isChecked, isSelected and the
     * related queries all answer false.
     */
    var clickListener: MediaFilesAdapter.IOnMediaFileClicked? = null
    /**
     * Null when the hosting context does not implement IOnUploadMediaFiles; the failed cast is
     * caught in onAttach.
     */
    private var uploadListener: IOnUploadMediaFiles? = null
    /**
     * Copied from mediaFilesAdapter.isGridMode in onCreate, after displayFlags has been applied.
     */
    var isResourceLibMode = false

    /**
     * Shared with the activity and the other layers. It holds the source, the node stack
     * (nodesLiveData), the sort config and positionLiveData, whose bits 0x8 and 0x10 are tested
     * below.
     */
    private val fileTreeViewModel: FileTreeViewModel by activityViewModels()
    private val headerAdapter = FileTreeHeaderAdapter()
    val mediaFilesAdapter: MediaFilesAdapter = MediaFilesAdapter(this)
    /**
     * The header adapter comes first, so its rows always sit above the file rows.
     */
    private val concatAdapter: ConcatAdapter = ConcatAdapter(headerAdapter, mediaFilesAdapter)

    /**
     * The folder shown by this layer, set in onViewCreated. The loaders return early while it is
     * null.
     */
    var currentNode: FileTreeNode? = null
    /**
     * Becomes true only for cloud-drive sources, and the empty-state action button re-fetches only
     * while it is true.
     */
    private var isSupportedSource = false

    /**
     * Set by fetchMediaFiles before the source query starts; while it is true, onAnimationEnd does
     * not render children.
     */
    var needsRefresh = false
    /**
     * Reset to false by each fetch. When true, an empty folder at animation end shows the error
     * state and hides the list instead of showing the empty state.
     */
    var showEmptyOnRefresh = false
    /**
     * Parent file ids listed here are skipped by the size patch in renderChildren.
     */
    val patchedFileIds = mutableSetOf<String>()
    /**
     * Set to true just before a size-patch task is queued, so renderChildren does not start a
     * second one.
     */
    var isPatchingSizes = false
    /**
     * Restored as the list's bottom padding whenever no node is selected; with a selection the
     * toolbar shows and the padding is 0.
     */
    internal var bottomPadding = 0
    /**
     * Cancelled when a new scrape starts, and the status layout's height is then reset to
     * loadingHeight.
     */
    var rotateAnimator: ValueAnimator? = null
    internal var loadingHeight = 0
    /**
     * Non-null while a delayed hide of the scrape status bar is posted; refreshScrapeStatus posts
     * at most one at a time.
     */
    var hideLoadingRunnable: VersionChangeHandler? = null

    /**
     * True from the start of a transition animation until it ends.
     */
    var isAnimating = false

    /**
     * Registered in onViewCreated and removed in onDestroyView. The adapter is a field and
     * outlives the view, so this stops observers from piling up across view re-creations.
     */
    private var dataObserver: FileTreeDataObserver? = null

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED.
     */
    private val resourceLibLauncher = registerForActivityResult(ResourceLibEditSearchActivity.ResourceLibResultContract(), ActivityResultHandler(this, 0)::onActivityResult)

    /**
     * Private app file that openResourceLibEditSearch writes the selected nodes to before
     * launching the search activity. It is resolved in onCreate because it needs the activity.
     */
    private lateinit var parcelableFile: File

    companion object {
        /** DaoQueryDispatcher's refresh: a full scrape ("click_refresh"), then the sources' checks. */
        private const val CLICK_REFRESH = -1

        // True when path lies directly inside basePath
        @JvmStatic
        fun isSameRoot(path: String, basePath: String): Boolean {
            // Precondition: path contains "/", or substring(0, -1) throws. Example: "/a/b/c.mp4"
            // with base "/a/b" gives parent "/a/b", so true; "/a/b/c/d.mp4" gives "/a/b/c", so
            // false.
            val lastSeparator = path.lastIndexOf("/")
            val parentPath = path.substring(0, lastSeparator)
            return parentPath == basePath && path != basePath
        }

        @JvmStatic
        fun isDescendantOrSelf(path: String?, basePath: String?, includeSelf: Boolean): Boolean {
            // Null or empty input is false, and base "/" matches every path, even when includeSelf
            // is false. Example: base "/movies" does not match "/movies2/x", because the prefix
            // tested is "/movies/".
            if (path.isNullOrEmpty() || basePath.isNullOrEmpty()) return false
            if (basePath == "/") return true
            // A folder's path may end in "/" (WebDAV), so the separator is not added twice.
            return ((path == basePath || path.startsWith(basePath.removeSuffix("/") + "/")) && (includeSelf || path != basePath))
        }

        @JvmStatic
        fun isChildPath(filePath: String?, parentPath: String?): Boolean {
            // Unlike isDescendantOrSelf, a trailing "/" on parentPath is not stripped and the
            // parent itself never matches. "/a/b" under "/a" is true, "/ab" is false, and any
            // depth counts.
            if (filePath.isNullOrEmpty() || parentPath.isNullOrEmpty()) return false
            if (parentPath == "/") return true
            return filePath.startsWith("$parentPath/")
        }

        @JvmStatic
        fun notifyWhenDone(orderingCounter: AtomicInteger, complete: ((Boolean) -> Unit)?, hasFailure: Ref.BooleanRef) {
            // Only the call that takes the counter from 1 to 0 invokes complete, passing true when
            // hasFailure was never set. With 3 in the counter, the first two calls do nothing and
            // the third reports.
            if (orderingCounter.decrementAndGet() == 0 && complete != null) complete(!hasFailure.element)
        }
    }

    fun getViewModel(): FileTreeViewModel = fileTreeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle makes requireNotNull throw, while a bundle without "mode"
        // yields 0 from getInt.
        val mode = requireNotNull(arguments?.getInt("mode"))
        mediaFilesAdapter.displayFlags = mode
        isResourceLibMode = mediaFilesAdapter.isGridMode
        parcelableFile = requireActivity().getFileStreamPath("resources_lib_temp_nodes")
        // In grid mode the fragment registers itself as resourceLibFragment and as the adapter's
        // selectionFragment. onDetach clears resourceLibFragment again.
        if (mediaFilesAdapter.isGridMode) {
            resourceLibFragment = this
            Ln.logWarning("MediaFilesAdapter", "setResourceLibListener $this")
            mediaFilesAdapter.selectionFragment = this
        }
    }

    override fun onDestroy() {
        // Drops the callback that points back at updateSortButtonVisibility, which touches the
        // binding, and takes the adapter off the EventBus.
        mediaFilesAdapter.onUpdated = null
        EventBus.getDefault().unregister(mediaFilesAdapter)
        super.onDestroy()
    }

    override fun onDestroyView() {
        dataObserver?.let { mediaFilesAdapter.unregisterAdapterDataObserver(it) }
        dataObserver = null
        super.onDestroyView()
    }

    /**
     * On an open transition, the entering layer slides in from one full width to the right and the
     * exiting layer stays in place. On any other transition, the entering layer stays and the
     * exiting one slides out to the right. Both last 400 ms and report to this listener so
     * isAnimating is tracked.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        val slideAnim = if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
            } else {
                TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
            }
        } else {
            if (enter) {
                TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
            } else {
                TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
            }
        }
        slideAnim.duration = 400
        slideAnim.setAnimationListener(this)
        // The true argument makes the set share one interpolator across its children.
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(slideAnim)
        return animationSet
    }

    override fun onAnimationStart(animation: Animation?) {
        isAnimating = true
    }

    /**
     * Children are drawn only after the slide ends, and not while a fetch has set needsRefresh. A
     * non-empty folder also requests scrape info for its videos.
     */
    override fun onAnimationEnd(animation: Animation?) {
        isAnimating = false

        if (needsRefresh) {
            return
        }

        val node = currentNode ?: return
        val list = node.children
        updateViewState()

        val sortedList = sortNodes(list)
        mediaFilesAdapter.updateNodes(
            sortedList,
            getViewModel().sourceLiveData.value?.isExpired() == true,
        )

        if (list.isEmpty()) {
            if (showEmptyOnRefresh) {
                binding.loadingView.showError()
                binding.fileList.visibility = View.GONE
            } else {
                binding.loadingView.showEmpty()
            }
        } else {
            binding.loadingView.showContent()
            binding.fileList.visibility = View.VISIBLE
            fetchScrapedMsg(node, null)
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
        isAnimating = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment implementing the interface takes precedence over the activity. If
        // neither implements it, the unchecked cast throws ClassCastException.
        clickListener = if (parentFragment is MediaFilesAdapter.IOnMediaFileClicked) {
            parentFragment as MediaFilesAdapter.IOnMediaFileClicked
        } else {
            context as MediaFilesAdapter.IOnMediaFileClicked
        }
        uploadListener = try {
            context as IOnUploadMediaFiles
        } catch (_: ClassCastException) {
            null
        }
    }

    override fun onDetach() {
        clickListener = null
        resourceLibFragment = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Uses the fragment's own layoutInflater, not the inflater parameter, and does not attach
        // to the container.
        binding = FragmentFiletreeBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Runs on every resume, so coming back from another screen reloads the folder and re-checks
     * scrape state.
     */
    override fun onResume() {
        super.onResume()
        fetchMediaFiles()
        refreshScrapeStatus()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh is enabled only in grid mode.
        if (mediaFilesAdapter.isGridMode) {
            binding.refreshLayout.apply {
                setEnableRefresh(true)
                setOnRefreshListener(
                    FileTreeInsetsListener(this@FileTreeFragment),
                )
            }
        }

        val listener = FileTreeDataObserver()
        mediaFilesAdapter.registerAdapterDataObserver(listener)
        dataObserver = listener
        binding.fileList.adapter = concatAdapter

        binding.loadingView.retryEnabled = true
        // Retry re-fetches only once a node has been bound to this layer.
        binding.loadingView.onRetry = {
            currentNode?.let {
                fetchMediaFiles()
            }
        }
        // Only cloud-drive sources get the empty-state action, which re-fetches the folder.
        if (Source.isCloudDriveType(getViewModel().sourceLiveData.value?.type())) {
            isSupportedSource = true
            binding.loadingView.actionText = getAppString(R.string.common_no_files_find)
            binding.loadingView.onAction = {
                if (isSupportedSource) {
                    currentNode?.let {
                        fetchMediaFiles()
                    }
                }
            }
        }

        binding.moreButton.setOnClick(true) {
            openResourceLibEditSearch()
        }

        binding.selectButton.setOnClick(true) {
            // Sets bit 0x8 and keeps the other bits, treating null as 0; for example 0x10 becomes
            // 0x18. renderChildren and fetchMediaFiles test this bit.
            val oldValue = getViewModel().positionLiveData.value
            getViewModel().positionLiveData.value = if (oldValue == null) 8 else 8 or oldValue
        }

        binding.newFolderButton.setOnClick(true) {
            FileTreeClickHandler(this@FileTreeFragment, 6).invoke(it)
        }

        binding.closeButton.setOnClick(true) {
            FileTreeClickHandler(this@FileTreeFragment, 0).invoke(it)
        }

        binding.sortButton.setOnClick(true) {
            FileTreeSortAction(this@FileTreeFragment).invoke()
        }

        binding.retryButton.setOnClick(true) {
            FileTreeClickHandler(this@FileTreeFragment, 2).invoke(it)
        }
        // Acts as a toggle. When isAllChildrenSelected is true, every checked node is deselected;
        // otherwise every unchecked media or video node is selected. Each call goes through
        // onSelect or onDeselect, which refresh the view.
        binding.sizeText.setOnClickListener {
            if (isAllChildrenSelected()) {
                mediaFilesAdapter.nodes.forEach { node ->
                    if (isChecked(node)) {
                        onDeselect(node)
                    }
                }
            } else {
                mediaFilesAdapter.nodes.forEach { node ->
                    if ((node.mediaFile?.isVideo == true || node.mediaFile?.isMedia == true) && !isChecked(node)) {
                        onSelect(node)
                    }
                }
            }
        }
        binding.searchButton.setOnClickListener {
            DaoQueryDispatcher(CLICK_REFRESH).invoke(it)
        }

        // Selects every unchecked media or video node, then refreshes once more after the loop.
        binding.emptyText.setOnClickListener {
            mediaFilesAdapter.nodes.forEach { node ->
                if ((node.mediaFile?.isVideo == true || node.mediaFile?.isMedia == true) && !isChecked(node)) {
                    onSelect(node)
                }
            }
            updateViewState()
        }

        // Captured once here; the sort observer below uses this value and not later changes to
        // sourceLiveData.
        val source = getViewModel().sourceLiveData.value
        // Seeds the shared sort config from stored preferences the first time any layer is
        // created.
        if (getViewModel().sortConfigLiveData.value == null) {
            getViewModel().sortConfigLiveData.value = SharedPref.getSortConfig()
        }
        updateSortButtonVisibility()
        binding.backButton.setOnClickListener(FileTreeClickListener(this, 1))

        mediaFilesAdapter.onUpdated = ::updateSortButtonVisibility
        // LiveData delivers its current value when the observer becomes active, so the list is
        // re-sorted then and on every later config change.
        getViewModel().sortConfigLiveData.observe(viewLifecycleOwner) {
            currentNode?.let { node ->
                mediaFilesAdapter.updateNodes(sortNodes(node.children), source?.isExpired() == true)
            }
        }

        currentNode = getNodeForCurrentLayer()

        if (mediaFilesAdapter.isGridMode) {
            headerAdapter.isResourceLibMode = true
            headerAdapter.notifyDataSetChanged()
        }

        // The insets listener is the same helper class used above as the refresh listener in grid
        // mode.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout, FileTreeInsetsListener(this@FileTreeFragment))
    }

    /**
     * Controls the back button, despite the method name. It is visible only with no selection, an
     * expired source, grid mode and at least one node in the adapter.
     */
    fun updateSortButtonVisibility() {
        val source = getViewModel().sourceLiveData.value
        val backButtonVisible = selectedNodes.isEmpty() && (source?.isExpired() == true && mediaFilesAdapter.isGridMode && mediaFilesAdapter.nodes.size > 0)
        binding.backButton.visibility = if (backButtonVisible) View.VISIBLE else View.GONE
    }

    /**
     * Asks whether to import the current folder itself. Nothing happens when there is no node or
     * the node has no file.
     */
    fun showImportParentFolderDialog() {
        val currentNode = currentNode ?: return
        val currentFolder = currentNode.mediaFile ?: return
        val title = "../${currentFolder.fileName()}"
        val fullText = getString(R.string.file_tree_settings_import_parent_folder_dialog_message, title)
        val spannable = SpannableStringBuilder(fullText)
        // Relies on the formatted message containing the "../name" title; the bold span covers
        // exactly that substring.
        val start = fullText.indexOf(title)
        val end = start + title.length
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The root is at index 0, so a stack of [root, a, b] logs depth 2. A null stack throws.
        val folderDepth = getViewModel().nodesLiveData.value!!.size - 1
        EventLogger.logEvent(
            ImportParentFolderDialogShowLog(
                "import_parent_folder_dialog_show",
                arrayOf<Pair<Any, Any>>(
                    "folder_depth" to folderDepth,
                    "file_count" to currentNode.children.size,
                ),
                true,
            ),
        )
        PSDefaultDialog.Builder(requireContext()).apply {
            setMessage(Gravity.CENTER, spannable)
            // The dialog cannot be dismissed by back or an outside tap; only confirm or cancel
            // closes it.
            cancelable = false
            setPositiveButton(getString(R.string.file_tree_settings_import_parent_folder_dialog_confirm)) { _, _ ->
                clickListener?.onSelect(currentNode)
                updateViewState()
            }
            addButton(getString(R.string.cancel), DialogDismissClickListener(8))
        }.show()
    }

    fun updateTitle() {
        // With a selection, the title shows the selected count instead of the path.
        val selectedCount = selectedNodes.size
        if (selectedCount > 0) {
            binding.pathText.text = binding.rootLayout.context.getString(R.string.selected_files_count, selectedCount)
        } else {
            val source = getViewModel().sourceLiveData.value
            val node = currentNode
            val fileName = node?.mediaFile?.fileName()
            // Parsed as (name set and not "/") or no source. A null source therefore shows the
            // file name even when it is null.
            if (fileName != null && fileName != "/" || source == null) {
                binding.pathText.text = fileName
                return
            }
            // At the root, the account is named per source type, each falling back in order; for
            // example wopan uses userName, then userId, then mobile if userId is empty. An
            // unlisted type throws IllegalStateException.
            binding.pathText.text = when (source.type()) {
                "alidrive" -> (source as AliDiskSource).let { it.username ?: it.phone ?: it.userId }
                "baidudrive" -> (source as BaiduDiskSource).let { it.username ?: it.netDiskName ?: it.userId }
                "local" -> (source as? LocalStorageSource)?.nickName ?: (source as? ExternalStorageSource)?.nickName
                "webdav" -> (source as WebDAVSource).nickName
                "smb" -> (source as SmbSource).nickName
                "local_download" -> (source as? DownloadSource)?.nickName
                "m139drive" -> (source as M139DiskSource).username
                "m123drive" -> (source as M123DiskSource).let { it.username ?: it.userId }
                "m189drive" -> (source as M189DiskSource).let { it.username ?: it.userId }
                "m115drive" -> (source as M115DiskSource).let { it.username ?: it.userId }
                "wopan" -> (source as WoPanSource).let { it.userName ?: it.userId.ifEmpty { it.mobile } }
                "guangya" -> (source as GuangyaDiskSource).let { it.username ?: it.userId }
                else -> throw IllegalStateException("unknown type: ${source.type()}")
            }
        }
    }

    /**
     * Returns the list unchanged unless the source reports isExpired() as true. Otherwise grid
     * mode uses the stored config and list mode always uses SortConfig(SortOrderBy.NAME, true).
     */
    fun sortNodes(list: List<FileTreeNode>): List<FileTreeNode> {
        if (getViewModel().sourceLiveData.value?.isExpired() != true) {
            return list
        }
        val sortConfig = getViewModel().sortConfigLiveData.value ?: SharedPref.getSortConfig()
        val effectiveSortConfig = if (mediaFilesAdapter.isGridMode) sortConfig else SortConfig(SortOrderBy.NAME, true)
        return FileTreeSorter.sortNodes(list, effectiveSortConfig)
    }

    /**
     * The back-stack depth picks the node: the first layer (0 entries) gets list[0], and after two
     * pushes list[2]. A depth past the end of the stack yields null.
     */
    fun getNodeForCurrentLayer(): FileTreeNode? {
        val layer = parentFragmentManager.backStackEntryCount
        val list = getViewModel().nodesLiveData.value ?: return null
        val node = if (layer >= 0 && layer < list.size) list[layer] else null
        Ln.logError("FileTreeFragment", "layer=$layer path=${list.size} parent = $node")
        return node
    }

    @SuppressLint("NotifyDataSetChanged")
    fun openResourceLibEditSearch() {
        // Nothing is launched without a selection. The path sent is the first selected node's
        // path, or "" if it has no file.
        if (selectedNodes.isEmpty()) {
            return
        }
        val path = selectedNodes.first().mediaFile?.filePath() ?: ""
        val movieNodes = selectedNodes.filter { it.scrapeInfo?.mediaType == 2 }
        val dramaNodes = selectedNodes.filter { it.scrapeInfo?.mediaType == 3 }
        val otherNodes = selectedNodes.filter { it.scrapeInfo?.mediaType == 1 }
        val unknownNodes = selectedNodes.filter { it.scrapeInfo?.mediaType == null }
        // Type 2 means movie, 3 drama, 1 other and null unknown, but only when every selected node
        // agrees. Two movies plus one unknown gives "mix", as does any other value.
        val mediaType = when {
            movieNodes.size == selectedNodes.size -> "movie"
            dramaNodes.size == selectedNodes.size -> "drama"
            otherNodes.size == selectedNodes.size -> "other"
            unknownNodes.size == selectedNodes.size -> "unknown"
            else -> "mix"
        }
        // The nodes are written to the temp file before the launch; only the source, type, path
        // and page go into the launch input.
        parcelableFile.writeParcel { it.writeList(selectedNodes) }
        val input = ResourceLibEditSearchActivity.ResourceLibInput(
            getViewModel().sourceLiveData.value,
            mediaType,
            null,
            path,
            Location.Page.HomePage,
        )
        resourceLibLauncher.launch(input)
    }

    fun refreshScrapeStatus() {
        // Returns while the fragment is detached, since getString and the binding need a live
        // context.
        if (context == null) return
        val handler = binding.scrapeStatusLayout.handler
        val source = getViewModel().sourceLiveData.value
        if (source != null) {
            val sourceId = source.key
            val tasks = MediaStore.getScrapingTasks(sourceId)
            // While tasks run or the source is in the running scrape, any pending hide is cancelled and a running
            // collapse is undone by restoring the full height.
            if (tasks.isNotEmpty() || ScrapeService.getScrappingSources().contains(sourceId)) {
                hideLoadingRunnable?.let {
                    handler.removeCallbacks(it)
                    hideLoadingRunnable = null
                }
                rotateAnimator?.let {
                    it.cancel()
                    binding.scrapeStatusLayout.updateLayoutParams {
                        height = loadingHeight
                    }
                }
                // The icon spins one turn every 400 ms, linearly and without end, until the idle
                // branch below clears it.
                binding.scrapeStatusLayout.visibility = View.VISIBLE
                binding.scrapeStatusIcon.setImageResource(2131231472)
                val animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                animation.duration = 400
                animation.repeatCount = Animation.INFINITE
                animation.interpolator = LinearInterpolator()
                binding.scrapeStatusIcon.startAnimation(animation)
                binding.scrapeStatusText.text = getString(2131887257)
                return
            }
        }
        // The done state is applied once. A call made while a hide is already pending, or with the
        // bar hidden, does nothing.
        if (binding.scrapeStatusLayout.visibility == View.VISIBLE && hideLoadingRunnable == null) {
            binding.scrapeStatusIcon.clearAnimation()
            binding.scrapeStatusIcon.setImageResource(2131231470)
            binding.scrapeStatusText.text = getString(2131887254)
            val runnable = VersionChangeHandler(4, this)
            // The bar stays in its finished state for 2 s before the posted runnable runs; after
            // that, scrape info and the view are refreshed.
            handler.postDelayed(runnable, 2000L)
            hideLoadingRunnable = runnable
            currentNode?.let {
                fetchScrapedMsg(it) { updateViewState() }
            }
        }
    }

    /**
     * Tries to rebuild the folder from local import records first. Unless the edit bit 0x10 is
     * set, a rebuild ends the method there. Otherwise it shows cached children or a spinner, sets
     * needsRefresh and queries the source.
     */
    fun fetchMediaFiles() {
        val getChangeMonitor = getNodeForCurrentLayer()

        val source = getViewModel().sourceLiveData.value ?: return
        val parent = currentNode ?: return

        val parentNodes = parent.children
        val nodesLiveDataValue = getViewModel().nodesLiveData.value

        // True when the node stack is non-empty, every node on it is onlyImport, and this layer's
        // node is not explicitly false; a null node counts as passing.
        val isSourceOnlyImportAll = nodesLiveDataValue?.isNotEmpty() == true &&
            nodesLiveDataValue.all { it.onlyImport } &&
            getChangeMonitor?.onlyImport != false

        val mediaFilesOfSource = MediaFileManager.getMediaFilesOfSource(source)
        // currentMediaFileInfoList keeps only "media_resource" records; parentAllFiles keeps
        // records lying directly inside the parent folder.
        val currentMediaFileInfoList = mediaFilesOfSource.filter { it.importType == "media_resource" }
        val parentAllFiles = parent.mediaFile?.let { parentPathFile ->
            mediaFilesOfSource.filter { isSameRoot(it.filePath(), parentPathFile.filePath()) }
        }.orEmpty()

        val parentPathFile = parent.mediaFile
        val isParentPathMediaFile = parentPathFile is PathMediaFile
        // Only the first matching branch runs. A branch that rebuilds returns unless hasEditFlag()
        // is true, in which case the source query still follows.
        when {
            // Virtual folder: with no records it shows empty. It rebuilds when a child is also
            // virtual, or when the records are anything other than the folder's single own record.
            // Example: path "/m" holding just "/m" with plain children does not rebuild.
            isParentPathMediaFile && !isSourceOnlyImportAll -> {
                val parentFolderFile = parentPathFile as PathMediaFile
                val folderFilesList = parentFolderFile.mediaFiles
                if (folderFilesList.isEmpty()) {
                    binding.loadingView.showEmpty()
                    binding.fileList.visibility = View.GONE
                    updateViewState()
                    if (!hasEditFlag()) {
                        return
                    }
                } else if (parentNodes.any { it.mediaFile is PathMediaFile } ||
                    !(folderFilesList.size == 1 && folderFilesList.firstOrNull()?.filePath() == parentFolderFile.path)
                ) {
                    updateRealMediaFile2(force = false)
                    updateViewState()
                    fetchScrapedMsg(parent, null)
                    if (!hasEditFlag()) {
                        return
                    }
                }
            }

            (parentNodes.any { it.mediaFile is PathMediaFile } && !isSourceOnlyImportAll) -> {
                updateRealMediaFile2(force = false)
                updateViewState()
                fetchScrapedMsg(parent, null)
                if (!hasEditFlag()) {
                    return
                }
            }

            // Taken when some media_resource record sits below the parent path; a record of the
            // parent itself lists the drive.
            !parent.onlyImport &&
                parentPathFile != null &&
                currentMediaFileInfoList.any { isDescendantOrSelf(it.filePath(), parentPathFile.filePath(), false) } -> {
                updateRealMediaFile2(force = false)
                updateViewState()
                fetchScrapedMsg(parent, null)
                if (!hasEditFlag()) {
                    return
                }
            }

            // Import-only folder: rebuilds only while bit 0x8 is set and the direct records
            // include "only_resource" but no "media_resource".
            parent.onlyImport -> {
                val fileIsParentMediaFile = getViewModel().positionLiveData.value?.let { pos -> pos and 0x8 } == 0x8
                if (fileIsParentMediaFile && parentPathFile != null && parentAllFiles.isNotEmpty()) {
                    val containsOnlyResource = parentAllFiles.any { it.importType == "only_resource" }
                    val containsMediaResource = parentAllFiles.any { it.importType == "media_resource" }
                    if (containsOnlyResource && !containsMediaResource) {
                        updateRealMediaFile2(force = false)
                        updateViewState()
                        fetchScrapedMsg(parent, null)
                        if (!hasEditFlag()) {
                            return
                        }
                    }
                }
            }
        }

        updateTitle()

        // Cached children are shown at once while the query runs; with no cache, the spinner shows
        // instead.
        if (parentNodes.isNotEmpty()) {
            val sortedChildNodes = sortNodes(parentNodes)
            mediaFilesAdapter.updateNodes(
                sortedChildNodes,
                getViewModel().sourceLiveData.value?.isExpired() == true,
            )
            updateViewState()
        } else {
            binding.loadingView.showLoading()
        }
        needsRefresh = true
        showEmptyOnRefresh = false
        // For a virtual folder, the query targets its shortest-path record whose displayName is
        // "folder", else its first record. A plain folder is queried by its own file.
        val mediaFile = if (parent.mediaFile is PathMediaFile) {
            (parent.mediaFile as PathMediaFile).mediaFiles.sortedBy { it.filePath().length }.find { it.displayName == "folder" }
        } else {
            parent.mediaFile
        }
        val sortedChildFirstFile = if (parent.mediaFile is PathMediaFile) {
            (parent.mediaFile as PathMediaFile).mediaFiles.firstOrNull()
        } else {
            parent.mediaFile
        }
        val pathMediaFile = mediaFile ?: sortedChildFirstFile
        Ln.logError("FileTreeFragment", "fetchMediaFilesUnderParent mediaFile: ${mediaFile?.filePath()}, fixMediaFile: $pathMediaFile")

        SourceUrlUtils.queryProgressive(
            source,
            pathMediaFile,
            FetchMediaFilesCallback(this, source, parent),
            System.currentTimeMillis(),
            8,
        )
    }

    /**
     * Draws the folder's current children. When size patching applies, it instead shows the
     * spinner and hands off to a background task.
     */
    fun renderChildren(source: Source, parent: FileTreeNode) {
        val parentNodes = parent.children
        if (parentNodes.isEmpty()) {
            binding.loadingView.showEmpty()
            binding.fileList.visibility = View.GONE
            return
        }

        val parentPathFile = parent.mediaFile
        // A folder without a file uses "" as its id for the patched-set check.
        val parentPathFileId = parentPathFile?.fileId() ?: ""
        val currentPosition = getViewModel().positionLiveData.value
        // Patching needs bit 0x8, no patch already running, a parent id not yet patched and,
        // below, an expired source.
        val shouldPatchSizes = currentPosition?.let { pos -> pos and 0x8 } == 0x8 &&
            !isPatchingSizes && parentPathFileId !in patchedFileIds
        if (shouldPatchSizes && source.isExpired() && parentNodes.isNotEmpty()) {
            val parentPathFileCheck = parent.mediaFile
            val firstFile = parentPathFileCheck?.let { it as? PathMediaFile }
            // For a virtual parent this picks the record equal to the folder path; the result is
            // only used in the log line below.
            val selectedFile = when {
                firstFile != null -> firstFile.mediaFiles.firstOrNull { it.filePath() == firstFile.path }
                else -> parentPathFileCheck
            }
            val firstMediaFile = selectedFile

            // Finds the first child whose resolved file is not media and has no known size. If
            // there is none, nothing is patched and the list renders normally.
            val needsResolve = parentNodes.firstNotNullOfOrNull { node ->
                val file = node.mediaFile ?: return@firstNotNullOfOrNull null
                val realFile = MediaFileSizePatcher.resolveMediaFile(file)
                if (realFile != null && !realFile.isMedia && MediaFileSizePatcher.getFileSize(realFile) == null) {
                    realFile
                } else {
                    null
                }
            }
            if (needsResolve != null) {
                val selectedParent = parent.mediaFile
                Ln.logWarning(
                    "FileTreeFragment",
                    "renderPathMediaFileChildren: trigger MediaFileSizePatcher for parent=${selectedParent?.filePath()} parentForQuery=${firstMediaFile?.filePath()}",
                )
                isPatchingSizes = true
                binding.loadingView.showLoading()
                binding.fileList.visibility = View.GONE
                val complete = MultiCaseCallback(this, parent, source, 1)
                val changedCallback = AlbumFileCallback(this, parentPathFileId, source, parent, 1)
                // Collects every child file meeting the same test; these are the files handed to
                // the background task.
                val pendingFiles = parentNodes.mapNotNull {
                    val originalFile = it.mediaFile ?: return@mapNotNull null
                    val realFile = MediaFileSizePatcher.resolveMediaFile(originalFile) ?: return@mapNotNull null
                    if (realFile.isMedia || MediaFileSizePatcher.getFileSize(realFile) != null) return@mapNotNull null
                    realFile
                }
                // With nothing to resolve, the completion callback runs directly with the current
                // children.
                if (pendingFiles.isEmpty()) {
                    complete.invoke(parentNodes)
                    return
                }
                Ln.logWarning(
                    "MediaFileSizePatcher",
                    "patch start (resolveMediaDetailSync): source=${source.key} totalNodes=${parentNodes.size} toResolve=${pendingFiles.size}",
                )
                // The task runs on TaskExecutor with the pending files, all children and both
                // callbacks; the method returns with the spinner still showing.
                TaskExecutor.execute(MediaTaskRunnable(source, pendingFiles, parentNodes, changedCallback, complete, 21))
                return
            }
        }

        val sortedNodes = sortNodes(parentNodes)
        // The adapter gets the sorted nodes and the source's expired flag.
        val shouldShowEmpty = getViewModel().sourceLiveData.value?.isExpired() == true
        mediaFilesAdapter.updateNodes(sortedNodes, shouldShowEmpty)
        binding.loadingView.showContent()
        binding.fileList.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    fun updateViewState() {
        val currentAdapter = mediaFilesAdapter
        if (currentAdapter.isGridMode) {
            val currentFileNode = currentNode
            if (currentFileNode != null && currentFileNode.children != null) {
                val hasSelectedNodes = selectedNodes.size > 0
                // The label shows only in selection mode with at least one selected node, and
                // reads "deselect all" once isAllChildrenSelected is true.
                val shouldShowSizeText = currentAdapter.isSelectionMode && hasSelectedNodes
                if (shouldShowSizeText) {
                    binding.sizeText.visibility = View.VISIBLE
                    if (isAllChildrenSelected()) {
                        binding.sizeText.text = getString(R.string.file_tree_deselect_all)
                    } else {
                        binding.sizeText.text = getString(R.string.file_tree_select_all)
                    }
                } else {
                    binding.sizeText.visibility = View.GONE
                }

                // The search button and emptyText swap places: search with no selection, emptyText
                // with one.
                binding.searchButton.visibility = if (hasSelectedNodes) View.GONE else View.VISIBLE

                binding.emptyText.visibility = if (hasSelectedNodes) View.VISIBLE else View.GONE

                updateSortButtonVisibility()

                headerAdapter.isResourceLibMode = true
                headerAdapter.notifyDataSetChanged()

                // The visible toolbar replaces the bottom padding, so the padding is 0 while
                // anything is selected.
                if (selectedNodes.isNotEmpty()) {
                    binding.toolbar.visibility = View.VISIBLE
                    binding.fileList.setPadding(
                        binding.fileList.paddingLeft,
                        binding.fileList.paddingTop,
                        binding.fileList.paddingRight,
                        0,
                    )
                } else {
                    binding.toolbar.visibility = View.GONE
                    binding.fileList.setPadding(
                        binding.fileList.paddingLeft,
                        binding.fileList.paddingTop,
                        binding.fileList.paddingRight,
                        bottomPadding,
                    )
                }

                // Checks isMedia only; the select button hides once any selected node is media.
                val hasMediaOrVideoFiles = selectedNodes.isNotEmpty() &&
                    selectedNodes.any { it.mediaFile?.isMedia == true }
                // A download source is recognised by matching both the type and path2 of
                // DownloadSource.empty.
                val isDownloadSource =
                    getViewModel().sourceLiveData.value?.type() == DownloadSource.empty.type &&
                        getViewModel().sourceLiveData.value?.path2 == DownloadSource.empty.userId

                binding.retryButton.visibility = if (isDownloadSource) View.VISIBLE else View.GONE
                binding.sortButton.visibility = if (isDownloadSource) View.VISIBLE else View.GONE

                binding.selectButton.visibility = if (hasMediaOrVideoFiles) View.GONE else View.VISIBLE

                // Inside the resource directory the more button is hidden. At the root layer
                // (stack size 1) it hides when the selection includes that directory. When the
                // deepest stack node is the resource directory it hides again. In other cases its
                // visibility is left as it was.
                if (isDownloadSource) {
                    val resourceDirPath = "/" + DownloadSource.resourceDirName
                    val isResourceDir = currentNode?.mediaFile?.filePath()?.startsWith(resourceDirPath) == true
                    if (isResourceDir) {
                        binding.moreButton.visibility = View.GONE
                    } else {
                        val currentLayerNodes = getViewModel().nodesLiveData.value
                        if (currentLayerNodes?.size == 1) {
                            val selectedListContainsResourceDir = selectedNodes.any {
                                it.mediaFile?.fileName() == DownloadSource.resourceDirName
                            }
                            binding.moreButton.visibility = if (selectedListContainsResourceDir) View.GONE else View.VISIBLE
                        }
                    }
                    val currentNodeList = getViewModel().nodesLiveData.value
                    if (currentNodeList?.lastOrNull()?.mediaFile?.filePath() == DownloadSource.empty.resourceDirPath) {
                        binding.moreButton.visibility = View.GONE
                    }

                    // New folder is always hidden for the download source.
                    binding.newFolderButton.visibility = View.GONE
                }
            }
            updateTitle()
        } else {
            val currentFileNode = currentNode ?: return
            val children = currentFileNode.children
            val mediaAndVideoNodes = arrayListOf<FileTreeNode>()
            var index = 0
            // Collects the media and video children only to decide whether the select-all label
            // applies.
            while (index < children.size) {
                val fileNode = children[index]
                val isMediaOrVideo = fileNode.mediaFile?.isVideo == true || fileNode.mediaFile?.isMedia == true
                if (isMediaOrVideo) {
                    mediaAndVideoNodes.add(fileNode)
                }
                index++
            }
            if (currentAdapter.isSelectionMode && mediaAndVideoNodes.isNotEmpty()) {
                // Both counts are only logged.
                val deletedCount = getViewModel().selectedFiles.size
                val addedCount = getViewModel().savedSelectedFiles.size
                Ln.logError("FileTreeFragment", "delete $deletedCount added $addedCount")
                binding.sizeText.visibility = View.VISIBLE
                // The label comes from allNodesSelectable(children), not from selectedNodes.
                if (allNodesSelectable(children)) {
                    binding.sizeText.text = getString(R.string.file_tree_deselect_all)
                } else {
                    binding.sizeText.text = getString(R.string.file_tree_select_all)
                }
            } else {
                binding.sizeText.visibility = View.GONE
            }

            updateTitle()
        }
    }

    /**
     * When this selection turns the label into "deselect all" (for example the third of three
     * videos), the user is offered the parent-folder import.
     */
    override fun onSelect(node: FileTreeNode) {
        clickListener?.onSelect(node)
        val previousText = binding.sizeText.text
        updateViewState()
        if (previousText != binding.sizeText.text && binding.sizeText.text == getString(R.string.file_tree_deselect_all)) {
            showImportParentFolderDialog()
        }
    }

    override fun onDeselect(node: FileTreeNode) {
        clickListener?.onDeselect(node)
        updateViewState()
    }

    /**
     * With no listener, every query answers false, and onItemClick does nothing.
     */
    override fun isChecked(node: FileTreeNode) = clickListener?.isChecked(node) ?: false

    override fun isPartiallyChecked(node: FileTreeNode) = clickListener?.isPartiallyChecked(node) ?: false

    override fun isSelected(node: FileTreeNode) = clickListener?.isSelected(node) ?: false

    override fun onItemClick(node: FileTreeNode) = clickListener?.onItemClick(node) ?: Unit

    /**
     * Both node callbacks are empty here.
     */
    override fun onNodesAdded(
        parent: FileTreeNode,
        childrenNodes: ArrayList<FileTreeNode>,
    ) {
    }

    override fun onNodesRemoved(
        parent: FileTreeNode,
        childrenNodes: ArrayList<FileTreeNode>,
    ) {
    }

    /**
     * Bit 0x10 of positionLiveData: 0x18 gives true, while 0x8 or null give false.
     */
    fun hasEditFlag(): Boolean {
        val posValue = getViewModel().positionLiveData.value
        return posValue != null && (posValue and 0x10) == 0x10
    }

    /**
     * Returns false at the first child without a file, or at a media or video child that is not
     * checked. Other children are ignored, and an empty list gives true.
     */
    fun allNodesSelectable(list: List<FileTreeNode>): Boolean {
        var index = 0
        while (index < list.size) {
            val fileNode = list[index]
            val mediaFile = fileNode.mediaFile ?: return false
            val isMediaOrVideo = mediaFile.isMedia || mediaFile.isVideo
            val canDeselectAll = fileNode.mediaFile != null && clickListener?.isChecked(fileNode) == true
            if (isMediaOrVideo && !canDeselectAll) {
                return false
            }
            index++
        }
        return true
    }

    /**
     * Compares counts only: two selected nodes and two media or video children give true. Zero
     * selected with no such children also gives true.
     */
    fun isAllChildrenSelected(): Boolean {
        val currentFileNode = currentNode ?: return false
        if (currentFileNode.children == null) {
            return false
        }

        val mediaAndVideoNodes = currentFileNode.children.filter { fileNode ->
            val mediaFile = fileNode.mediaFile
            mediaFile?.isVideo == true || mediaFile?.isMedia == true
        }

        return selectedNodes.size == mediaAndVideoNodes.size
    }

    /**
     * Declares no members; onAttach only tests the context against it.
     */
    interface IOnUploadMediaFiles

    /**
     * Holds this fragment in grid mode between onCreate and onDetach.
     */
    internal var resourceLibFragment: FileTreeFragment? = null

    /**
     * Grid mode only. Replaces the current folder's children with virtual folders built from the
     * source's import records at or below the folder, one per first path segment, then renders
     * them.
     */
    fun updateRealMediaFile2(force: Boolean) {
        if (!mediaFilesAdapter.isGridMode) {
            return
        }

        val parentNode = currentNode ?: return
        val oldChildNodes = parentNode.children
        val parentMediaFile = parentNode.mediaFile ?: return

        val sourceInstance = getViewModel().sourceLiveData.value ?: return

        val originalOnlyList = MediaFileManager.getMediaFilesOfSource(sourceInstance)
        // Paths of "only_resource" records feed the selected and onlyImport flags of the rebuilt
        // nodes.
        val absoluteOnlyList = originalOnlyList.filter { it.importType == "only_resource" }

        val excludedNodesAbsoluteSet = absoluteOnlyList.map { it.filePath() }

        val parentNodePath = parentMediaFile.filePath()
        Ln.logError("FileTreeFragment", "updateRealMediaFile(force=$force) $parentNodePath")

        // isChildPath matches at any depth, so deeper records are included. The HashSet drops
        // duplicates, and the later grouping follows its iteration order.
        val realMediaOnLayerList = originalOnlyList.filter {
            isChildPath(it.filePath(), parentNodePath) ||
                it.filePath() == parentNodePath
        }.toHashSet()

        // 非强制模式下，若没有实际媒体资源或只有文件夹自身，且子节点中没有路径节点，则不重建
        if (!force && (realMediaOnLayerList.isEmpty() || realMediaOnLayerList.size == 1 && realMediaOnLayerList.elementAt(0).filePath() == parentNodePath)) {
            if (oldChildNodes.isEmpty()) {
                binding.loadingView.showEmpty()
                binding.fileList.visibility = View.GONE
                return
            }
            if (oldChildNodes.all { it.mediaFile !is PathMediaFile }) {
                return
            }
        }

        // Old children are keyed by path so a rebuilt node with the same path keeps its
        // scrapeInfo.
        val oldMap = mutableMapOf<String?, ArrayList<FileTreeNode>>()
        oldChildNodes.forEach { oldMap.getOrPut(it.mediaFile?.filePath()) { arrayListOf() }.add(it) }

        val newMediaFile = PathMediaFile.create(
            parentNodePath,
            realMediaOnLayerList.toList(),
        )
        // The folder's own file becomes a virtual PathMediaFile over every collected record before
        // its children are built.
        parentNode.mediaFile = newMediaFile

        val firstLayerGroupMap = mutableMapOf<String?, ArrayList<MediaFile>>()
        realMediaOnLayerList.forEach {
            // For parent "/movies", record "/movies/A/B/x.mkv" leaves "/A/B/x.mkv" and groups
            // under "A". A record equal to the parent leaves "" and gets a null key, which is
            // skipped below.
            val parts = it.filePath().removePrefix(parentNodePath).split(File.separatorChar)
            val firstLayerName = parts.firstOrNull { p -> p.isNotEmpty() }
            firstLayerGroupMap.getOrPut(firstLayerName) { arrayListOf() }.add(it)
        }

        val result = ArrayList<FileTreeNode>()
        firstLayerGroupMap.forEach { (k, fileList) ->
            if (k != null && k.length > 0 && fileList.isNotEmpty()) {
                // The root case avoids a double slash, giving "/k" instead of "//k".
                val subFolderFullPath = if (parentNodePath == "/") "/$k" else "$parentNodePath/$k"

                // The node starts selected when its group holds only the subfolder's own record,
                // when the group's first record is an "only_resource" path, or when any record
                // equals the subfolder path.
                val isFullScrapedSubfolder = if (fileList.size == 1 && fileList.firstOrNull()?.filePath() == subFolderFullPath) {
                    true
                } else if (excludedNodesAbsoluteSet.contains(fileList.firstOrNull()?.filePath())) {
                    true
                } else {
                    val mustExcludeFiles = fileList.map { it.filePath() }
                    mustExcludeFiles.contains(subFolderFullPath)
                }

                val virtualPathMediaFile = PathMediaFile.create(subFolderFullPath, fileList)

                result.add(
                    FileTreeNode(
                        mediaFile = virtualPathMediaFile,
                        parent = FileParent(parentNode.parent, parentNode.selected),
                        selected = isFullScrapedSubfolder,
                        scrapeInfo = oldMap[subFolderFullPath]?.firstOrNull()?.scrapeInfo,
                        onlyImport = excludedNodesAbsoluteSet.contains(subFolderFullPath),
                    ),
                )
            }
        }
        // The list is cleared and refilled in place, so holders of the same children list see the
        // new nodes.
        parentNode.children.clear()
        parentNode.children.addAll(result)

        renderChildren(sourceInstance, parentNode)
    }

    /**
     * Grid mode only. Sends the paths of the folder's video children to the media-info service in
     * batches of 50, and reports completion through notifyWhenDone. If there are no videos, it
     * reports success at once.
     */
    fun fetchScrapedMsg(
        parentNode: FileTreeNode,
        complete: ((Boolean) -> Unit)? = null,
    ) {
        if (!mediaFilesAdapter.isGridMode) {
            Ln.logInfo("FileTreeFragment", "refresh failed, cannot refresh in adding mode.")
            // Outside grid mode, or without a folder file, completion is false and no request is
            // sent.
            complete?.invoke(false)
            return
        }

        val parentPathFile = parentNode.mediaFile
        if (parentPathFile == null) {
            Ln.logInfo("FileTreeFragment", "refresh failed, parent mediafile is null.")
            complete?.invoke(false)
            return
        }

        val childNodesList = parentNode.children

        // Duplicate paths collapse into one key while keeping first-seen order, so each video path
        // is sent once.
        val childNodesVideoPathList = childNodesList.mapIndexedNotNull { index, mediaFileNode ->
            val mediaFile = mediaFileNode.mediaFile
            if (mediaFile != null && mediaFile.isVideo) mediaFile.filePath() to index else null
        }.toMap().keys.toList()

        val drivedType = parentPathFile.sourceType()
        val driveUserId = parentPathFile.driveUserId
        // driveId is only logged; the request carries the drive type and drive user id.
        val driveId = parentPathFile.driveId
        val logMsg = "fetchScrapedMsg, sourceType: $drivedType, driverUserId: $driveUserId, driverId: $driveId, " +
            "childNodesVideoPathList: ${childNodesVideoPathList.size}"
        Ln.logWarning("FileTreeFragment", logMsg)

        if (childNodesVideoPathList.isEmpty()) {
            Ln.logInfo("FileTreeFragment", "fetchScrapedMsg, childNodesVideoPathList empty, return")
            complete?.invoke(true)
            return
        }

        // 120 paths give batches of 50, 50 and 20, and the counter starts at 3.
        val filePathBatches = childNodesVideoPathList.chunked(50)
        val remainder = AtomicInteger(filePathBatches.size)
        // The flag starts false and is shared with every batch listener along with the counter.
        val hasFailure = Ref.BooleanRef()

        filePathBatches.forEach { batch ->
            val callback = ScrapedMsgListener(parentNode, complete, this, remainder, hasFailure)
            val requestJsonObject = JSONObject().apply {
                put("drive_type", drivedType)
                put("drive_user_id", driveUserId)
            }
            // Each request body is a JSON object with drive_type, drive_user_id and this batch's
            // file_path_list.
            val filePathArray = JSONArray(batch)
            requestJsonObject.put("file_path_list", filePathArray)
            val requestValue = requestJsonObject.toString()
            enqueueRequest(MediaFileInfoRequest(1, ApiConfig.Url.mediaFileInfoUrl, null, requestValue, callback))
        }
    }
}
