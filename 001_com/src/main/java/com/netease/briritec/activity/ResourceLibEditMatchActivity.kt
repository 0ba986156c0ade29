/*
 * Hosts a screen where a list of files is matched against one search result, a movie or a series,
 * and the matches are committed. Input arrives through Contract and the file nodes come from a
 * private temp file. refreshEpisodeList turns those nodes into rows for a ConcatAdapter that joins
 * a one-row header with MatchEpisodeAdapter. Observers on EditMatchViewModel re-check the confirm
 * button and delegate to EditMatchActionHandler. Confirm tallies the rows into requests for
 * commitEdited, which either posts one commit or finishes at once, returning a Result to the
 * caller.
 */
package com.netease.briritec.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.netease.briritec.R
import com.netease.briritec.adapter.edit.MatchEpisodeAdapter
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityEditMatchBinding
import com.netease.briritec.databinding.ItemMediaMatchHeaderBinding
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.event.MediaEditCommittedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.log.ResourceEditSubmitLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.EditSearchResult
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.network.request.EditNewFileResultFileRequest
import com.netease.briritec.network.request.EditNewFileResultListRequest
import com.netease.briritec.network.request.EditRelatedSubFile
import com.netease.briritec.network.request.EditRequest
import com.netease.briritec.network.request.EditResultCommitRequest
import com.netease.briritec.network.request.EditResultCommitResponse
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.Source
import com.netease.briritec.source.toDrivePath
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.readParcel
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.viewmodel.EditMatchViewModel
import com.netease.briritec.widget.FixedLinearLayoutManager
import com.netease.briritec.widget.GroupItemDecoration
import com.ps.framework.utils.UIUtils
import java.io.File
import kotlinx.parcelize.Parcelize
import org.greenrobot.eventbus.EventBus

class ResourceLibEditMatchActivity : FilmlyActivity() {
    /**
     * Holds the size and duration of files without a fileId, read back when new-file requests are
     * built; the resolution fields stay 0 as filled in refreshEpisodeList.
     */
    data class NewFileUploadInfo(val size: Long = 0, val totalDuration: Long = 0, val resolutionWidth: Int = 0, val resolutionHeight: Int = 0)

    /**
     * The Input travels as a parcelable extra under ARG_INPUT, and the Result comes back under
     * ARG_RESULT.
     */
    class Contract : ActivityResultContract<Input, Result?>() {
        override fun createIntent(context: Context, input: Input) = Intent(context, ResourceLibEditMatchActivity::class.java).apply {
            putExtra(ARG_INPUT, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result? {
            // Any result code other than RESULT_OK yields null, including a back press that only
            // calls finish(). A null intent is swapped for an empty one, so the lookup returns
            // null instead of failing.
            return if (resultCode == Activity.RESULT_OK) {
                IntentCompat.getParcelableExtra(intent ?: Intent(), ARG_RESULT, Result::class.java)
            } else {
                null
            }
        }
    }

    /**
     * beforeType is compared with "other" in commitEdited. editSearchResult's mediaType drives the
     * layout, mapped in commitEdited as 1 other, 2 movie and 3 series. firstFilePath gives the
     * header row's folder.
     */
    @Parcelize
    class Input(
        val source: Source?,
        val beforeType: String,
        val afterType: String?,
        val subtitle: String?,
        val editSearchResult: EditSearchResult,
        val firstFilePath: String,
    ) : Parcelable

    /**
     * editedCount here is the number of requests built, not the number of rows. seasonNumber is
     * null whenever Int.MIN_VALUE was passed to commitEdited.
     */
    @Parcelize
    class Result(
        val mediaType: Int,
        val tmdbId: String?,
        val startIndex: Int,
        val editedCount: Int,
        val matchedCount: Int,
        val unmatchedCount: Int,
        val seasonNumber: Int?,
        val seasonId: String?,
    ) : Parcelable

    companion object {
        private const val ARG_INPUT = "arg_input"
        private const val ARG_RESULT = "arg_result"
    }

    val viewModel: EditMatchViewModel by viewModels()
    /**
     * Created on first use and not cancelable, so it stays up until a commit callback dismisses
     * it.
     */
    val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this, null).apply {
            setCancelable(false)
        }
    }

