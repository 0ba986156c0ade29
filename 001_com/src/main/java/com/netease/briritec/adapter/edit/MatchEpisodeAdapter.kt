/*
 * Shows a grouped list of EditRelatedSubFile rows, where each Item is either a header (groupName
 * set) or a file row (data set). getItemViewType picks the view type from groupName,
 * onCreateViewHolder builds a GroupVH or an ItemVH for it, and onBindViewHolder passes the Item to
 * that holder's bind. File rows turn their matchedState into a title line and pass taps to
 * itemClickListener. Headers dim themselves unless the view model has a selected season or
 * displayMode is 2. Both holders implement GroupItemDecoration interfaces, so the decoration can
 * tell headers from rows and read an ItemVH's isEnabled.
 */
package com.netease.briritec.adapter.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemMediaMatchEpisodeBinding
import com.netease.briritec.databinding.ItemMediaMatchEpisodeGroupBinding
import com.netease.briritec.network.request.EditRelatedSubFile
import com.netease.briritec.network.request.EditRelatedSubFile.MatchedState.EpisodeOfSeason
import com.netease.briritec.network.request.EditRelatedSubFile.MatchedState.EpisodeOfTotal
import com.netease.briritec.network.request.EditRelatedSubFile.MatchedState.Initial
import com.netease.briritec.network.request.EditRelatedSubFile.MatchedState.MoveOther
import com.netease.briritec.network.request.EditRelatedSubFile.MatchedState.Movie
import com.netease.briritec.network.request.EditRelatedSubFile.MatchedState.Unchanged
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.viewmodel.EditMatchViewModel
import com.netease.briritec.widget.GroupItemDecoration
import java.io.File

/**
 * compareDrivePath is not stored as a property; only the diff callback captures it, to decide
 * whether file rows must also agree on drivePathInfo before they count as the same item.
 */
