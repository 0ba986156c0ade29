/*
 * Rebuilds the video header each time the observed file changes. It updates the watch progress
 * first, then picks a layout by the type of the view model's current detail. For a movie or a
 * plain video it sets the view model's title, clears both header layouts and inflates one text row
 * per fact; both of these branches read the file from the view model rather than using the
 * observed value. A multi-version series is handed to the fragment's bindDetail, a null detail
 * gets only the progress update, and any other type throws IllegalStateException.
 */
package com.netease.briritec.fragment

import androidx.lifecycle.Observer
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemVideoHeaderInfo1Binding
import com.netease.briritec.databinding.ItemVideoHeaderInfo2Binding
import com.netease.briritec.log.Ln
import com.netease.briritec.model.File
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.Video
import com.netease.briritec.utils.StringUtils

class VideoHeaderObserver(val fragment: VideoHeaderFragment) : Observer<File?> {
    override fun onChanged(value: File?) {
        // Runs for every detail type, including null, before the early returns below can skip the
        // rest.
        fragment.updateWatchProgress(value)
        val detail = fragment.getViewModel.detailData.value
        when (detail) {
            is MovieDetail -> {
                // Re-reads the detail with a safe cast. If the file data is null, the method
                // returns before anything is cleared, so the previous rows stay on screen.
                val home = fragment.getViewModel.detailData.value as? MovieDetail ?: return
                val file = fragment.getViewModel.fileData.value ?: return
                Ln.logError("VideoHeaderFragment", "update: detail=$home file=$file")
                fragment.getViewModel.titleData.value = StringUtils.joinSegments(home.name)

                // Both containers are emptied first because every change appends fresh rows;
                // without this, rows from earlier changes would pile up.
                fragment.binding.leftLayout.removeAllViews()
                fragment.binding.rightLayout.removeAllViews()

                // Each row is inflated with attachToRoot set to false and then added explicitly,
                // so it is added exactly once.
                ItemVideoHeaderInfo1Binding.inflate(fragment.layoutInflater, fragment.binding.leftLayout, false)
                    .root.let { text ->
                        text.setIncludeFontPadding(false)
                        // Only the exact string "0.0" shows the no-rating text with no icon. Any
                        // other vote is shown with the douban icon when voteProvider is "douban",
                        // and with the imdb icon otherwise.
                        if (home.vote == "0.0") {
                            text.setCompoundDrawablesRelative(null, null, null, null)
                            text.setText(R.string.detail_no_rating)
                        } else {
                            text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                if (home.voteProvider == "douban") R.drawable.ic_detail_douban else R.drawable.ic_detail_imdb,
                                0, 0, 0,
                            )
                            text.text = home.vote
                        }
                        fragment.binding.leftLayout.addView(text)
                    }
                ItemVideoHeaderInfo1Binding.inflate(fragment.layoutInflater, fragment.binding.leftLayout, false)
                    .root.let { text ->
                        text.setIncludeFontPadding(false)
                        text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_lifecycle,
                            0, 0, 0,
                        )
                        text.text = home.date
                        fragment.binding.leftLayout.addView(text)
                    }
                ItemVideoHeaderInfo1Binding.inflate(fragment.layoutInflater, fragment.binding.leftLayout, false)
                    .root.let { text ->
                        text.setIncludeFontPadding(false)
                        text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_detail_duration,
                            0, 0, 0,
                        )
                        // If formatDurationText returns null, the row is still added with null
                        // text. The video branch instead omits the duration row when totalDuration
                        // is not positive.
                        text.text = StringUtils.formatDurationText(file.totalDuration)?.let { duration ->
                            StringUtils.joinSegments(duration)
                        }
                        fragment.binding.leftLayout.addView(text)
                    }

                ItemVideoHeaderInfo2Binding.inflate(fragment.layoutInflater, fragment.binding.rightLayout, false)
                    .root.let { text ->
                        text.setIncludeFontPadding(false)
                        // Genres are joined with single spaces, so a two-entry list such as Drama
                        // and Crime reads "Drama Crime".
                        text.text = home.type.joinToString(" ")
                        fragment.binding.rightLayout.addView(text)
                    }
                ItemVideoHeaderInfo2Binding.inflate(fragment.layoutInflater, fragment.binding.rightLayout, false)
                    .root.let { text ->
                        text.setIncludeFontPadding(false)
                        // A missing width or height is passed as 0, and when no label comes back
                        // the localized unknown string is shown.
                        text.text = StringUtils.getResolutionLabel(
                            file.resolutionWidth ?: 0,
                            file.resolutionHeight ?: 0,
                        ) ?: fragment.getString(R.string.detail_unknown)
                        fragment.binding.rightLayout.addView(text)
                    }
                // The size row appears only for a positive size; a null size counts as 0 and the
                // row is skipped.
                if ((file.size ?: 0L) > 0L) {
                    ItemVideoHeaderInfo2Binding.inflate(fragment.layoutInflater, fragment.binding.rightLayout, false)
                        .root.let { text ->
                            text.setIncludeFontPadding(false)
                            text.text = StringUtils.formatFileSize(file.size ?: 0)
                            fragment.binding.rightLayout.addView(text)
                        }
                }
            }
            is MultiVersionSeriesDetail -> {
                // The series layout is left wholly to bindDetail; the title and layouts are not
                // touched here.
                fragment.bindDetail()
            }
            is Video -> {
                val video = fragment.getViewModel.detailData.value as? Video ?: return
                val file = fragment.getViewModel.fileData.value ?: return
                Ln.logError("VideoHeaderFragment", "updateVideo: video=$video file=$file")
                val titleParts = StringUtils.joinSegments(video.fileName)
                fragment.getViewModel.titleData.value = titleParts

                fragment.binding.leftLayout.removeAllViews()
                fragment.binding.rightLayout.removeAllViews()
                // A zero or negative duration drops the duration row entirely.
                if (file.totalDuration > 0) {
                    ItemVideoHeaderInfo1Binding.inflate(fragment.layoutInflater, fragment.binding.leftLayout, false)
                        .root.let { text ->
                            text.setIncludeFontPadding(false)
                            text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_detail_duration,
                                0, 0, 0,
                            )
                            text.text = StringUtils.formatDurationText(file.totalDuration)
                                ?.let { duration -> StringUtils.joinSegments(duration) }
                            fragment.binding.leftLayout.addView(text)
                        }
                }
                // Unlike the movie layout, every video row uses the first row style and goes into
                // the left layout, so the right layout stays empty after clearing.
                ItemVideoHeaderInfo1Binding.inflate(fragment.layoutInflater, fragment.binding.leftLayout, false)
                    .root.let { text ->
                        text.setIncludeFontPadding(false)
                        text.text = StringUtils.getResolutionLabel(
                            file.resolutionWidth ?: 0,
                            file.resolutionHeight ?: 0,
                        ) ?: fragment.getString(R.string.detail_unknown)
                        fragment.binding.leftLayout.addView(text)
                    }
                if ((file.size ?: 0L) > 0L) {
                    ItemVideoHeaderInfo1Binding.inflate(fragment.layoutInflater, fragment.binding.leftLayout, false)
                        .root.let { text ->
                            text.setIncludeFontPadding(false)
                            text.text = StringUtils.formatFileSize(file.size ?: 0)
                            fragment.binding.leftLayout.addView(text)
                        }
                }
            }
            // Without a detail there is nothing to lay out. Any non-null type not matched above
            // throws instead.
            null -> {
            }
            else -> throw IllegalStateException("Unexpected detail type: ${detail.javaClass.name}")
        }
    }
}
