/*
 * Binds generic search results to rows of poster, highlighted name and a line of small labels, in
 * one of two layouts chosen by the item's media type. Results with media type 1 are shown as
 * files: the original file name in the info line and labels for duration, resolution and size,
 * each present only when its value can be formatted. Other results show a type badge and fixed
 * score, date and country labels. Both layouts fill label slots by index through obtainTextView
 * and then remove surplus children, since rows are recycled between the two layouts, and each
 * passes a different second argument to the click handler.
 */
package com.netease.filmlytv.adapter

import com.netease.briritec.adapter.GlobalSearchResultClickHandler

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemGlobalSearchResultBinding
import com.netease.filmlytv.network.glide.GlideLoadFailedUploader
import com.netease.briritec.network.request.GlobalSearchResult
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.getThemeColor
import com.netease.briritec.utils.setOnClick
import com.ps.common.components.typography.PSTextView
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.getAppString
import java.util.regex.Pattern

/**
 * Rows are matched by id, and a matched row is rebound only when the two results differ under
 * equals.
 */
private val diffCallback = object : DiffUtil.ItemCallback<GlobalSearchResult>() {
    override fun areItemsTheSame(oldItem: GlobalSearchResult, newItem: GlobalSearchResult): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: GlobalSearchResult, newItem: GlobalSearchResult): Boolean {
        return oldItem == newItem
    }
}

