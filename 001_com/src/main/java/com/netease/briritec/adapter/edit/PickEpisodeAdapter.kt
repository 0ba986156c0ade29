/*
 * Lists candidate MatchedState choices for one file, each as a row with a main label, an optional
 * secondary line and a radio button. The adapter keeps no selection of its own. Each bind checks
 * the radio when the view model's relatedSubFile matchedState equals the row's item, and taps go
 * straight to listener. A radio change therefore shows only after the rows are rebound or
 * resubmitted.
 */
package com.netease.briritec.adapter.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemEditMatchPickBinding
import com.netease.briritec.network.request.EditRelatedSubFile
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.viewmodel.EditMatchViewModel

class PickEpisodeAdapter(
    private val viewModel: EditMatchViewModel,
    private val listener: (EditRelatedSubFile.MatchedState) -> Unit
) :
    ListAdapter<EditRelatedSubFile.MatchedState, RecyclerView.ViewHolder>(object :
        DiffUtil.ItemCallback<EditRelatedSubFile.MatchedState>() {
        override fun areItemsTheSame(
            oldItem: EditRelatedSubFile.MatchedState,
            newItem: EditRelatedSubFile.MatchedState
        ): Boolean {
            // Only same-class EpisodeOfSeason pairs, compared by indexOfSeason, or EpisodeOfTotal
            // pairs, compared by indexOfTotalEpisode, can count as the same item. Every other pair
            // returns false, including two Unchanged or two Movie states, so DiffUtil removes and
            // reinserts those rows. A null episode on the old item makes the !! throw.
            if (oldItem::class == newItem::class) {
                if (oldItem is EditRelatedSubFile.MatchedState.EpisodeOfSeason
                    && newItem is EditRelatedSubFile.MatchedState.EpisodeOfSeason
                ) {
                    return oldItem.episode!!.indexOfSeason == newItem.episode?.indexOfSeason
                } else if (oldItem is EditRelatedSubFile.MatchedState.EpisodeOfTotal
                    && newItem is EditRelatedSubFile.MatchedState.EpisodeOfTotal
                ) {
                    return oldItem.episode!!.indexOfTotalEpisode == newItem.episode?.indexOfTotalEpisode
                }
            }
            return false
        }

        override fun areContentsTheSame(
            oldItem: EditRelatedSubFile.MatchedState,
            newItem: EditRelatedSubFile.MatchedState
        ): Boolean {
            // Content equality relies entirely on MatchedState's own equals.
            return oldItem == newItem
        }
    }) {

    // The holder carries the view model and listener so that onBindViewHolder can read selection
    // state and wire clicks from it alone.
    class VH(
        val binding: ItemEditMatchPickBinding,
        val viewModel: EditMatchViewModel,
        val itemSelectedListener: (EditRelatedSubFile.MatchedState) -> Unit
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(
            ItemEditMatchPickBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ), viewModel, listener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val item = getItem(position)

        holder.binding.apply {
            // Each branch sets the secondary line's visibility itself because holders are
            // recycled. Initial sets nothing, so its row keeps the text of whatever was last bound
            // there.
            when (item) {
                is EditRelatedSubFile.MatchedState.Unchanged -> {
                    pickYearTextView.visibility = View.VISIBLE
                    pickText.text = root.context.getString(R.string.drive_no)
                    pickYearTextView.text = root.context.getString(R.string.drive_no_operation)
                }
                is EditRelatedSubFile.MatchedState.MoveOther -> {
                    pickYearTextView.visibility = View.VISIBLE
                    pickText.text = root.context.getString(R.string.drive_match_no_need)
                    pickYearTextView.text = root.context.getString(R.string.drive_match_no_need_move)
                }
                is EditRelatedSubFile.MatchedState.EpisodeOfSeason -> {
                    // A season match hides the secondary line; the label is built from the season
                    // index and episode name.
                    pickYearTextView.visibility = View.GONE
                    pickText.text = root.context.getString(
                        R.string.edit_detail_match_episode_no,
                        item.episode!!.indexOfSeason,
                        item.episode.name
                    )
                }
                is EditRelatedSubFile.MatchedState.EpisodeOfTotal -> {
                    pickYearTextView.visibility = View.VISIBLE
                    pickText.text = root.context.getString(
                        R.string.edit_detail_match_episode_no,
                        item.episode!!.indexOfSeason,
                        item.episode.name
                    )
                    // For a total-episode match, the secondary line shows the absolute episode
                    // number beneath the season and name label.
                    pickYearTextView.text = root.context.getString(
                        R.string.edit_detail_match_episode_no_2,
                        item.episode.indexOfTotalEpisode
                    )
                }
                is EditRelatedSubFile.MatchedState.Movie -> {
                    pickYearTextView.visibility = View.GONE
                    pickText.text = item.name
                }
                is EditRelatedSubFile.MatchedState.Initial -> {}
            }

            // The radio is checked by equality with the view model's current state, so exactly the
            // row whose item equals that state shows as picked.
            pickRadio.setChecked(holder.viewModel.relatedSubFile.value?.matchedState == item)

            // The tap reports the item bound here and leaves it to the listener to update the view
            // model and refresh the list.
            root.setOnClick(true) { holder.itemSelectedListener(item) }
        }
    }

}
