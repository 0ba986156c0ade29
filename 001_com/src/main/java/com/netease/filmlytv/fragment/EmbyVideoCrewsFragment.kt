/*
 * Lists the people of an Emby item from the activity-scoped EmbyDetailViewModel. For an episode,
 * onViewCreated observes selectedSeasonData; for any other item it observes detailData. Each
 * emission goes through updateCrews, which caches the list and refills the adapter. onCreateView
 * also calls updateCrews with the cached list, so crews received before the view existed still
 * reach the adapter.
 */
package com.netease.filmlytv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.netease.briritec.adapter.EmbyDetailCrewsAdapter
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoCrewsBinding
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.model.EmbyDetailViewModel
import com.netease.libclouddisk.request.emby.EmbyPeople

class EmbyVideoCrewsFragment : BaseFragment() {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * The last list passed to updateCrews, kept so that a new view or an empty season list can
     * fall back to it.
     */
    private var crews: List<EmbyPeople>? = null
    private lateinit var binding: FragmentVideoCrewsBinding
    private val viewModel: EmbyDetailViewModel by activityViewModels()
    private val crewsAdapter = EmbyDetailCrewsAdapter(object : EmbyDetailCrewsAdapter.IOnCrewClicked {

    })

    private fun getDetailViewModel(): EmbyDetailViewModel {
        return viewModel
    }

    private fun updateCrews(crews: List<EmbyPeople>?) {
        Ln.logError("EmbyVideoCrewsFragment", "update crews = $crews")
        this.crews = crews
        // Nothing is shown until sourceData has a value, but the list is already cached above for
        // a later call.
        val sourceData = getDetailViewModel().sourceData.value ?: return
        if (!::binding.isInitialized) return
        val crews = this.crews
        crewsAdapter.source = sourceData
        crewsAdapter.crews.clear()
        if (crews != null) {
            // Directors are listed first, followed by the rest of the crew
            crewsAdapter.crews.addAll(crews.filter { it.type == "Director" })
            crewsAdapter.crews.addAll(crews.filterNot { it.type == "Director" })
        }
        crewsAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVideoCrewsBinding.inflate(layoutInflater, container)
        binding.recyclerView.adapter = crewsAdapter
        updateCrews(crews)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (getDetailViewModel().itemData.value?.isEpisode() == true) {
            getDetailViewModel().selectedSeasonData.observe(viewLifecycleOwner) {
                // A null or empty season people list keeps the cached crews instead of clearing
                // the list.
                updateCrews(it?.people.takeIf { list -> list?.isNotEmpty() == true } ?: crews)
            }
        } else {
            getDetailViewModel().detailData.observe(viewLifecycleOwner) {
                updateCrews(it?.people)
            }
        }
    }
}
