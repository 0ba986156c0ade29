/*
 * Lists covers of four kinds (other, movie, series, category) as rows that each have a poster, a
 * title line and a checkbox, for picking items to remove. getItemViewType returns the cover's
 * type, and onCreateViewHolder turns types 1–4 into a holder class. All four classes wrap the same
 * inflated layout, and onBindViewHolder sets line counts, title visibility and the click action
 * for each kind. The selection lives in checkedStates, keyed by cover, so it survives view
 * recycling: bindCover restores it into the checkbox, and onCheckedChanged writes changes back.
 */
package com.netease.filmlytv.adapter.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.CategoryCoverClick
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemCustomizeAlbumDeleteBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.CategoryCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.filmlytv.network.glide.GlideLoadFailedUploader
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.setOnClick
import com.ps.common.components.typography.PSTextView
import com.ps.library.checkable.CheckableImageView
import java.util.HashMap

class CustomizeAlbumDeleteAdapter : ListAdapter<BaseCover, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<BaseCover>() {
    override fun areItemsTheSame(oldItem: BaseCover, newItem: BaseCover): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: BaseCover, newItem: BaseCover): Boolean {
        return oldItem == newItem
    }

}) {
    // Filled only by onCheckedChanged. Lookups use BaseCover's equals and hashCode, and a cover
    // that was never toggled has no key, so bindCover reads it as unchecked.
    val checkedStates = HashMap<BaseCover, Boolean>()

    init {
        // Stable ids let RecyclerView keep holders matched to items across list updates; getItemId
        // must return the same value for the same item.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // Derived from the hashCode of the cover id, so equal ids always give equal item ids.
        return getItem(position).id.hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // The type must be 1–4, otherwise onCreateViewHolder throws.
        return getItem(position).type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // In each branch, an item whose class doesn't match the holder's kind makes the as? cast
        // yield null, and the row is left unbound.
        when (holder) {
            is OtherVH -> {
                (getItem(position) as? OtherCover)?.let {
                    holder.bindCover(it)
                    holder.binding.apply {
                        // The binding's subtitle view is the holder's titleView and shows the
                        // cover title, while the binding's title view carries the secondary text.
                        // Other rows hide that secondary line and give the main title two lines.
                        subtitle.maxLines = 2
                        title.isVisible = false
                        root.setOnClick(true) {
                            // Tapping anywhere on the row toggles the checkbox, which calls
                            // onCheckedChanged and records the new state.
                            checkbox.toggle()
                        }
                    }
                }
            }
            is MovieVH -> {
                (getItem(position) as? MovieCover)?.let {
                    holder.bindCover(it)
                    holder.binding.apply {
                        subtitle.maxLines = 1
                        title.isVisible = true
                        // The movie's subtitle is shown as is; series and category subtitles go
                        // through joinSegments.
                        title.text = it.subtitle
                        root.setOnClick(true) {
                            checkbox.toggle()
                        }
                    }
                }
            }
            is SeriesVH -> {
                (getItem(position) as? SeriesCover)?.let {
                    holder.bindCover(it)
                    holder.binding.apply {
                        subtitle.maxLines = 1
                        // Only source 4 shows the subtitle line
                        if (listOf(4).contains(it.source)) {
                            title.isVisible = true
                            // A null subtitle shows as empty text.
                            title.text = it.subtitle?.let { text -> StringUtils.joinSegments(text) } ?: ""
                        } else {
                            title.isVisible = false
                        }
                        root.setOnClick(true) {
                            checkbox.toggle()
                        }
                    }
                }
            }
            is CategoryVH -> {
                (getItem(position) as? CategoryCover)?.let {
                    holder.bindCover(it)
                    holder.binding.apply {
                        subtitle.maxLines = 1
                        title.isVisible = true

                        // A null subtitle gives an empty line while the view stays visible.
                        title.text =
                            it.subtitle?.let { text -> StringUtils.joinSegments(text) } ?: ""

                        // Selecting a category row opens the category instead of deleting it, from
                        // the home page (CategoryCoverClick kind 0).
                        root.setOnClick(true, CategoryCoverClick(it, 0))
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // A single layout is inflated for all kinds; only the holder class differs.
        val binding = ItemCustomizeAlbumDeleteBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return when (viewType) {
            1 -> OtherVH(binding)
            2 -> MovieVH(binding)
            3 -> SeriesVH(binding)
            4 -> CategoryVH(binding)
            else -> throw IllegalStateException("unknown viewType: $viewType")
        }
    }

    inner class OtherVH(val binding: ItemCustomizeAlbumDeleteBinding) :
        BaseMediaVH(binding.root) {

        override val poster: ShapeableImageView
            get() = binding.cover
        override val titleView: PSTextView
            get() = binding.subtitle
        override val checkbox: CheckableImageView
            get() = binding.checkbox

    }

    inner class MovieVH(val binding: ItemCustomizeAlbumDeleteBinding) :
        BaseMediaVH(binding.root) {

        override val poster: ShapeableImageView
            get() = binding.cover
        override val titleView: PSTextView
            get() = binding.subtitle
        override val checkbox: CheckableImageView
            get() = binding.checkbox
    }

    inner class SeriesVH(val binding: ItemCustomizeAlbumDeleteBinding) :
        BaseMediaVH(binding.root) {

        override val poster: ShapeableImageView
            get() = binding.cover
        override val titleView: PSTextView
            get() = binding.subtitle
        override val checkbox: CheckableImageView
            get() = binding.checkbox
    }

    inner class CategoryVH(val binding: ItemCustomizeAlbumDeleteBinding) :
        BaseMediaVH(binding.root) {

        override val poster: ShapeableImageView
            get() = binding.cover
        override val titleView: PSTextView
            get() = binding.subtitle
        override val checkbox: CheckableImageView
            get() = binding.checkbox
    }

    // Subclasses point poster, titleView and checkbox at their binding. The holder itself is the
    // checkbox listener, so it can write into the enclosing adapter's checkedStates.
    inner abstract class BaseMediaVH(view: View) :
        RecyclerView.ViewHolder(view), CheckableImageView.OnCheckedChangeListener {

        abstract val poster: ShapeableImageView
        abstract val titleView: PSTextView
        abstract val checkbox: CheckableImageView

        override fun onCheckedChanged(checkableImageView: CheckableImageView, checked: Boolean) {
            // bindCover sets the tag to the bound cover; a change on a checkbox without a cover
            // tag is only logged.
            if (checkableImageView.tag is BaseCover) {
                val baseCover = checkableImageView.tag as BaseCover
                checkedStates[baseCover] = checked
            } else {
                Ln.logInfo("CustomizeAlbumDeleteAdapter", "onCheckedChanged tag invalid")
            }
        }

        fun bindCover(movie: BaseCover) {
            // These values go to GlideLoadFailedUploader. For example, a SeriesCover passes its
            // own tmdbId and source 3, while an item that is not a movie, series or category
            // passes an empty id and source 2.
            val tmdbId: String
            val source: Int
            when (movie) {
                is MovieCover -> {
                    tmdbId = movie.tmdbId
                    source = 2
                }
                is SeriesCover -> {
                    tmdbId = movie.tmdbId
                    source = 3
                }
                is CategoryCover -> {
                    tmdbId = movie.tmdbId
                    source = 2
                }
                else -> {
                    tmdbId = ""
                    source = 2
                }
            }
            // Loads the background image centre-cropped, with the default cover as placeholder. If
            // it fails, the nested request loads backgroundImageFallback instead, and null image
            // strings reach the uploader as empty strings.
            Glide.with(poster).load(movie.backgroundImage)
                .listener(GlideLoadFailedUploader(tmdbId, source, movie.backgroundImage ?: "", movie.backgroundImageFallback ?: ""))
                .placeholder(R.drawable.movie_default_cover)
                .error(R.drawable.movie_default_cover)
                .centerCrop()
                .error(
                    Glide.with(poster).load(movie.backgroundImageFallback)
                        .centerCrop()
                        .placeholder(R.drawable.movie_default_cover)
                )
                .into(poster)
            // This sets the main title on the binding's subtitle view, because titleView maps to
            // it.
            titleView.text = StringUtils.joinSegments(movie.title)
            // The listener is detached while isChecked is restored, so restoring a recycled
            // holder's state does not fire onCheckedChanged and write a stale value into
            // checkedStates.
            checkbox.onCheckedChangeListener = null
            checkbox.isChecked = checkedStates[movie] ?: false
            checkbox.onCheckedChangeListener = this
            // The tag is set last; onCheckedChanged reads it to find which cover the checkbox
            // belongs to.
            checkbox.tag = movie
        }
    }

    interface IEditClicked

    companion object {
    }
}
