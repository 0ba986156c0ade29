/*
 * Binds a list of Emby episodes to RecyclerView rows, each showing a thumbnail, an index and name
 * label, a downloaded marker, and watched time with a progress bar. update replaces all the shared
 * state at once (server source, fallback image, episode list and offline tasks), then redraws
 * every row, so it should run before rows are bound. onBindViewHolder reads that state for each
 * row, asks VHRelated.loadImage for the thumbnail and stores the episode in the row's tag. A click
 * on any row reaches the adapter's onClick, which reads the tag back and passes the episode to the
 * optional listener.
 */
package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemDetailEpisodeBinding
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.fragment.EmbyVideoEpisodesFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.TimeUtils
import com.netease.libclouddisk.request.emby.EmbyEpisode
import com.netease.libclouddisk.request.emby.EmbyImageType
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.framework.utils.UIUtils

@SuppressLint("NotifyDataSetChanged")
class EmbyDetailEpisodesAdapter(
    private val listener: IOnEpisodeClicked?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    companion object {
        const val VIEW_TYPE = 0
    }

    val episodes = ArrayList<EmbyEpisode>()
    /**
     * Offline cache tasks keyed by media source; binding looks them up by file path rather than by
     * key equality.
     */
    val tasksBySource = HashMap<EmbyMediaSource, OfflineCacheTask>()

    /**
     * Must be set, through update, before binding any episode that has a Primary image tag,
     * because the URL builder dereferences it with !!.
     */
    var embySource: BaseEmbySource? = null
    /**
     * Used when an episode has no Primary tag, and as the single retry after a thumbnail load
     * fails.
     */
    var fallbackUrl: GlideUrl? = null

    interface IOnEpisodeClicked {
        fun onEpisodeClicked(episode: EmbyEpisode)
    }

    /** Shows [list] from [source], with [fallback] for episodes without an image and the offline [tasks]. */
    fun update(source: BaseEmbySource, list: List<EmbyEpisode>, fallback: GlideUrl?, tasks: Map<EmbyMediaSource, OfflineCacheTask>) {
        embySource = source
        fallbackUrl = fallback
        episodes.clear()
        episodes.addAll(list)
        tasksBySource.clear()
        tasksBySource.putAll(tasks)
        // The whole list is refreshed because the episodes and the task map may change together,
        // which is why NotifyDataSetChanged is suppressed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        Ln.logError("EmbyDetailEpisodesAdapter", "onCreateViewHolder $viewType")
        return VHRelated(ItemDetailEpisodeBinding.inflate(inflater, parent, false))
    }

    override fun getItemCount(): Int = episodes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Ln.logDebug(
            "EmbyDetailEpisodesAdapter", "onBindViewHolder $position"
        )
        when (holder) {
            is VHRelated -> {
                val episode = episodes[position]
                val taskBySource = tasksBySource
                with(holder.binding) {
                    val userData = episode.userData
                    Ln.logError("EmbyDetailEpisodesAdapter", "bind $episode")

                    // The Primary tag value goes into a server image URL; with no tag the fallback
                    // URL is used directly, and that may itself be null.
                    val url = episode.imageTags?.get("Primary")?.let {
                        EmbyUtils.getImageUrl(
                            embySource!!, episode.id, EmbyImageType.PRIMARY, it
                        )
                    } ?: fallbackUrl

                    // Only the first media source counts for the download marker and the runtime;
                    // with none, the row shows no marker and hides the time.
                    val media = episode.mediaSources.firstOrNull()

                    // After a failure the fallback is tried once; that second call uses the
                    // default empty onFailure, so a failing fallback does not loop.
                    holder.loadImage(
                        url
                    ) {
                        holder.loadImage(fallbackUrl)
                    }
                    // Here duration is still the TextView from the binding; the local val declared
                    // below shadows it for the rest of the block.
                    duration.text = "${episode.indexNumber}.${
                        StringUtils.joinSegments(
                            episode.name
                        )
                    }"
                    root.tag = episode
                    // Matching on filePath() lets a task recorded under a different source object
                    // for the same file still mark the row.
                    val cacheTask = taskBySource.entries.find { it.key.filePath() == media?.filePath() }?.value
                    // The downloaded icon is set only for a COMPLETE task; 0 clears an icon left
                    // over from a recycled row.
                    duration.setCompoundDrawablesWithIntrinsicBounds(
                        if (cacheTask?.state == OfflineCacheTask.State.COMPLETE) R.drawable.icon_downloaded else 0,
                        0,
                        0,
                        0
                    )
                    // Emby ticks are 100 ns units, so this gives seconds
                    val duration = (media?.runTimeTicks ?: 0L) / 10000000

                    // A missing percentage counts as 0, which still takes the percentage branch
                    // below and gives a position of 0.
                    val playedPercentage = userData.playedPercentage ?: 0f

                    // Both branches give seconds. Example: a duration of 3600 at 25% gives 900.
                    // When duration is above 0, the ticks branch is reached only for a negative
                    // percentage.
                    val playbackPositionTicks = if (!(playedPercentage < 0f) && duration >= 1) {
                        (duration * (playedPercentage / 100)).toLong()
                    } else userData.playbackPositionTicks / 10000000

                    // Unknown runtime hides the label but keeps its space; an unstarted episode
                    // shows only the total; a started one shows position/total plus the bar.
                    if (duration > 0) {
                        if (playbackPositionTicks > 0) {
                            title.text = "${
                                TimeUtils.formatElapsed(
                                    playbackPositionTicks * 1000
                                )
                            }/${TimeUtils.formatElapsed(duration * 1000)}"
                            title.visibility = View.VISIBLE
                            progress.visibility = View.VISIBLE
                            progress.max = 100
                            // This is the percent of runtime watched; 900 of 3600 seconds gives
                            // 25.
                            progress.progress =
                                (playbackPositionTicks.toFloat() / duration * 100).toInt()
                        } else {
                            title.text = TimeUtils.formatElapsed(
                                duration * 1000
                            )
                            title.visibility = View.VISIBLE
                            progress.visibility = View.GONE
                        }
                    } else {
                        title.visibility = View.INVISIBLE
                        progress.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Every row shares this handler through VHRelated's init; the cast depends on onBindViewHolder
     * having set root.tag to the episode. With no listener the click is ignored.
     */
    override fun onClick(v: View) {
        listener?.let { listener ->
            val tag = v.tag as EmbyEpisode
            Ln.logError("EmbyVideoEpisodesFragment", "click episode=$tag")
            listener.onEpisodeClicked(tag)
        }
    }

    inner class VHRelated(
        val binding: ItemDetailEpisodeBinding
    ) : RecyclerView.ViewHolder(
        binding.root
    ) {
        init {
            binding.root.setOnClickListener(this@EmbyDetailEpisodesAdapter)
        }

        fun loadImage(
            model: Any?, onFailure: () -> Unit = {}
        ) {
            val context = binding.root.context
            // Glide.with throws for a destroyed Activity, so the load is skipped for such a
            // context.
            if (context is Activity && context.isDestroyed) return
            val width = UIUtils.dipToPx(context, 160f)
            val height = UIUtils.dipToPx(context, 90f)
            Glide.with(context).asDrawable().load(model).override(width, height).placeholder(
                R.drawable.img_placeholder
            ).error(
                R.drawable.img_placeholder
            ).transition(DrawableTransitionOptions.withCrossFade()).listener(object :
                RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
                ): Boolean {
                    with(binding) {
                        e?.printStackTrace()
                        Ln.logDebug(
                            "EMBY", "load image failed: ${Log.getStackTraceString(e)}"
                        )
                        val context = thumbnail.context
                        if (context is Activity && context.isDestroyed) return false
                        // onFailure runs later on the UI thread instead of inside this callback,
                        // so the follow-up load is not started from within the failing request.
                        thumbnail.post(onFailure)
                    }
                    // Returning false lets Glide still put the error drawable on the target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            }).into(binding.thumbnail)
        }
    }
}
