/*
 * Shows the user's custom albums in a grid and lets one media item, given through the arguments,
 * be added to an album. onViewCreated reads the arguments, builds the adapter with its selected
 * ids, and registers for EventBus events; onDestroyView unregisters. fetchData loads the album
 * list into the adapter when the view is created, on every resume, and after a logout event.
 * addClickedListener sends one add request at a time, guarded by isAddingAlbum. On success,
 * albumAddedCallback marks the album selected, appends its id to the shared DetailViewModel
 * tagsData, and posts a delayed update event.
 */
package com.netease.briritec.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.activity.ViewReadyListener
import com.netease.briritec.adapter.album.MineAlbumAdapter
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentMineAlbumListBinding
import com.netease.briritec.dialog.DetailCreateAlbumsDialogFragment
import com.netease.briritec.event.CustomAlbumUpdateVideoEvent
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AddCustomizedMediaRequest
import com.netease.briritec.network.request.AddCustomizedMediaResponse
import com.netease.briritec.network.request.GetAlbumCustomizedListRequest
import com.netease.briritec.network.request.GetAlbumCustomizedListResponse
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchMain
import com.netease.briritec.viewmodel.DetailViewModel
import com.netease.briritec.viewmodel.MainActivityViewModel
import com.netease.libclouddisk.model.EmbyDetailViewModel
import com.ps.framework.utils.getFormattedString
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.max

class MineAlbumListFragment : BaseFragment() {

    lateinit var binding: FragmentMineAlbumListBinding

    var adapter: MineAlbumAdapter? = null
    /**
     * Stays false until onViewCreated reads ARG_IS_ADD; it picks the background colour and decides
     * whether fetchData filters the list.
     */
    var isAddMode = false
    private val mainViewModel by activityViewModels<MainActivityViewModel>()
    private val detailViewModelLazy by activityViewModels<DetailViewModel>()
    val embyDetailViewModel by activityViewModels<EmbyDetailViewModel>()
    /**
     * Dismissed after a successful add when set; nothing in this class assigns it.
     */
    var albumsDialog: DetailCreateAlbumsDialogFragment? = null
    /**
     * The activity-scoped DetailViewModel; its tagsData carries album ids the media was added to,
     * shared across this fragment's instances.
     */
    fun getDetailViewModel() = detailViewModelLazy

    /**
     * Each call submits a fresh list to the adapter; before onViewCreated creates the adapter, the
     * null-safe calls drop the result.
     */
    fun fetchData() {
        val url = ApiConfig.Url.customizedAlbumsListUrl
        enqueueRequest(GetAlbumCustomizedListRequest(url = url, listener = object :
            BaseNetworkListener<GetAlbumCustomizedListResponse>() {
            override fun onSuccess(data: GetAlbumCustomizedListResponse) {
                data as GetAlbumCustomizedListResponse
                val albums = data.userList
                Ln.logWarning(TAG, "fetchData, onSuccess, " + albums?.size)
                // Example: three albums, one typed "customize_album": add mode shows two and
                // leaves lastIndex alone, while normal mode shows three and sets lastIndex to 3. A
                // null list gives lastIndex 0.
                if (isAddMode) {
                    adapter?.submitList(albums?.filter { it.albumType != "customize_album" })
                } else {
                    adapter?.submitList(albums)
                    mainViewModel.lastIndex.value = albums?.size ?: 0
                }
            }

            override fun onError(error: VolleyError) {
                error.printStackTrace()
                Ln.logWarning(TAG, "fetchData, onError, ${error.stackTraceToString()}")
            }

            override fun onFailure(failure: FailureResponse<GetAlbumCustomizedListResponse>): Boolean {
                Ln.logWarning(
                    TAG,
                    "fetchData, onFailure, ${failure.code}, ${failure.message}"
                )
                return false
            }
        }))
    }

    /**
     * True while an add request is in flight; every outcome in albumAddedCallback clears it, so
     * taps made meanwhile are ignored.
     */
    var isAddingAlbum = false
    var addClickedListener: OnAlbumAddClickedListener? = null

