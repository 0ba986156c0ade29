/*
 * Binds one server's libraries as poster tiles in a root group's horizontal list, using the source
 * given by the parent adapter to build image URLs. Each bind loads the item's primary image
 * through Glide with a vertical placeholder, shows the item's name and attaches a click
 * dispatcher. Items are matched by id and rebound when full equality fails.
 */
package com.netease.briritec.adapter.library

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemMediaLibraryGroupRootEmbyBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.intoCapped
import com.netease.briritec.utils.setClickListener
import com.netease.libclouddisk.request.emby.EmbyImageType
import com.netease.libclouddisk.request.emby.EmbyUtils
import app.dispatch.ActionDispatcher

class LibraryEmbyRootAdapter(
    val source: BaseEmbySource
) : ListAdapter<EmbyItem, LibraryEmbyRootAdapter.Holder>(diffCallback) {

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

    class Holder(val binding: ItemMediaLibraryGroupRootEmbyBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = getItem(position)
        val binding = holder.binding

        val imageTags = data.imageTags
        /**
         * This is the "Primary" image tag, or null when the item has no tags. It goes with the
         * item id to EmbyUtils.getImageUrl.
         */
        val imageUrl = imageTags?.get("Primary")

        val poster: ImageView = binding.layout
        Glide.with(poster)
            .load(EmbyUtils.getImageUrl(source, data.id, EmbyImageType.PRIMARY, imageUrl))
            .placeholder(R.drawable.icon_placeholder_vertical)
            .error(R.drawable.icon_placeholder_vertical)
            .centerCrop()
            .listener(
                object : RequestListener<Drawable?> {
                    // Logs the failure and its stack trace under the EMBY tag. Returning false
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

                    // Returning false leaves Glide to put the loaded drawable into the target.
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
        binding.text.text = data.name

        /**
         * The click passes the bound item, kind 7 and this adapter to ActionDispatcher, in that
         * argument order.
         */
        binding.root.setClickListener(true, ActionDispatcher(data, 7, this))
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to the list itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemMediaLibraryGroupRootEmbyBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return Holder(binding)
    }
}
