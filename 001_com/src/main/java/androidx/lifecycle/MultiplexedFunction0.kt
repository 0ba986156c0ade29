/*
 * Runs one of several fixed actions when invoked, chosen by an integer kind set at construction,
 * so one class can stand in for several zero-argument lambdas. invoke hands off to execute, which
 * casts target and argument to the types the chosen kind expects, performs a playback or poster
 * side effect, and returns Unit. Each call reads only the three constructor values.
 */
package androidx.lifecycle

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.briritec.libplayer.applySkipInfo
import com.netease.briritec.adapter.EmbyAlbumListAdapter
import com.netease.briritec.databinding.ItemEmbyAlbumFolderBinding
import com.netease.briritec.databinding.ItemEmbyAlbumMediaBinding
import com.netease.briritec.fragment.BaseVideoPosterFragment
import com.netease.filmlytv.play.PlayListItem
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil

/**
 * A Function0 whose behaviour is selected by [kind], acting on [target] with [argument].
 */
class MultiplexedFunction0(val target: Any?, val kind: Int, val argument: Any?) : Function0<Any?> {

    override fun invoke(): Any? {
        return execute()
    }

    @Suppress("UNCHECKED_CAST")
    private fun execute(): Any? {
    	// 3: apply the fetched skip info to a play-list item; 8, 9: default posters of Emby album
    	// items and folders; 11: post a fragment's poster update. A target or argument of the wrong
    	// type throws ClassCastException. (The other kinds that the build merged into this class
    	// have no caller in the program and are not repeated here.)
    	when(kind) {
    		3 -> {
    			val playListItem = target as PlayListItem
    			val onFinish = argument as (Boolean) -> Unit
    			// The && chain short-circuits, so applySkipInfo runs only when auto-skip is on and
    			// the playable is a series. onFinish gets true only when all three checks pass and
    			// false otherwise, so it is called exactly once per invoke.
    			if (SharedPref.getUserSettings().autoSkipSwitch && playListItem.playable.isSeries() && playListItem.applySkipInfo()) {
    				ToastUtil.showResource(2131887193)
    				onFinish(true)
    			} else {
    				onFinish(false)
    			}
    		}

    		8 -> {
    			val receiver = target as EmbyAlbumListAdapter
    			val binding = argument as ItemEmbyAlbumMediaBinding
    			if (receiver.landscape) {
    				binding.poster.setImageResource(2131231546)
    			} else {
    				binding.poster.setImageResource(2131231531)
    			}
    			// Both orientations end with a transparent background and center crop, applied
    			// after the image is set.
    			binding.poster.setBackgroundColor(Color.TRANSPARENT)
    			binding.poster.setScaleType(ImageView.ScaleType.CENTER_CROP)
    		}

    		9 -> {
    			val receiver = target as EmbyAlbumListAdapter
    			val binding = argument as ItemEmbyAlbumFolderBinding
    			if (receiver.landscape) {
    				binding.poster.setScaleType(ImageView.ScaleType.CENTER_CROP)
    				binding.poster.setImageResource(2131231546)
    				binding.poster.setBackgroundColor(Color.TRANSPARENT)
    			} else {
    				// Portrait folders show a placeholder that depends on the source type, with a
    				// background resource, and hide the corner view. The landscape branch leaves
    				// the corner view as it is.
    				binding.poster.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
    				val source = receiver.source
    				if (source is EmbySource) {
    					binding.poster.setImageResource(2131231526)
    				} else if (source is JellyfinSource) {
    					binding.poster.setImageResource(2131231537)
    				} else if (source is FnOSSource) {
    					binding.poster.setImageResource(2131231529)
    				} else if (source is ZSpaceSource) {
    					binding.poster.setImageResource(2131231561)
    				} else {
    					// A source of any other type throws here, so each new source type needs
    					// its own branch.
    					throw NoWhenBranchMatchedException()
    				}
    				binding.poster.setBackgroundResource(2131231090)
    				binding.corner.setVisibility(View.GONE)
    			}
    		}

    		11 -> {
    			val receiver = target as BaseVideoPosterFragment
    			val applyPoster = argument as () -> Unit
    			val activity = receiver.binding.posterImage.context
    			// Nothing is posted when the poster's context is not an Activity or the activity
    			// is destroyed. Otherwise applyPoster runs later, from the view's message queue,
    			// not during this call.
    			if (activity is Activity && !activity.isDestroyed()) {
    				receiver.binding.posterImage.post { applyPoster() }
    			}
    		}

    		else -> throw IllegalArgumentException("unknown kind $kind")
    	}
        // Every handled kind returns Unit, whatever work it did.
        return Unit
    }
}
