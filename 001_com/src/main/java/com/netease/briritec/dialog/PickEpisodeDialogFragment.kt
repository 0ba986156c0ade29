/*
 * A bottom sheet that lists EditRelatedSubFile.MatchedState choices and is titled with the file
 * name of the ViewModel's relatedSubFile. It shares EditMatchViewModel with the host activity: the
 * adapter reads from it, and the fragment observes episodesState to drive the loading view. The
 * arguments passed to show() decide the content. For media type 2 it submits three fixed choices
 * locally; otherwise it asks the ViewModel to load episodes by tmdb_id.
 */
package com.netease.briritec.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.netease.briritec.R
import com.netease.briritec.adapter.edit.PickEpisodeAdapter
import com.netease.briritec.databinding.FragmentPickEpisodeBinding
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.network.request.EditRelatedSubFile
import com.netease.briritec.utils.getThemeColor
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.viewmodel.EditMatchViewModel
import com.netease.briritec.widget.FixedLinearLayoutManager
import com.ps.framework.utils.UIUtils
import java.io.File

class PickEpisodeDialogFragment : BaseAdaptiveDialogFragment() {

    lateinit var binding: FragmentPickEpisodeBinding
    
    /**
     * This is scoped to the activity, so episodesState outlives this dialog, and a later instance
     * sees the previous load result.
     */
    val viewModel: EditMatchViewModel by activityViewModels()

    /**
     * The adapter is built lazily on first access, after the activity ViewModel can be resolved.
     */
    val adapter by lazy {
        PickEpisodeAdapter(viewModel, PickEpisodeCallback(this, 2))
    }

    override val bottomSheetHeightRatio: Float? get() {
        return 0.6f
    }

    /**
     * The sheet always opens fully expanded rather than peeking.
     */
    override fun configureDialog(dialog: BottomSheetDialog) {
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The base class receives the episode list as the sheet's content view.
     */
    override fun getSheetContentView(view: View): View = binding.episodeList

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding must be assigned here, because onViewCreated and getSheetContentView read
        // it.
        return FragmentPickEpisodeBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.backButton.setClickListener(true) { dismissAllowingStateLoss() }

        // When there is no related file, the path is empty, File("").name is "", and the title is
        // formatted with an empty name.
        val filePath = viewModel.relatedSubFile.value?.drivePathInfo?.filePath ?: ""
        val fileName = File(filePath).name
        binding.titleText.text = getString(R.string.edit_pick_episode_title, fileName ?: "")

        binding.episodeList.apply {
            layoutManager = FixedLinearLayoutManager(context)
            adapter = this@PickEpisodeDialogFragment.adapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

            val decoration = MaterialDividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            decoration.setDividerColor(context.getThemeColor(R.attr.settingDividerBackground))
            decoration.dividerThickness = UIUtils.dipToPx(context, 0.5f)
            decoration.dividerInsetStart = UIUtils.dipToPx(context, 16f)
            // No divider is drawn after the last row.
            decoration.isLastItemDecorated = false
            addItemDecoration(decoration)
        }

        // Retry runs the same load as the first open.
        binding.loadingView.onRetry = { loadData() }

        // Bound to the view lifecycle; LOADING shows the spinner, SUCCESS lists the episodes and
        // every other status shows the error view with retry.
        viewModel.episodesState.observe(viewLifecycleOwner) { state -> PickEpisodeCallback(this, 1)(state) }

        // When media_type is missing it defaults to 3, so only an explicit 2 counts as a movie.
        // For example, show(manager, id, 2, "X") submits Unchanged, MoveOther and Movie("X"), and
        // no network load happens.
        val isMovie = (arguments?.getInt("media_type") ?: 3) == 2
        if (isMovie) {
            adapter.submitList(listOf(
                EditRelatedSubFile.MatchedState.Unchanged,
                EditRelatedSubFile.MatchedState.MoveOther,
                EditRelatedSubFile.MatchedState.Movie(arguments?.getString("name") ?: "")
            ))
        } else if (viewModel.episodesState.value?.status.let { it == null || it in arrayOf(LoadState.Status.ERROR, LoadState.Status.FAILED) }) {
            loadData()
        }
    }

    private fun loadData() {
        // If the tmdb_id argument is absent, an empty id is passed.
        viewModel.loadEpisodes(arguments?.getString("tmdb_id") ?: "")
    }

    companion object {
        /**
         * The bundle keys must match those read in onViewCreated and loadData. The dialog is added
         * under the tag "pick_episode".
         */
        fun show(manager: FragmentManager, tmdbId: String, mediaType: Int, name: String) {
            PickEpisodeDialogFragment().apply {
                arguments = bundleOf(
                    "tmdb_id" to tmdbId,
                    "media_type" to mediaType,
                    "name" to name,
                )
            }.show(manager, "pick_episode")
        }
    }
}
