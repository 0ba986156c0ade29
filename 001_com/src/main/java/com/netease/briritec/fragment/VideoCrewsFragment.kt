/*
 * Shows a crew list in a RecyclerView, built from the crews stored in this fragment and the file
 * flag in the activity-scoped DetailViewModel. setCrews may run before the view exists; it then
 * only stores the list, and onCreateView replays it once the binding is set. Later season or
 * detail updates redraw the list with the stored crews.
 */
package com.netease.briritec.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.netease.briritec.adapter.DetailCrewsAdapter
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoCrewsBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Crew
import com.netease.briritec.viewmodel.DetailViewModel

class VideoCrewsFragment : BaseFragment() {
    private lateinit var binding: FragmentVideoCrewsBinding
    private val viewModel: DetailViewModel by activityViewModels()

    private var crews: List<Crew>? = null
    private val adapter = DetailCrewsAdapter(object : DetailCrewsAdapter.IOnCrewClicked {})

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVideoCrewsBinding.inflate(layoutInflater, container, false)
        binding.recyclerView.adapter = adapter
        setCrews(crews)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.seasonData.observe(viewLifecycleOwner, { updateList() })
        viewModel.detailData.observe(viewLifecycleOwner, { updateList() })
    }

    fun setCrews(crews: List<Crew>?) {
        Ln.logError(TAG, "update crews = $crews")
        this.crews = crews
        // Before onCreateView the binding is not ready, so the list is only stored.
        if (!this::binding.isInitialized) return
        updateList()
    }

    private fun updateList() {
        val file = viewModel.fileData.value
        val crews = this.crews
        // With no file value, useLocalImages is set to false.
        val isLocal = file?.isLocal ?: false
        adapter.run {
            // The old crews are cleared before refilling, so a null list leaves the adapter empty.
            this.crews.clear()
            useLocalImages = isLocal
            if (crews != null) {
                this.crews.addAll(crews)
            }
            notifyDataSetChanged()
        }
    }

    companion object {
        private const val TAG = "VideoCrewsFragment"

        const val DEFAULT_INDEX = 0
    }
}