class MatchEpisodeAdapter(
    compareDrivePath: Boolean,
    private val displayMode: Int,
    private val viewModel: EditMatchViewModel,
    private val itemClickListener: (EditRelatedSubFile) -> Unit,
) : ListAdapter<MatchEpisodeAdapter.Item, RecyclerView.ViewHolder>(object :
    DiffUtil.ItemCallback<MatchEpisodeAdapter.Item>() {
    /**
     * Headers match when groupName values are equal; file rows when fileId matches (and also
     * drivePathInfo when compareDrivePath is set).
     */
    override fun areItemsTheSame(
        oldItem: MatchEpisodeAdapter.Item,
        newItem: MatchEpisodeAdapter.Item
    ): Boolean {
        // 分组名相同即视为同一项，否则比较文件
        return if (oldItem.groupName != null || newItem.groupName != null) {
            // If either side is a header, the pair matches only on equal groupName, so a header
            // never matches a file row: "Season 1" against null gives false. Two file rows both
            // have a null groupName and fall through to the fileId checks.
            oldItem.groupName == newItem.groupName
        } else if (compareDrivePath) {
            ((oldItem.data?.fileId == newItem.data?.fileId) &&
                    (oldItem.data?.drivePathInfo == newItem.data?.drivePathInfo))
        } else {
            (oldItem.data?.fileId == newItem.data?.fileId)
        }
    }

    override fun areContentsTheSame(
        oldItem: MatchEpisodeAdapter.Item,
        newItem: MatchEpisodeAdapter.Item
    ): Boolean {
        // Item's data-class equality already compares data; the explicit matchedState check is an
        // extra condition, and any difference there makes DiffUtil rebind the row.
        return oldItem == newItem && oldItem.data?.matchedState == newItem.data?.matchedState
    }
}) {
    // A shared base lets onBindViewHolder call bind without knowing which holder subclass it got.
    abstract class VH(rootView: View) : RecyclerView.ViewHolder(rootView) {
        abstract fun bind(item: Item)
    }

    override fun getItemViewType(position: Int): Int {
        // Any non-null groupName, even an empty one, makes the row a header; only a null groupName
        // gives a file row.
        return getItem(position).groupName?.let { VIEW_TYPE_GROUP } ?: VIEW_TYPE_ITEM
    }

    // The cast holds because onCreateViewHolder only returns GroupVH or ItemVH, and both extend
    // VH.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VH).bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_GROUP) {
            val binding = ItemMediaMatchEpisodeGroupBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return GroupVH(displayMode, viewModel, binding)
        } else {
            val binding = ItemMediaMatchEpisodeBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ItemVH(binding, itemClickListener)
        }
    }

    class ItemVH(
        private val binding: ItemMediaMatchEpisodeBinding,
        val itemClickListener: (EditRelatedSubFile) -> Unit,
    ) : VH(binding.root), GroupItemDecoration.ItemViewHolder {
        /**
         * Assigned in bind; reading it, or isEnabled, before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var file: EditRelatedSubFile

        /**
         * Read by GroupItemDecoration; a row still in the Initial state counts as disabled.
         */
        override val isEnabled get() = file.matchedState != Initial

        override fun bind(item: Item) {
            // An Item without data returns here, so the views and click handler keep whatever this
            // recycled holder last showed.
            file = item.data ?: return

            // Only the last path segment is shown, e.g. "/tv/show/ep01.mkv" becomes "ep01.mkv"; a
            // null drivePathInfo sets null text.
            binding.episodeSubtitleTextView.text = item.data?.drivePathInfo?.let {
                File(it.filePath).name
            }

            // Every branch sets both visibility and isActivated because holders are recycled.
            // isActivated is true only for real matches (Movie, EpisodeOfSeason, EpisodeOfTotal).
            when (val st = file.matchedState) {
                is Initial -> {
                    // Initial hides the title line entirely, leaving only the file name.
                    binding.episodeTitleTextView.visibility = View.GONE
                    binding.episodeTitleTextView.isActivated = false
                }
                is MoveOther -> {
                    binding.episodeTitleTextView.visibility = View.VISIBLE
                    binding.episodeTitleTextView.isActivated = false
                    binding.episodeTitleTextView.text =
                        binding.root.context.getString(R.string.drive_match_no_need)
                }
                is Movie -> {
                    val movieName = st.name
                    binding.episodeTitleTextView.visibility = View.VISIBLE
                    binding.episodeTitleTextView.isActivated = true
                    binding.episodeTitleTextView.text = movieName
                }
                is Unchanged -> {
                    binding.episodeTitleTextView.visibility = View.VISIBLE
                    binding.episodeTitleTextView.isActivated = false
                    binding.episodeTitleTextView.text = binding.root.context.getString(R.string.drive_no)
                }
                is EpisodeOfSeason -> {
                    binding.episodeTitleTextView.visibility = View.VISIBLE
                    binding.episodeTitleTextView.isActivated = true
                    val matchedEpisode = st.episode
                    val seasonIndex = matchedEpisode.indexOfSeason
                    val episodeName = matchedEpisode.name
                    val tmpAbsoluteIndex = matchedEpisode.indexOfTotalEpisode
                    // With an absolute index, season 2, name "Pilot" and total index 14 give the
                    // format arguments (2, "Pilot ", 14); a null name passes "" so no stray space
                    // appears. Without one, " Pilot" is appended after the season-only text.
                    if (tmpAbsoluteIndex != null) {
                        binding.episodeTitleTextView.setText(
                            binding.root.context.getString(
                                R.string.edit_detail_match_episode,
                                seasonIndex,
                                if (episodeName != null) "$episodeName " else "",
                                matchedEpisode.indexOfTotalEpisode
                            )
                        )
                    } else {
                        binding.episodeTitleTextView.setText(
                            binding.root.context.getString(
                                R.string.edit_detail_season_match_suc,
                                seasonIndex
                            ) + (if (episodeName != null) " $episodeName" else "")
                        )
                    }
                }
                is EpisodeOfTotal -> {
                    // EpisodeOfTotal always uses the three-argument format, with the same name
                    // padding as above.
                    binding.episodeTitleTextView.visibility = View.VISIBLE
                    binding.episodeTitleTextView.isActivated = true
                    val matchedEpisode = st.episode
                    val seasonIndex = matchedEpisode.indexOfSeason
                    val episodeName = matchedEpisode.name
                    binding.episodeTitleTextView.setText(
                        binding.root.context.getString(
                            R.string.edit_detail_match_episode,
                            seasonIndex,
                            if (episodeName != null) "$episodeName " else "",
                            matchedEpisode.indexOfTotalEpisode
                        )
                    )
                }
            }
            // The enabled flag set here mirrors ItemVH.isEnabled. Inside apply, the alpha line
            // reads the view's own isEnabled just assigned, so an Initial row ends up disabled at
            // alpha 0.2.
            binding.root.apply {
                // 不可点击灰色展示
                isEnabled = file.matchedState != Initial
                alpha = if (isEnabled) 1f else 0.2f
            }
            // The lambda reads the file property when the tap happens, so it reports the item most
            // recently bound to this holder.
            binding.root.setOnClick(true) {
                itemClickListener(file)
            }
        }
    }

    // Header row holder; its text is the group name and its alpha reflects view-model state.
    class GroupVH(
        private val displayMode: Int,
        private val viewModel: EditMatchViewModel,
        private val binding: ItemMediaMatchEpisodeGroupBinding
    ) : VH(binding.root), GroupItemDecoration.GroupViewHolder {
        override fun bind(item: Item) {
            binding.root.text = item.groupName

            // 已选季或模式为 2 时正常显示，否则置灰
            val visible =
                (viewModel.selectedSeason.value != null || displayMode == 2)

            binding.root.alpha = if (visible) 1f else 0.2f
        }
    }

    // A header is expected to carry only groupName and a file row only data; data is a var, so it
    // can be replaced after the Item is built.
    data class Item(val groupName: String? = null, var data: EditRelatedSubFile? = null)

    companion object {
        /**
         * View type codes returned by getItemViewType and checked in onCreateViewHolder.
         */
        private const val VIEW_TYPE_GROUP = 1
        private const val VIEW_TYPE_ITEM = 2
    }
}
