/*
 * Shows an Emby item's title and overview, and shows descText only when the overview's last line
 * is cut with an ellipsis. Episodes read selectedSeasonData and other items read detailData, both
 * from the activity-scoped EmbyDetailViewModel. That data arrives through observers registered in
 * onCreateView and is read again in onResume. updateOverview stores the values and fills the
 * views. The ellipsis count is recomputed before drawing and on every layout change of the
 * subtitle.
 */
package com.netease.filmlytv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commitNow
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoDescBinding
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.setOnClick
import com.netease.libclouddisk.model.EmbyDetailViewModel

class EmbyVideoDescFragment : BaseFragment(), View.OnLayoutChangeListener {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    private lateinit var binding: FragmentVideoDescBinding
    private val viewModel: EmbyDetailViewModel by activityViewModels()
    var text: String? = null
    var overview: String? = null
    /**
     * Ellipsized character count of the subtitle's last line; any value above zero makes descText
     * visible.
     */
    private var ellipsisCount = 0

    fun getDetailViewModel(): EmbyDetailViewModel {
        return viewModel
    }

    private fun updateOverview(overview: String?, title: String?) {
        this.overview = overview
        this.text = title ?: getString(R.string.text_empty)
        // The fields are set even when returning early, so an update that arrives before the
        // binding exists is stored and applied by a later call.
        if (this.overview == null || !::binding.isInitialized) return
        binding.titleText.text = title
        // Measured before drawing because lineCount and the layout only reflect the new text after
        // layout. The hook is added before the text is set so that it sees this update.
        binding.subtitleText.doOnPreDraw {
            binding.subtitleText.layout?.let { layout ->
                this.ellipsisCount = layout.getEllipsisCount(
                    binding.subtitleText.lineCount - 1
                )
            }
            binding.descText.visibility = if (ellipsisCount > 0) View.VISIBLE else View.INVISIBLE
        }
        // Each run of whitespace becomes one space before joinSegments and trim, so "A\n\n  B"
        // becomes "A B".
        binding.subtitleText.text = overview?.replace("\\s+".toRegex(), " ")
            ?.let { StringUtils.joinSegments(it) }?.trim()
    }

    private fun loadOverview() {
        // A non-empty season overview wins. Otherwise the detail overview is used, and nothing is
        // updated when both are empty.
        getDetailViewModel().selectedSeasonData.value?.let {
            val overview = it.overview
            if (!overview.isNullOrEmpty()) {
                updateOverview(overview, getString(R.string.text_empty))
                return
            }
        }
        getDetailViewModel().detailData.value?.let {
            val overview = it.overview
            if (overview.isNotEmpty()) {
                updateOverview(overview, getString(R.string.text_empty))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (getDetailViewModel().itemData.value?.isEpisode() == true) {
            getDetailViewModel().selectedSeasonData.observe(viewLifecycleOwner) {
                updateOverview(it?.overview, getString(R.string.text_empty))
            }
        } else {
            getDetailViewModel().detailData.observe(viewLifecycleOwner) {
                updateOverview(
                    it?.overview,
                    it?.originalTitle?.takeIf { s -> s.isNotEmpty() } ?: it?.name
                )
            }
        }
        binding = FragmentVideoDescBinding.inflate(layoutInflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        // Removed here because the listener is this fragment, which outlives its view.
        binding.subtitleText.removeOnLayoutChangeListener(this)
        super.onDestroyView()
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        binding.subtitleText.layout?.let { layout ->
            this.ellipsisCount = layout.getEllipsisCount(
                binding.subtitleText.lineCount - 1
            )
        }
        binding.descText.visibility = if (ellipsisCount > 0) View.VISIBLE else View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        // On resume the overview is reloaded from the current ViewModel values instead of waiting
        // for an observer emission.
        if (getDetailViewModel().itemData.value?.isEpisode() == true) {
            loadOverview()
        } else {
            getDetailViewModel().detailData.value?.let {
                val overview = it.overview
                if (overview.isNotEmpty()) {
                    updateOverview(overview, getString(R.string.text_empty))
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.descText.setOnClick(true) {
            parentFragmentManager.commitNow {
                replace(
                    view.id,
                    FilmlyDetailDescFragment(),
                    FilmlyDetailDescFragment.TAG
                )
            }
        }
        binding.subtitleText.addOnLayoutChangeListener(this)
    }
}
