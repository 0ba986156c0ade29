package com.netease.briritec.dialog

import android.content.Intent
import android.view.View
import com.netease.briritec.activity.CreateAlbumActivity

/**
 * For kind 0, only dismiss() is called. Kind 1 opens CreateAlbumActivity with "customize_album",
 * and any other kind opens it with "freedom_album"; both then call dismiss().
 */
class CreateAlbumsClickListener(private val fragment: CreateAlbumsDialogFragment, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        if (kind == 0) {
            fragment.dismiss()
        } else {
            if (kind == 1) {
                val context = view.context
                val intent = Intent(context, CreateAlbumActivity::class.java)
                intent.putExtra("album_type", "customize_album")
                context.startActivity(intent)
                fragment.dismiss()
            } else {
                val context = view.context
                val intent = Intent(context, CreateAlbumActivity::class.java)
                intent.putExtra("album_type", "freedom_album")
                context.startActivity(intent)
                fragment.dismiss()
            }
        }
    }
}
