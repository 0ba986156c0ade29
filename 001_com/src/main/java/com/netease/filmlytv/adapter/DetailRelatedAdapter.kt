/*
 * Shows related covers as cards with a background image, title, subtitle, source badge and rating,
 * and opens the detail page for a tapped cover. setData replaces the content and redraws
 * everything. onBindViewHolder fills each card and puts its BaseCover in the root tag, and onClick
 * reads that tag to launch VideoDetailActivity with the DetailPage location. Images load through
 * Glide with the fallback URL as a thumbnail request and a GlideLoadFailedUploader listener that
 * receives the cover's tmdbId, media type and both URLs.
 */
package com.netease.filmlytv.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.netease.briritec.R
import com.netease.briritec.activity.VideoDetailActivity
import com.netease.briritec.databinding.ItemDetailRelatedBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Location
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.filmlytv.network.glide.GlideLoadFailedUploader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@SuppressLint("NotifyDataSetChanged")
class DetailRelatedAdapter(
    val listener: IOnRelatedClicked?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    companion object {
        private const val TAG = "DetailRelatedAdapter"
    }

    /**
     * Has no members; onClick only checks whether a listener was passed at all.
     */
    interface IOnRelatedClicked

    inner class VHRelated(val binding: ItemDetailRelatedBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener(this@DetailRelatedAdapter)
        }
    }

    /**
     * Filled through setData, which keeps its own copy of the items rather than the caller's list.
     */
    val covers: ArrayList<BaseCover> = ArrayList()

    /** Shows these covers (none for null). */
    fun setData(list: List<BaseCover>?) {
        covers.clear()
        list?.let { covers.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return covers.size
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // With a null listener a tap only gets tracked. Otherwise the row's tag, set while
        // binding, must be a BaseCover for the cast to succeed.
        listener?.let {
            val cover = v.tag as BaseCover
            Ln.logError("VideoRelatesFragment", "click $cover")
            // The detail opens from the clicked view's own context.
            val context = v.context
            VideoDetailActivity.launchVideoDetail(context, cover, Location.Page.DetailPage)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Ln.logError(TAG, "onBindViewHolder $position")
        when (holder) {
            is VHRelated -> {
                val cover = covers[position]
                Ln.logError(TAG, "bind $cover")
                val root = holder.binding.root
                val coverView = holder.binding.coverView
                val ratingView = holder.binding.ratingView
                val titleView = holder.binding.titleView
                val descriptionView = holder.binding.descriptionView
                // third value is the media type reported when loading the image fails
                val (rating, tmdbId, type) = when (cover) {
                    is MovieCover -> Triple(cover.vote, cover.tmdbId, 2)
                    is SeriesCover -> Triple(cover.vote, cover.tmdbId, 3)
                    else -> Triple(null, "", 2)
                }

                // The fallback URL runs as a thumbnail request, so it can fill the view before the
                // main background image arrives. The uploader is given empty strings in place of
                // null URLs.
                Glide.with(root.context).load(cover.backgroundImage).listener(
                    GlideLoadFailedUploader(
                        tmdbId,
                        type,
                        cover.backgroundImage ?: "",
                        cover.backgroundImageFallback ?: "",
                    ),
                ).thumbnail(
                    Glide.with(coverView).load(cover.backgroundImageFallback).clone(),
                ).placeholder(R.drawable.no_image_v).transition(DrawableTransitionOptions.withCrossFade()).into(coverView)
                // The cover's title goes into descriptionView and its subtitle into titleView, and
                // the source badge below is drawn on descriptionView.
                descriptionView.text = cover.title
                titleView.text = cover.subtitle
                holder.binding.root.tag = cover

                // Each handled source number picks its badge drawable. 4 and every other value
                // clear the badge, which also removes one left on a recycled card.
                when (cover.source) {
                    1 -> {
                        descriptionView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_source_douban,
                            0,
                            0,
                            0,
                        )
                    }
                    2 -> {
                        descriptionView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_source_tmdb,
                            0,
                            0,
                            0,
                        )
                    }
                    3 -> {
                        descriptionView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_source_imdb,
                            0,
                            0,
                            0,
                        )
                    }
                    5 -> {
                        descriptionView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_item_single_file,
                            0,
                            0,
                            0,
                        )
                    }
                    else -> {
                        descriptionView.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0,
                        )
                    }
                }

                // A null rating, which only other cover types produce, leaves ratingView as it
                // was. "0.0" shows the no_rating text at 11sp and any other string is shown as is
                // at 14sp. The size is set in both branches because a recycled view keeps its last
                // size.
                if (rating != null) {
                    if ("0.0" == rating) {
                        // 没有评分
                        ratingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                        ratingView.setText(R.string.no_rating)
                    } else {
                        ratingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        ratingView.text = rating
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        Ln.logError(TAG, "onCreateViewHolder $viewType")
        return VHRelated(ItemDetailRelatedBinding.inflate(layoutInflater, parent, false))
    }
}
