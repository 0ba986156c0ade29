/*
 * Shows an album's covers in four cell kinds chosen by the cover's class, and carries the album
 * context (ids, type, name, source) that the click handlers receive with this adapter. Edit mode
 * is shared state: editMode and selectedItems drive the checks and overlays on bind, and checking
 * a cell writes the cover id into selectedItems. After editMode changes, refreshItems makes the
 * visible cells redraw. Category cells use their own layout and send taps through
 * ActionDispatcher; the other cells use AdapterClickHandler and can start edit mode with a long
 * press.
 */
package com.netease.briritec.adapter.album

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.ActionDispatcher
import app.dispatch.AdapterClickHandler
import com.bumptech.glide.Glide
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemMediaAlbumCategoryPosterBinding
import com.netease.briritec.databinding.ItemMediaAlbumGeneralPosterBinding
import com.ps.library.checkable.CheckableImageView
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.CategoryCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover

/**
 * Poster grid/row of an album's covers: films, series, other files and categories. A tap opens
 * the detail page (AdapterClickHandler / ActionDispatcher); in edit mode it checks the cover
 * instead, and a long tap enters edit mode through [listener].
 */
class GeneralCoverAlbumAdapter(val style: Style, val from: From) :
    ListAdapter<BaseCover, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<BaseCover>() {
        /**
         * Identity is id plus type, so covers of different kinds that share an id are kept apart.
         */
        override fun areItemsTheSame(oldItem: BaseCover, newItem: BaseCover): Boolean =
            oldItem.id == newItem.id && oldItem.type == newItem.type

        override fun areContentsTheSame(oldItem: BaseCover, newItem: BaseCover): Boolean = oldItem == newItem
    }) {

    /** MATCH fills the grid cell; FIXED keeps the poster's own width (horizontal rows). */
    enum class Style { MATCH, FIXED }

    enum class From { ALBUM_LIST, TYPE_SEARCH }

    interface IDeleteEditClicked {
        fun handleDeleteCovers(keys: Set<String>)
        fun onActivateEditMode()
    }

    // Receives the long-press request that starts edit mode; without a listener the long press is
    // not consumed.
    var listener: IDeleteEditClicked? = null
    var albumId: String? = null
    var albumType: String? = null
    var albumName: String? = null
    // setContentId does not set this field; it is assigned directly and read through launchExtra.
    var sourceId: String? = null
    var editMode = false
    // Ids of the checked covers, in the order they were checked; the check listener in
    // onBindViewHolder adds and removes them.
    val selectedItems = LinkedHashSet<String>()

    // Read-only aliases of editMode, albumType, albumId and sourceId.
    val isSelectMode: Boolean get() = editMode
    val launchFrom: String? get() = albumType
    val launchAlbumId: String? get() = albumId
    val launchExtra: String? get() = sourceId

    // Sets three of the four context fields in one call; sourceId keeps its value.
    fun setContentId(albumId: String?, albumType: String?, albumName: String?) {
        this.albumId = albumId
        this.albumType = albumType
        this.albumName = albumName
    }

    // Rebinds every cell so that a change to editMode or selectedItems reaches the checks and
    // overlays already on screen.
    fun refreshItems() = notifyItemRangeChanged(0, itemCount)

    class MovieVH(val binding: ItemMediaAlbumGeneralPosterBinding) : RecyclerView.ViewHolder(binding.root)
    class SeriesVH(val binding: ItemMediaAlbumGeneralPosterBinding) : RecyclerView.ViewHolder(binding.root)
    class OtherVH(val binding: ItemMediaAlbumGeneralPosterBinding) : RecyclerView.ViewHolder(binding.root)
    class CategoryVH(val binding: ItemMediaAlbumCategoryPosterBinding) : RecyclerView.ViewHolder(binding.root)

    // Maps cover classes to view types; any BaseCover that is not a film, series or category,
    // OtherCover included, gets TYPE_OTHER.
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is MovieCover -> TYPE_MOVIE
        is SeriesCover -> TYPE_SERIES
        is CategoryCover -> TYPE_CATEGORY
        else -> TYPE_OTHER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Category cells use their own layout and ignore style, so they never get the fixed width.
        if (viewType == TYPE_CATEGORY) {
            return CategoryVH(ItemMediaAlbumCategoryPosterBinding.inflate(inflater, parent, false))
        }
        val binding = ItemMediaAlbumGeneralPosterBinding.inflate(inflater, parent, false)
        // Inflating with the parent gives the root layout params, which FIXED narrows to
        // library_poster_width; MATCH keeps the layout's own width.
        if (style == Style.FIXED) {
            binding.root.layoutParams = binding.root.layoutParams.apply {
                width = parent.resources.getDimensionPixelSize(R.dimen.library_poster_width)
            }
        }
        return when (viewType) {
            TYPE_MOVIE -> MovieVH(binding)
            TYPE_SERIES -> SeriesVH(binding)
            else -> OtherVH(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cover = getItem(position)
        // Category cells get only a title, a poster and a tap handler; they have no rating, check
        // or long press, and edit mode leaves them unchanged.
        if (holder is CategoryVH) {
            holder.binding.posterTitle.text = cover.title
            loadPoster(cover, holder.binding.posterImageView)
            holder.binding.root.setOnClickListener(ActionDispatcher(this, 1, cover)::invoke)
            return
        }
        val binding = when (holder) {
            is MovieVH -> holder.binding
            is SeriesVH -> holder.binding
            else -> (holder as OtherVH).binding
        }
        binding.posterNameTextView.text = cover.title
        binding.posterTextView.text = cover.subtitle.orEmpty()
        binding.posterInfoTextView.text = cover.releaseYear.orEmpty()
        val vote = (cover as? MovieCover)?.vote ?: (cover as? SeriesCover)?.vote
        // The elvis operator binds tighter than the comparison, so this reads (parsed vote or 0.0)
        // > 0.0: "6.5" shows the rating, while "0" or "N/A" hides it.
        binding.ratingView.isVisible = vote != null && vote.toDoubleOrNull() ?: 0.0 > 0.0
        binding.ratingView.text = vote.orEmpty()
        binding.posterIconView.isVisible = cover is OtherCover
        binding.filterIfWatchedOverlay.isVisible = editMode && cover.id in selectedItems
        loadPoster(cover, binding.posterImageView)
        val check = binding.posterCheckIconView
        // The holder may be recycled from another cover, so the old listener is removed first;
        // otherwise setting isChecked below would add or remove that other cover's id.
        check.onCheckedChangeListener = null
        check.isVisible = editMode
        check.isChecked = editMode && cover.id in selectedItems
        check.onCheckedChangeListener = object : CheckableImageView.OnCheckedChangeListener {
            override fun onCheckedChanged(view: CheckableImageView, checked: Boolean) {
                // A toggle updates the shared set and the overlay at once, without waiting for a
                // rebind.
                if (checked) selectedItems.add(cover.id) else selectedItems.remove(cover.id)
                binding.filterIfWatchedOverlay.isVisible = checked
            }
        }
        // Tap kind passed to AdapterClickHandler: film 0, other 1, series 2. These numbers differ
        // from the view type constants, where series is 1 and other is 2.
        val type = when (holder) {
            is MovieVH -> 0
            is OtherVH -> 1
            else -> 2
        }
        binding.root.setOnClickListener(AdapterClickHandler(this, holder, cover, type)::invoke)
        binding.root.setOnLongClickListener {
            // The long press is consumed only when it starts edit mode; in edit mode, or with no
            // listener, it returns false and leaves the press unconsumed.
            if (!editMode && listener != null) {
                listener?.onActivateEditMode()
                true
            } else {
                false
            }
        }
    }

    // Used by both cell layouts: it loads backgroundImage first, then the fallback, and shows the
    // default cover while loading or on failure.
    private fun loadPoster(cover: BaseCover, view: android.widget.ImageView) {
        Glide.with(view.context).load(cover.backgroundImage ?: cover.backgroundImageFallback)
            .placeholder(R.drawable.movie_default_cover)
            .error(R.drawable.movie_default_cover)
            .into(view)
    }

    companion object {
        /**
         * View types returned by getItemViewType; only TYPE_CATEGORY selects the category layout.
         */
        const val TYPE_MOVIE = 0
        const val TYPE_SERIES = 1
        const val TYPE_OTHER = 2
        const val TYPE_CATEGORY = 3
    }
}
