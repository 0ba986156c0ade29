/*
 * Runs the screen for creating or editing a custom album: it reads the launch extras, loads filter
 * options, collects a title and filter selections, then commits them to the server. Filter options
 * come first from the cached SharedPref copy and then from TypedSearchFilterRequest; each arrival
 * goes through applyFilters, which rebuilds the option list and the current selections. For
 * "customize_album" the existing album list is fetched up front so that save can reject a new
 * album whose filters match an existing one. Picker results come back as fragment results keyed by
 * the companion's request names and are routed into CreateAlbumCallback. After the commit
 * succeeds, save either adds a pending media or Emby item to the new album or opens the album
 * list, depending on which extras were supplied.
 */
package com.netease.briritec.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ScrollView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityCreateAlbumBinding
import com.netease.briritec.dialog.CreateAlbumsSelectDialogFragment
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.event.CreateAndAddCustomAlbumEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.CustomizedAlbumInfo
import com.netease.briritec.model.FilterItem
import com.netease.briritec.model.Location
import com.netease.briritec.model.SearchFilters
import com.netease.briritec.model.TypeFilter
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AddCustomizedMediaRequest
import com.netease.briritec.network.request.AddCustomizedMediaResponse
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.network.request.AlbumsCustomizedCommitRequest
import com.netease.briritec.network.request.AlbumsCustomizedCommitResponse
import com.netease.briritec.network.request.GetAlbumsListRequest
import com.netease.briritec.network.request.GetAlbumsListResponse
import com.netease.briritec.network.request.TypedSearchFilterRequest
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.setClickListener
import com.netease.libclouddisk.request.emby.EmbyCustomHelper
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.MD5Utils
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.getAppContext
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getAppString
import kotlinx.coroutines.GlobalScope
import kotlinx.parcelize.Parcelize
import org.greenrobot.eventbus.EventBus

class CreateAlbumActivity : FilmlyActivity() {

    lateinit var binding: ActivityCreateAlbumBinding

    /**
     * Non-null only when the intent carries "customize_album_info". It switches the heading to the
     * edit text, pre-fills the title and filters in applyFilters, and its albumId goes into the
     * commit request, where null is passed for a new album.
     */
    private var customizedAlbumInfo: CustomizedAlbumInfo? = null
    /**
     * Passed unchanged to AddCustomizedMediaRequest; it stays 0 when the "media_type" extra is
     * absent.
     */
    private var mediaType = 0
    var embyItem: EmbyItem? = null
    private var flags: Int = 0
    /**
     * Stays null until GetAlbumsListRequest succeeds. While it is null, save skips the
     * duplicate-filter check entirely.
     */
    private var albumsListResponse: GetAlbumsListResponse? = null
    /**
     * Guards save against re-entry. Every path that ends the attempt without finishing normally
     * resets it to false.
     */
    private var isSaving: Boolean = false
    /** The last visible window height KeyboardLayoutListener kind 0 acted on. */
    var lastVisibleHeight = 0
    /**
     * Only "customize_album" shows the filter rows, fetches the album list and needs a category
     * before the save controls are enabled. Any other value, such as "freedom_album", hides the
     * filters and only needs a title.
     */
    private var albumType = "customize_album"
    /**
     * mediaId, tmdbId and sourceId default to empty strings. A non-empty mediaId is what makes
     * save add that media to the new album after the commit.
     */
    private var mediaId = ""
    private var tmdbId = ""
    private var sourceId = ""

