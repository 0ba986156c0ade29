/*
 * Shows a bottom sheet that lists the seasons of one title and lets the user pick one, using the
 * activity-scoped EditMatchViewModel. show() passes the title id as an argument, and onViewCreated
 * sets up the list and loading view. It then observes seasonsState to switch between loading,
 * error and the list. It starts a load only when no state exists yet or the last load failed.
 * Picking a season closes the sheet and writes it to the shared selectedSeason.
 */
package com.netease.briritec.dialog

import com.netease.briritec.utils.setOnClick
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.netease.briritec.adapter.edit.PickSeasonAdapter
import com.netease.briritec.databinding.FragmentPickSeasonBinding
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.utils.getThemeColor
import com.netease.briritec.viewmodel.EditMatchViewModel
import com.netease.briritec.widget.FixedLinearLayoutManager
import com.ps.framework.utils.UIUtils

class PickSeasonDialogFragment : BaseAdaptiveDialogFragment() {

    lateinit var binding: FragmentPickSeasonBinding
    /**
     * Scoped to the activity, so loaded seasons outlive this dialog and can be reused when it is
     * opened again.
     */
    val viewModel: EditMatchViewModel by activityViewModels()
    /**
     * The listener dismisses first and then publishes the choice to selectedSeason.
     */
    val adapter by lazy {
        PickSeasonAdapter(
            viewModel, listener = { season ->
                dismiss()
                viewModel.selectedSeason.value = season
            }
        )
    }

    override fun getSheetContentView(view: View): View = binding.seasonList

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Sets the lateinit binding, which every later override reads, so nothing may touch
        // binding before this runs.
        return FragmentPickSeasonBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.backButton.setOnClick(true) { dismiss() }

        binding.seasonList.apply {
            layoutManager = FixedLinearLayoutManager(binding.root.context)
            adapter = this@PickSeasonDialogFragment.adapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            addItemDecoration(
                MaterialDividerItemDecoration(
                    context,
                    MaterialDividerItemDecoration.VERTICAL
                ).apply {
                    setDividerColor(context.getThemeColor(2130969751))
                    dividerThickness = UIUtils.dipToPx(context, 0.5F)
                    dividerInsetStart = UIUtils.dipToPx(context, 16F)
                    // Leaves no divider under the final row.
                    isLastItemDecorated = false
                }
            )
        }

        binding.loadingView.apply {
            retryEnabled = true
            // Retry reloads with the same id argument used for the first load.
            onRetry = {
                viewModel.loadSeasons(
                    tmdbId = arguments?.getString(ARG_TMDB_ID).orEmpty()
                )
            }
        }

        // Tied to the view lifecycle, so updates stop once the view is destroyed, and a value
        // already held is delivered as soon as observing starts.
        viewModel.seasonsState.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                LoadState.Status.SUCCESS -> {
                    binding.loadingView.hide()
                    adapter.submitList(result.data.orEmpty())
                }
                LoadState.Status.LOADING -> binding.loadingView.showLoading()
                else -> binding.loadingView.showError(result.message)
            }
        }

        // 尚无加载状态或上次加载失败时，触发加载
        val initialStatus = viewModel.seasonsState.value?.status
        // A cached SUCCESS or an in-flight LOADING is left alone, while a null, ERROR or FAILED
        // status starts a new load.
        if (initialStatus == null || initialStatus == LoadState.Status.ERROR || initialStatus == LoadState.Status.FAILED) {
            viewModel.loadSeasons(arguments?.getString(ARG_TMDB_ID).orEmpty())
        }
    }

    /**
     * Caps the sheet at 60% of the height.
     */
    override val bottomSheetHeightRatio: Float? get() = 0.6F

    override fun configureDialog(dialog: BottomSheetDialog) {
        // Opens fully expanded instead of peeking.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    companion object {
        private const val ARG_TMDB_ID = "tmdb_id"

        /**
         * Shows a new instance under the tag "pick_season" with the id stored in its arguments.
         */
        fun show(fragmentManager: FragmentManager, tmdbId: String) {
            PickSeasonDialogFragment().apply {
                arguments = bundleOf(ARG_TMDB_ID to tmdbId)
            }.show(fragmentManager, "pick_season")
        }
    }
}
