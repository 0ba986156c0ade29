/*
 * Shows related covers in a RecyclerView, filled from detailData of the activity-shared
 * DetailViewModel. onCreateView inflates the binding and attaches the adapter. onViewCreated then
 * observes the view model, so updates stop with the view's lifecycle.
 */
package com.netease.briritec.fragment

import com.netease.briritec.model.MovieDetail
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.netease.filmlytv.adapter.DetailRelatedAdapter
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoRelatesBinding
import com.netease.briritec.viewmodel.DetailViewModel

class VideoRelatesFragment : BaseFragment() {

    companion object

    private val viewModel: DetailViewModel by activityViewModels()

    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    private lateinit var binding: FragmentVideoRelatesBinding

    /**
     * Created once per fragment instance, so it outlives view recreation and is attached to each
     * new recycler. The click listener overrides nothing.
     */
    val relatedAdapter: DetailRelatedAdapter =
        DetailRelatedAdapter(object : DetailRelatedAdapter.IOnRelatedClicked {})

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment adds the returned root itself.
        binding = FragmentVideoRelatesBinding.inflate(layoutInflater, container, false)
        return binding.let {
            it.relatesRecycler.adapter = relatedAdapter
            it.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.detailData.observe(viewLifecycleOwner) {
            // The related covers are a film's collection; other details have none (null clears the list).
            relatedAdapter.setData((it as? MovieDetail)?.collection?.coverList)
        }
    }
}
