/*
 * Builds the preview in code with no layout file. start packs the source, the item and the
 * optional tag into extras, and onCreate reads them back. onCreate closes at once if either
 * parcelable is missing. Otherwise it stacks a fit-center image under a bottom-centered title
 * inside a black frame. Glide then loads the primary image URL that EmbyUtils builds from the
 * source, the item id and the chosen tag.
 */
package com.netease.briritec.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.IntentCompat
import com.bumptech.glide.Glide
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.libclouddisk.request.emby.EmbyImageType
import com.netease.libclouddisk.request.emby.EmbyUtils

/**
 * Full-screen preview of an Emby item's artwork, opened from the cover button of the Emby album
 * list. The item's primary image is shown (the given image tag, else the item's own), with its
 * name; a tap closes the preview.
 */
class EmbyPreviewActivity : FilmlyActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, source: BaseEmbySource, imageTag: String?, item: EmbyItem?) {
            // A null item launches nothing. A null tag is still put as an extra, and onCreate
            // falls back from it.
            item ?: return
            val intent = Intent(context, EmbyPreviewActivity::class.java)
            intent.putExtra("source", source)
            intent.putExtra("item", item)
            intent.putExtra("image_tag", imageTag)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = IntentCompat.getParcelableExtra(intent, "source", BaseEmbySource::class.java)
        val item = IntentCompat.getParcelableExtra(intent, "item", EmbyItem::class.java)
        // Finishing before any view is built means the code below can treat source and item as
        // non-null.
        if (source == null || item == null) {
            finish()
            return
        }
        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        val image = ImageView(this).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val title = TextView(this).apply {
            text = item.name
            setTextColor(Color.WHITE)
            setPadding(32, 32, 32, 32)
        }
        // The title is added after the image, so it draws on top of the artwork.
        root.addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        root.setOnClickListener { finish() }
        setContentView(root)
        // An explicit tag wins. Otherwise the item's "Primary" entry is used, and with neither,
        // null is passed to getImageUrl.
        val tag = intent.getStringExtra("image_tag") ?: item.imageTags?.get("Primary")
        Glide.with(image).load(EmbyUtils.getImageUrl(source, item.id, EmbyImageType.PRIMARY, tag)).into(image)
    }
}
