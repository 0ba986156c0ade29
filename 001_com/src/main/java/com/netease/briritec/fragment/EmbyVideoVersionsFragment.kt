/*
 * Shows the media-source versions of an Emby item, or of its current episode when the item is a
 * series, as a list, and passes version choices up to the host activity. Data comes from the
 * activity-scoped EmbyDetailViewModel, whose LiveData observers call updateSelectedVersion to
 * rebuild the adapter's version and task lists and pick an initial selection. Clicks flow from the
 * adapter to this fragment, which forwards them to the context captured in onAttach, so the host
 * must implement IOnVersionSelected.
 */
package com.netease.briritec.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.netease.briritec.adapter.EmbyDetailVersionsAdapter
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoVersionsBinding
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.model.EmbyDetailViewModel
import com.netease.libclouddisk.request.emby.EmbyMediaSource

class EmbyVideoVersionsFragment : BaseFragment(), EmbyDetailVersionsAdapter.IOnVersionSelected {

    /**
     * ViewModel
     */
    private val viewModel: EmbyDetailViewModel by activityViewModels()

    /**
     * UI - Binding
     */
    private lateinit var binding: FragmentVideoVersionsBinding

    /**
     * UI - 版本列表
     */
    private val versionsAdapter: EmbyDetailVersionsAdapter = EmbyDetailVersionsAdapter(this)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVideoVersionsBinding.inflate(layoutInflater, container)
        binding.recyclerView.adapter = versionsAdapter
        return binding.root
    }

    private var versionSelectedListener: EmbyDetailVersionsAdapter.IOnVersionSelected? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement the callback; onDetach
        // clears the reference so later clicks are dropped.
        versionSelectedListener = context as EmbyDetailVersionsAdapter.IOnVersionSelected
    }

    override fun onDetach() {
        versionSelectedListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The branch is fixed once, from the item type when the view is created. A mediaSourceData
        // change only triggers a rebuild from the current episode or detail sources; its own value
        // is not used here.
        if (viewModel.itemData.value?.type == "Series") {
            viewModel.episodeData.observe(viewLifecycleOwner) {
                updateSelectedVersion(it?.mediaSources, null)
            }
            viewModel.mediaSourceData.observe(viewLifecycleOwner) {
                updateSelectedVersion(viewModel.episodeData.value?.mediaSources, null)
            }
        } else {
            viewModel.detailData.observe(viewLifecycleOwner) {
                updateSelectedVersion(it?.mediaSources, null)
            }
            viewModel.mediaSourceData.observe(viewLifecycleOwner) {
                updateSelectedVersion(viewModel.detailData.value?.mediaSources, null)
            }
        }

    }

    /**
     * The observers always pass a null default, so the first entry of the rebuilt list becomes the
     * initial selection.
     */
    fun updateSelectedVersion(versions: List<EmbyMediaSource>?, defaultSelected: EmbyMediaSource?) {
        if (versions.isNullOrEmpty()) {
            show(false)
            return
        }
        show(true)
        val tmap = viewModel.downloadTasksData.value
        val tmmap = viewModel.sourceData.value
        versionsAdapter.embySource = tmmap
        val tasksAndVersionsList = versionsAdapter.versions
        tasksAndVersionsList.clear()
        val tasksBySource = versionsAdapter.tasksBySource
        tasksBySource.clear()
        if (tmap != null) {
            tasksBySource.putAll(tmap)
        }
        // Versions that have a download task whose key matches by filePath come first, paired with
        // that task; every version is then appended again, paired with null. Example: versions [A,
        // B] with task T for B's path give [(B,T), (A,null), (B,null)], so with no prior selection
        // B and T are chosen.
        for (it in versions) {
            val x = tasksBySource.keys.firstOrNull { item -> item.filePath() == it.filePath() }
            val t = x?.let { tasksBySource[it] }
            if (t != null) {
                tasksAndVersionsList.add(Pair(it, t))
            }
        }
        val list: MutableList<Pair<EmbyMediaSource, OfflineCacheTask?>> = versions.map { Pair(it, null) }.toMutableList()
        tasksAndVersionsList.addAll(list)

        if (tmap != null) {
            tasksBySource.putAll(tmap)
        }

        // The selection is set only while the adapter has none, so later rebuilds keep the user's
        // choice and do not notify again.
        if (versionsAdapter.selectedSource == null) {
            versionsAdapter.selectedSource = defaultSelected
            if (defaultSelected != null) {
                versionsAdapter.selectedTask = tasksAndVersionsList.firstOrNull { it.first == defaultSelected }?.second
            } else {
                versionsAdapter.selectedSource = tasksAndVersionsList.firstOrNull()?.first
                versionsAdapter.selectedTask = tasksAndVersionsList.firstOrNull()?.second
            }
            // The listener is called only when a source could be chosen.
            versionsAdapter.selectedSource?.let { versionsAdapter.listener?.onVersionSelected(it, versionsAdapter.selectedTask) }
        }
        versionsAdapter.notifyDataSetChanged()
    }

    private fun show(show: Boolean) {
        if (show) {
            Ln.logError("EmbyVideoVersionsFragment", "show")
            // The view is null before onCreateView returns or after the view is destroyed, and
            // then visibility is left unchanged.
            view?.visibility = View.VISIBLE
        } else {
            Ln.logError("EmbyVideoVersionsFragment", "hide")
            view?.visibility = View.GONE
        }
    }

    override fun onVersionSelected(version: EmbyMediaSource, task: OfflineCacheTask?) {
        Ln.logError("EmbyVideoVersionsFragment", "click $version")
        versionSelectedListener?.onVersionSelected(version, task)
    }

    companion object {
        const val defaultValue = 0
    }

}
