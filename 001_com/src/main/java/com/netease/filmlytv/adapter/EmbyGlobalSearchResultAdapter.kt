/*
 * Binds media-server search results to rows that show a poster, the name with the search keyword
 * coloured, and a line of small labels for score, date and, when available, production country.
 * Each bind loads the poster through Glide from a URL built from the source and the item's primary
 * image tag. It then fills label slots by index through obtainTextView, which reuses a child of
 * infoLayout or appends a new one, and removes any children past the number of labels used, so a
 * recycled row never keeps stale labels. The item's type string selects a numeric kind that is
 * handed, with the adapter and the item, to the row's click callback.
 */
package com.netease.filmlytv.adapter

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.briritec.R
import com.netease.briritec.activity.player.EmbyResultCallback
import com.netease.briritec.databinding.ItemGlobalSearchResultBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.getThemeColor
import com.netease.briritec.utils.setOnClick
import com.netease.libclouddisk.request.emby.EmbyImageType
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.common.components.typography.PSTextView
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.getAppString
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Rows are matched by id, and a matched row is rebound only when the two items differ under
 * equals.
 */
private val diffCallback = object : DiffUtil.ItemCallback<EmbyItem>() {
    override fun areItemsTheSame(oldItem: EmbyItem, newItem: EmbyItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: EmbyItem, newItem: EmbyItem): Boolean {
        return oldItem == newItem
    }
}

