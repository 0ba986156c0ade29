/*
 * Fills an album list header by mode: mode 0 sets the title, modes 1 and 2 make the fragment
 * observe album info again, and any other mode binds a CustomizedAlbumInfo. Binding loads the
 * cover through Glide, sets the count subtitle, and builds a space-joined row of type, country,
 * genre and year labels.
 */
package com.netease.briritec.fragment

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.netease.briritec.R
import com.netease.briritec.model.CustomizedAlbumInfo
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.intoCapped

class AlbumHeaderUpdater(
    private val fragment: AlbumListHeaderFragment,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> fragment.binding.titleText.text = value as String?

            1, 2 -> fragment.observeAlbumInfo()

            else -> {
                // An update equal to the stored albumInfo returns early, so a repeated value does
                // not reload the cover.
                val info = value as CustomizedAlbumInfo?
                if (info == fragment.albumInfo) return
                fragment.albumInfo = info
                info!!

                // An empty backgroundImage counts as missing; for example, backgroundImage "" with
                // a posterImage falls back to the poster, and if both are missing no image load
                // starts.
                val coverUrl = info.backgroundImage?.ifEmpty { null } ?: info.posterImage
                if (coverUrl != null) {
                    // The poster is shown whole with CENTER_INSIDE, and a background is cropped to
                    // fill; the same flag turns on the blurred backdrop in the renderer.
                    val useFitCenter = coverUrl == info.posterImage
                    fragment.binding.coverImage.scaleType = if (useFitCenter) {
                        ImageView.ScaleType.CENTER_INSIDE
                    } else {
                        ImageView.ScaleType.CENTER_CROP
                    }
                    Glide.with(fragment).asBitmap().load(coverUrl).intoCapped(
                        fragment.binding.coverImage,
                        CoverImageRenderer(fragment, useFitCenter, 1)
                    )
                }
                fragment.binding.descriptionText.text = fragment.getString(R.string.library_detail_header_subtitle, info.count)

                if (info.albumType == "freedom_album") {
                    fragment.binding.divider.visibility = View.GONE
                    fragment.binding.countText.visibility = View.GONE
                } else {
                    val rowTexts = ArrayList<String>()

                    val labels = ArrayList<String>()
                    val filters = SharedPref.searchFilters()
                    // Keys without a matching saved filter are dropped.
                    info.mediaFilterType.mapNotNullTo(labels) { type -> filters.types.find { it.key == type }?.name }
                    // A lone label equal to this literal is left out, but two or more labels are
                    // all kept.
                    if (labels.size != 1 || labels.first() != "全部") {
                        rowTexts.addAll(labels)
                    }

                    rowTexts.addAll(info.country)
                    rowTexts.addAll(info.genres)
                    rowTexts.addAll(info.releaseYear)

                    if (rowTexts.isEmpty()) {
                        fragment.binding.divider.visibility = View.GONE
                        fragment.binding.countText.visibility = View.GONE
                    } else {
                        fragment.binding.divider.visibility = View.VISIBLE
                        fragment.binding.countText.visibility = View.VISIBLE
                        fragment.binding.countText.text = rowTexts.joinToString(" ")
                    }
                }
            }
        }
    }
}
