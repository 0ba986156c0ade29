/*
 * Shows media search results as selectable rows for adding items to an album, using a list adapter
 * that diffs covers by id. Each row's view holder shows the poster with a fallback image, a title
 * with optional highlighting, an optional source icon, a filter tag, and a row of info chips.
 * Tapping the checkbox reports the requested new state to the listener. The row does not toggle
 * itself: the screen later calls updateItemState, which marks the row loading or checked and
 * rebinds it. The fields albumId, albumName, showSourceIcon and highlightKeyword are shared by
 * every holder and only take effect on the next bind.
 */
package com.netease.filmlytv.adapter.album

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.ItemAlbumAddTypeSearchInfoBinding
import com.netease.briritec.databinding.ItemAlbumAddTypedSearchBinding
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.CategoryCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.filmlytv.network.glide.GlideLoadFailedUploader
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.getThemeColor
import com.netease.briritec.utils.setOnClick
import com.ps.common.components.typography.PSTextView
import com.ps.framework.utils.getAppString
import com.ps.library.shapeable.ShapeableConstraintLayout
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The listener must also be a BaseFragment, because the constructor casts it straight away and a
 * wrong type throws as the adapter is created.
 */
class AlbumAddTypedSearchAdapter(listener: AlbumCheckChangedListener) :
    ListAdapter<BaseCover, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<BaseCover>() {
        /**
         * Rows count as the same item when their ids match; full equality then decides whether the
         * row needs a rebind.
         */
        override fun areItemsTheSame(oldItem: BaseCover, newItem: BaseCover): Boolean = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: BaseCover, newItem: BaseCover): Boolean = oldItem == newItem
    }) {

    init {
        // Stable ids are turned on before any data arrives, and each id comes from getItemId
        // below.
        setHasStableIds(true)
    }

    companion object {
        private const val DEFAULT_INT = 0
    }

    // Read in bind to decide whether the title gets a source icon, so changing it only affects
    // rows bound after the change.
    var showSourceIcon = false
    val listener = (listener as BaseFragment)

    // The item is changed in place and then rebound. A diff would compare the object against
    // itself and find nothing, so notifyItemChanged is what forces the redraw. An unknown id does
    // nothing. For example, a checkbox tap calls updateItemState(id, false, true) to show the
    // spinner, and the result later calls it again with isEditing false.
    fun updateItemState(mediaId: String, isChecked: Boolean, isEditing: Boolean) {
        val index = currentList.indexOfFirst { it.id == mediaId }
        if (index < 0) return
        currentList[index].isLoading = isEditing
        currentList[index].isChecked = isChecked
        notifyItemChanged(index)
    }

    // The checkbox only shows an item's checked state while both albumId and albumName are
    // non-empty; otherwise every checkbox shows as unselected.
    var albumId: String = ""
    var albumName: String = ""
    var albumType: String = ""
    // An empty keyword turns off keyword highlighting, and bind then falls back to the cover's
    // highlightTags.
    var highlightKeyword: String = ""

    interface AlbumCheckChangedListener {
        /**
         * Forwards to onAlbumCheckChanged: a null tmdbId becomes an empty string, source is passed
         * as sourceType, credentialsId as sourceId, the Emby id is taken from the cover, and title
         * is dropped.
         */
        fun onCheckChanged(
            checked: Boolean,
            mediaId: String,
            type: Int,
            title: String,
            source: Int?,
            tmdbId: String?,
            credentialsId: String?,
            movieCover: BaseCover?
        ) = onAlbumCheckChanged(checked, mediaId, type, tmdbId ?: "", source, credentialsId, movieCover?.embyMediaId, movieCover)

        /**
         * What the search screens implement: add the cover to the album being edited (checked) or remove it. The
         * media server's source code and credentials id, and the cover's Emby item id, come along for server items.
         */
        fun onAlbumCheckChanged(
            checked: Boolean,
            mediaId: String,
            mediaType: Int,
            tmdbId: String,
            sourceType: Int?,
            sourceId: String?,
            embyMediaId: String?,
            cover: BaseCover?
        )
    }

    // The cover's own type becomes the view type, so onCreateViewHolder must accept every type
    // value that can appear in the list.
    override fun getItemViewType(position: Int): Int = getItem(position).type

    // Holds all binding logic; subclasses only say which views in their layout fill each role.
    abstract inner class BaseMediaVH(val listener: AlbumCheckChangedListener, val view: View) : RecyclerView.ViewHolder(view) {
        val logTag = "AlbumAddTypedSearchAdapter"

        abstract fun getCheckbox(): AppCompatImageView
        abstract fun getInfoContainer(): LinearLayoutCompat
        abstract fun getPosterView(): ShapeableImageView
        abstract fun getLoadingView(): LottieAnimationView
        abstract fun getTitleView(): PSTextView
        abstract fun getFilterTagView(): AppCompatTextView
        abstract fun getRootView(): ShapeableConstraintLayout

        /**
         * The value of type goes only to the failed-load reporter. MovieCover and CategoryCover
         * give 2 and SeriesCover gives 3, each along with its tmdbId. Any other cover gives 2 and
         * an empty tmdbId, and that tmdbId is also the one captured by the checkbox click.
         */
        fun bind(cover: BaseCover) {
            var tmdbId: String = ""
            val type = when (cover) {
                is MovieCover -> {
                    tmdbId = cover.tmdbId
                    2
                }

                is SeriesCover -> {
                    tmdbId = cover.tmdbId
                    3
                }

                is CategoryCover -> {
                    tmdbId = cover.tmdbId
                    2
                }

                else -> {
                    2
                }
            }

            // While loading, the checkbox becomes INVISIBLE rather than GONE, so it keeps its
            // space and the layout does not shift when the spinner replaces it.
            getCheckbox().visibility = if (cover.isLoading) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            getLoadingView().visibility = if (cover.isLoading) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The primary image loads first; if it fails, the fallback image is requested as the
            // error request, and the reporter gets both URLs, with null URLs turned into empty
            // strings.
            Glide.with(getPosterView())
                .load(cover.backgroundImage)
                .listener(
                    GlideLoadFailedUploader(
                        tmdbId,
                        type,
                        cover.backgroundImage ?: "",
                        cover.backgroundImageFallback ?: ""
                    )
                )
                .placeholder(R.drawable.glide_placeholder)
                .error(R.drawable.glide_placeholder)
                .centerCrop()
                .error(Glide.with(getPosterView()).load(cover.backgroundImageFallback).placeholder(R.drawable.glide_placeholder).centerCrop())
                .into(getPosterView())


            val titleText = cover.title
            var spanString: CharSequence = StringUtils.joinSegments(titleText)

            val highlightTags = cover.highlightTags
            // The keyword branch runs only for covers with a non-null credentialsId, and it wins
            // over highlightTags when both apply.
            val filmlyHighlightKeyword = cover.credentialsId

            getTitleView().apply {
                // 高亮处理
                if (filmlyHighlightKeyword != null
                    && this@AlbumAddTypedSearchAdapter.highlightKeyword.isNotEmpty()
                ) {
                    val builder = SpannableStringBuilder(spanString)
                    // The search ignores case and colours only the first match. For example,
                    // keyword "ab" in "xAbc" gives start 1 and end 3, so "Ab" is coloured.
                    val start = builder.indexOf(
                        this@AlbumAddTypedSearchAdapter.highlightKeyword,
                        DEFAULT_INT,
                        true
                    )
                    if (start != -1) {
                        val color = this@BaseMediaVH.getRootView().context.getThemeColor(R.attr.text1)
                        val end = start + this@AlbumAddTypedSearchAdapter.highlightKeyword.length
                        val span = ForegroundColorSpan(color)
                        builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    spanString = builder
                } else if (highlightTags != null && highlightTags.isNotEmpty()) {
                    val color = this@BaseMediaVH.getRootView().context.getThemeColor(R.attr.text1)
                    val spannableString = SpannableString(spanString)
                    var matcher: Matcher
                    // Each tag is matched as a literal string and case-sensitively, and every
                    // occurrence gets its own span. For example, tag "an" in "banana" colours the
                    // ranges 1–3 and 3–5.
                    highlightTags.forEach { keyword ->
                        val pattern = Pattern.compile(keyword, Pattern.LITERAL)
                        matcher = pattern.matcher(spanString)
                        while (matcher.find()) {
                            val start = matcher.start()
                            val end = matcher.end()
                            val foregroundSpan = ForegroundColorSpan(color)
                            spannableString.setSpan(foregroundSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                    spanString = spannableString
                }
                text = spanString
                // 图标显示
                if (showSourceIcon) {
                    // Source values 1, 2, 3 and 5 pick a leading drawable; any other value,
                    // including null, clears the drawables so a recycled row does not keep an old
                    // icon.
                    when (cover.source) {
                        1 -> {
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.seed_icon_14, 0, 0, 0)
                        }

                        2 -> {
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.douban_icon_14, 0, 0, 0)
                        }

                        3 -> {
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.douban_album_icon_16, 0, 0, 0)
                        }

                        5 -> {
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xml_icon_14, 0, 0, 0)
                        }

                        else -> {
                            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                } else {
                    this.setCompoundDrawablesWithIntrinsicBounds(DEFAULT_INT, DEFAULT_INT, DEFAULT_INT, DEFAULT_INT)
                }
            }
            // The tag is shown or hidden on every bind, so a recycled row never keeps text from an
            // earlier cover.
            getFilterTagView().apply {
                if (cover.mediaFilterName.isNotEmpty()) {
                    this.visibility = View.VISIBLE
                    this.text = cover.mediaFilterName
                } else {
                    this.visibility = View.GONE
                }
            }
            getCheckbox().apply {
                // Clears the previous listener before the new one is set below.
                setOnClickListener(null)
                if (albumId.isNotEmpty() && albumName.isNotEmpty()) {
                    isSelected = cover.isChecked
                } else {
                    isSelected = false
                }
                // The cover is stored on the view so the click reads the item bound at tap time
                // rather than relying on the position.
                tag = cover
            }
            getRootView().tag = cover
            getCheckbox().setOnClick(true) {
                // The requested state is the opposite of the current one; the view itself is not
                // toggled here and waits for updateItemState.
                val item = getCheckbox().tag as? BaseCover ?: return@setOnClick Unit
                listener.onCheckChanged(
                    !getCheckbox().isSelected,
                    item.id,
                    item.type,
                    item.title,
                    item.source,
                    tmdbId,
                    item.credentialsId,
                    item
                )
            }
            getRootView().setOnClick(true) {}
            val inflater = LayoutInflater.from(view.context)
            // Recycled holders still hold the previous item's chips, so they must be cleared
            // before new chips are added.
            getInfoContainer().removeAllViews()
            // Despite its name, this holds the vote chip: for movies and series, "0.0" shows the
            // empty-score string and any other vote gets a unit suffix; other cover types give no
            // chip.
            var releaseDate = when (cover) {
                is MovieCover -> {
                    if (cover.vote == "0.0") {
                        getAppString(R.string.series_and_movie_score_empty)
                    } else {
                        cover.vote + " 分"
                    }
                }
                is SeriesCover -> {
                    if (cover.vote == "0.0") {
                        getAppString(R.string.series_and_movie_score_empty)
                    } else {
                        cover.vote + " 分"
                    }
                }
                else -> ""
            }
            if (releaseDate.isNotEmpty()) {
                val itemBinding = ItemAlbumAddTypeSearchInfoBinding.inflate(inflater, getInfoContainer())
                itemBinding.infoText.apply {
                    this.includeFontPadding = false
                    this.setCompoundDrawablesRelative(null, null, null, null)
                    this.text = releaseDate
                }
                getInfoContainer().addView(itemBinding.root)
            }
            // The year chip is the only one with an icon; the other chips clear their drawables.
            if (!cover.releaseYear.isNullOrEmpty()) {
                val itemBinding = ItemAlbumAddTypeSearchInfoBinding.inflate(inflater, getInfoContainer())
                itemBinding.infoText.apply {
                    this.includeFontPadding = false
                    this.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.date_icon_14, 0, 0, 0)
                    this.text = cover.releaseYear
                }
                getInfoContainer().addView(itemBinding.root)
            }
            if ((cover.originCountry?.size ?: 0) > 0) {
                val itemBinding = ItemAlbumAddTypeSearchInfoBinding.inflate(inflater, getInfoContainer())
                itemBinding.infoText.apply {
                    this.includeFontPadding = false
                    this.setCompoundDrawablesRelative(null, null, null, null)
                    // For covers with a credentialsId, the first country code is looked up in the
                    // mapping from SharedPref and falls back to the raw code. For example, ["US"]
                    // with no mapping entry shows "US".
                    this.text = if (cover.credentialsId != null) {
                        cover.originCountry?.firstOrNull()?.let { id ->
                            SharedPref.getConfig().embyAreaMapping[id] ?: id
                        } ?: ""
                    } else {
                        cover.originCountry?.firstOrNull() ?: ""
                    }
                }
                getInfoContainer().addView(itemBinding.root)
            }
        }
    }

    // All four holder kinds map their roles onto the same layout binding in the same way, so they
    // differ only in which cover subclass onBindViewHolder passes them.
    inner class OtherVH(listener: AlbumCheckChangedListener, val binding: ItemAlbumAddTypedSearchBinding) :
        BaseMediaVH(listener, binding.root) {
        override fun getCheckbox(): AppCompatImageView = binding.checkbox

        override fun getInfoContainer(): LinearLayoutCompat = binding.infoContainer

        override fun getPosterView(): ShapeableImageView = binding.coverImage

        override fun getLoadingView(): LottieAnimationView = binding.loading

        override fun getTitleView(): PSTextView = binding.descText

        override fun getFilterTagView(): AppCompatTextView = binding.mediaFilterTypeTag

        override fun getRootView(): ShapeableConstraintLayout = binding.root
    }

    inner class MovieVH(listener: AlbumCheckChangedListener, val binding: ItemAlbumAddTypedSearchBinding) :
        BaseMediaVH(listener, binding.root) {
        override fun getCheckbox(): AppCompatImageView = binding.checkbox

        override fun getInfoContainer(): LinearLayoutCompat = binding.infoContainer

        override fun getPosterView(): ShapeableImageView = binding.coverImage

        override fun getLoadingView(): LottieAnimationView = binding.loading

        override fun getTitleView(): PSTextView = binding.descText

        override fun getFilterTagView(): AppCompatTextView = binding.mediaFilterTypeTag

        override fun getRootView(): ShapeableConstraintLayout = binding.root
    }

    inner class SeriesVH(listener: AlbumCheckChangedListener, val binding: ItemAlbumAddTypedSearchBinding) :
        BaseMediaVH(listener, binding.root) {
        override fun getCheckbox(): AppCompatImageView = binding.checkbox

        override fun getInfoContainer(): LinearLayoutCompat = binding.infoContainer

        override fun getPosterView(): ShapeableImageView = binding.coverImage

        override fun getLoadingView(): LottieAnimationView = binding.loading

        override fun getTitleView(): PSTextView = binding.descText

        override fun getFilterTagView(): AppCompatTextView = binding.mediaFilterTypeTag

        override fun getRootView(): ShapeableConstraintLayout = binding.root
    }

    inner class CategoryVH(listener: AlbumCheckChangedListener, val binding: ItemAlbumAddTypedSearchBinding) :
        BaseMediaVH(listener, binding.root) {
        override fun getCheckbox(): AppCompatImageView = binding.checkbox

        override fun getInfoContainer(): LinearLayoutCompat = binding.infoContainer

        override fun getPosterView(): ShapeableImageView = binding.coverImage

        override fun getLoadingView(): LottieAnimationView = binding.loading

        override fun getTitleView(): PSTextView = binding.descText

        override fun getFilterTagView(): AppCompatTextView = binding.mediaFilterTypeTag

        override fun getRootView(): ShapeableConstraintLayout = binding.root
    }

    // Ids come from the hash of the cover id, matching the diff's rule that items with equal ids
    // are the same row.
    override fun getItemId(position: Int): Long = currentList[position].id.hashCode().toLong()

    // If the item is not the subclass its holder expects, binding is skipped and the row keeps
    // whatever it showed before.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MovieVH -> holder.bind(getItem(position) as? MovieCover ?: return)
            is OtherVH -> holder.bind(getItem(position) as? OtherCover ?: return)
            is SeriesVH -> holder.bind(getItem(position) as? SeriesCover ?: return)
            is CategoryVH -> holder.bind(getItem(position) as? CategoryCover ?: return)
            else -> Unit
        }
    }

    // Every type value gets the same layout. Values 1 to 4 choose the holder, and any other value
    // throws.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemAlbumAddTypedSearchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return when (viewType) {
            1 -> OtherVH(listener as AlbumCheckChangedListener, binding)
            2 -> MovieVH(listener as AlbumCheckChangedListener, binding)
            3 -> SeriesVH(listener as AlbumCheckChangedListener, binding)
            4 -> CategoryVH(listener as AlbumCheckChangedListener, binding)
            else -> error("unknown viewType: $viewType")
        }
    }
}
