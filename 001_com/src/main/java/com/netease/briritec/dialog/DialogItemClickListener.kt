/*
 * Routes a click to one of two dialog actions, picked by the constructor's type. Type 0 stores the
 * clicked version on the series versions fragment, moves the highlighted icon from the adapter's
 * stored binding to the clicked holder's binding, and runs confirmVersionSelection() in a
 * coroutine. Other types close the create albums dialog and start CreateAlbumActivity with the
 * media ids.
 */
package com.netease.briritec.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.activity.CreateAlbumActivity
import com.netease.briritec.model.MultiVersionSeason
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

/**
 * value1 to value3 differ by type. Type 0 passes version, item holder and adapter; other types
 * pass media id, media type and tmdb id.
 */
class DialogItemClickListener(
    val fragment: BaseAdaptiveDialogFragment, val value1: Any?,
    val value2: Any?, val value3: Any?,
    val type: Int
) :
    Function1<Any?, Unit> {

    override fun invoke(view: Any?) {
        when (type) {
            0 -> {
                val fragment = fragment as SeriesVersionsDialogFragment
                val version = value1 as MultiVersionSeason.Version
                val holder = value2 as SeriesVersionsDialogFragment.Adapter.ItemHolder
                val adapter = value3 as SeriesVersionsDialogFragment.Adapter
                val it = view as View
                val oldVersion = fragment.selected
                fragment.selected = version
                // selected is written before this check, so tapping the version that is already
                // selected changes no icon and starts no confirmation.
                if (oldVersion != version) {
                    val binding = holder.binding
                    binding.iconImage.setImageResource(2131231459)
                    val oldBinding = adapter.selectedBinding
                    // Reference check: when the clicked binding is already the stored one, only
                    // its icon is set. Otherwise the old binding, if there is one, gets the other
                    // icon and the clicked binding replaces it.
                    if (oldBinding !== binding) {
                        oldBinding?.iconImage?.setImageResource(2131231460)
                        adapter.selectedBinding = binding
                    }
                    // The lifecycleScope of the view lifecycle owner cancels this coroutine when
                    // the dialog's view is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        fragment.confirmVersionSelection()
                    }
                }
            }

            else -> {
                val fragment = fragment as DetailCreateAlbumsDialogFragment
                val anchorView = view as View
                fragment.dismiss(
                )
                // The context comes from the clicked view, not the fragment, after dismiss() has
                // already been called.
                val context: Context = anchorView.context
                val mediaId = value1 as String
                val mediaType = value2 as Int
                val tmdbId = value3 as String
                val intent = Intent(context, CreateAlbumActivity::class.java)
                // album_type is always freedom_album here. media_type goes in as an Int extra and
                // the two ids go in as Strings.
                intent.putExtra("album_type", "freedom_album")
                intent.putExtra("media_id", mediaId)
                intent.putExtra("media_type", mediaType)
                intent.putExtra("tmdb_id", tmdbId)
                context.startActivity(intent)
            }
        }
    }
}
