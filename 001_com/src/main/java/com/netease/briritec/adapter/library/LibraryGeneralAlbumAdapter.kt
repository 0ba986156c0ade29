/*
 * Binds the media library's list of album groups, where each row shows a header and a horizontal
 * strip backed by its own nested adapter. The view type of a row is the GeneralAlbumType index of
 * the album's type string, and onCreateViewHolder maps that index back to one of four holder
 * classes. onBindViewHolder fills the header, sets the row click, and submits the row's covers to
 * the nested adapter. When the first shown item changes, the strip scrolls back to its start. The
 * count and clickLauncher fields are read only by the recent-play row, so they must be set before
 * that row binds.
 */
package com.netease.briritec.adapter.library

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.activity.AlbumListActivity
import com.netease.briritec.activity.EmbyAlbumListActivity
import com.netease.briritec.model.Location
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.netease.briritec.EmbyAlbumData
import com.netease.briritec.R
import com.netease.filmlytv.adapter.album.CategoryCoverAlbumV2Adapter
import com.netease.briritec.adapter.album.GeneralCoverAlbumAdapter
import com.netease.briritec.adapter.album.RecentMovieAdapter
import com.netease.briritec.databinding.ItemMediaLibraryGroupBinding
import com.netease.briritec.databinding.ItemMediaLibraryGroupEmbyBinding
import com.netease.briritec.model.album.GeneralAlbum
import com.netease.briritec.model.album.GeneralAlbumType
import com.netease.briritec.model.cover.CategoryCover
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.widget.FixedLinearLayoutManager
import com.netease.briritec.widget.StartSideLinearSnapHelper
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getString

