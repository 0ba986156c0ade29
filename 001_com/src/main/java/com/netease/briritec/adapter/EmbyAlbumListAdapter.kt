/*
 * Shows Emby library items in a RecyclerView with one of two row layouts per item: container types
 * (box sets, collection folders, folders, channels) get a folder row, and every other type gets a
 * media row. Items arrive through ListAdapter list submission, and DiffUtil matches them by id and
 * compares them by equality to decide which rows to rebind. Both rows set the poster aspect ratio
 * from landscape, load the primary image URL built from source through Glide and intoCapped, fill
 * the title and rating, and attach an EmbyAlbumListClickHandler that carries the adapter, the item
 * and a row kind. Media rows also derive a subtitle from type-specific fields, while folder rows
 * hand the loaded image to EmbyAlbumFolderImageBinder.
 */
package com.netease.briritec.adapter

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemEmbyAlbumFolderBinding
import com.netease.briritec.databinding.ItemEmbyAlbumMediaBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.intoCapped
import com.netease.briritec.utils.setClickListener
import com.netease.libclouddisk.request.emby.EmbyImageType
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.framework.utils.getFormattedString
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * source feeds the image URLs and the Series subtitle rules; landscape switches every poster to
 * 16:9; keepFolderSpace decides whether folder rows reserve the subtitle slot.
 */
