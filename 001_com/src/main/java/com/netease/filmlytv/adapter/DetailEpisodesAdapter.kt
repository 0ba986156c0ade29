/*
 * Shows a list of episodes as rows with a thumbnail, name, watch progress and a downloaded badge,
 * and passes a tapped row's episode to an optional listener. onCreateViewHolder builds VHRelated
 * rows that register the adapter itself as their click handler. onBindViewHolder fills a row from
 * episodes and stores the Episode in the root view's tag, which onClick later reads back. Callers
 * fill the public episodes list and set useLocalImages, and the adapter does not notify itself
 * when either changes.
 */
package com.netease.filmlytv.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemDetailEpisodeBinding
import com.netease.briritec.fragment.VideoEpisodesFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Episode
import com.netease.briritec.utils.LocalImageUtil
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.TimeUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@SuppressLint("NotifyDataSetChanged")
class DetailEpisodesAdapter(
    val listener: IOnEpisodeClicked?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    companion object {
        private const val TAG = "DetailEpisodesAdapter"
    }

    interface IOnEpisodeClicked : VideoEpisodesFragment.IOnEpisodeClicked

    /**
     * useLocalImage is fixed when the holder is created, so a later change to the adapter's
     * useLocalImages only affects rows inflated after it.
     */
    inner class VHRelated(val useLocalImage: Boolean, val binding: ItemDetailEpisodeBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener(this@DetailEpisodesAdapter)
        }
    }

    /**
     * Nothing in this adapter calls a notify method after this list changes; getItemCount and
     * binding simply read it as it is.
     */
    val episodes: ArrayList<Episode> = ArrayList()
    var useLocalImages = false

    override fun getItemCount(): Int {
        return episodes.size
    }

    /**
     * With a null listener a tap is only tracked. Otherwise the root tag set while binding must be
     * an Episode, or the cast throws.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        listener?.let {
            val episode = v.tag as Episode
            Ln.logError("VideoEpisodesFragment", "click episode=$episode")
            listener.onEpisodeClicked(episode)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Ln.logError(TAG, "onBindViewHolder $position")
        when (holder) {
            is VHRelated -> {
                val episode = episodes[position]
                Ln.logError(TAG, "bind $episode")
                val root = holder.binding.root
                val duration = holder.binding.duration
                val thumbnail = holder.binding.thumbnail
                val imageUrl = episode.posterImage
                // The cached file is looked up only for rows created with local images enabled; a
                // null result falls back to loading the remote posterImage URL.
                val localImage = if (holder.useLocalImage) {
                    LocalImageUtil.getCachedFile(imageUrl)
                } else {
                    null
                }
                val glideContext = root.context
                // Glide cannot start a load for an Activity that is already destroyed, so the
                // image is skipped in that case; any non-Activity context always loads.
                if (glideContext !is Activity || !glideContext.isDestroyed) {
                    if (localImage != null) {
                        Glide.with(root.context).load(localImage).placeholder(R.drawable.no_image_h).error(R.drawable.no_image_h).transition(DrawableTransitionOptions.withCrossFade()).into(thumbnail)
                    } else {
                        Glide.with(root.context).load(imageUrl).placeholder(R.drawable.no_image_h).error(R.drawable.no_image_h).transition(DrawableTransitionOptions.withCrossFade()).into(thumbnail)
                    }
                }
                duration.text = StringUtils.joinSegments(episode.name)
                root.tag = episode
                val file = episode.files.firstOrNull()
                // Rows are recycled, so the bar is hidden first and shown again only when the
                // episode has at least one file.
                holder.binding.progress.visibility = View.GONE
                file?.let {
                    holder.binding.progress.apply {
                        visibility = View.VISIBLE
                        // Both values go through toInt, so the filled fraction is watched over
                        // total in the file's own units, for example 90 of 1800 fills one
                        // twentieth.
                        max = file.totalDuration.toInt()
                        progress = file.watchedDuration.toInt()
                    }
                }
                // Durations are multiplied by 1000 before formatting. With watchedDuration 90 and
                // totalDuration 1800 the text is formatElapsed(90000), "/" and
                // formatElapsed(1800000) joined. With no watched time only the total is shown, and
                // with neither, or with no file, the text is empty.
                holder.binding.title.text = file?.let {
                    if (it.watchedDuration > 0) {
                        listOf(
                            TimeUtils.formatElapsed(it.watchedDuration * 1000),
                            "/",
                            TimeUtils.formatElapsed(it.totalDuration * 1000),
                        ).joinToString("")
                    } else if (it.totalDuration > 0) {
                        TimeUtils.formatElapsed(it.totalDuration * 1000)
                    } else {
                        ""
                    }
                } ?: ""
                // The drawable is cleared explicitly in the other branch, because a recycled row
                // may still carry the badge from an earlier episode.
                if (episode.isDownloaded) {
                    duration.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.icon_download_done,
                        0,
                        0,
                        0,
                    )
                } else {
                    duration.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0,
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        Ln.logError(TAG, "onCreateViewHolder $viewType")
        return VHRelated(useLocalImages, ItemDetailEpisodeBinding.inflate(layoutInflater, parent, false))
    }
}