class LibraryGeneralAlbumAdapter : ListAdapter<GeneralAlbum, RecyclerView.ViewHolder>(
  object : DiffUtil.ItemCallback<GeneralAlbum>() {
    /**
     * When both items carry EmbyAlbumData, the rows count as changed if the source class, any
     * shared connection field, or the per-kind user or session id differs. Only after those checks
     * pass does this fall back to plain equality. A new token or session therefore still triggers
     * a rebind.
     */
    override fun areContentsTheSame(oldItem: GeneralAlbum, newItem: GeneralAlbum): Boolean {
      if (oldItem.embyAlbumData is EmbyAlbumData && newItem.embyAlbumData is EmbyAlbumData) {
        val oldSource = (oldItem.embyAlbumData as EmbyAlbumData).source
        val newSource = (newItem.embyAlbumData as EmbyAlbumData).source
        // Comparing javaClass first guarantees that both sources are the same kind, so at most one
        // of the paired `is` branches below can apply.
        val sourceSame = oldSource.javaClass == newSource.javaClass &&
          oldSource.sourceType == newSource.sourceType &&
          oldSource.userName == newSource.userName &&
          oldSource.name == newSource.name &&
          oldSource.serverUrl == newSource.serverUrl &&
          oldSource.accessToken == newSource.accessToken &&
          oldSource.baseUrl == newSource.baseUrl &&
          oldSource.webUrl == newSource.webUrl &&
          oldSource.port == newSource.port &&
          oldSource.deviceId == newSource.deviceId &&
          oldSource.secure == newSource.secure
        if (!sourceSame) return false
        // There is no else branch, so a source class outside these four kinds goes straight to the
        // equality check below.
        when {
          oldSource is EmbySource && newSource is EmbySource ->
            if (oldSource.embyUserId != newSource.embyUserId ||
              oldSource.embySessionId != newSource.embySessionId
            ) {
              return false
            }

          oldSource is JellyfinSource && newSource is JellyfinSource ->
            if (oldSource.jellyfinUserId != newSource.jellyfinUserId ||
              oldSource.jellyfinSessionId != newSource.jellyfinSessionId
            ) {
              return false
            }

          oldSource is FnOSSource && newSource is FnOSSource ->
            if (oldSource.fnosUserId != newSource.fnosUserId ||
              oldSource.fnosSessionId != newSource.fnosSessionId
            ) {
              return false
            }

          oldSource is ZSpaceSource && newSource is ZSpaceSource ->
            if (oldSource.zspaceUserId != newSource.zspaceUserId ||
              oldSource.zspaceSessionId != newSource.zspaceSessionId
            ) {
              return false
            }
        }
        return oldItem == newItem && oldItem.embyAlbumData == newItem.embyAlbumData
      }
      // Rows without EmbyAlbumData, such as local, category or recent-play rows, rely on equality
      // alone.
      return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: GeneralAlbum, newItem: GeneralAlbum): Boolean {
      // Row identity is the album id alone, so two albums whose ids are both null are treated as
      // the same row.
      return oldItem.id == newItem.id
    }
  },
) {
  // Badge number for the recent-play row only. A value of 0 or less shows empty text instead of a
  // number.
  var count = 0
  // Launched with Unit when the recent-play row is tapped. The value is captured at bind time, so
  // setting it later has no effect on rows that are already bound.
  var clickLauncher: ActivityResultLauncher<Unit>? = null

  override fun getItemViewType(position: Int): Int {
    // A null type is treated as "media", which onCreateViewHolder maps to a MediaAlbumVH.
    return GeneralAlbumType.getTypeIndex(getItem(position).type ?: "media")
  }

  // Holds a fixed-style cover strip opened from the album list. The adapter and layout manager are
  // attached once here, and binding only submits lists.
  class MediaAlbumVH(val binding: ItemMediaLibraryGroupBinding) : RecyclerView.ViewHolder(binding.rootView) {
    val adapter: GeneralCoverAlbumAdapter = GeneralCoverAlbumAdapter(
      GeneralCoverAlbumAdapter.Style.FIXED,
      GeneralCoverAlbumAdapter.From.ALBUM_LIST,
    )

    init {
      binding.postersRecyclerView.adapter = adapter
      binding.postersRecyclerView.layoutManager = FixedLinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL)
    }
  }

  // Category cards are spaced by a transparent divider of space_18 thickness. A VERTICAL divider
  // in a horizontal list draws its gap between neighbouring cards.
  class CategoryAlbumVH(val binding: ItemMediaLibraryGroupBinding, group: ViewGroup) : RecyclerView.ViewHolder(binding.rootView) {
    val adapter: CategoryCoverAlbumV2Adapter = CategoryCoverAlbumV2Adapter()

    init {
      val context = binding.root.context
      binding.postersRecyclerView.adapter = adapter
      binding.postersRecyclerView.layoutManager = FixedLinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL)
      binding.postersRecyclerView.addItemDecoration(MaterialDividerItemDecoration(binding.root.context, MaterialDividerItemDecoration.VERTICAL).apply {
        dividerThickness = context.resources.getDimensionPixelSize(R.dimen.space_18)
        dividerColor = Color.TRANSPARENT
      })
    }
  }

  // The snap helper with offset 0 aligns the strip to its start side. Turning off the item
  // animator removes the change animations when the recent list is resubmitted.
  class RecentPlayAlbumVH(val binding: ItemMediaLibraryGroupBinding) : RecyclerView.ViewHolder(binding.rootView) {
    val adapter: RecentMovieAdapter = RecentMovieAdapter(RecentMovieAdapter.Style.FIXED)

    init {
      binding.postersRecyclerView.adapter = adapter
      binding.postersRecyclerView.layoutManager = FixedLinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL)
      StartSideLinearSnapHelper(0).attachToRecyclerView(binding.postersRecyclerView)
      binding.postersRecyclerView.itemAnimator = null
    }
  }

  class EmbyAlbumVH(val binding: ItemMediaLibraryGroupEmbyBinding) : RecyclerView.ViewHolder(binding.rootView) {
    // The server name is only shown when more than one source of the same kind exists
    fun updateSourceVisibility(data: EmbyAlbumData) {
      // Shows the server name only if SourceManager holds more than one source of the same kind.
      // For any other source class the visibility is left as it was.
      when (data.resolveSource()) {
        is EmbySource -> {
          binding.refreshText.isVisible = SourceManager.copySources().count { it is EmbySource } > 1
        }

        is JellyfinSource -> {
          binding.refreshText.isVisible = SourceManager.copySources().count { it is JellyfinSource } > 1
        }

        is FnOSSource -> {
          binding.refreshText.isVisible = SourceManager.copySources().count { it is FnOSSource } > 1
        }

        is ZSpaceSource -> {
          binding.refreshText.isVisible = SourceManager.copySources().count { it is ZSpaceSource } > 1
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Maps the type index back to its string. Any string not listed here throws an
    // IllegalStateException, so a new GeneralAlbumType value needs a branch added here.
    return when (GeneralAlbumType.getTypeByIndex(viewType)) {
      "local_media", "favorite_album", "freedom_album", "customize_album" -> {
        MediaAlbumVH(ItemMediaLibraryGroupBinding.inflate(LayoutInflater.from(parent.context), parent))
      }

      "category" -> {
        CategoryAlbumVH(ItemMediaLibraryGroupBinding.inflate(LayoutInflater.from(parent.context), parent), parent)
      }

      "recent_play" -> {
        RecentPlayAlbumVH(ItemMediaLibraryGroupBinding.inflate(LayoutInflater.from(parent.context), parent))
      }

      "jellyfin", "zspace", "emby", "fnos" -> {
        EmbyAlbumVH(ItemMediaLibraryGroupEmbyBinding.inflate(LayoutInflater.from(parent.context), parent))
      }

      "other", "media" -> {
        MediaAlbumVH(ItemMediaLibraryGroupBinding.inflate(LayoutInflater.from(parent.context), parent))
      }

      else -> {
        error("unknown viewType: $viewType")
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is MediaAlbumVH -> {
        val data = getItem(position)
        val binding = holder.binding
        val adapter = holder.adapter

        binding.name.text = data.name
        binding.refreshButton.apply {
          visibility = View.VISIBLE
          // For example, a count of 5 shows "5", while a count of 0 shows an empty string.
          text = data.count.takeIf { it > 0 }?.toString().orEmpty()
        }
        // A null name, id or type is passed to AlbumListActivity as an empty string.
        binding.root.setClickListener(true) { AlbumListActivity.start(it.context, data.name ?: "", data.id ?: "", data.type ?: "", Location.Page.HomePage) }
        // submit data
        val oldCount = adapter.currentList.firstOrNull()
        val id = data.id
        val type = data.type
        val name = data.name
        // These fields are set before submitList so that cover items bound by the diff see the
        // current album.
        adapter.albumType = type
        adapter.albumId = id
        adapter.albumName = name
        // A copy is submitted so that later changes to data.coverList cannot change the list the
        // ListAdapter is diffing.
        val coverList = data.coverList.toList()
        // The commit callback runs after the new list is applied. It resets the strip only when
        // the leading cover changed, so a rebind with the same head keeps the user's scroll
        // position.
        adapter.submitList(coverList) {
          if (oldCount != adapter.currentList.firstOrNull()) binding.postersRecyclerView.scrollToPosition(0)
        }
      }

      is CategoryAlbumVH -> {
        val data = getItem(position)
        val binding = holder.binding
        val adapter = holder.adapter
        binding.name.text = data.name
        binding.refreshButton.apply {
          visibility = View.GONE
          visibility = View.VISIBLE
          text = data.count.takeIf { it > 0 }?.toString().orEmpty()
        }
        binding.root.setClickListener(true) { AlbumListActivity.start(it.context, data.name ?: "", data.id ?: "", data.type ?: "", Location.Page.HomePage) }
        // submit data
        val oldCount = adapter.currentList.firstOrNull()
        // Only CategoryCover entries are kept, and at most the first 10 of them.
        val newCount = data.coverList.filterIsInstance<CategoryCover>().take(10)
        adapter.submitList(newCount) {
          if (oldCount != adapter.currentList.firstOrNull()) binding.postersRecyclerView.scrollToPosition(0)
        }
      }

      is RecentPlayAlbumVH -> {
        val list = getItem(position).mediaRecordInfoList
        val count = count
        // Both fields are copied into locals, so the badge and the click lambda use the values
        // current at this bind.
        val clickLauncher = clickLauncher
        val binding = holder.binding
        val adapter = holder.adapter
        binding.name.text = getString(R.string.Main_Frag_Recent)
        binding.refreshButton.apply {
          visibility = View.VISIBLE
          text = count.takeIf { it > 0 }?.toString().orEmpty()
        }
        val oldCount = adapter.currentList.firstOrNull()
        adapter.submitList(list) {
          // This compares against the submitted list. After commit, that list is the same as
          // adapter.currentList.
          if (list.firstOrNull() != oldCount) binding.postersRecyclerView.scrollToPosition(0)
        }

        binding.root.setClickListener(true) { clickLauncher?.launch(Unit) }
      }

      is EmbyAlbumVH -> {
        // A row without EmbyAlbumData returns here and keeps whatever the recycled holder showed
        // before.
        val data = getItem(position).embyAlbumData as? EmbyAlbumData ?: return
        val binding = holder.binding
        // Puts the emblem for the source kind at the left of the title. An unlisted source class
        // leaves the previous emblem in place.
        when (data.resolveSource()) {
          is EmbySource -> {
            binding.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.movie_emby_net_emblem, 0, 0, 0)
          }

          is JellyfinSource -> {
            binding.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.movie_jellyfin_net_emblem, 0, 0, 0)
          }

          is FnOSSource -> {
            binding.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.movie_fnos_net_emblem, 0, 0, 0)
          }

          is ZSpaceSource -> {
            binding.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.movie_zspace_net_emblem, 0, 0, 0)
          }
        }
        // The server-name visibility is set here, and the text is filled in by the branches below.
        holder.updateSourceVisibility(data)
        when (data) {
          is EmbyAlbumData.Latest -> {
            binding.title.text = getFormattedString(R.string.JellyfinAlbum_Latest, data.item.name)
            binding.refreshText.text = data.source.name
            binding.root.setClickListener(true) { EmbyAlbumListActivity.start(it.context, data.source, null) }
            // A new nested adapter is built on every bind for this source. Its list is submitted
            // before it is attached to the menu.
            val list = LibraryEmbyLatestAdapter(data.source)
            list.submitList(data.list)
            binding.menu.adapter = list
          }

          is EmbyAlbumData.Root -> {
            binding.title.setText(R.string.JellyfinAlbum_Root)
            binding.refreshText.text = data.source.name
            binding.root.setClickListener(true) { EmbyAlbumListActivity.start(it.context, data.source, null) }
            val list = LibraryEmbyRootAdapter(data.source)
            // Shows at most the first 15 root entries.
            list.submitList(data.list.take(15))
            binding.menu.adapter = list
          }
        }
      }
    }
  }
}