class EmbyGlobalSearchResultAdapter(
    val source: BaseEmbySource,
    val keyword: String,
) : ListAdapter<EmbyItem, RecyclerView.ViewHolder>(diffCallback) {

    class Holder(val binding: ItemGlobalSearchResultBinding) : RecyclerView.ViewHolder(binding.root)

    private fun obtainTextView(
        binding: ItemGlobalSearchResultBinding,
        index: Int
    ): TextView {
        val container = binding.infoLayout
        val view = if (index < container.childCount) {
            container.getChildAt(index) as? TextView
        } else {
            null
        }
        if (view != null) {
            return view
        }

        return PSTextView(binding.root.context).apply {
            isSingleLine = true
            textSize = 12f
            compoundDrawablePadding = context.let {
                UIUtils.dipToPx(it, 4f)
            }
            setTextColor(context.getThemeColor(R.attr.colorOnSurfaceVariant))
        }.also { container.addView(it) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as Holder).binding
        val item = getItem(position)
        val itemId = item.id
        val keys = item.productionLocations
        val itemPublicRelease = item.productionYear
        val publicRating = item.communityRating
        val itemType = item.type
        val imageTags = item.imageTags
        // The primary tag is null when the item has no image tags or no Primary entry; it is
        // passed to the URL builder either way.
        val itemPrimaryImageTag = imageTags?.get("Primary")

        val poster = binding.posterImageView
        val container = binding.infoLayout
        val root = binding.root

        Glide.with(poster)
            .load(
                EmbyUtils.getImageUrl(
                    source,
                    itemId,
                    EmbyImageType.PRIMARY,
                    itemPrimaryImageTag
                )
            )
            .placeholder(R.drawable.placeholder_image)
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(object : RequestListener<Drawable> {
                // A failure is only logged; returning false lets Glide carry on with its default
                // handling of the target.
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
                    // Returning false lets Glide put the loaded drawable on the target itself.
                    return false
                }
            })
            .into(poster)

        val mediaName = item.name
        val spannableStringBuilder = SpannableStringBuilder(mediaName)
        // Only the first case-insensitive occurrence of the keyword is coloured; for the name "The
        // Matrix" and the keyword "matrix", start is 4 and end is 10.
        val startIndex = spannableStringBuilder.indexOf(keyword, 0, ignoreCase = true)
        if (startIndex != -1) {
            val highlightColor = root.context.getThemeColor(R.attr.textSelectColor)
            val endIndex = startIndex + keyword.length
            val colorSpan = ForegroundColorSpan(highlightColor)
            spannableStringBuilder.setSpan(
                colorSpan,
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        val infoText = binding.nameTextView
        infoText.text = spannableStringBuilder
        val titleText = binding.infoTextView
        titleText.visibility = View.GONE

        // Series and Episode both map to 3, Movie to 2 and Video to 1; any other type string
        // throws, so binding fails for items of other types.
        val type = when (itemType) {
            "Series" -> 3
            "Movie" -> 2
            "Video" -> 1
            "Episode" -> 3
            else -> throw IllegalStateException("unknown type: $itemType")
        }

        // score
        val textViewIndex = 0
        val scoreTextView = obtainTextView(binding, textViewIndex)
        // A rating of exactly zero shows the not-available text; otherwise one decimal is kept, so
        // 8.04 shows as "8.0 分" in a locale that uses a dot as separator.
        val score = if (publicRating == 0.0f) {
            getAppString(com.netease.briritec.R.string.score_not_available)
        } else {
            "%.1f 分".format(Locale.getDefault(), publicRating)
        }
        scoreTextView.text = score

        // date
        val date = if (item.getParsedPremiereDate() != null && itemType != "Video") {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.format(item.getParsedPremiereDate()!!)
        } else if (itemPublicRelease != null && itemType != "Video") {
            itemPublicRelease.toString()
        } else {
            holder.itemView.context.getString(com.netease.briritec.R.string.date_not_available)
        }
        // The date goes in slot 1; the premiere date wins over the production year, and Video
        // items always show the not-available text even when a date or year is present.
        val dateTextView = obtainTextView(binding, 1)
        dateTextView.text = date
        val calendarDrawable =
            ContextCompat.getDrawable(dateTextView.context, R.drawable.ic_calendar)?.let {
                val dimens = UIUtils.dipToPx(dateTextView.context, 12f)
                it.apply { it.setBounds(0, 0, dimens, dimens) }
            }
        // The calendar icon is given 12dp square bounds first, because
        // setCompoundDrawablesRelative draws with the drawable's existing bounds and does not size
        // it.
        dateTextView.setCompoundDrawablesRelative(calendarDrawable, null, null, null)

        // country / source
        val labelCount = if (source !is FnOSSource && source !is ZSpaceSource) {
            // For sources other than FnOSSource and ZSpaceSource the country slot is always
            // filled, with the not-available text when the first location is missing or blank,
            // giving three labels.
            val key = keys?.firstOrNull().orEmpty().ifBlank {
                holder.itemView.context.getString(com.netease.briritec.R.string.country_not_available)
            }
            val tv = obtainTextView(binding, 2)
            // The configured area mapping translates the key when it has an entry, otherwise the
            // key itself is shown; the not-available text also passes through this lookup.
            val sourceName =
                SharedPref.getConfig().embyAreaMapping[key] ?: key
            tv.text = sourceName
            tv.setCompoundDrawablesRelative(null, null, null, null)
            3
        } else {
            // For FnOSSource and ZSpaceSource the country slot is filled only when a non-blank
            // location exists; otherwise only two labels remain and slot 2 is trimmed below.
            val key = keys?.firstOrNull().orEmpty()
            if (key.isNotBlank()) {
                val tv = obtainTextView(binding, 2)
                val sourceName =
                    SharedPref.getConfig().embyAreaMapping[key] ?: key
                tv.text = sourceName
                tv.setCompoundDrawablesRelative(null, null, null, null)
                3
            } else {
                2
            }
        }
        // clean extra children
        while (container.childCount > labelCount) {
            // Removes the last child on each pass until only the labels of this bind remain, e.g.
            // dropping a country label left by an earlier item when the current one has none.
            container.removeViewAt(container.childCount - 1)
        }

        root.setOnClick(
            true,
            EmbyResultCallback(this, item, type)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return Holder(ItemGlobalSearchResultBinding.inflate(inflater, parent, false))
    }
}