    /**
     * n items need n-1 gaps, so one spacing is added back before dividing by item-plus-spacing.
     * Example: width 1920, padding 48, spacing 24, item 300 gives (1920-96+24)/324 = 1848/324 = 5
     * columns. max keeps one column when the view is narrower than an item or not yet measured.
     */
    fun updateSpanCount(rootView: ViewGroup, @Px itemWidth: Int) {
        // Returns without change when the fragment is detached, since the dimensions need a
        // context.
        val ctx = this.context ?: return
        val padding = ctx.resources.getDimensionPixelSize(R.dimen.content_horizontal_padding)
        val spacing = ctx.resources.getDimensionPixelSize(R.dimen.spacing_large)
        val columns =
            max(1, (rootView.width - 2 * padding + spacing) / (itemWidth + spacing))
        (binding.albumList.layoutManager as GridLayoutManager).spanCount = columns
        (binding.albumList.layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A position equal to the item count spans the full row.
                    if (adapter != null) {
                        val count = adapter!!.itemCount
                        if (position == count) {
                            return columns
                        }
                    }
                    return 1
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentMineAlbumListBinding.inflate(inflater, container, false)
        val itemWidth = resources.getDimensionPixelSize(R.dimen.album_list_item_width)
        // A freshly inflated root is normally not laid out yet and has zero width, so this branch
        // is usually skipped and the layout listener below receives the fragment and item width
        // instead.
        if (binding.root.isLaidOut) {
            updateSpanCount(binding.root, itemWidth)
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(
            ViewReadyListener(
                this, itemWidth, 5
            )
        )
        return binding.root
    }

    override fun onDestroyView() {
        // Pairs with the register call in onViewCreated; EventBus throws if the same subscriber
        // registers twice, so each view lifecycle must unregister once.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangedEvent(event: LoginStateChangedEvent) {
        val isLoggedIn = UserManager.isLoggedIn()
        Ln.logWarning(TAG, "LoginStateChangedEvent $isLoggedIn")
        // Only a logout triggers a reload here; a login is left to the next onResume fetch.
        if (!isLoggedIn) {
            fetchData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Together with the call in onViewCreated, the list is requested both when the view is
        // created and on each resume.
        fetchData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isAddMode = arguments?.getBoolean(ARG_IS_ADD, false) ?: false

        binding.root.setBackgroundColor(
            ContextCompat.getColor(
                view.context, if (isAddMode) R.color.colorDialogBg else R.color.colorPrimaryBg
            )
        )

        // Defaults apply only when there are no arguments at all: a present Bundle lacking
        // ARG_MEDIA_TYPE yields 0 from getInt, not 1.
        val mediaId = arguments?.getString(ARG_MEDIA_ID) ?: ""
        val mediaType = arguments?.getInt(ARG_MEDIA_TYPE) ?: 1
        val tmdbId = arguments?.getString(ARG_TMDB_ID) ?: ""
        val defaultIds = arguments?.getStringArray(ARG_ALBUMS_IDS)

        // The adapter only exists from here on, so all adapter uses above and below are null-safe.
        adapter = MineAlbumAdapter(AlbumAddCallback(this, mediaId, mediaType, tmdbId))
        addClickedListener = object : OnAlbumAddClickedListener {
            override fun onAlbumAddClicked(
                view: View, albumId: String, albumName: String, isAddToAlbum: Boolean
            ) {
                // Drops repeat taps until the current request finishes.
                if (isAddingAlbum) {
                    return
                }
                isAddingAlbum = true
                // albumType comes from the matching album in the current list, or an empty string
                // when that id is not listed.
                enqueueRequest(
                    AddCustomizedMediaRequest(
                        mediaId = mediaId,
                        mediaType = mediaType,
                        tmdbId = tmdbId,
                        albumId = albumId,
                        albumType = adapter?.currentList?.firstOrNull { it.albumId == albumId }?.albumType ?: "",
                        listener = albumAddedCallback(albumId, albumName)
                    )
                )
            }
        }
        // Merges ids passed in arguments with ids cached in the view model. Example: defaults [a,
        // b] and cache [b, c] give {a, b, c}; the LinkedHashSet drops duplicates and keeps that
        // order.
        val cacheIds = getDetailViewModel().tagsData.value.orEmpty()
        val selectedIds = defaultIds?.toMutableList() ?: emptyList()
        Ln.logWarning(
            TAG, "onViewCreated, ${cacheIds.size}, ${selectedIds.size}, cacheIds: $cacheIds, ids: $selectedIds"
        )
        adapter?.selectedIds = selectedIds.plus(cacheIds).toCollection(LinkedHashSet())

        binding.albumList.adapter = adapter
        fetchData()
        // Registered last, after the adapter is attached, so a login event always finds an adapter
        // to fill.
        EventBus.getDefault().register(this)
    }

    /** Listener of the add request that AlbumAddCallback sends for the tapped album. */
    fun albumAddedCallback(albumId: String, albumName: String) =
                        object : BaseNetworkListener<AddCustomizedMediaResponse>() {
                            override fun onSuccess(data: AddCustomizedMediaResponse) {
                                data as AddCustomizedMediaResponse
                                Ln.logWarning(
                                    TAG, "add album onSuccess, $albumId, $albumName"
                                )
                                // Cleared first so the next tap is accepted even if a later step
                                // fails.
                                isAddingAlbum = false

                                ToastUtil.show(getFormattedString(R.string.added_to, albumName))

                                // Runs in the activity's scope, so the event is still posted one
                                // second later even if this fragment's view is gone by then.
                                activity?.lifecycleScope?.launchMain {
                                    delay(1000)
                                    EventBus.getDefault().post(CustomAlbumUpdateVideoEvent(false))
                                }

                                // When the album is no longer in the list, index is -1 and no row
                                // is marked, but the id is still cached below.
                                val index = adapter?.currentList?.indexOfFirst {
                                    it.albumId == albumId
                                } ?: -1
                                if (index != -1) {
                                    adapter?.selectedIds?.add(albumId)
                                    adapter?.notifyItemChanged(index)
                                }

                                // Appends without checking for an existing id, so tagsData can
                                // hold duplicates; onViewCreated removes them through the
                                // LinkedHashSet.
                                val cacheAlbumsIds = (getDetailViewModel().tagsData.value
                                    ?: emptyList()) + albumId
                                getDetailViewModel().tagsData.value = cacheAlbumsIds
                                albumsDialog?.dismiss()
                            }

                            override fun onError(error: VolleyError) {
                                error.printStackTrace()
                                Ln.logWarning(
                                    TAG, "add album onError, ${error.stackTraceToString()}"
                                )
                                // Clearing the flag lets the user tap again to retry.
                                isAddingAlbum = false
                            }

                            override fun onFailure(failure: FailureResponse<AddCustomizedMediaResponse>): Boolean {
                                Ln.logInfo(
                                    TAG,
                                    "add album onFailure, ${failure.code}, ${failure.message}"
                                )
                                // Same reset as onError, so a rejected add does not block later
                                // taps.
                                isAddingAlbum = false
                                return false
                            }
                        }

    companion object {
        private const val TAG = "MineAlbumListFragment"

        /**
         * Argument keys read in onViewCreated; ARG_ALBUMS_IDS must hold a String array and
         * ARG_MEDIA_TYPE an Int.
         */
        const val ARG_IS_ADD = "arg_is_add"
        const val ARG_MEDIA_ID = "arg_media_id"
        const val ARG_MEDIA_TYPE = "arg_media_type"
        const val ARG_TMDB_ID = "arg_tmdb_id"
        const val ARG_ALBUMS_IDS = "arg_album_ids"
    }

    /**
     * The implementation in onViewCreated uses only albumId and albumName; view and isAddToAlbum
     * are passed but not read there.
     */
    interface OnAlbumAddClickedListener {
        fun onAlbumAddClicked(
            view: View, albumId: String, albumName: String, isAddToAlbum: Boolean
        )
    }
}
