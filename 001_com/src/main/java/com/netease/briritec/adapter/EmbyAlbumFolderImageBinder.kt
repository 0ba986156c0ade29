/*
 * Binds an album folder's poster image in two stages of a single image load. In mode 0 it receives
 * a CappedTargetScope and sets that scope's start and value callbacks. The value callback is a
 * second instance of this class in mode 1, which receives the loaded Drawable, shows it and sets
 * the source badge. The mode depends only on which public constructor is called, because both
 * constructors take the same two arguments in swapped order.
 */
package com.netease.briritec.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.netease.briritec.databinding.ItemEmbyAlbumFolderBinding
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.CappedTargetScope

class EmbyAlbumFolderImageBinder private constructor(
    private val mode: Int,
    private val binding: ItemEmbyAlbumFolderBinding,
    private val adapter: EmbyAlbumListAdapter
) : (Any?) -> Unit {
    /**
     * Adapter-first argument order selects mode 0, the stage that configures the scope.
     */
    constructor(
        adapter: EmbyAlbumListAdapter,
        binding: ItemEmbyAlbumFolderBinding
    ) : this(0, binding, adapter)

    /**
     * Binding-first argument order selects mode 1, the stage that applies the drawable.
     */
    constructor(
        binding: ItemEmbyAlbumFolderBinding,
        adapter: EmbyAlbumListAdapter
    ) : this(1, binding, adapter)

    override fun invoke(data: Any?) {
        when (mode) {
            0 -> {
                data as CappedTargetScope<Drawable>
                // On start, it builds a MultiplexedFunction0 from the adapter, the number 9 and
                // this binding, and invokes it at once.
                data.onStart = { androidx.lifecycle.MultiplexedFunction0(
                    adapter,
                    9,
                    binding
                ).invoke() }
                data.onValue =
                    EmbyAlbumFolderImageBinder(
                        binding,
                        adapter
                    )
            }

            else -> {
                val drawable = data as Drawable
                val image = binding.poster
                val corner = binding.corner

                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.setImageDrawable(drawable)
                image.setBackgroundColor(Color.TRANSPARENT)

                // Badge showing which kind of media server the album comes from
                if (!adapter.landscape) {
                    // The badge is touched only when the adapter is not landscape; in landscape
                    // the corner view keeps whatever visibility it already had.
                    corner.visibility = View.VISIBLE
                    // A source that is none of these four types leaves the corner view showing
                    // whatever image it already held.
                    when (adapter.source) {
                        is EmbySource -> {
                            corner.setImageResource(2131231316)
                        }

                        is JellyfinSource -> {
                            corner.setImageResource(2131231374)
                        }

                        is FnOSSource -> {
                            corner.setImageResource(2131231337)
                        }

                        is ZSpaceSource -> {
                            corner.setImageResource(2131231510)
                        }
                    }
                }
            }
        }
    }
}
