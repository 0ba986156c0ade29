/*
 * Binds one poster card per EmbyItem inside a latest group's horizontal list, using the source
 * given by the parent adapter to build image URLs. Each bind loads the primary image through
 * Glide, sets the name, and picks a subtitle from the item type and the source type. It then shows
 * the community rating and attaches a click dispatcher. Items are matched by id and rebound when
 * full equality fails.
 */
package com.netease.briritec.adapter.library

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemMediaLibraryGroupLatestEmbyBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.utils.intoCapped
import com.netease.briritec.utils.setClickListener
import com.netease.libclouddisk.request.emby.EmbyImageType
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.framework.utils.getFormattedString
import app.dispatch.ActionDispatcher
import java.text.SimpleDateFormat
import java.util.Locale

// for emby latest grouplet view
class LibraryEmbyLatestAdapter(
    val source: BaseEmbySource
) : ListAdapter<EmbyItem, LibraryEmbyLatestAdapter.Holder>(diffCallback) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<EmbyItem>() {
            override fun areItemsTheSame(oldItem: EmbyItem, newItem: EmbyItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: EmbyItem, newItem: EmbyItem): Boolean {
                return oldItem == newItem
            }
        }
    }

    class Holder(val binding: ItemMediaLibraryGroupLatestEmbyBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = getItem(position)
        val binding = holder.binding

        val imageTags = data.imageTags
        val rating = data.communityRating
        val year = data.productionYear
        val type = data.type
        val childCount = data.childCount


        /**
         * This is the item's "Primary" image tag, or null when it has no tags. It is passed with
         * the item id to EmbyUtils.getImageUrl.
         */
        val imageUrl = imageTags?.get("Primary")

        /**
         * The variable names differ from the views they hold: yearView shows the rating, title
         * fills binding.subtitle, and binding.title receives the item name.
         */
        val poster: ImageView = binding.layout
        val yearView: TextView = binding.progress
        val title: TextView = binding.subtitle

        Glide.with(poster)
            .load(EmbyUtils.getImageUrl(source, data.id, EmbyImageType.PRIMARY, imageUrl))
            .placeholder(R.drawable.icon_placeholder_poster)
            .error(R.drawable.icon_placeholder_poster)
            .centerCrop()
            .listener(
                object : RequestListener<Drawable?> {
                    // Logs the failure with its stack trace under the EMBY tag. Returning false
                    // lets Glide still show the error drawable.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        e?.printStackTrace()
                        val info = "load image failed: " + Log.getStackTraceString(e)
                        Ln.d(
                            "EMBY",
                            info
                        )
                        return false
                    }

                    // Returning false leaves Glide to set the loaded drawable on the target
                    // itself.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                }
            )
            .intoCapped(binding.layout)

        binding.title.text = data.name

        /**
         * For a Movie the subtitle is the premiere date in yyyy-MM-dd form, such as 2021-06-30. It
         * falls back to the production year, then to empty text.
         */
        if (type == "Movie") {
            val premiereDate = data.getParsedPremiereDate()
            title.text = if (premiereDate != null) {
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(premiereDate)
            } else if (year != null) {
                year.toString()
            } else {
                ""
            }
        } else if (type == "Series") {
            // For a Series on a non-Jellyfin source with a non-zero count, a count of 3 formats
            // number_seasons with 3, and a negative count gives empty text. Otherwise an Emby
            // source gets empty text, and the remaining cases show the year or empty text.
            if (childCount != null && childCount != 0 && source !is JellyfinSource) {
                title.text = if (childCount > 0) {
                    getFormattedString(R.string.number_seasons, childCount)
                } else {
                    ""
                }
            } else if (source is EmbySource) {
                title.text = ""
            } else {
                title.text = year?.toString() ?: ""
            }
        }

        /**
         * Only a rating of exactly 0 hides the label. Any other value is shown with one decimal in
         * the default locale, so 7.46 becomes 7.5.
         */
        if (rating == 0f) {
            yearView.visibility = View.GONE
        } else {
            yearView.visibility = View.VISIBLE
            yearView.text = String.format(Locale.getDefault(), "%.1f", rating)
        }

        /**
         * The click passes this adapter, kind 6 and the bound item to ActionDispatcher.
         */
        binding.root.setClickListener(true, ActionDispatcher(this, 6, data))
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemMediaLibraryGroupLatestEmbyBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return Holder(binding)
    }
}
