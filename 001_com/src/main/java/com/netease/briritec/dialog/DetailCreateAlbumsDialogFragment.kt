/*
 * Shows an add-to-album dialog for the item open in a detail screen. It hosts a
 * MineAlbumListFragment in R.id.dialog_content and puts a create-album entry on contentLayout. In
 * onViewCreated it reads DetailViewModel first; when that holds no detail it falls back to
 * EmbyDetailViewModel, so only one of the two setups runs. Both setups give the child list
 * "arg_is_add" = true and the item's current album ids, and set its albumsDialog back to this
 * fragment. Add taps that reach onAlbumAddClicked are routed to the child's own
 * addClickedListener, so the child must already be in the container.
 */
package com.netease.briritec.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dispatch.AdapterClickHandler
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.netease.briritec.R
import com.netease.briritec.databinding.DialogCreateAlbumFromDetailBinding
import com.netease.briritec.fragment.MineAlbumListFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.Video
import com.netease.briritec.source.SourceUrlUtils
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.viewmodel.DetailViewModel
import com.netease.libclouddisk.model.EmbyDetailViewModel

class DetailCreateAlbumsDialogFragment : BaseAdaptiveDialogFragment(),
    MineAlbumListFragment.OnAlbumAddClickedListener {
    /**
     * Both view models are activity scoped, so they hold whatever the detail screen loaded before
     * this dialog opened; nothing here waits for them to load.
     */
    private val detailViewModel: DetailViewModel by activityViewModels()
    private val embyDetailViewModel: EmbyDetailViewModel by activityViewModels()
    private val logTag = "DetailCreateAlbumsDialogFragment"

    private lateinit var binding: DialogCreateAlbumFromDetailBinding

    private val widthFraction: Float = 0.9f
    private val heightFraction: Float = 0.9f

    override val bottomSheetHeightRatio: Float? get() = widthFraction

    override val centerHeightRatio: Float get() = heightFraction

    /** Hands an add tap on to the album list this dialog hosts. */
    override fun onAlbumAddClicked(view: View, albumId: String, albumName: String, isAddToAlbum: Boolean) {
        (childFragmentManager.findFragmentById(R.id.dialog_content) as? MineAlbumListFragment)
            ?.addClickedListener?.onAlbumAddClicked(view, albumId, albumName, isAddToAlbum)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root =
            inflater.inflate(R.layout.dialog_create_album_from_detail, container, false)
        binding = DialogCreateAlbumFromDetailBinding.bind(root)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the coordinator to half the screen height, so a 2400 px display gives 1200; the
        // cast throws if the layout's params are not ConstraintLayout params.
        val screenHeight = requireContext().resources.displayMetrics.heightPixels
        val newHeight = (screenHeight * 0.5).toInt()
        val coordinatorLayoutParams = binding.coordinatorLayout.layoutParams as ConstraintLayout.LayoutParams
        coordinatorLayoutParams.height = newHeight
        binding.coordinatorLayout.layoutParams = coordinatorLayoutParams

        binding.coverImage.setClickListener(true, {
            dismiss()
        })

        // A null detail selects the emby path; its values are read only once, at view creation.
        val detail = detailViewModel.detailData.value
        // emby
        if (detail == null) {
            val item = embyDetailViewModel.itemData.value
            val source = embyDetailViewModel.sourceData.value
            val sourceId = source?.let { SourceUrlUtils.sourceKey(it) }
            val albumIds = embyDetailViewModel.pathsData.value ?: emptyList()
            // Both the item and the source key are required; without either one the dialog logs
            // and closes instead of showing a list.
            if (item == null || sourceId == null) {
                Ln.logInfo(logTag, "emby data invalid, $sourceId, $item")
                dismiss()
                return
            }
            // The emby tap passes the item and source key, while the other path passes media id,
            // type and tmdb id.
            binding.contentLayout.setClickListener(true, {
                // 创建专辑
                val albumDialog =
                    AdapterClickHandler(this, sourceId, item, 5)
                albumDialog.invoke(it)

            })
            // Only album ids are passed here; the media id, type and tmdb keys set by the other
            // path are absent.
            val bottomSheetFragment =
                MineAlbumListFragment().apply {
                    albumsDialog = this@DetailCreateAlbumsDialogFragment
                    arguments = bundleOf(
                        "arg_is_add" to true,
                        "arg_album_ids" to albumIds.toTypedArray()
                    )
                }
            // The list goes into R.id.dialog_content, the same container onAlbumAddClicked looks
            // up, and is added to the back stack.
            childFragmentManager.beginTransaction()
                .replace(R.id.dialog_content, bottomSheetFragment)
                .addToBackStack(null)
                .commit()
            // Returning here keeps the detail setup below from also running.
            return
        }

        val mediaId: String
        val mediaType: Int
        val tmdbId: String
        val albumIds: List<String>
        // Each detail type yields an id, a type value and a tmdb id. Video always gets an empty
        // tmdb id, a null tmdbId on MultiVersionSeriesDetail becomes empty, and null album ids
        // become an empty list.
        when (detail) {
            is MovieDetail -> {
                mediaId = detail.id
                mediaType = 2
                tmdbId = detail.tmdbId
                albumIds = detail.albumIds ?: emptyList()
            }

            is MultiVersionSeriesDetail -> {
                mediaId = detail.id
                mediaType = 3
                tmdbId = detail.tmdbId ?: ""
                albumIds = detail.albumIds ?: emptyList()
            }

            is Video -> {
                mediaId = detail.id
                mediaType = 1
                tmdbId = ""
                albumIds = detail.albumIds ?: emptyList()
            }

            else -> {
                mediaId = ""
                mediaType = 2
                tmdbId = ""
                albumIds = emptyList()
            }
        }
        binding.contentLayout.setClickListener(true, {
            // 创建专辑
            val albumDialog =
                DialogItemClickListener(this, mediaId, mediaType, tmdbId, 1)
            albumDialog.invoke(it)

        })
        val bottomSheetFragment =
            MineAlbumListFragment().apply {
                albumsDialog = this@DetailCreateAlbumsDialogFragment
                // The list receives the same media values that the create-album tap uses, so both
                // act on the same item.
                arguments = bundleOf(
                    "arg_is_add" to true,
                    "arg_media_id" to mediaId,
                    "arg_media_type" to mediaType,
                    "arg_tmdb_id" to tmdbId,
                    "arg_album_ids" to albumIds.toTypedArray()
                )
            }
        childFragmentManager.beginTransaction()
            .replace(R.id.dialog_content, bottomSheetFragment)
            .addToBackStack(null)
            .commit()
    }
}
