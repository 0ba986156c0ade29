/*
 * Keeps one list of rows built from two feeds: the backend's home page, fetched by loadAlbums, and
 * the media-server rows held in EmbyAlbumViewModel. Both feeds end in refreshMediaList, which
 * merges them and submits them to the adapter; LibraryRefreshTask or setUiState then picks what is
 * visible. The requesting flag keeps at most one home-page request in flight, and lastActionTime
 * lets onResume reload only once RELOAD_INTERVAL has passed since the last load began. setUiState
 * is the one switch among spinner, list, empty page and guide.
 */
package com.netease.briritec.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.EmbyAlbumData
import com.netease.briritec.MediaStore
import com.netease.briritec.activity.GlobalSearchActivity
import com.netease.briritec.activity.RecentPlayedActivity
import com.netease.briritec.adapter.library.LibraryEmbyAdapter
import com.netease.briritec.adapter.library.LibraryGeneralAlbumAdapter
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentMediaLibraryBinding
import com.netease.briritec.model.album.GeneralAlbum
import com.netease.briritec.model.album.GeneralAlbumType
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.network.request.GetHomePageV2Request
import com.netease.briritec.network.request.GetHomePageV2Response
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceManager
import com.netease.libclouddisk.model.EmbyAlbumViewModel
import com.netease.libclouddisk.request.emby.EmbyRequest
import com.netease.libclouddisk.request.emby.LibraryEmbyAdapterRefresher
import kotlinx.coroutines.launch

/**
 * Home tab (MainActivity's page 0): the library's rows (recent plays, albums, categories, media
 * server albums) from the backend's home page. With no source yet the guide shows; with sources
 * but nothing scraped, the empty state.
 */
class MediaLibraryFragment : BaseFragment() {

    /**
     * LOADING shows only the loading view; each other state hides it and shows exactly one of the
     * list, the empty container or the guide container.
     */
    enum class UIState { LOADING, LIBRARY, DATA_EMPTY, GUIDE }

    lateinit var binding: FragmentMediaLibraryBinding
    val adapter = LibraryGeneralAlbumAdapter()

    var mediaGuideFragment: MediaGuideFragment? = null
    val guideFragment: MediaGuideFragment? get() = mediaGuideFragment
    private var emptyFragment: MediaEmptyFragment? = null

    var uiState = UIState.LOADING
        private set

    /** True once the home page has answered (with or without rows). */
    var loaded = false
    val isLoaded: Boolean get() = loaded
    /**
     * Stamped only when a load gets past the requesting guard. Example: a load at 0 s and a resume
     * at 20 s keep the rows; a resume at 31 s reloads, since 31 000 ms exceeds RELOAD_INTERVAL.
     */
    var lastActionTime = 0L

    val embySourceSet = LinkedHashSet<BaseEmbySource>()
    val embyAlbumMap = LinkedHashMap<BaseEmbySource, List<AlbumData>>()
    var embyAlbumDataList: List<AlbumData>? = null
    var lastEmbyUpdateTime = 0L
    val updateEmbyTask = Runnable { refreshMediaList() }
    /**
     * Registered in field initializers because registerForActivityResult must be called before the
     * fragment is created; both result callbacks ignore the result.
     */
    val globalSearchLauncher = registerForActivityResult(GlobalSearchActivity.Contract()) { }
    val recentPlayedLauncher = registerForActivityResult(RecentPlayedActivity.Contract()) { }

    /** The media servers' rows (each server's libraries, then each library's newest items). */
    val embyAdapter = LibraryEmbyAdapter()
    private val embyViewModel: EmbyAlbumViewModel by viewModels()
    private val embyRowsChanged = object : ItemsChangedCallback {
        override fun onItemsChanged() = refreshMediaList()

        override fun onRootsFailed() = refreshMediaList()
    }
    /**
     * Built lazily, so it first exists when loadAlbums starts it, after lifecycleScope and the
     * view-model delegate are usable.
     */
    val embyRefresher by lazy {
        LibraryEmbyAdapterRefresher(lifecycleScope, embyAdapter, embyRowsChanged, embyViewModel,
            object : SearchCallback() {
                override fun invoke(request: EmbyRequest<*>) = onEmbyRequest(request)
            }, null, embyRowsChanged)
    }