class EmbyAlbumListAdapter(val source: BaseEmbySource, val landscape: Boolean, val keepFolderSpace: Boolean) :
    ListAdapter<EmbyItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<EmbyItem>() {
        /**
         * Same id means same row, so an item whose name or rating changed is rebound in place
         * rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: EmbyItem, newItem: EmbyItem): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * A matched pair is rebound only when this equality check fails.
         */
        override fun areContentsTheSame(oldItem: EmbyItem, newItem: EmbyItem): Boolean {
            return oldItem == newItem
        }
    }) {
    class MediaHolder(val binding: ItemEmbyAlbumMediaBinding) : RecyclerView.ViewHolder(binding.root)
    class FolderHolder(val binding: ItemEmbyAlbumFolderBinding) : RecyclerView.ViewHolder(binding.root)

    // The type string is matched case-sensitively, so an unlisted or differently cased value such
    // as "Season" or "folder" falls through to the media row. The class hash codes act as
    // view-type ids and must be the same values onCreateViewHolder tests.
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            "BoxSet", "CollectionFolder", "Folder", "Channel" -> FolderHolder::class.java.hashCode()
            else -> MediaHolder::class.java.hashCode()
        }
    }

    // A viewType that getItemViewType never produces throws, so both methods must change together
    // when a row kind is added.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            MediaHolder::class.java.hashCode() -> {
                MediaHolder(ItemEmbyAlbumMediaBinding.inflate(layoutInflater, parent, false))
            }

            FolderHolder::class.java.hashCode() -> {
                FolderHolder(ItemEmbyAlbumFolderBinding.inflate(layoutInflater, parent, false))
            }

            else -> throw IllegalStateException("unknown viewType: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is MediaHolder -> {
                with(holder.binding) {
                    val itemId = item.id
                    val itemType = item.type
                    val imageTags = item.imageTags
                    val communityRating = item.communityRating
                    // Portrait media posters use 2:3 and landscape ones 16:9; reassigning the
                    // edited params on the next line is what makes the view lay out again with the
                    // ratio.
                    val layoutParams = (poster.layoutParams as ConstraintLayout.LayoutParams).apply {
                        dimensionRatio = if (landscape) {
                            "16:9"
                        } else {
                            "2:3"
                        }
                    }
                    poster.layoutParams = layoutParams
                    // The tag stored under the "Primary" key goes to the URL builder; a missing
                    // tag map or key passes null.
                    val imageUrl = EmbyUtils.getImageUrl(source, itemId, EmbyImageType.PRIMARY, imageTags?.get("Primary"))
                    // intoCapped's onValue callback starts a second Glide request on the delivered
                    // value, which rounds the corners by rv_width_poster_corner_radius and
                    // center-crops the poster.
                    Glide
                        .with(poster)
                        .load(imageUrl)
                        .listener(object : RequestListener<Drawable> {
                            // Failures are printed and logged with the full stack trace; returning
                            // false leaves the failure to Glide's normal handling.
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                e?.printStackTrace()
                                Ln.logDebug("EMBY", "load image failed: ${Log.getStackTraceString(e)}")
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
                        })
                        .intoCapped(poster) { onValue = {
                            Glide
                                .with(root)
                                .asDrawable()
                                .load(it)
                                .transform(RoundedCorners(root.context.resources.getDimensionPixelSize(R.dimen.rv_width_poster_corner_radius)))
                                .into(poster.apply {
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                })
                        } }
                    titleText.text = item.name
                    // Only movies and series get a subtitle here; other types clear it.
                    when (itemType) {
                        "Movie" -> {
                            // The Movie subtitle falls back in order: at most the first ten
                            // characters of premiereDate, then productionYear, then blank. Every
                            // path assigns the text, so a recycled row never keeps an old
                            // subtitle.
                            val premiereDate =
                                item.premiereDate
                            if (premiereDate != null) {
                                subtitleText.text = premiereDate.take(10)
                            } else if (item.productionYear != null) {
                                subtitleText.text = item.productionYear.toString()
                            } else {
                                subtitleText.text = ""
                            }
                        }

                        "Series" -> {
                            val childCount =
                                item.childCount
                            // With a missing or zero season count, the replacement depends on the
                            // concrete source class, checked in order: EmbySource, then
                            // ZSpaceSource, then any other BaseEmbySource.
                            if (childCount == null || childCount == 0) {
                                if (source is EmbySource) {
                                    subtitleText.text = ""
                                } else if (source is ZSpaceSource) {
                                    // ZSpaceSource reuses the Movie fallback of date prefix, then
                                    // year, then blank.
                                    val premiereDate =
                                        item.premiereDate
                                    if (premiereDate != null) {
                                        subtitleText.text = premiereDate.take(10)
                                    } else if (item.productionYear != null) {
                                        subtitleText.text = item.productionYear.toString()
                                    } else {
                                        subtitleText.text = ""
                                    }
                                } else {
                                    // Other sources show only the year, or blank when it is null.
                                    subtitleText.text = item.productionYear?.toString() ?: ""
                                }
                            } else {
                                // A positive count is substituted into the season label, for
                                // example childCount 3 fills 3 into that string; a negative count
                                // leaves the subtitle blank.
                                subtitleText.text = if (childCount > 0) {
                                    getFormattedString(R.string.ps_text_emby_album_list_tag_series_season, childCount)
                                } else {
                                    ""
                                }
                            }
                        }

                        else -> {
                            subtitleText.text = ""
                        }
                    }
                    // A rating of exactly 0 hides the view. Any other value is shown with one
                    // decimal in the device locale, for example 8.46 becomes "8.5", or "8,5" where
                    // the locale uses a comma.
                    if (communityRating == 0.toFloat()) {
                        ratingText.visibility = View.GONE
                    } else {
                        ratingText.visibility = View.VISIBLE
                        ratingText.text = String.format(Locale.getDefault(), "%.1f", communityRating)
                    }
                    // Media rows pass 0 as the last handler argument and folder rows pass 1.
                    root.setClickListener(true, EmbyAlbumListClickHandler(this@EmbyAlbumListAdapter, item, 0))
                }
            }

            is FolderHolder -> {
                with(holder.binding) {
                    // INVISIBLE keeps the placeholder's space in the layout, while GONE collapses
                    // it so the card is shorter.
                    if (keepFolderSpace) {
                        subtitleTextPlaceholder.visibility = View.INVISIBLE
                    } else {
                        subtitleTextPlaceholder.visibility = View.GONE
                    }

                    val itemId = item.id
                    val imageTags = item.imageTags
                    val communityRating = item.communityRating
                    // 106:159 reduces to 2:3, so portrait folder posters have the same shape as
                    // media posters; landscape still uses 16:9.
                    val layoutParams = (poster.layoutParams as ConstraintLayout.LayoutParams).apply {
                        dimensionRatio = if (landscape) {
                            "16:9"
                        } else {
                            "106:159"
                        }
                    }
                    poster.layoutParams = layoutParams
                    val imageUrl = EmbyUtils.getImageUrl(source, itemId, EmbyImageType.PRIMARY, imageTags?.get("Primary"))
                    // The failure listener is the same as in the media row. Unlike that row, the
                    // capped load passes its receiver to an EmbyAlbumFolderImageBinder built with
                    // the adapter and this row's binding, and that binder then handles the final
                    // image.
                    Glide
                        .with(poster)
                        .load(imageUrl)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                e?.printStackTrace()
                                Ln.logDebug("EMBY", "load image failed: ${Log.getStackTraceString(e)}")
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
                        })
                        .intoCapped(poster) { EmbyAlbumFolderImageBinder(this@EmbyAlbumListAdapter, holder.binding)(this) }
                    titleText.text = item.name
                    if (communityRating == 0.toFloat()) {
                        ratingText.visibility = View.GONE
                    } else {
                        ratingText.visibility = View.VISIBLE
                        ratingText.text = String.format(Locale.getDefault(), "%.1f", communityRating)
                    }
                    root.setClickListener(true, EmbyAlbumListClickHandler(this@EmbyAlbumListAdapter, item, 1))
                }
            }

            else -> throw IllegalStateException("unknown holder type: $holder")
        }
    }
}