class GlobalSearchResultAdapter() :
    ListAdapter<GlobalSearchResult, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * The holder also owns the label-slot and highlighting helpers, since both work on its
     * binding.
     */
    class VH(val binding: ItemGlobalSearchResultBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val viewType = 0
        }

        fun obtainTextView(
            context: Context,
            index: Int
        ): TextView {
            val container = binding.infoLayout
            val view = if (index < binding.infoLayout.childCount) {
                binding.infoLayout.getChildAt(index) as? TextView
            } else {
                null
            }
            if (view != null) {
                return view
            }

            return PSTextView(context).apply {
                isSingleLine = true
                textSize = 13f
                compoundDrawablePadding = context.let {
                    UIUtils.dipToPx(it, 4f)
                }
                setTextColor(context.getThemeColor(R.attr.colorOnSurfaceVariant))
            }.also { container.addView(it) }
        }

        /**
         * Colours every occurrence of each tag in text. Tags are matched as literal strings, so a
         * bracket or plus sign in a tag is plain text, and each match gets its own span.
         */
        fun highlightMatches(
            text: String,
            matches: List<String>
        ): SpannableString {
            val highlightColor = binding.root.context.getThemeColor(R.attr.textSelectColor)
            val spannableString = SpannableString(text)
            for (match in matches) {
                val pattern = Pattern.compile(match, Pattern.LITERAL)
                val matcher = pattern.matcher(text)
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    // A fresh span is made for each match, because setting the same span object
                    // again would move it rather than add a second range; where two tags overlap,
                    // the characters simply get two spans of the same colour.
                    val colorSpan = ForegroundColorSpan(highlightColor)
                    spannableString.setSpan(
                        colorSpan,
                        start,
                        end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
            return spannableString
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only VH holders are created, so this cast holds; any other holder would make it throw
        // ClassCastException.
        holder as VH
        val item = getItem(position)
        val mediaType = item.mediaFilterName
        val mediaFile = item.file
        val mediaPosterImageFallback = item.posterImageFallback

        holder.binding.let { binding ->
            val poster = binding.posterImageView
            val root = binding.root
            val titleTextView = binding.infoTextView
            val subtitleTextView = binding.badgeTextView
            val container = binding.infoLayout

            // 加载海报图片
            Glide.with(poster)
                .load(item.posterImage)
                .listener(GlideLoadFailedUploader(item.id, item.mediaType, item.posterImage ?: "", mediaPosterImageFallback ?: ""))
                .placeholder(R.drawable.placeholder_image)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(
                    Glide.with(poster).load(mediaPosterImageFallback)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_image)
                )
                .into(poster)

            // 匹配的文字
            val matchResultText = holder.highlightMatches(item.name, item.highlightTags)
            binding.nameTextView.text = matchResultText

            // Media type 1 selects the file layout; every other value uses the badge, score, date
            // and country layout.
            if (item.mediaType == 1) {
                subtitleTextView.visibility = View.GONE
                titleTextView.visibility = View.VISIBLE
                // The path goes through java.io.File, whose constructor normalises separators, so
                // "/a//b/" becomes "/a/b"; a missing path gives an empty string. The tags
                // highlight inside this line too.
                titleTextView.text = holder.highlightMatches(
                    root.context.getString(
                        com.netease.briritec.R.string.media_original_file_name,
                        java.io.File(mediaFile?.drivePathInfo?.filePath ?: "").path
                    ),
                    item.highlightTags
                )
                val fileSize = mediaFile?.size
                // Without a file or a known size no labels are built, labels is 0, and every label
                // child is removed below.
                val labels = if (mediaFile != null && fileSize != null) {
                    val size = fileSize

                    // isAdded is both the next free slot and the final label count; e.g. a
                    // duration and a size but no resolution put the duration in slot 0 and the
                    // size in slot 1, leaving labels at 2.
                    var isAdded = 0
                    StringUtils.formatDurationText(mediaFile.totalDuration)?.let { time ->
                        val timeView = holder.obtainTextView(root.context, isAdded++)
                        timeView.text = time.let(StringUtils::joinSegments)
                        val clockDrawable = timeView.context.let {
                            ContextCompat.getDrawable(it, R.drawable.ic_clock)?.let {
                                val dimens = UIUtils.dipToPx(timeView.context, 12f)
                                it.apply { setBounds(0, 0, dimens, dimens) }
                            }
                        }
                        // The clock icon gets 12dp bounds first because
                        // setCompoundDrawablesRelative draws with the drawable's existing bounds.
                        timeView.setCompoundDrawablesRelative(clockDrawable, null, null, null)
                    }

                    mediaFile.resolutionWidth?.let { width ->
                        mediaFile.resolutionHeight?.let { height ->
                            val resolution = StringUtils.getResolutionLabel(width, height)
                            resolution?.let {
                                val resolutionView = holder.obtainTextView(root.context, isAdded)
                                resolutionView.text = it
                                // Drawables are cleared because this recycled slot may still carry
                                // the clock or calendar icon from an earlier bind.
                                resolutionView.setCompoundDrawablesRelative(null, null, null, null)
                                // the slot is counted only when a label is produced
                                isAdded++
                            }
                        }
                    }

                    val formattedSize = StringUtils.formatFileSize(size)
                    formattedSize?.let {
                        val fileSizeView = holder.obtainTextView(root.context, isAdded++)
                        fileSizeView.text = it
                        // The same reset applies to the size slot, which may have been slot 0 with
                        // a clock icon before.
                        fileSizeView.setCompoundDrawablesRelative(null, null, null, null)
                    }
                    isAdded
                } else {
                    0
                }

                // clean extra children
                while (container.childCount > labels) {
                    // Removes the last child on each pass until only the labels just filled
                    // remain, all of them when labels is 0.
                    container.removeViewAt(container.childCount - 1)
                }
                root.setOnClick(true,
                    GlobalSearchResultClickHandler(item, 0)
                )

            } else {
                titleTextView.visibility = View.GONE

                val vote = item.vote

                // 类型标签
                if (mediaType.isNotEmpty()) {
                    subtitleTextView.visibility = View.VISIBLE
                    subtitleTextView.text = mediaType
                } else {
                    subtitleTextView.visibility = View.GONE
                }

                // score
                val scoreTextView = holder.obtainTextView(root.context, 0)
                // vote is compared as text, so only exactly "0.0" shows the not-available string;
                // "7.5" becomes "7.5 分".
                val score = if (vote == "0.0") {
                    getAppString(com.netease.briritec.R.string.score_not_available)
                } else {
                    "$vote 分"
                }
                scoreTextView.text = score
                // Slot 0 may hold the clock icon from the file layout, so its drawables are
                // cleared.
                scoreTextView.setCompoundDrawablesRelative(null, null, null, null)
                // A null or blank release year falls back to the date-not-available text.
                val publicRelease = item.releaseYear ?: ""
                val date = publicRelease.ifBlank {
                    root.context.getString(com.netease.briritec.R.string.date_not_available)
                }
                val dateTextView = holder.obtainTextView(root.context, 1)
                dateTextView.text = date
                val calendarDrawable = dateTextView.context.let {
                    ContextCompat.getDrawable(it, R.drawable.ic_calendar)?.let {
                        val dimens = UIUtils.dipToPx(dateTextView.context, 12f)
                        it.apply { setBounds(0, 0, dimens, dimens) }
                    }
                }
                dateTextView.setCompoundDrawablesRelative(
                    calendarDrawable,
                    null,
                    null,
                    null
                )

                // Only the first origin country is shown; a missing list, an empty list or a blank
                // first entry gives the not-available text.
                val country = item.originCountry?.firstOrNull().orEmpty().ifBlank {
                    holder.itemView.context.getString(com.netease.briritec.R.string.country_not_available)
                }
                val countryView = holder.obtainTextView(root.context, 2)
                countryView.text = country
                countryView.setCompoundDrawablesRelative(null, null, null, null)
                // clean extra children
                while (container.childCount > 3) {
                    // This layout always fills exactly three slots, so at most three children
                    // remain after this loop.
                    container.removeViewAt(container.childCount - 1)
                }
                root.setOnClick(
                    true,
                    GlobalSearchResultClickHandler(item, 1)
                )
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return VH(ItemGlobalSearchResultBinding.inflate(inflater, parent, false))
    }
}