    /**
     * Raw type filters from the latest applyFilters call. typeItems holds the same types as
     * FilterItems whose key is the type key turned into a string.
     */
    var types = emptyList<TypeFilter>()
    val typeItems = ArrayList<FilterItem>()
    /**
     * Current picker selections, read by save. An empty genre, country or year list means "all"
     * and is sent as null.
     */
    val selectedMediaTypes = ArrayList<FilterItem>()
    val selectedGenres = ArrayList<FilterItem>()
    val selectedCountries = ArrayList<FilterItem>()
    val selectedReleaseYears = ArrayList<FilterItem>()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateAlbumBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // CreateAlbumCallback modes 1-4 take each picker's "items" result. A new category clears the
        // genre, country and year selections, because their options come from the previous type.
        supportFragmentManager.setFragmentResultListener(REQUEST_CATEGORY, this) { _, b ->
            CreateAlbumCallback(this, 1)(BundleCompat.getParcelableArrayList(b, "items", FilterItem::class.java).orEmpty())
        }
        supportFragmentManager.setFragmentResultListener(REQUEST_TYPE, this) { _, b ->
            CreateAlbumCallback(this, 2)(BundleCompat.getParcelableArrayList(b, "items", FilterItem::class.java).orEmpty())
        }
        supportFragmentManager.setFragmentResultListener(REQUEST_AREA, this) { _, b ->
            CreateAlbumCallback(this, 3)(BundleCompat.getParcelableArrayList(b, "items", FilterItem::class.java).orEmpty())
        }
        supportFragmentManager.setFragmentResultListener(REQUEST_YEAR, this) { _, b ->
            CreateAlbumCallback(this, 4)(BundleCompat.getParcelableArrayList(b, "items", FilterItem::class.java).orEmpty())
        }
        // Pads view a by the keyboard height while the IME is visible and resets it to 0 when it
        // is hidden. View n always gets the system-bar bottom inset plus 32 dp, so a 48 px
        // navigation bar on a 2x screen gives 48 + 64 = 112 px. The insets are returned unconsumed
        // so later listeners still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
            val ime = insets.isVisible(WindowInsetsCompat.Type.ime())
            if (ime) {
                val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                binding.a.updatePadding(bottom = imeBottom)
            } else {
                binding.a.updatePadding(bottom = 0)
            }
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            binding.n.updatePadding(bottom = navBottom + UIUtils.dipToPx(this, 32f))
            insets
        }
        // Runs on every global layout. When the visible frame ends above the root height,
        // something such as the keyboard covers the bottom of the window, so after 100 ms the
        // scroll view moves to the bottom of whichever save button is visible.
        // KeyboardLayoutListener kind 0 shows the bottom save button o while the keyboard is up.
        binding.a.viewTreeObserver.addOnGlobalLayoutListener(KeyboardLayoutListener(this, 0))
        binding.a.viewTreeObserver.addOnGlobalLayoutListener {
            val visibleFrame = Rect()
            binding.a.getWindowVisibleDisplayFrame(visibleFrame)
            if (visibleFrame.bottom < binding.a.rootView.height) (binding.n.parent as? ScrollView)?.apply {
                postDelayed({
                    val bottom = if (binding.l.visibility == View.VISIBLE) binding.l.bottom
                    else binding.o.bottom
                    scrollTo(0, bottom)
                }, 100)
            }
        }
        // Missing string extras fall back to their defaults. The Contract only supplies
        // album_type, customize_album_info and is_edit_album, so a launch through it leaves
        // mediaId empty and embyItem null.
        albumType = intent.getStringExtra("album_type") ?: "customize_album"
        customizedAlbumInfo = IntentCompat.getParcelableExtra(
            intent, "customize_album_info", CustomizedAlbumInfo::class.java
        )
        mediaId = intent.getStringExtra("media_id") ?: ""
        mediaType = intent.getIntExtra("media_type", 0)
        tmdbId = intent.getStringExtra("tmdb_id") ?: ""
        sourceId = intent.getStringExtra("source_id") ?: ""
        embyItem = IntentCompat.getParcelableExtra(intent, "emby_item", EmbyItem::class.java)

        // View h is shown for new albums and hidden when the intent marks this as an edit.
        if (intent.getBooleanExtra("is_edit_album", false)) {
            binding.h.visibility = View.GONE
        } else {
            binding.h.visibility = View.VISIBLE
        }
        customizedAlbumInfo?.let {
            binding.m.text = getString(R.string.edit_album)
        } ?: run {
            binding.m.text = getString(R.string.new_album)
        }
        // The album list is fetched only for "customize_album", because save uses it only in that
        // mode. Failures are just logged, which leaves albumsListResponse null.
        if (albumType == "customize_album") {
            dispatchRequest(GetAlbumsListRequest(object : BaseNetworkListener<GetAlbumsListResponse>() {
                override fun onSuccess(response: GetAlbumsListResponse) {
                    val user = response.userList?.size
                    val pool = response.poolList?.size
                    Ln.w("CreateAlbumActivity", "fetchData, onSuccess, user:$user pool:$pool")
                    albumsListResponse = response
                }

                override fun onError(error: VolleyError) {
                    error.printStackTrace()
                    Ln.w("CreateAlbumActivity", "fetchData, onError, " + error.stackTraceToString())
                }

                override fun onFailure(resp: FailureResponse<GetAlbumsListResponse>): Boolean {
                    Ln.w(
                        "CreateAlbumActivity",
                        "fetchData, onFailure, " + resp.code + ", " + resp.message
                    )
                    return false
                }
            }))
        } else {
            // Non-custom albums have no filters, so all the filter label and value views are
            // hidden.
            binding.f.visibility = View.GONE
            binding.g.visibility = View.GONE
            binding.p.visibility = View.GONE
            binding.q.visibility = View.GONE
            binding.b.visibility = View.GONE
            binding.c.visibility = View.GONE
            binding.r.visibility = View.GONE
            binding.s.visibility = View.GONE
        }
        binding.d.setClickListener(true, CreateAlbumCallback(this, 6))
        binding.l.setClickListener(true, CreateAlbumCallback(this, 7))
        binding.o.setClickListener(true, CreateAlbumCallback(this, 8))
        // Appends a red asterisk to the texts of k and g. SPAN_EXCLUSIVE_EXCLUSIVE stops the
        // colour from spreading to text inserted next to the asterisk later.
        binding.k.text = SpannableStringBuilder(binding.k.text).apply {
            append("*", ForegroundColorSpan(ContextCompat.getColor(this@CreateAlbumActivity, R.color.red)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.g.text = SpannableStringBuilder(binding.g.text).apply {
            append("*", ForegroundColorSpan(ContextCompat.getColor(this@CreateAlbumActivity, R.color.red)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val editText = binding.i
        val closeButton = binding.j
        // Clearing the text fires onTextChanged, which hides this button again and disables the
        // save controls.
        closeButton.setClickListener(true) { editText.setText("") }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The close button shows only while the field has text and focus. The right padding
            // grows from 16 dp to 48 dp while it shows, so the text does not run under it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) > 0 && editText.isFocused) {
                    closeButton.visibility = View.VISIBLE
                    editText.setPadding(
                        editText.paddingLeft,
                        editText.paddingTop,
                        UIUtils.dipToPx(this@CreateAlbumActivity, 48f),
                        editText.paddingBottom
                    )
                } else {
                    closeButton.visibility = View.INVISIBLE
                    editText.setPadding(
                        editText.paddingLeft,
                        editText.paddingTop,
                        UIUtils.dipToPx(this@CreateAlbumActivity, 16f),
                        editText.paddingBottom
                    )
                }
                // In custom mode both l and o need a title and a non-empty category text in f. For
                // example, if applyFilters found no types, f is "" and saving stays disabled even
                // with a title. Because this runs only on title edits, later changes to f take
                // effect on the next keystroke.
                if (albumType == "customize_album") {
                    binding.l.isEnabled =
                        (binding.i.text?.length ?: 0) > 0 && (binding.f.text?.length ?: 0) > 0
                    binding.o.isEnabled =
                        (binding.i.text?.length ?: 0) > 0 && (binding.f.text?.length ?: 0) > 0
                } else {
                    binding.l.isEnabled = (binding.i.text?.length ?: 0) > 0
                    binding.o.isEnabled = (binding.i.text?.length ?: 0) > 0
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Mirrors onTextChanged for focus changes. Losing focus always hides the button, and
        // gaining focus shows it only when text is already present.
        editText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                closeButton.visibility = View.INVISIBLE
                editText.setPadding(
                    editText.paddingLeft,
                    editText.paddingTop,
                    UIUtils.dipToPx(this@CreateAlbumActivity, 16f),
                    editText.paddingBottom
                )
            } else if ((editText.text?.length ?: 0) > 0) {
                closeButton.visibility = View.VISIBLE
                editText.setPadding(
                    editText.paddingLeft,
                    editText.paddingTop,
                    UIUtils.dipToPx(this@CreateAlbumActivity, 48f),
                    editText.paddingBottom
                )
            }
        }
        // The search action saves only while l is enabled, so it obeys the same title and category
        // rule. Returning false lets the default IME action handling still run.
        editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && binding.l.isEnabled) {
                save()
            }
            return@setOnEditorActionListener false
        }
        if (albumType == "freedom_album") {
            // focus the title field and bring up the keyboard once the layout is ready
            binding.i.postDelayed({
                binding.i.requestFocus()
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(binding.i, InputMethodManager.SHOW_IMPLICIT)
            }, 100)
        }

        // filters: CreateAlbumCallback opens the category (9), genre (10), area (0) and year (5) pickers
        binding.f.setClickListener(true, CreateAlbumCallback(this, 9))
        binding.p.setClickListener(true, CreateAlbumCallback(this, 10))
        binding.b.setClickListener(true, CreateAlbumCallback(this, 0))
        binding.r.setClickListener(true, CreateAlbumCallback(this, 5))

        // init filters data
        applyFilters(SharedPref.searchFilters())
        // Fetches fresh filter options. On success they are applied straight away and a JSON copy
        // is written under "SEARCH_FILTERS" on an IO coroutine, presumably the store that
        // SharedPref.searchFilters() reads on the next launch. Errors and failures keep the
        // options already applied from the cache.
        dispatchRequest(TypedSearchFilterRequest(object : BaseNetworkListener<SearchFilters>() {
            override fun onSuccess(response: SearchFilters) {
                val filters = response
                Ln.e("CreateAlbumActivity", "fetchFilters: success.")
                GlobalScope.launchIO {
                    val myJson = JsonHelper.toJson2(filters)
                    SharedPref.editor().putString("SEARCH_FILTERS", myJson).apply()
                }
                applyFilters(filters)
            }

            override fun onError(error: VolleyError) {
                Ln.i("CreateAlbumActivity", "fetchFilters: error.")
            }

            override fun onFailure(resp: FailureResponse<SearchFilters>): Boolean {
                Ln.i("CreateAlbumActivity", "fetchFilters: failed.")
                return false
            }
        }))
    }

    /**
     * Validates, then commits the album. The order is: take the isSaving lock, compute a hash and
     * abort if it is empty, reject filter sets that duplicate an existing album, show a loading
     * dialog, then send AlbumsCustomizedCommitRequest. The success callback chains into one of
     * three follow-ups.
     */
    fun save() {
        if (isSaving) return
        isSaving = true
        // An MD5 of the device id plus the current time. Here it serves only the emptiness check
        // and the log lines, and is never sent in the commit.
        val albumId: String? = MD5Utils.md5(DeviceUtils.getDeviceId() + "_" + System.currentTimeMillis() + "}")
        val title = binding.i.text.toString()
        fun log(prefix: String, suffix: String): String {
            return "$prefix title: $title," +
                    " selectedCategory: $selectedMediaTypes," +
                    " selectedType: $selectedGenres," +
                    " selectedArea: $selectedCountries," +
                    " selectedYear: $selectedReleaseYears" +
                    " albumId:" + albumId + suffix
        }
        Ln.w("CreateAlbumActivity", log("save,", ""))
        // A null or empty hash releases the lock and quietly ends the save.
        if (albumId.isNullOrEmpty()) {
            isSaving = false
            return
        }
        val lists = albumsListResponse
        // Empty selections turn into null rather than an empty list, and the duplicate check
        // compares against the stored fields in that same form.
        val areas = selectedCountries.map { it.key }.ifEmpty { null }
        val types = selectedGenres.map { it.key }.ifEmpty { null }
        val years = selectedReleaseYears.map { it.key }.ifEmpty { null }
        // Category keys are parsed to Int, and a non-numeric key becomes 0. For example, keys
        // ["1","x"] give [1, 0].
        val categories = selectedMediaTypes.map { it.key.toIntOrNull() ?: 0 }
        // The duplicate check merges the user and pool lists and looks for an album whose four
        // filter fields are equal to the current ones. For example, category [1] with no genre,
        // country or year selected matches a stored album that has mediaFilterTypes [1] and null
        // for the other three fields.
        if (albumType == "customize_album" && lists != null) {
            val sameAlbum = ArrayList<AlbumData>().apply {
                addAll(lists.userList ?: emptyList())
                addAll(lists.poolList ?: emptyList())
            }.find {
                it.country == areas
                        && it.genres == types
                        && it.releaseYear == years
                        && it.mediaFilterTypes == categories
            }
            if (sameAlbum != null) {
                Ln.e("CreateAlbumActivity", "create album failed: same album exist: $sameAlbum")
                ToastUtil.show(getFormattedString(R.string.create_failed_message_album_same, title))
                isSaving = false
                return
            }
        }
        // The dialog stays up until a follow-up request finishes, or until the commit itself
        // fails.
        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()
        // The arguments are: the existing id (null when creating), type, title, categories, the
        // fixed sort value "update_timestamp", years, areas, genres and false. The argument order
        // has to match AlbumsCustomizedCommitRequest's constructor.
        dispatchRequest(
            AlbumsCustomizedCommitRequest(
                customizedAlbumInfo?.albumId,
                albumType,
                title,
                categories,
                "update_timestamp",
                years,
                areas,
                types,
                false,
                object : BaseNetworkListener<AlbumsCustomizedCommitResponse>() {
                    override fun onSuccess(response: AlbumsCustomizedCommitResponse) {
                        val respAlbumId = response.albumId
                        Ln.w("CreateAlbumActivity", log("save success:", ", respAlbumId: $respAlbumId"))
                        // The follow-up is chosen by the extras. A media id adds that media to the
                        // new album as "freedom_album", an Emby item goes through
                        // EmbyCustomHelper, and with neither the screen returns RESULT_OK and
                        // opens the new album. Each add path posts CreateAndAddCustomAlbumEvent
                        // only on success.
                        if (mediaId.isNotEmpty()) {
                            dispatchRequest(
                                AddCustomizedMediaRequest(
                                    respAlbumId,
                                    "freedom_album",
                                    mediaId,
                                    mediaType,
                                    tmdbId,
                                    object : BaseNetworkListener<AddCustomizedMediaResponse>() {
                                        override fun onSuccess(response: AddCustomizedMediaResponse) {
                                            Ln.w("CreateAlbumActivity", "save and add onSuccess")
                                            loadingDialog.dismiss()
                                            EventBus.getDefault().post(CreateAndAddCustomAlbumEvent())
                                            finish()
                                            ToastUtil.show(getFormattedString(R.string.create_success_message, title))
                                        }

                                        // If adding the media fails, the screen still closes; the
                                        // album itself has already been created.
                                        override fun onError(error: VolleyError) {
                                            error.printStackTrace()
                                            Ln.i("CreateAlbumActivity", "save and add onError, " + error.stackTraceToString())
                                            loadingDialog.dismiss()
                                            finish()
                                            ToastUtil.showResource(R.string.create_failed_message)
                                        }

                                        override fun onFailure(resp: FailureResponse<AddCustomizedMediaResponse>): Boolean {
                                            Ln.i(
                                                "CreateAlbumActivity",
                                                "save and add onFailure, " + resp.code + ", " + resp.message
                                            )
                                            loadingDialog.dismiss()
                                            finish()
                                            ToastUtil.showResource(R.string.create_failed_message)
                                            return false
                                        }
                                    })
                            )
                        } else if (embyItem != null) {
                            // The Emby item needs the BaseEmbySource that matches sourceId. When
                            // it is missing or of another type, the screen closes with the failure
                            // toast.
                            val source = SourceManager.findSourceById(sourceId)
                            if (source !is BaseEmbySource) {
                                Ln.i("CreateAlbumActivity", "save and add emby source invalid")
                                loadingDialog.dismiss()
                                finish()
                                ToastUtil.showResource(R.string.create_failed_message)
                                return
                            }
                            // Requests are queued through the app-wide RequestManager, and the
                            // work runs in GlobalScope so it can complete after finish(). onResult
                            // dismisses the dialog and shows the success toast.
                            val requestManager = RequestManager.getInstance(getAppContext())
                            EmbyCustomHelper.convertAndAddToAlbum(
                                scope = GlobalScope,
                                pFunRequest = requestManager::addRequest,
                                embyItem = embyItem!!,
                                source = source,
                                albumId = respAlbumId,
                                albumType = "freedom_album",
                                onResult = {
                                    Ln.w("CreateAlbumActivity", "save and add onSuccess")
                                    loadingDialog.dismiss()
                                    EventBus.getDefault().post(CreateAndAddCustomAlbumEvent())
                                    finish()
                                    ToastUtil.show(getFormattedString(R.string.create_success_message, title))
                                }
                            )
                        } else {
                            // The result is set before finish() so the launching Contract caller
                            // receives RESULT_OK, and then the new album opens by the id the
                            // server returned.
                            setResult(Activity.RESULT_OK)
                            finish()
                            AlbumListActivity.start(
                                context = this@CreateAlbumActivity,
                                title = title,
                                id = respAlbumId,
                                type = albumType,
                                from = Location.Page.HomePage
                            )
                        }
                        // Runs after every branch starts. In the two add branches that is before
                        // their requests complete, so the dialog rather than the flag guards
                        // against a repeat tap.
                        isSaving = false
                    }

                    // A failed commit leaves the screen open with the form intact, so the user can
                    // try again.
                    override fun onError(error: VolleyError) {
                        isSaving = false
                        loadingDialog.dismiss()
                        error.printStackTrace()
                        Ln.i("CreateAlbumActivity", "save onError " + error.stackTraceToString())
                        ToastUtil.showResource(R.string.create_failed_message)
                    }

                    override fun onFailure(resp: FailureResponse<AlbumsCustomizedCommitResponse>): Boolean {
                        isSaving = false
                        loadingDialog.dismiss()
                        Ln.i("CreateAlbumActivity", "save onFailure " + resp.code + " " + resp.message)
                        ToastUtil.showResource(R.string.create_failed_message)
                        return false
                    }
                })
        )
    }

    /**
     * Rebuilds typeItems from filters and resets every selection. It is called once with the
     * cached filters and again when the network copy arrives. In edit mode it derives the
     * selections from customizedAlbumInfo; otherwise it selects the first type and "all" for the
     * rest.
     */
    private fun applyFilters(filters: SearchFilters) {
        typeItems.clear()
        types = filters.types
        typeItems.addAll(types.map { FilterItem(it.name, it.key.toString()) })
        val info = customizedAlbumInfo
        if (info != null) {
            // Setting the title fires the TextWatcher, which refreshes the save controls. That
            // happens before f is set below, so in custom mode the enable check sees f's earlier
            // text.
            binding.i.setText(info.albumName)
            // Only the first stored media filter type is restored, matched on its string key. For
            // example, [2, 5] selects the type whose key is "2". If no type matches, f is blanked
            // and the previous selections stay.
            val key = info.mediaFilterType.firstOrNull()
            val typeValue = typeItems.find { it.key == key?.toString() }
            binding.f.text = typeValue?.name ?: ""
            typeValue?.let {
                selectedMediaTypes.clear()
                selectedMediaTypes.add(it)
                // The raw TypeFilter is found again by display name so that its genres, country
                // and release_year sub-filters can be read.
                val typeItem = types.find { filter -> filter.name == typeValue.name }
                // In custom mode the genre, country and year rows show only when the restored type
                // defines that filter.
                if (albumType == "customize_album") {
                    val hasGenres = typeItem?.filters?.find { it.key == "genres" } != null
                    val hasCountry = typeItem?.filters?.find { it.key == "country" } != null
                    val hasReleaseYear = typeItem?.filters?.find { it.key == "release_year" } != null
                    binding.p.visibility = if (hasGenres) View.VISIBLE else View.GONE
                    binding.q.visibility = if (hasGenres) View.VISIBLE else View.GONE
                    binding.b.visibility = if (hasCountry) View.VISIBLE else View.GONE
                    binding.c.visibility = if (hasCountry) View.VISIBLE else View.GONE
                    binding.r.visibility = if (hasReleaseYear) View.VISIBLE else View.GONE
                    binding.s.visibility = if (hasReleaseYear) View.VISIBLE else View.GONE
                }
                // genres
                val genres = typeItem?.filters?.find { it.key == "genres" }?.value
                selectedGenres.clear()
                // Genres and countries are restored by key, and only options that exist for this
                // type survive. If none survive, the row shows "all".
                genres?.filter { genre -> info.genres.contains(genre.key) }?.let {
                    selectedGenres.addAll(it)
                }
                if (selectedGenres.isEmpty()) {
                    binding.p.text = getAppString(R.string.all)
                } else {
                    binding.p.text = selectedGenres.joinToString(", ") { it.name }
                }
                // country
                val country = typeItem?.filters?.find { it.key == "country" }?.value
                selectedCountries.clear()
                country?.filter { area -> info.country.contains(area.key) }?.let {
                    selectedCountries.addAll(it)
                }
                if (selectedCountries.isEmpty()) {
                    binding.b.text = getAppString(R.string.all)
                } else {
                    binding.b.text = selectedCountries.joinToString(", ") { it.name }
                }
                // release_year, matched by name
                val releaseYears = typeItem?.filters?.find { it.key == "release_year" }?.value
                selectedReleaseYears.clear()
                // Years are matched on the option's name, not its key. For example, a stored
                // releaseYear ["2020"] selects the option whose name is "2020", whatever its key
                // is.
                releaseYears?.filter { year -> info.releaseYear.contains(year.name) }?.let {
                    selectedReleaseYears.addAll(it)
                }
                if (selectedReleaseYears.isEmpty()) {
                    binding.r.text = getAppString(R.string.all)
                } else {
                    binding.r.text = selectedReleaseYears.joinToString(", ") { it.name }
                }
            }
        } else {
            // For a new album the first type becomes the default category and the other filters
            // reset to "all". With no types at all, f is set to "", which keeps saving disabled in
            // custom mode.
            val defaultType = typeItems.firstOrNull()
            binding.f.text = defaultType?.name ?: ""
            defaultType?.let {
                selectedMediaTypes.clear()
                selectedMediaTypes.add(defaultType)
            }
            selectedGenres.clear()
            selectedCountries.clear()
            selectedReleaseYears.clear()
            binding.p.text = getAppString(R.string.all)
            binding.b.text = getAppString(R.string.all)
            binding.r.text = getAppString(R.string.all)
        }
    }

    /**
     * Launches this screen with only the album type, optional album info and edit flag. The raw
     * result code and intent are returned, so callers see the RESULT_OK that save sets after a
     * plain commit.
     */
    class Contract : ActivityResultContract<Contract.Input, ActivityResult>() {
        override fun createIntent(context: Context, input: Input): Intent {
            return Intent(context, CreateAlbumActivity::class.java)
                .putExtra("album_type", input.albumType)
                .putExtra("customize_album_info", input.customizedAlbumInfo)
                .putExtra("is_edit_album", input.isEditAlbum)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
            ActivityResult(resultCode, intent)

        /**
         * Parcelable launch arguments. Leaving customizedAlbumInfo null and isEditAlbum false
         * opens the screen for creating a new album.
         */
        @Parcelize
        class Input(
            val albumType: String,
            val customizedAlbumInfo: CustomizedAlbumInfo? = null,
            val isEditAlbum: Boolean = false
        ) : Parcelable
    }

    /**
     * Fragment-result keys for the four pickers. A picker must publish its "items" list under the
     * same key for its listener in onCreate to receive it.
     */
    companion object {
        private const val REQUEST_CATEGORY = "create_album_select_category"
        private const val REQUEST_TYPE = "create_album_select_type"
        private const val REQUEST_AREA = "create_album_select_area"
        private const val REQUEST_YEAR = "create_album_select_year"
    }
}
