/*
 * Shows a movie's playable files as a selectable list and passes the user's choice to the host
 * activity. It watches two LiveData values on the activity-scoped DetailViewModel. Detail changes
 * refill the adapter with the valid files of a MovieDetail, or hide the whole view when there are
 * none. File changes only move the adapter's highlight. Clicks come back from the adapter through
 * IOnVersionSelected and are forwarded to the host.
 */
package com.netease.briritec.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.netease.filmlytv.adapter.DetailVersionsAdapter
import com.netease.filmlytv.adapter.DetailVersionsAdapter.IOnVersionSelected
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoVersionsBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.model.File
import com.netease.briritec.model.IDetail
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.viewmodel.DetailViewModel

class VideoVersionsFragment : BaseFragment(), IOnVersionSelected {

  private val viewModel: DetailViewModel by activityViewModels()
  /**
   * The adapter reports clicks back to this fragment through onVersionSelected.
   */
  private val versionsAdapter: DetailVersionsAdapter = DetailVersionsAdapter(this)

  private var versionListener: IOnVersionSelected? = null

  private lateinit var binding: FragmentVideoVersionsBinding

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host activity must implement IOnVersionSelected, or this cast throws a
    // ClassCastException on attach.
    versionListener = context as IOnVersionSelected
  }

  override fun onDetach() {
    versionListener = null
    super.onDetach()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentVideoVersionsBinding.inflate(layoutInflater, container, false).apply {
      recyclerView.adapter = versionsAdapter
    }

    return binding.root
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    super.onViewCreated(view, bundle)
    // File changes only move the highlight. The list itself is refilled on detail changes.
    viewModel.fileData.observe(viewLifecycleOwner, ::onEpisodeChanged)
    viewModel.detailData.observe(viewLifecycleOwner, ::onDetailDataChanged)
  }

  private fun onEpisodeChanged(episode: File?) {
    versionsAdapter.selectedFile = episode
    versionsAdapter.notifyDataSetChanged()
  }

  private fun onDetailDataChanged(detailData: IDetail?) {
    // Any detail that is not a MovieDetail yields null here, which hides the list.
    val versions = (detailData as? MovieDetail)?.files
    val selected = viewModel.fileData.value
    showVersions(versions, selected)
  }

  private fun showVersions(files: List<File>?, selected: File?) {
    // Null and empty lists are handled the same way: the root view is set to GONE rather than
    // showing an empty list.
    if (files.isNullOrEmpty()) {
      Ln.logError("VideoVersionsFragment", "hide")
      view?.visibility = View.GONE
    } else {
      Ln.logError("VideoVersionsFragment", "show")
      view?.visibility = View.VISIBLE

      versionsAdapter.files.apply {
        clear()
        // Files that fail isValid are left out, so the list can be shorter than the detail's file
        // list.
        addAll(files.filter { it.isValid() })
      }
      versionsAdapter.selectedFile = selected
      versionsAdapter.notifyDataSetChanged()
    }
  }

  /**
   * The host is told about the chosen file directly. The highlight changes only once fileData
   * updates and onEpisodeChanged runs.
   */
  override fun onVersionSelected(file: File) {
    Ln.logError("VideoVersionsFragment", "click $file")
    versionListener?.onVersionSelected(file)
  }
}