    /**
     * A single header row placed before the episode rows; updateCommitButton rebinds it with
     * notifyItemChanged(0).
     */
    inner class HeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HeaderHolder(
            ItemMediaMatchHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent
            )
        )

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as HeaderHolder
            with(holder.binding) {
                secondaryText.text = input.editSearchResult.name
                Glide.with(image).load(input.editSearchResult.posterImage)
                    .placeholder(R.drawable.icon_image_empty_state_carousel_portrait)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(image)
                // Clicking the header clears the selected season; the click is enabled only for
                // series, as set two lines below.
                foregroundLayout.setOnClick(debounce = true, action = {
                    viewModel.selectedSeason.setValue(
                        null
                    )
                })
                // The season group and its click apply only to mediaType 3. mediaType 2 gets the
                // movie tip text, and every other type gets the season tip.
                group.isVisible = input.editSearchResult.mediaType == 3
                foregroundLayout.isClickable = input.editSearchResult.mediaType == 3
                primaryText.text = this@ResourceLibEditMatchActivity.binding.root.context.getString(
                    if (input.editSearchResult.mediaType == 2) {
                        R.string.filmly_mobile_tips_of_edit_movie_files
                    } else {
                        R.string.filmly_mobile_tips_of_edit_seasons
                    }
                )
                updateTitle(this)
            }
        }

        /**
         * The activated state marks that no season is picked yet, and the text falls back to the
         * default tip until selectedSeason has a value.
         */
        fun updateTitle(binding: ItemMediaMatchHeaderBinding) {
            with(binding.customText) {
                isActivated = viewModel.selectedSeason.value == null
                setText(viewModel.selectedSeason.value?.name ?: getString(R.string.filmly_mobile_tips_of_controlled_episodes))
            }
        }
    }

    inner class HeaderHolder(val binding: ItemMediaMatchHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)

    val headerAdapter = HeaderAdapter()
    lateinit var episodeAdapter: MatchEpisodeAdapter
    lateinit var binding: ActivityEditMatchBinding
    lateinit var input: Input

    /**
     * Set once in onCreate from the temp file; onCreate finishes when it is null or empty.
     */
    var fileTreeNodes: ArrayList<FileTreeNode>? = null
    /**
     * Keyed by the scraped file path of nodes without a fileId. The confirm handler looks it up by
     * drive path, and a missing key gives zero size and duration.
     */
    val uploadInfoMap = HashMap<String, NewFileUploadInfo>()

    /**
     * Ends the edit in one of two ways: by posting one EditResultCommitRequest, or, when there is
     * nothing to send, by returning a Result at once. A seasonNumber of Int.MIN_VALUE means none.
     */
    fun commitEdited(
        editRequests: ArrayList<EditRequest>,
        newFileRequests: ArrayList<EditNewFileResultListRequest>,
        startIndex: Int,
        editedCount: Int,
        matchedCount: Int,
        unmatchedCount: Int,
        seasonNumber: Int,
    ) {
        // The network path is skipped when there are matches but both lists are empty. It is also
        // skipped when beforeType is "other" and unmatchedCount equals the total request count.
        // Example: matchedCount 0, no requests, beforeType "other" and unmatchedCount 0 fall
        // through to the local result, while the same counts with "movie" still post an empty
        // commit.
        if (matchedCount <= 0 || editRequests.isNotEmpty() || newFileRequests.isNotEmpty()) {
            // Nothing to submit when everything is unmatched "other" content
            if (!(input.beforeType == "other" && unmatchedCount == editRequests.size + newFileRequests.size)) {
                // Shown before dispatch; each of the three callbacks dismisses it.
                loadingDialog.show()
                dispatchRequest(
                    EditResultCommitRequest(editRequests, newFileRequests, object : BaseNetworkListener<EditResultCommitResponse>() {
                        override fun onError(error: VolleyError) {
                            loadingDialog.dismiss()
                            error.printStackTrace()

                            ToastUtil.show(getString(R.string.filmly_mobile_tips_error_mask))

                            // The failure is logged with code -1 and the activity is not finished,
                            // so confirm can be pressed again.
                            EventLogger.logEvent(ResourceEditSubmitLog(false, -1, error.message, startIndex, editedCount, matchedCount, unmatchedCount, input.beforeType, input.beforeType))
                        }

                        override fun onSuccess(response: EditResultCommitResponse) {
                            response as EditResultCommitResponse
                            loadingDialog.dismiss()
                            // Posted before finishing, so listeners learn of the commit even
                            // though this screen closes.
                            EventBus.getDefault().post(MediaEditCommittedEvent())

                            // afterType names a single type only when every returned item shares
                            // it. Three items all with mediaType 2 give "movie", while two movies
                            // and one series give "mix". An empty resultList passes the first test
                            // (0 == 0) and reports "movie".
                            val movieCount = response.resultList.count { it.mediaType == 2 }
                            val tvCount = response.resultList.count { it.mediaType == 3 }
                            val otherCount = response.resultList.count { it.mediaType == 1 }

                            val afterType = if (movieCount == response.resultList.size) {
                                "movie"
                            } else if (tvCount == response.resultList.size) {
                                "drama"
                            } else if (otherCount == response.resultList.size) {
                                "other"
                            } else {
                                "mix"
                            }
                            EventLogger.logEvent(ResourceEditSubmitLog(true, null, null, startIndex, editedCount, matchedCount, unmatchedCount, input.beforeType, afterType))

                            // Reports the request count as editedCount and the caller's
                            // seasonNumber unless it is the Int.MIN_VALUE marker. It also reports
                            // the tmdbId of the selected season, if any.
                            Intent().also { data ->
                                data.putExtra(
                                    ARG_RESULT, Result(
                                        input.editSearchResult.mediaType,
                                        input.editSearchResult.tmdbId,
                                        startIndex,
                                        editRequests.size + newFileRequests.size,
                                        matchedCount,
                                        unmatchedCount,
                                        if (seasonNumber != Int.MIN_VALUE) seasonNumber else null,
                                        viewModel.selectedSeason.value?.tmdbId
                                    )
                                )
                                setResult(Activity.RESULT_OK, data)
                                finish()
                            }
                        }

                        override fun onFailure(response: FailureResponse<EditResultCommitResponse>): Boolean {
                            loadingDialog.dismiss()

                            ToastUtil.show(getString(R.string.filmly_mobile_tips_error_mask))

                            // Server-side failures also keep the screen open and log beforeType
                            // for both type fields.
                            EventLogger.logEvent(ResourceEditSubmitLog(false, response.code, response.message, startIndex, editedCount, matchedCount, unmatchedCount, input.beforeType, input.beforeType))
                            return false
                        }
                    })
                )
                // Stops the local-result code below from also setting a result and finishing
                // before the request completes.
                return
            }
        }

        // With no request sent, afterType always ends up equal to beforeType.
        val afterType = if (input.beforeType != "other") input.beforeType else "other"
        EventLogger.logEvent(ResourceEditSubmitLog(true, null, null, startIndex, editedCount, matchedCount, unmatchedCount, input.beforeType, afterType))
        // Unlike the network path, this local result carries no season number or season id.
        Intent().also { data ->
            data.putExtra(
                ARG_RESULT, Result(
                    input.editSearchResult.mediaType,
                    input.editSearchResult.tmdbId,
                    startIndex,
                    editRequests.size + newFileRequests.size,
                    matchedCount,
                    unmatchedCount,
                    null,
                    null
                )
            )
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    /**
     * Rebuilds the rows from fileTreeNodes: first a header item with the folder of firstFilePath,
     * then one file item per node that has a usable scraped path. Files with a fileId become
     * existing entries. Files without one become new entries, and their size and duration go into
     * uploadInfoMap.
     */
    fun refreshEpisodeList() {
        val nodes = fileTreeNodes
        val filesList = if (!nodes.isNullOrEmpty()) {
            mutableListOf<MatchEpisodeAdapter.Item>().apply {
                // Takes the parent folder with a leading slash: "a/b/ep1.mkv" gives "/a/b", and a
                // bare "ep1.mkv" has no parent and gives "/".
                val parentPath = File(input.firstFilePath).parent?.let {
                    "/" + it
                } ?: "/"
                add(
                    MatchEpisodeAdapter.Item(
                        parentPath
                    )
                )
                val connectPathPrefix = "/"
                // index counts every node, including nodes skipped below, so for movies only node
                // 0 can receive the Movie state.
                nodes.forEachIndexed { index, node ->
                    val plist = node.scrapeInfo?.filePath?.split(connectPathPrefix)
                    // Nodes with no scraped path, or with a path ending in "/" (whose last segment
                    // is empty), get no row.
                    if (plist.isNullOrEmpty() || plist.last().isEmpty()) {
                        return@forEachIndexed
                    }

                    node.scrapeInfo?.filePath.let { path ->
                        node.scrapeInfo?.fileId?.let { fileId ->
                            EditRelatedSubFile(
                                fileId,
                                node.mediaFile?.toDrivePath(),
                                node.scrapeInfo?.adviceEpisodeNumber
                            ).also {
                                // For movies the first node is pre-matched to the search result's
                                // name and the others start Unchanged, which the confirm handler
                                // counts as unmatched. For other types matchedState is not touched
                                // here.
                                if (input.editSearchResult.mediaType == 2) {
                                    it.matchedState = if (index == 0) {
                                        EditRelatedSubFile.MatchedState.Movie(input.editSearchResult.name)
                                    } else {
                                        EditRelatedSubFile.MatchedState.Unchanged
                                    }
                                }
                                add(
                                    MatchEpisodeAdapter.Item(
                                        null,
                                        it
                                    )
                                )
                            }
                        } ?: run {
                            // Built without a fileId; the confirm handler sends such a row as a
                            // new file when it has a drive path.
                            EditRelatedSubFile(
                                null,
                                node.mediaFile?.toDrivePath(),
                                node.scrapeInfo?.adviceEpisodeNumber,
                            ).also { file ->
                                if (input.editSearchResult.mediaType == 2) {
                                    file.matchedState = if (index == 0) {
                                        EditRelatedSubFile.MatchedState.Movie(input.editSearchResult.name)
                                    } else {
                                        EditRelatedSubFile.MatchedState.Unchanged
                                    }
                                }
                                add(
                                    MatchEpisodeAdapter.Item(
                                        null,
                                        file
                                    )
                                )
                            }
                            // Size and duration fall back to 0 when mediaFile is null.
                            if (path != null) {
                                uploadInfoMap[path] = NewFileUploadInfo(
                                    node.mediaFile?.fileSize ?: 0,
                                    node.mediaFile?.duration ?: 0,
                                    0, // MediaFile holds no resolution
                                    0
                                )
                            }
                        }
                    }
                }
            }
        } else {
            listOf()
        }
        // An empty list is submitted when there are no nodes. The button re-check waits for the
        // list to be applied and is then posted to run after the current UI work.
        episodeAdapter.submitList(filesList) {
            binding.recyclerView.post {
                updateCommitButton()
            }
        }
        // Seasons are requested only for series; the seasonsState and selectedSeason observers in
        // onCreate react to the outcome.
        if (input.editSearchResult.mediaType == 3) {
            viewModel.loadSeasons(input.editSearchResult.tmdbId)
        }
    }

    /**
     * Confirm is enabled once a season is selected, or for movies with no season. Series and other
     * types stay disabled until a season is chosen. The method also refreshes the header so its
     * title follows selectedSeason.
     */
    fun updateCommitButton() {
        binding.confirmLayout.confirmButton.isEnabled =
            if (viewModel.selectedSeason.value == null) {
                input.editSearchResult.mediaType == 2
            } else {
                true
            }
        // Posted because this method runs from adapter and observer callbacks, and RecyclerView
        // does not allow change notifications while it is computing a layout.
        binding.recyclerView.post {
            headerAdapter.notifyItemChanged(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditMatchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without Input the screen cannot work, so it finishes at once; every later use of input
        // depends on this line running first.
        input = IntentCompat.getParcelableExtra(intent, ARG_INPUT, Input::class.java) ?: return finish()

        // The unchecked cast assumes the temp file holds a list of FileTreeNode items.
        getFileStreamPath("resources_lib_temp_nodes").readParcel { parcel ->
            @Suppress("UNCHECKED_CAST")
            fileTreeNodes = parcel.readArrayList(FileTreeNode::class.java.classLoader) as ArrayList<FileTreeNode>?
        }
        // An absent or empty node list ends the screen before any views are wired.
        if (fileTreeNodes.isNullOrEmpty()) {
            Ln.logWarning("ResourceLibEditMatchActivity", "onCreate, fileTreeNodes invalid")
            finish()
            return
        }

        // Back only finishes, so no RESULT_OK is set and the Contract returns null.
        onBackPressedDispatcher.addCallback {
            finish()
        }

        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            ViewCompat.onApplyWindowInsets(view, insets)
        }
        binding.contentLayout.setPadding(
            CarUtils.getScreenWidth(),
            binding.contentLayout.paddingTop,
            CarUtils.getScreenDpi(),
            binding.contentLayout.paddingBottom
        )
        with(binding) {
            backButton.setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }

            // The row callback re-checks the button before handing the row on.
            episodeAdapter = MatchEpisodeAdapter(
                true, input.editSearchResult.mediaType,
                viewModel
            ) {
                updateCommitButton(); EditMatchActionHandler(this@ResourceLibEditMatchActivity, 0)(it) // opens the episode picker for the file
            }
            // The header is row 0 of the joined list, which notifyItemChanged(0) in
            // updateCommitButton relies on.
            recyclerView.adapter = ConcatAdapter(headerAdapter, episodeAdapter)
            recyclerView.layoutManager = FixedLinearLayoutManager(recyclerView.context, 0)
            recyclerView.itemAnimator = null
            recyclerView.addItemDecoration(
                GroupItemDecoration(
                    this@ResourceLibEditMatchActivity,
                    RectF(
                        UIUtils.dipToPx(recyclerView.context, 16f).toFloat(),
                        0f,
                        UIUtils.dipToPx(recyclerView.context, 16f).toFloat(),
                        0f
                    )
                )
            )

            // Every row that carries a file adds to editedCount, then to either unmatchedCount or
            // matchedCount. A matched row with neither a fileId nor a drive path still counts as
            // matched but sends nothing, because of return@forEach in the EditRequest line.
            confirmLayout.confirmButton.setOnClick(debounce = true, action = {
                val editRequests = arrayListOf<EditRequest>()
                val newFileRequests = arrayListOf<EditNewFileResultListRequest>()
                var editedCount = 0
                var matchedCount = 0
                var unmatchedCount = 0
                val startIndex = episodeAdapter.currentList.indexOfFirst { it.data != null }
                episodeAdapter.currentList.forEach { item ->
                    val file = item.data ?: return@forEach
                    // Example: rows in the states Movie, Unchanged and Unchanged, all with
                    // fileIds, give editedCount 3, matchedCount 1, unmatchedCount 2 and one
                    // EditRequest.
                    editedCount += 1
                    // Unchanged files count as unmatched and send nothing. Any other state counts
                    // as matched and becomes one EditRequest tagged with the picked media type; a
                    // new file (no fileId) with a drive path becomes a new-file request instead.
                    if (file.matchedState == EditRelatedSubFile.MatchedState.Unchanged) {
                        unmatchedCount += 1
                    } else {
                        matchedCount += 1
                        val drivePath = file.drivePathInfo
                        if (file.fileId == null && drivePath != null) {
                            val uploadInfo = uploadInfoMap[drivePath.filePath]
                            newFileRequests += EditNewFileResultListRequest(
                                EditNewFileResultFileRequest(
                                    drivePath,
                                    uploadInfo?.size ?: 0L,
                                    uploadInfo?.totalDuration ?: 0L,
                                    uploadInfo?.resolutionWidth ?: 0,
                                    uploadInfo?.resolutionHeight ?: 0
                                ),
                                input.editSearchResult.mediaType,
                                null
                            )
                        } else {
                            editRequests += EditRequest(file.fileId ?: return@forEach, input.editSearchResult.mediaType, null)
                        }
                    }
                }
                commitEdited(editRequests, newFileRequests, startIndex, editedCount, matchedCount, unmatchedCount, Int.MIN_VALUE)
            })

            // Starts in the loading state, and only the seasonsState observer below turns it off.
            loadingView.isLoading = true
            // Retry rebuilds the rows, which for series also asks for the seasons again.
            loadingView.onRetry = {
                refreshEpisodeList()
            }

            // Sets the initial button state before any list or season data arrives.
            updateCommitButton()
            viewModel.selectedSeason.observe(this@ResourceLibEditMatchActivity) {
                EditMatchActionHandler(this@ResourceLibEditMatchActivity, 4)(it) // re-evaluates the button and loads the season's episodes
            }
            viewModel.seasonsState.observe(this@ResourceLibEditMatchActivity) { state ->
                when (state.status) {
                    // Any status other than LOADING hides the spinner.
                    LoadState.Status.LOADING -> loadingView.isLoading = true
                    else -> loadingView.isLoading = false
                }
                EditMatchActionHandler(this@ResourceLibEditMatchActivity, 5)(state) // a single season is selected at once
            }
            viewModel.episodesState.observe(this@ResourceLibEditMatchActivity) {
                updateCommitButton(); EditMatchActionHandler(this@ResourceLibEditMatchActivity, 6)(it) // matches the files to the loaded episodes
            }
            viewModel.relatedSubFile.observe(this@ResourceLibEditMatchActivity) {
                updateCommitButton(); it?.let { EditMatchActionHandler(this@ResourceLibEditMatchActivity, 7)(it) } // refreshes the picked file's row
            }
            // Runs last, so the adapter, observers and loading view are all in place before rows
            // and the season request start.
            refreshEpisodeList()
        }
    }
}
