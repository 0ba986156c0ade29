/*
 * Shows a vertical list of media-library groups in one shared row layout. Each row is either a
 * root group, holding one server's libraries, or a latest group, holding recent items for one
 * library item. ListAdapter diffs each submitted list with diffCallback, so rows keep their
 * identity across updates by source user name, plus the library item id for latest rows.
 * onBindViewHolder marks the title with an icon for the server type. It shows the source name only
 * when SourceManager holds more than one source of that type. Each bind then builds a new nested
 * horizontal adapter and submits the row's item list to it.
 */
package com.netease.briritec.adapter.library

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.netease.briritec.EmbyAlbumData
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemMediaLibraryGroupEmbyBinding
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.setClickListener
import com.netease.libclouddisk.request.emby.IEmbyAdapter
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getResString
import app.dispatch.DispatchLambda

// for emby root and latest group views
class LibraryEmbyAdapter : ListAdapter<EmbyAlbumData, ViewHolder>(diffCallback), IEmbyAdapter {

    companion object {
        /**
         * getItemViewType returns this value for root rows and 1 for latest rows.
         * onCreateViewHolder ignores the view type, so both kinds inflate the same layout.
         */
        const val viewTypeRoot = 0

        /**
         * ListAdapter uses these checks in its background diff: identity decides whether a row is
         * kept or replaced, and content decides whether a kept row is rebound.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<EmbyAlbumData>() {
            // Root rows match on source user name alone, so two root rows with the same user name
            // count as one row. Latest rows also need the same library item id. A root row never
            // matches a latest row, and an old item of any other subtype throws.
            override fun areItemsTheSame(oldItem: EmbyAlbumData, newItem: EmbyAlbumData): Boolean {
                when (oldItem) {
                    is EmbyAlbumData.Root -> {
                        if (newItem !is EmbyAlbumData.Root) return false
                        return oldItem.source.userName == newItem.source.userName
                    }
                    is EmbyAlbumData.Latest -> {
                        if (newItem !is EmbyAlbumData.Latest) return false
                        return oldItem.source.userName == newItem.source.userName && oldItem.item.id == newItem.item.id
                    }
                    else -> throw IllegalStateException("unknown type: $oldItem")
                }
            }

            // Both inner lists are turned into arrays and compared element by element with equals,
            // so a reordered or edited inner item rebinds the whole row. Unlike the identity
            // check, an unknown subtype returns false here instead of throwing.
            override fun areContentsTheSame(oldItem: EmbyAlbumData, newItem: EmbyAlbumData): Boolean {
                when (oldItem) {
                    is EmbyAlbumData.Root -> {
                        if (newItem !is EmbyAlbumData.Root) return false
                        return oldItem.source.userName == newItem.source.userName && oldItem.source.name == newItem.source.name && oldItem.list.toTypedArray()
                            .contentEquals(newItem.list.toTypedArray())
                    }
                    is EmbyAlbumData.Latest -> {
                        if (newItem !is EmbyAlbumData.Latest) return false
                        return oldItem.source.userName == newItem.source.userName && oldItem.source.name == newItem.source.name && oldItem.item == newItem.item && oldItem.list.toTypedArray()
                            .contentEquals(newItem.list.toTypedArray())
                    }
                    else -> return false
                }
            }
        }
    }

    /**
     * An unknown subtype throws here, as it does in the identity check.
     */
    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        return when (data) {
            is EmbyAlbumData.Root -> viewTypeRoot
            is EmbyAlbumData.Latest -> 1
            else -> throw IllegalStateException("unknown type: $data")
        }
    }

    class Holder(val binding: ItemMediaLibraryGroupEmbyBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The cast holds because onCreateViewHolder only ever creates Holder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val holder = holder as Holder

        val data = getItem(position)
        val binding = holder.binding

        //显示对应标识
        when (data.resolveSource()) {
            is EmbySource -> binding.title.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_drawable_emby_server, 0, 0, 0
            )

            is JellyfinSource -> binding.title.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_drawable_jellyfin_server, 0, 0, 0
            )

            is FnOSSource -> binding.title.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_drawable_fnos_server, 0, 0, 0
            )

            is ZSpaceSource -> binding.title.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_drawable_zspace_server, 0, 0, 0
            )
        }

        //显示服务器用户名
        when (data.resolveSource()) {
            is EmbySource -> {
                // Counts sources of this row's concrete type in a copy of SourceManager's list.
                // For example, two Emby servers give 2 and the name label is shown, while a single
                // one gives 1 and the label is hidden.
                val sum = SourceManager.copySources().count { it is EmbySource }
                binding.refreshText.visibility = if (sum > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            is JellyfinSource -> {
                val sum = SourceManager.copySources().count { it is JellyfinSource }
                binding.refreshText.visibility = if (sum > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            is FnOSSource -> {
                val sum = SourceManager.copySources().count { it is FnOSSource }
                binding.refreshText.visibility = if (sum > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            is ZSpaceSource -> {
                val sum = SourceManager.copySources().count { it is ZSpaceSource }
                binding.refreshText.visibility = if (sum > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        /**
         * Only Root and Latest rows fill the heading, the button and the nested list. Both put
         * source.name into refreshText, whose visibility was chosen above.
         */
        data.let {
            if (it is EmbyAlbumData.Root) {
                val data = it
                val source = data.source
                val secondText: TextView = binding.title
                val actionButton: TextView = binding.openServer
                // In this layout, binding.title carries the group heading and refreshText carries
                // the server name.
                secondText.setText(R.string.media_library_root_title)
                val firstText: TextView = binding.refreshText
                firstText.setText(source.name)
                actionButton.setText(getResString(R.string.more))
                // The click opens the row's album list: DispatchLambda kind 7 for this root row, 8 for latest
                // rows.
                actionButton.setClickListener(true, DispatchLambda(7, data))

                val list: RecyclerView = binding.menu
                val adapter =
                    LibraryEmbyRootAdapter(source)
                // Root rows cap the nested list at the first 15 libraries. For example, a server
                // with 20 libraries shows 15, and a list of 15 or fewer passes through unchanged.
                adapter.submitList(data.list.take(15))
                list.adapter = adapter
            } else if (it is EmbyAlbumData.Latest) {
                val data = it
                val source = data.source
                val secondText: TextView = binding.title
                val actionButton: TextView = binding.openServer
                // The heading is built by formatting the library item's name into the latest-title
                // string.
                secondText.setText(
                    getFormattedString(
                        R.string.media_library_latest_title,
                        data.item.name
                    )
                )
                val firstText: TextView = binding.refreshText
                firstText.setText(source.name)
                actionButton.setText(getResString(R.string.media_item_media_library))
                actionButton.setClickListener(true, DispatchLambda(8, data))

                val list: RecyclerView = binding.menu
                val adapter =
                    LibraryEmbyLatestAdapter(source)
                // Latest rows hand over their whole list without the cap used for root rows.
                adapter.submitList(data.list)
                list.adapter = adapter
            }
        }
    }

    /**
     * Both view types inflate this binding, with the parent passed in to supply layout parameters.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMediaLibraryGroupEmbyBinding.inflate(
            LayoutInflater.from(parent.context),
            parent
        )
        return Holder(binding)
    }
}
