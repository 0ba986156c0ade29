/*
 * Lets the user apply a chosen search result to the drive files related to one item, then commit
 * the matches. On create it reads the Input from the launching intent and builds a horizontal
 * list: a single header row first, then file rows. It then requests the related files and, for
 * series matches (type 3), asks the view model for seasons. The reply is filtered to the input's
 * version directory, grouped under directory header rows, sorted naturally and shown. Confirm
 * turns the matched rows into an EditResultCommitRequest; on success an event is posted, the
 * submission is logged and a Result is returned through Contract, while a failure shows a toast
 * and is logged too.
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
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.netease.briritec.R
import com.netease.briritec.adapter.edit.MatchEpisodeAdapter
import com.netease.briritec.api.ApiConfig
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityEditMatchBinding
import com.netease.briritec.databinding.ItemMediaMatchHeaderBinding
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.event.MediaEditCommittedEvent
import com.netease.briritec.log.MediaEditPageSubmitLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.EditSearchResult
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.EditRelatedRequest
import com.netease.briritec.network.request.EditRelatedResponse
import com.netease.briritec.network.request.EditRelatedSubFile
import com.netease.briritec.network.request.EditResultCommitRequest
import com.netease.briritec.network.request.EditRequest
import com.netease.briritec.network.request.EditResultCommitResponse
import com.netease.briritec.network.request.JSONArrayResponse
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.NaturalOrderComparator
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.setOnClick as onTap
import com.netease.briritec.viewmodel.EditMatchViewModel
import com.netease.briritec.widget.FixedLinearLayoutManager
import com.netease.briritec.widget.GroupItemDecoration
import com.ps.framework.network.Param
import com.ps.framework.network.Validatable
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.ValidateUtils
import kotlinx.parcelize.Parcelize
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class EditMatchActivity : FilmlyActivity() {
    /**
     * Launch arguments, stored under "arg_input". The top-level mediaType and tmdbId describe the
     * item being edited, while editSearchResult is the match being applied; the code reads them
     * separately.
     */
    @Parcelize
    data class Input(
        val mediaType: Int,
        val fileId: String?,
        val driveType: String?,
        val driveUserId: String?,
        val versionDirectory: String?,
        val versionType: Int?,
        val tmdbId: String?,
        val editSearchResult: EditSearchResult
    ) : Parcelable

    /**
     * Returned under "arg_result" when a commit succeeds; fileCount is the number of matched rows
     * sent.
     */
    @Parcelize
    data class Result(
        val mediaType: Int,
        val tmdbId: String?,
        val season: Int,
        val fileCount: Int,
        val endEpisode: Int,
        val totalEpisodes: Int,
        val versionType: Int?,
        val seasonName: String?
    ) : Parcelable

    /**
     * Pairs the launch intent with its result, so callers receive a Result only after a successful
     * commit.
     */
    class Contract : ActivityResultContract<Input, Result?>() {

        override fun createIntent(context: Context, input: Input): Intent {
            val intent = Intent(context, EditMatchActivity::class.java)
            intent.putExtra("arg_input", input)
            return intent
        }

        /**
         * Any code other than RESULT_OK, such as a back press that only finishes, yields null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Result? {
            if (resultCode == Activity.RESULT_OK) {
                // A null intent is replaced by an empty one, so the lookup finds no extra and
                // returns null instead of throwing.
                return IntentCompat.getParcelableExtra(intent ?: Intent(), "arg_result", Result::class.java)
            }
            return null
        }
    }

    /**
     * Created on first use; commitEdited shows it and every CommitEditedListener callback
     * dismisses it.
     */
    val loadingDialog by lazy { LoadingDialog(this) }
    /**
     * Holds the single header row; it is an inner class because it reads input and calls back into
     * the activity.
     */
    private val headerAdapter = HeaderAdapter()
    /**
     * Set in onCreate only after input is known, because its rows depend on the match's media
     * type.
     */
    lateinit var episodeAdapter: MatchEpisodeAdapter

    /**
     * Obtained with viewModels, so its LiveData survive configuration changes and are observed
     * below.
     */
    val viewModel by viewModels<EditMatchViewModel>()

    lateinit var binding: ActivityEditMatchBinding

    /**
     * Assigned only when the launch extra exists; without it the activity finishes before any code
     * reads this.
     */
    lateinit var input: Input

    /**
     * Order matters: input must be set before the adapters, observers and request, since all of
     * them read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditMatchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra finishes at once; returning here skips the observers and the fetch,
        // which would touch the uninitialized input.
        val input = IntentCompat.getParcelableExtra(intent, "arg_input", Input::class.java)
        if (input == null) {
            finish()
            return
        }
        this.input = input

        // Back presses go through attemptExit, which currently just finishes without a result.
        onBackPressedDispatcher.addCallback {
            attemptExit()
        }

        // The root's padding is redone on every inset change, and the insets are returned
        // unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

            // Adds a fixed 16dp to each system bar inset; for example, a 24px status bar on a 2x
            // screen gives 24 + 32 = 56px of top padding.
            val paddingVertical = UIUtils.dipToPx(this, 16f)

            binding.root.updatePadding(
                top = insets.top + paddingVertical,
                bottom = insets.bottom + paddingVertical
            )

            windowInsets
        }

        binding.contentLayout.updatePadding(
            left = CarUtils.getScreenWidth(),
            right = CarUtils.getScreenDpi()
        )

        binding.backButton.setOnClickListener {
            attemptExit()
        }

        val mediaType = input.editSearchResult.mediaType

        // content
        episodeAdapter = MatchEpisodeAdapter(
            false,
            mediaType,
            viewModel,
            { file -> EditMatchAction(this, 0)(file) }
        )
        // Through ConcatAdapter the header sits at position 0 and file rows follow, so layout
        // positions include the header.
        binding.recyclerView.apply {
            adapter = ConcatAdapter(headerAdapter, episodeAdapter)
            layoutManager = FixedLinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL,
            )
            // Disabling item animations keeps rows from animating during the full rebinds that
            // updateActionButton posts.
            itemAnimator = null
            // Adds 16dp of horizontal space on both sides through GroupItemDecoration, with no
            // vertical space.
            addItemDecoration(
                GroupItemDecoration(
                    this@EditMatchActivity,
                    RectF(
                        UIUtils.dipToPx(context, 16f).toFloat(),
                        0f,
                        UIUtils.dipToPx(context, 16f).toFloat(),
                        0f,
                    )
                )
            )
        }

        // footer
        binding.confirmLayout.confirmButton.onTap(true) {
            commitEdited()
        }

        // The confirm button is re-evaluated whenever the loading view changes visibility.
        binding.loadingView.setVisibilityChangeTask {
            updateActionButton()
        }

        // Sets the button state once before any LiveData has delivered a value.
        updateActionButton()

        // A non-null season is handed on to EditMatchAction; a cleared season only re-evaluates
        // the button, which then enables only for movie matches.
        viewModel.selectedSeason.observe(this) { season ->
            if (season != null) EditMatchAction(this, 3)(season) else updateActionButton()
        }

        viewModel.seasonsState.observe(this) { state -> EditMatchAction(this, 4)(state) }

        // The button is refreshed before the new episode state is handed on.
        viewModel.episodesState.observe(this) { state ->
            updateActionButton(); EditMatchAction(this, 5)(state)
        }

        viewModel.relatedSubFile.observe(this) { list ->
            updateActionButton(); list?.let { EditMatchAction(this, 6)(it) } // refreshes the picked file's row
        }

        // Started last, once the adapters, observers and button state are all in place.
        fetchRelatedData()
    }

    private fun attemptExit() {
        finish()
    }

    /**
     * Shows the loading view, then requests the related files; the reply arrives in
     * FetchRelatedDataListener.
     */
    fun fetchRelatedData() {
        binding.loadingView.showLoading()

        val mediaType = input.mediaType
        // file_id is sent only when the edited item has media type 1; the commit sends it for
        // every type.
        val fileId = if (mediaType == 1) input.fileId else null
        val tmdbId = input.tmdbId
        val driveType = input.driveType
        val driveUserId = input.driveUserId
        val versionDirectory = input.versionDirectory
        val versionType = input.versionType

        val listener = FetchRelatedDataListener(this)

        // Optional values are left out entirely. tmdb_id and version_type are dropped only when
        // null, but the three drive strings are also dropped when empty.
        val params = ArrayList<Param>().apply {
            add(Param("media_type", mediaType))
            if (fileId != null) {
                add(Param("file_id", fileId))
            }
            if (tmdbId != null) {
                add(Param("tmdb_id", tmdbId))
            }
            if (versionType != null) {
                add(Param("version_type", versionType))
            }
            if (!driveType.isNullOrEmpty()) {
                add(Param("drive_type", driveType))
            }
            if (!driveUserId.isNullOrEmpty()) {
                add(Param("drive_user_id", driveUserId))
            }
            if (!versionDirectory.isNullOrEmpty()) {
                add(Param("version_directory", versionDirectory))
            }
        }

        // A GET carrying the parameters built above; it has no extra body argument, passed here as
        // null.
        val request = EditRelatedRequest(
            Request.Method.GET,
            ApiConfig.Url.editRelatedUrl,
            params.toTypedArray(),
            null,
            listener
        )

        dispatchRequest(request)

        // Seasons come from the match's tmdbId in editSearchResult, not from the edited item's
        // tmdbId sent above.
        if (input.editSearchResult.mediaType == 3) {
            viewModel.loadSeasons(input.editSearchResult.tmdbId)
        }
    }

    /**
     * After the list diff is applied, onListContentChanged keeps the focused row in view.
     */
    private fun onRelatedDataFetched(list: List<MatchEpisodeAdapter.Item>) {
        episodeAdapter.submitList(list, Runnable {
            onListContentChanged()
        })
    }

    /**
     * Posted so it runs after the new rows are laid out. If the focused row lies outside the
     * visible range, for example row 12 while rows 0 to 5 show, the list scrolls to it.
     */
    private fun onListContentChanged() {
        binding.recyclerView.post {
            val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager

            // With nothing focused there is no row to keep visible.
            val focusedChild = layoutManager.focusedChild ?: return@post

            // A negative position means the focused view is not bound to a row, so there is
            // nothing to scroll to.
            val position = layoutManager.getPosition(focusedChild).takeIf { position ->
                position >= 0
            } ?: return@post

            if (layoutManager.findFirstVisibleItemPosition() > position ||
                layoutManager.findLastVisibleItemPosition() < position
            ) {
                binding.recyclerView.scrollToPosition(position)
            }
        }
    }

    /**
     * Builds the commit from the current rows. Header rows and rows whose match is still Initial
     * or Unchanged are left out.
     */
    private fun commitEdited() {
        val mediaType = input.editSearchResult.mediaType

        val season: Int
        val startEpisode: Int
        val endEpisode: Int

        val totalEpisodes: Int

        // Copies the adapter's list before filtering, so later list submissions do not change the
        // rows being committed.
        val matchedData = ArrayList<MatchEpisodeAdapter.Item>().apply {
            addAll(episodeAdapter.currentList)
        }.filter { item ->
            item.coverName != null && item.matchedState.hasData()
        }

        // Each media type sets season, range and total. For 1, the range is 1 to 1 and the total
        // is the matched count. For 2 (movie), all of them are 1. For other types, every value is
        // 0.
        when (mediaType) {
            1 -> {
                season = 0
                startEpisode = 1
                endEpisode = 1
                totalEpisodes = matchedData.size
            }

            // For series the season comes from the view model; with no season selected the number
            // and total fall back to 0.
            3 -> {
                val selectedSeason = viewModel.selectedSeason.value

                season = selectedSeason?.seasonNumber ?: 0

                // With no matched rows the range is 0 to 0; in that case the empty files check
                // below then stops the commit anyway.
                if (matchedData.isEmpty()) {
                    startEpisode = 0
                    endEpisode = 0
                } else {
                    // The range uses the first and last matched rows in list order, not the lowest
                    // and highest numbers. Rows matched to episodes 3, 4, 5 give 3 to 5, but 5, 3,
                    // 4 would give 5 to 4.
                    startEpisode = matchedData.first().episode
                    endEpisode = matchedData.last().episode
                }
                totalEpisodes = selectedSeason?.episodeCount ?: 0
            }

            2 -> {
                season = 0
                startEpisode = 1
                endEpisode = 1
                totalEpisodes = 1
            }

            else -> {
                season = 0
                startEpisode = 0
                endEpisode = 0
                totalEpisodes = 0
            }
        }

        // Maps a row to its file id and its "directory/file" path. For example, id f1 at
        // /Show/S1/ep01.mkv gives f1 and "S1/ep01.mkv".
        val coverKeyGetter = { item: MatchEpisodeAdapter.Item ->
            val path = item.group + "/" + item.coverName.orEmpty()
            item.coverKey to path
        }

        val coverNamesKey = ArrayList<String>().apply {
            addAll(matchedData.map { item -> coverKeyGetter(item).first })
        }
        val coverNamesValue = ArrayList<String>().apply {
            addAll(matchedData.map { item -> coverKeyGetter(item).second })
        }

        // The file ids become the keys and the paths become the values. If two rows share an id,
        // the later path replaces the earlier one. An empty object makes takeIf return null, so
        // the method returns before the loading dialog appears.
        val files = JSONObject().apply {
            coverNamesKey.forEachIndexed { index, fid ->
                put(fid, coverNamesValue[index])
            }
        }.takeIf { obj ->
            obj.length() > 0
        } ?: return

        // Copies the lateinit property into a local so the calls below all read the same Input.
        val input = input

        // Int.MIN_VALUE marks a missing version type; the listener maps it back to null
        val listener = CommitEditedListener(
            this,
            season = season,
            startEpisode = startEpisode,
            endEpisode = endEpisode,
            totalEpisodes = totalEpisodes,
            files = coverNamesKey,
            versionType = input.versionType ?: Int.MIN_VALUE
        )

        val params = ArrayList<Param>().apply {
            add(Param("media_type", input.mediaType))
            add(Param("file_id", input.fileId))
            add(Param("tmdb_id", input.editSearchResult.tmdbId))
            add(Param("season", season))
            add(Param("total_episodes", totalEpisodes))
            add(Param("files", files.toString()))
            add(Param("drive_type", input.driveType))
            add(Param("drive_user_id", input.driveUserId))
            add(Param("version_directory", input.versionDirectory))
        }

        // Shown before dispatch; all three listener callbacks dismiss it.
        loadingDialog.show()

        // The commit API takes one EditRequest a matched file (result_list).
        val request = EditResultCommitRequest(
            matchedData.map { item -> item.editRequest(input, season, viewModel.selectedSeason.value?.tmdbId) },
            null,
            listener,
        )

        // dispatchRequest is inherited from the base activity; the reply goes to
        // CommitEditedListener.
        dispatchRequest(request)
    }

    /**
     * Carries the values computed in commitEdited, so success and failure are logged with the same
     * season, range and total as the request.
     */
    class CommitEditedListener(
        private val activity: EditMatchActivity,
        private val season: Int,
        private val startEpisode: Int,
        private val endEpisode: Int,
        private val totalEpisodes: Int,
        private val files: ArrayList<String>,
        private val versionType: Int
    ) : BaseNetworkListener<EditResultCommitResponse>() {

        /**
         * The order is: dismiss the dialog, post the event, log, then set the result and finish.
         */
        override fun onSuccess(response: EditResultCommitResponse) {
            response as EditResultCommitResponse

            activity.loadingDialog.dismiss()

            // Posted on the default EventBus before the activity finishes, so subscribers get it
            // whatever the caller does with the result.
            EventBus.getDefault().post(MediaEditCommittedEvent())

            val input = activity.input
            val log = MediaEditPageSubmitLog(
                success = true,
                code = null,
                errorMessage = null,
                seasonNumber = season,
                startEpisodeNumber = startEpisode,
                endEpisodeNumber = endEpisode,
                totalEpisodes = totalEpisodes,
                currentMediaType = input.mediaType,
                matchedMediaType = input.editSearchResult.mediaType,
            )

            EventLogger.logEvent(log)

            val intent = Intent()
            // files only contributes its size, as fileCount. The version type sentinel is turned
            // back into null here.
            val result = Result(
                input.editSearchResult.mediaType,
                input.editSearchResult.tmdbId,
                season,
                files.size,
                endEpisode,
                totalEpisodes,
                versionType.takeUnless { it == Int.MIN_VALUE },
                activity.viewModel.selectedSeason.value?.tmdbId
            )
            intent.putExtra("arg_result", result)

            // RESULT_OK together with "arg_result" is exactly what Contract.parseResult reads.
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }

        /**
         * The activity stays open, so the user can retry; the log records the server's code and
         * message.
         */
        override fun onFailure(response: FailureResponse<EditResultCommitResponse>): Boolean {
            activity.loadingDialog.dismiss()

            ToastUtil.show(activity.getString(R.string.toast_edit_commit_failed))

            val code = response.code
            val errorMessage = response.message

            val input = activity.input

            val log = MediaEditPageSubmitLog(
                success = false,
                code = code,
                errorMessage = errorMessage,
                seasonNumber = season,
                startEpisodeNumber = startEpisode,
                endEpisodeNumber = endEpisode,
                totalEpisodes = totalEpisodes,
                currentMediaType = input.mediaType,
                matchedMediaType = input.editSearchResult.mediaType,
            )

            EventLogger.logEvent(log)

            return false
        }

        /**
         * A transport error is logged with code -1 and the exception message, which keeps it apart
         * from server failures that carry their own code.
         */
        override fun onError(error: VolleyError) {
            activity.loadingDialog.dismiss()

            error.printStackTrace()

            ToastUtil.show(activity.getString(R.string.toast_edit_commit_failed))

            val code: Int? = -1
            val errorMessage = error.message

            val input = activity.input

            val log = MediaEditPageSubmitLog(
                success = false,
                code = code,
                errorMessage = errorMessage,
                seasonNumber = season,
                startEpisodeNumber = startEpisode,
                endEpisodeNumber = endEpisode,
                totalEpisodes = totalEpisodes,
                currentMediaType = input.mediaType,
                matchedMediaType = input.editSearchResult.mediaType,
            )

            EventLogger.logEvent(log)
        }
    }

    /**
     * With a season selected, the button is enabled. Without one, it is enabled only for movie
     * matches. A series with no season chosen therefore cannot be committed.
     */
    fun updateActionButton() {
        binding.confirmLayout.confirmButton.isEnabled =
            if (viewModel.selectedSeason.value == null) {
                input.editSearchResult.mediaType == 2
            } else {
                true
            }

        // A full rebind is posted so rows redraw against the current season and episode state.
        binding.recyclerView.post {
            episodeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Turns the related-files reply into the header and file rows of episodeAdapter, or shows the
     * loading view's error state.
     */
    private class FetchRelatedDataListener(
        private val activity: EditMatchActivity
    ) : BaseNetworkListener<JSONArrayResponse>() {

        override fun onSuccess(response: JSONArrayResponse) {
            response as JSONArrayResponse

            val adapter = activity.episodeAdapter

            val items = ArrayList<MatchEpisodeAdapter.Item>()
            val dataList = ArrayList<EditRelatedResponse>()

            // Each array element is parsed on its own, so one bad element does not drop the rest.
            val length = response.length()
            for (i in 0 until length) {
                try {
                    val json = response.getJSONObject(i)
                    val jsonString = json.toString()
                    val item = JsonHelper.fromJson(
                        EditRelatedResponse::class.java,
                        jsonString
                    )
                    // Elements that JsonHelper cannot map give null and are skipped; a
                    // JSONException is printed and skipped in the same way.
                    if (item != null) {
                        dataList.add(item)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // ValidateUtils.removeInvalid then drops entries that fail their Validatable check,
            // using the given text as a message prefix.
            val safeDataList = ValidateUtils.removeInvalid(
                "Invalid json response from JSONArrayResponse: ",
                dataList as MutableList<Validatable?>
            ) as MutableList<EditRelatedResponse>
            // When the input names a version directory, only entries whose dirName equals it are
            // kept; a null or empty directory keeps all of them.
            val fixedDataList = safeDataList.filter { data ->
                activity.input.versionDirectory.isNullOrEmpty() ||
                        data.dirName.equals(activity.input.versionDirectory)
            }

            for (data in fixedDataList) {
                // An empty directory name is shown as "/" in its header row.
                val dirName = data.dirName.ifEmpty {
                    "/"
                }

                // Add directory header
                items.add(MatchEpisodeAdapter.Item(dirName))

                for ((index, subFile) in data.subFiles.withIndex()) {
                    // For movie matches, the first file of each directory, in reply order, is
                    // marked as the movie and the others as Unchanged. So a directory holding
                    // a.mkv and b.srt gives one movie row.
                    if (activity.input.editSearchResult.mediaType == 2) {
                        subFile.matchedState = if (index == 0) {
                            EditRelatedSubFile.MatchedState.Movie(activity.input.editSearchResult.name)
                        } else {
                            EditRelatedSubFile.MatchedState.Unchanged
                        }
                    }

                    items.add(MatchEpisodeAdapter.Item(null, subFile))
                }
            }

            // Rows are sorted together with their headers by "group/name". A header has no file
            // name, so its key is its group with a trailing slash.
            items.sortWith { item1, item2 ->
                val name1 = item1.group + "/" + item1.coverName.orEmpty()
                val name2 = item2.group + "/" + item2.coverName.orEmpty()

                NaturalOrderComparator.compareNatural(name1, name2)
            }

            // The loading view is hidden before the rows are submitted.
            activity.binding.loadingView.isVisible = false

            // Results are submitted to the adapter directly. The relatedSubFile observer is
            // another way in, and both paths then call onListContentChanged.
            adapter.submitList(items, Runnable {
                activity.onListContentChanged()
            })
        }

        /**
         * The error state is shown, and the loading view is not hidden.
         */
        override fun onFailure(response: FailureResponse<JSONArrayResponse>): Boolean {
            activity.binding.loadingView.showError()

            return false
        }

        override fun onError(error: VolleyError) {
            error.printStackTrace()

            activity.binding.loadingView.showError()
        }
    }

    /**
     * It has one row. The binding field keeps the last inflated view, and binding writes into it
     * rather than into the holder.
     */
    private inner class HeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        lateinit var binding: ItemMediaMatchHeaderBinding

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            binding = ItemMediaMatchHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent
            )
            // An anonymous holder is enough, since every view is reached through the binding
            // field.
            return object : RecyclerView.ViewHolder(binding.root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            binding.secondaryText.text = input.editSearchResult.name

            Glide.with(binding.image)
                .load(input.editSearchResult.posterImage)
                .placeholder(R.drawable.bg_image_default)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.image)

            // A tap on the header goes to EditMatchAction; the isClickable setting below allows it
            // only for series.
            binding.foregroundLayout.onTap(true) {
                EditMatchAction(this@EditMatchActivity, 7)(it)
            }

            // The header's extra group is shown and made tappable only for series matches.
            binding.group.isVisible = input.editSearchResult.mediaType == 3
            binding.foregroundLayout.isClickable = input.editSearchResult.mediaType == 3
            // Movie matches get the movie label, and every other type gets the TV label.
            binding.customText.text = binding.root.context.getString(
                if (input.editSearchResult.mediaType == 2) {
                    R.string.media_edit_back_movie
                } else {
                    R.string.media_edit_back_tv
                }
            )
        }

        override fun getItemCount(): Int = 1
    }
}

// A row as this screen reads it: a header row is its group; a file row's group is the name of its
// directory (the related list's dir_name), its cover name the file name and its key the file id.
private val MatchEpisodeAdapter.Item.group: String?
    get() = groupName ?: data?.drivePathInfo?.filePath?.let { File(it).parentFile?.name }
/**
 * A null value marks a header row, since headers carry no data; commitEdited uses this to drop
 * headers.
 */
private val MatchEpisodeAdapter.Item.coverName: String?
    get() = data?.drivePathInfo?.filePath?.let { File(it).name }
/**
 * Header rows, and files without an id, produce an empty key.
 */
private val MatchEpisodeAdapter.Item.coverKey: String
    get() = data?.fileId.orEmpty()
/**
 * Header rows count as Initial, so hasData returns false for them.
 */
private val MatchEpisodeAdapter.Item.matchedState: EditRelatedSubFile.MatchedState
    get() = data?.matchedState ?: EditRelatedSubFile.MatchedState.Initial

/** The matched episode's number: its index in the whole show or in its season; 0 for other states. */
private val MatchEpisodeAdapter.Item.episode: Int
    get() = when (val state = matchedState) {
        is EditRelatedSubFile.MatchedState.EpisodeOfTotal -> state.episode.indexOfTotalEpisode ?: state.episode.indexOfSeason
        is EditRelatedSubFile.MatchedState.EpisodeOfSeason -> state.episode.indexOfSeason
        else -> 0
    }

/** A file counts as matched once it has an episode or the movie. */
private fun EditRelatedSubFile.MatchedState.hasData(): Boolean =
    this is EditRelatedSubFile.MatchedState.EpisodeOfTotal || this is EditRelatedSubFile.MatchedState.EpisodeOfSeason ||
        this is EditRelatedSubFile.MatchedState.Movie

/** The commit entry of a matched file, for the match's media type (1 other, 2 movie, 3 series). */
private fun MatchEpisodeAdapter.Item.editRequest(input: EditMatchActivity.Input, season: Int, seasonTmdbId: String?): EditRequest {
    // Each matched row becomes one EditRequest keyed by its file id, built for the match's media
    // type.
    val result = input.editSearchResult
    return when (result.mediaType) {
        // A movie entry carries only the movie's tmdb id.
        2 -> EditRequest(coverKey, 2, movieTmdbId = result.tmdbId)
        // A series entry carries the series and season ids, the season number and the row's
        // episode. An EpisodeOfTotal without a total index falls back to its season index.
        3 -> EditRequest(coverKey, 3, seriesTmdbId = result.tmdbId, seasonTmdbId = seasonTmdbId, seasonNumber = season, episodeNumber = episode)
        else -> EditRequest(coverKey, result.mediaType)
    }
}