    private var albums: List<GeneralAlbum> = emptyList()
    /**
     * True while a home-page request is in flight; every listener path resets it, or loadAlbums
     * would refuse every later load.
     */
    private var requesting = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMediaLibraryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.mediaList.layoutManager = LinearLayoutManager(requireContext())
        binding.mediaList.adapter = adapter
        adapter.clickLauncher = recentPlayedLauncher
        binding.loadingView.setRetryAction { reloadLibrary() }
        binding.searchIcon.setOnClickListener {
            globalSearchLauncher.launch(GlobalSearchActivity.Contract.Input(GlobalSearchActivity.Companion.SearchType.DEFAULT, "", ""))
        }
        if (MediaStore.isScrapeRunning) binding.syncView.bindSyncStatus(lifecycleScope, true)
        embyViewModel.albums.observe(viewLifecycleOwner) { refreshMediaList() }
        setUiState(UIState.LOADING)
        lifecycleScope.launch { loadAlbums() }
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the tab (e.g. after adding a source or editing an album) reloads the rows.
        if (loaded && System.currentTimeMillis() - lastActionTime > RELOAD_INTERVAL) reloadLibrary()
    }

    /**
     * True when no row is a recent-play row and none has a count or a cover. Example: one media
     * album with count 0 and no covers gives true; adding a RECENT_PLAY row gives false; no rows
     * at all gives true.
     */
    fun hasNoAlbums(): Boolean = albums.none { it.type == GeneralAlbumType.RECENT_PLAY || it.count > 0 || it.rawCoverList.isNotEmpty() }

    /** Asks the backend for the home page; the answer replaces the rows. */
    fun loadAlbums() {
        if (requesting) return
        requesting = true
        lastActionTime = System.currentTimeMillis()
        embyRefresher.start(true)
        enqueueRequest(
            GetHomePageV2Request(Request.Method.GET, ApiConfig.Url.homepageUrl, null, null,
                object : BaseNetworkListener<GetHomePageV2Response>() {
                    override fun onSuccess(data: GetHomePageV2Response) {
                        requesting = false
                        loaded = true
                        // A row with no type counts as media; any type whose getTypeIndex is
                        // negative is dropped.
                        albums = data.generalAlbumList.orEmpty().filter { GeneralAlbumType.getTypeIndex(it.type ?: "media") >= 0 }
                        refreshMediaList()
                    }

                    override fun onFailure(response: FailureResponse<GetHomePageV2Response>): Boolean {
                        requesting = false
                        // An answer can arrive after the fragment is detached; onLoadFailed
                        // touches the binding, so it runs only while added.
                        if (isAdded) onLoadFailed()
                        return false
                    }

                    override fun onError(error: VolleyError) {
                        requesting = false
                        if (isAdded) onLoadFailed()
                    }
                })
        )
    }

    private fun onLoadFailed() {
        // With nothing shown, the error view appears with the retry action set in onViewCreated;
        // with rows already shown, they stay visible instead.
        if (adapter.itemCount == 0) binding.loadingView.showError() else setUiState(UIState.LIBRARY)
    }

    fun reloadLibrary() {
        // LOADING only when the list is empty; otherwise the current state stays, so the old rows
        // remain on screen during the reload.
        setUiState(if (adapter.itemCount == 0) UIState.LOADING else uiState)
        loadAlbums()
    }

    fun refresh(scrollToTop: Boolean?) {
        loadAlbums()
        if (scrollToTop == true) binding.mediaList.scrollToPosition(0)
    }

    /** Shows the rows held now (the backend's, then the media servers'); the state follows what is there. */
    fun refreshMediaList() {
        // Network and LiveData callbacks can fire after the view is gone, when the binding no
        // longer belongs to a live view.
        if (!isAdded || view == null) return
        val rows = ArrayList(albums)
        for (data in embyViewModel.albums.value.orEmpty()) {
            val source = data.resolveSource()
            val item = (data as? EmbyAlbumData.Latest)?.item
            // Example: source type "emby", user "u1" and latest item "42" give the id
            // "emby_u1_42"; data that is not a Latest entry gives "emby_u1_root".
            rows.add(GeneralAlbum(id = "${source.sourceType}_${source.userId}_${item?.id ?: "root"}", name = source.name, type = source.sourceType)
                .apply { embyAlbumData = data })
        }
        adapter.submitList(rows)
        // LibraryRefreshTask would show the empty state for no rows; without a source it is the guide.
        if (rows.isNotEmpty()) binding.mediaList.post(LibraryRefreshTask(rows, this, false))
        else if (loaded && !UserManager.merging) setUiState(if (SourceManager.copySources().isEmpty()) UIState.GUIDE else UIState.DATA_EMPTY)
    }

    fun onAlbumListChanged(list: List<AlbumData>) {
        reloadLibrary()
    }

    fun onEmbyRequest(request: EmbyRequest<*>) {
        request.setTag(this)
        enqueueRequest(request)
    }

    fun showState(state: UIState) = setUiState(state)

    fun setUiState(state: UIState) {
        uiState = state
        // The state is stored first, so a call made without a view is remembered, but the views
        // only change on a later call.
        if (view == null) return
        if (state == UIState.LOADING) binding.loadingView.showLoading() else binding.loadingView.hide()
        binding.mediaList.visibility = if (state == UIState.LIBRARY) View.VISIBLE else View.GONE
        binding.emptyContainer.visibility = if (state == UIState.DATA_EMPTY) View.VISIBLE else View.GONE
        binding.fragmentContainer.visibility = if (state == UIState.GUIDE) View.VISIBLE else View.GONE
        // Each child page is made once, on the first entry into its state; later entries only show
        // its container. commitAllowingStateLoss lets this run from a network callback after state
        // is saved without throwing.
        if (state == UIState.GUIDE && mediaGuideFragment == null) {
            mediaGuideFragment = MediaGuideFragment().also {
                childFragmentManager.beginTransaction().replace(binding.fragmentContainer.id, it).commitAllowingStateLoss()
            }
        }
        if (state == UIState.DATA_EMPTY && emptyFragment == null) {
            emptyFragment = MediaEmptyFragment().also {
                childFragmentManager.beginTransaction().replace(binding.emptyContainer.id, it).commitAllowingStateLoss()
            }
        }
    }

    companion object {
        /**
         * Minimum gap, 30 s in milliseconds, between the last load start and a reload from
         * onResume.
         */
        private const val RELOAD_INTERVAL = 30_000L

        @JvmField
        val `$stable` = 0
    }
}
